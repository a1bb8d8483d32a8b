/*
 * Returns the hosting activity's ViewModelStore, so view models are scoped to the activity, not
 * this fragment.
 */
package com.zaldetra.global.telrerio.fragment.drivingReports

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class Eco2UserProfileFragmentStoreProducer(
    private val fragment: Fragment
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = fragment.requireActivity().viewModelStore
}
