/*
 * Returns the host activity's ViewModelStore, so view models kept there are shared by that
 * activity's fragments and outlive this fragment.
 */
package com.zaldetra.global.telrerio.fragment.voicecode

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class VoiceCodeQnaActivityViewModelStore(private val fragment: Fragment) : () -> ViewModelStore {

    override fun invoke(): ViewModelStore {
        return fragment.requireActivity().viewModelStore
    }

}
