/*
 * Supplies a fragment's argument Bundle whenever invoked, throwing IllegalStateException if the
 * fragment has no arguments set.
 */
package com.zaldetra.global.telrerio.fragment.cpa

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.xtn.seapsdk.DSADF

class ArgsBundleProvider(private val fragment: Fragment) : Function0<Bundle> {
    override fun invoke(): Bundle = fragment.arguments
            ?: throw IllegalStateException(DSADF.dsadg("", "") + fragment +
                    DSADF.dsadg("", ""))
}
