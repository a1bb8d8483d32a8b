/*
 * Supplies a ViewModelProvider.Factory that prefers the default factory of a lazily resolved store
 * owner and otherwise falls back to the fragment's own default factory.
 */
package com.zaldetra.global.telrerio.fragment.offroadpage

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelFactoryGetter(
    private val fragment: Fragment,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        // Reading the Lazy value resolves the owner on the first invoke, not when this getter is
        // built.
        val storeOwner = ownerDelegate.value
        if (storeOwner is HasDefaultViewModelProviderFactory) {
            return storeOwner.defaultViewModelProviderFactory
                ?: fragment.defaultViewModelProviderFactory
        }
        // An owner that is only a ViewModelStoreOwner has no default factory, so the fragment's is
        // used.
        return fragment.defaultViewModelProviderFactory
    }
}
