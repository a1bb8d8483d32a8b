/*
 * Hands out the host activity's default ViewModelProvider.Factory for view models scoped to that
 * activity.
 */
package com.zaldetra.global.telrerio.fragment.enrollment.addnewvehicle

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class AddTaxIdInputActivityViewModelFactoryAlt(
    private val fragment: Fragment
) : () -> ViewModelProvider.Factory {
    /**
     * Looked up on each call; throws IllegalStateException when no activity is attached.
     */
    override fun invoke(): ViewModelProvider.Factory =
        fragment.requireActivity().defaultViewModelProviderFactory
}
