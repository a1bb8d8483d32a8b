/*
 * Returns the fragment's arguments Bundle and fails with an IllegalStateException when none were
 * set.
 */
package com.zaldetra.global.telrerio.fragment.offroadpage

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.xtn.seapsdk.DSADF

class ArgumentsGetter(
    private val fragment: Fragment
) : () -> Bundle {
    override fun invoke(): Bundle {
        // The message lambda runs only on failure and puts the fragment's string form between two
        // DSADF.dsadg results.
        return checkNotNull(fragment.arguments) {
            DSADF.dsadg("", "") +
                    fragment +
                    DSADF.dsadg("", "")
        }
    }
}
