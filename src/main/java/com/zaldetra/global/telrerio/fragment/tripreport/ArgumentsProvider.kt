/*
 * Hands a fragment's arguments Bundle out on demand as a Function0, and throws
 * IllegalStateException naming the fragment when it has no arguments.
 */
package com.zaldetra.global.telrerio.fragment.tripreport

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.xtn.seapsdk.DSADF

class ArgumentsProvider(private val fragment: Fragment) : Function0<Bundle> {
    override fun invoke(): Bundle {
        return fragment.arguments ?: throw IllegalStateException(
            DSADF.dsadg("", "") + fragment + DSADF.dsadg(
                "", ""
            )
        )
    }

}
