/*
 * Supplies the hosting activity's default ViewModel factory to a view model lookup.
 */
package com.zaldetra.global.telrerio.fragment

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class ScheduleV3DetailFragmentFactoryProducer(
    private val fragment: Fragment
) : () -> ViewModelProvider.Factory {
    /**
     * requireActivity throws if the fragment is not attached.
     */
    override fun invoke(): ViewModelProvider.Factory =
        fragment.requireActivity().defaultViewModelProviderFactory
}
