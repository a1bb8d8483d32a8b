/*
 * Returns the host activity's default ViewModel factory, so ViewModels are created as the activity
 * would create them.
 */
package com.zaldetra.global.telrerio.fragment.servicestatus

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class ActivityViewModelFactoryGetter(
    private val fragment: Fragment
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        // Throws IllegalStateException when the fragment has no attached activity.
        return fragment.requireActivity().defaultViewModelProviderFactory
    }
}
