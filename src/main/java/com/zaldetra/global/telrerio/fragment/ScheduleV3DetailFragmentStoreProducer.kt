/*
 * Supplies the hosting activity's ViewModelStore, so view models found through it live at activity
 * scope.
 */
package com.zaldetra.global.telrerio.fragment

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class ScheduleV3DetailFragmentStoreProducer(
    private val fragment: Fragment
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = fragment.requireActivity().viewModelStore
}
