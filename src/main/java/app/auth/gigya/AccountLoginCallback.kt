/*
 * Forwards a Gigya login result to the auth manager. An account, which may be null, goes to
 * handleLoginSuccess under this callback's tag. An error is logged and passed to handleErrorCode
 * with DSADF.dsadg values as callback, email and password.
 */
package app.auth.gigya

import app.core.data.DebugLog
import com.gigya.android.sdk.GigyaLoginCallback
import com.gigya.android.sdk.account.models.GigyaAccount
import com.gigya.android.sdk.network.GigyaError
import com.xtn.seapsdk.DSADF

/**
 * Callback de login recebendo uma conta do Gigya.
 */
class AccountLoginCallback(
    private val authManager: GigyaAuthManager,
    private val tag: String
) : GigyaLoginCallback<GigyaAccount>() {

    override fun onSuccess(obj: GigyaAccount?) {
        authManager.handleLoginSuccess(tag, obj)
    }

    override fun onError(error: GigyaError?) {
        DebugLog.log(AccountLoginCallback::class.java.simpleName + " GIGYA ERROR RESPONSE " + tag + " : " + error)
        authManager.handleErrorCode(
            error,
            callback = DSADF.dsadg("", ""),
            userEmail = DSADF.dsadg("", ""),
            userPassword = DSADF.dsadg("", "")
        )
    }
}
