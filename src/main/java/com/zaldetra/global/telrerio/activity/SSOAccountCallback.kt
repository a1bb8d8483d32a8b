/*
 * Passes the result of a Gigya account request back to SSOActivity. Success calls
 * onSsoAccountLoaded whatever account arrives, and any error calls redirectToLogin.
 */
package com.zaldetra.global.telrerio.activity

import com.gigya.android.sdk.GigyaCallback
import com.gigya.android.sdk.account.models.GigyaAccount
import com.gigya.android.sdk.network.GigyaError

class SSOAccountCallback(private val activity: SSOActivity) : GigyaCallback<GigyaAccount>() {

    override fun onSuccess(obj: GigyaAccount?) {
        activity.onSsoAccountLoaded()
    }

    override fun onError(error: GigyaError?) {
        activity.redirectToLogin()
    }

}
