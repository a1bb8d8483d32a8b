/*
 * Hands out the host activity's default ViewModel factory for activity-scoped view models.
 */
package com.zaldetra.global.telrerio.fragment.voicecode

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class VoiceCodeQnaActivityViewModelFactory(private val fragment: Fragment) : () -> ViewModelProvider.Factory {

    override fun invoke(): ViewModelProvider.Factory {
        // requireActivity throws when the fragment is not attached.
        return fragment.requireActivity().defaultViewModelProviderFactory
    }

}
