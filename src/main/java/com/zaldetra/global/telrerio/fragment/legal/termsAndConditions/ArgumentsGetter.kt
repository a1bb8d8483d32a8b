package com.zaldetra.global.telrerio.fragment.legal.termsAndConditions

import android.os.Bundle

import androidx.fragment.app.Fragment

import com.xtn.seapsdk.DSADF

/**
 * Supplies the arguments of a [Fragment], failing when the fragment has none.
 *
 * @param fragment The fragment from which to get the arguments.
 */
class ArgumentsGetter(private val fragment: Fragment) : () -> Bundle {
    /**
     * Gets the arguments.
     *
     * @return The arguments.
     */
    override fun invoke() = fragment.arguments ?: throw IllegalStateException(
        DSADF.dsadg("", "") + fragment + DSADF.dsadg("", "")
    )
}
