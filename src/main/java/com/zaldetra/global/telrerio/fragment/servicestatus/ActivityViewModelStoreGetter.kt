/*
 * Returns the host activity's ViewModelStore, so ViewModels stored there are shared across that
 * activity's fragments.
 */
package com.zaldetra.global.telrerio.fragment.servicestatus

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class ActivityViewModelStoreGetter(
    private val fragment: Fragment
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return fragment.requireActivity().viewModelStore
    }
}
