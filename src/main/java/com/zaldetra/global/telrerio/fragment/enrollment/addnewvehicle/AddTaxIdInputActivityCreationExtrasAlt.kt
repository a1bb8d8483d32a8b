/*
 * Resolves CreationExtras for a view model held in the fragment's host activity: the optional
 * producer's result when present, else the activity's defaults.
 */
package com.zaldetra.global.telrerio.fragment.enrollment.addnewvehicle

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

class AddTaxIdInputActivityCreationExtrasAlt(
    private val extrasProducer: (() -> CreationExtras)?,
    private val fragment: Fragment
) : () -> CreationExtras {
    /**
     * The activity is reached only when no producer was given, so requireActivity can throw only
     * in that case.
     */
    override fun invoke(): CreationExtras =
        extrasProducer?.invoke() ?: fragment.requireActivity().defaultViewModelCreationExtras
}
