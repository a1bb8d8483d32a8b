/*
 * Resolves the ViewModel factory for this fragment's view models from a lazily obtained store
 * owner, falling back to the fragment's default factory.
 */
package com.zaldetra.global.telrerio.fragment.voicecode

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import kotlin.Lazy

class VoiceCodeQnaFragmentViewModelFactory(
    private val fragment: Fragment, private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : () -> ViewModelProvider.Factory {

    override fun invoke(): ViewModelProvider.Factory {
        // The safe cast makes any owner without a default factory fall through to the fragment's
        // factory rather than fail.
        val owner = ownerDelegate.value as? HasDefaultViewModelProviderFactory
        return owner?.defaultViewModelProviderFactory ?: fragment.defaultViewModelProviderFactory
    }

}
