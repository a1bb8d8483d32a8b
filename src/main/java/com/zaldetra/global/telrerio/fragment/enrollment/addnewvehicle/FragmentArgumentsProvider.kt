/*
 * Returns a fragment's argument Bundle on demand as a function object, throwing
 * IllegalStateException when the fragment has no arguments.
 */
package com.zaldetra.global.telrerio.fragment.enrollment.addnewvehicle

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.xtn.seapsdk.DSADF

class FragmentArgumentsProvider(private val fragment: Fragment) : () -> Bundle {
    override fun invoke(): Bundle {
        val args = fragment.arguments ?: throw IllegalStateException(
            DSADF.dsadg("", "") + fragment.toString() + DSADF.dsadg("", "")
        )
        return args
    }
}
