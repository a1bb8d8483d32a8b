/*
 * Supplies a fragment's argument Bundle each time it is invoked.
 */
package com.zaldetra.global.telrerio.fragment.sps

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.xtn.seapsdk.DSADF

class SpsRegisterVinManuallyFragmentArguments(private val fragment: Fragment) : () -> Bundle {

    override fun invoke(): Bundle {
        // A fragment created without arguments throws IllegalStateException naming the fragment,
        // so callers never receive null.
        return fragment.arguments ?: throw IllegalStateException(DSADF.dsadg("", "") + fragment + DSADF.dsadg("", ""))
    }

}
