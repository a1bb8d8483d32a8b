/*
 * Supplies a fragment's arguments Bundle on each call, throwing IllegalStateException when the
 * fragment has no arguments set.
 */
package com.zaldetra.global.telrerio.fragment.sps

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.xtn.seapsdk.DSADF

private class FragmentArgumentsGetter(private val fragment: Fragment) : () -> Bundle {

    override fun invoke(): Bundle = fragment.arguments
        ?: throw IllegalStateException(
            DSADF.dsadg("", "")
                    + fragment + DSADF.dsadg("", "")
        )
}
