/*
 * Hands a view model lookup the hosting activity's default factory instead of the fragment's own.
 */
package com.zaldetra.global.telrerio.fragment.drivingReports

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class Eco2UserProfileFragmentFactoryProducer(
    private val fragment: Fragment
) : () -> ViewModelProvider.Factory {
    /**
     * Throws through requireActivity if called before attachment.
     */
    override fun invoke(): ViewModelProvider.Factory =
        fragment.requireActivity().defaultViewModelProviderFactory
}
