/*
 * Provides the host activity's ViewModelStore; view models stored there live as long as the
 * activity, not the fragment.
 */
package com.zaldetra.global.telrerio.fragment.enrollment.addnewvehicle

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class AddTaxIdInputActivityViewModelStoreAlt(
    private val fragment: Fragment
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = fragment.requireActivity().viewModelStore
}
