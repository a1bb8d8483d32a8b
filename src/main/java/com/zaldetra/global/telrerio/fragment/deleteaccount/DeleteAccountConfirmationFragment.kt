package com.zaldetra.global.telrerio.fragment.deleteaccount

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import app.base.BaseFragment
import com.fca.myconnect.fiat.R
import kotlinx.coroutines.launch

/**
 * Last screen of the account deletion: the account is gone, so the user is signed out; back is ignored here.
 */
class DeleteAccountConfirmationFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.delete_account_confirmation_fragment, container, false)

    /** Signs the user out once the deletion is confirmed. */
    fun finishDeletion() {
        viewLifecycleOwner.lifecycleScope.launch { DeleteAccountConfirmationSuspendLambda() }
    }
}
