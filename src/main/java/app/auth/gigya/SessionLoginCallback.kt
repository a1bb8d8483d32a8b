/*
 * On a successful Gigya login, installs the returned session on the manager's Gigya instance
 * before handing the account to handleLoginSuccess. On error it logs and reports through
 * handleErrorCode, and unlike the pending-login callback it leaves the login ready state alone.
 */
package app.auth.gigya

import app.core.data.DebugLog
import com.gigya.android.sdk.GigyaLoginCallback
import com.gigya.android.sdk.account.models.GigyaAccount
import com.gigya.android.sdk.network.GigyaError
import com.gigya.android.sdk.session.SessionInfo
import com.xtn.seapsdk.DSADF

/**
 * Login callback that stores the returned session before relaying success.
 */
class SessionLoginCallback(
    private val authManager: GigyaAuthManager,
    private val userId: String
) : GigyaLoginCallback<GigyaAccount>() {

    override fun onSuccess(account: GigyaAccount?) {
        // A null account or sessionInfo makes both secret and token null, and a SessionInfo built
        // from those nulls is still set.
        authManager.gigya.setSession(
            SessionInfo(
                account?.sessionInfo?.sessionSecret,
                account?.sessionInfo?.sessionToken
            )
        )
        authManager.handleLoginSuccess(userId, account)
    }

    override fun onError(e: GigyaError?) {
        DebugLog.log(SessionLoginCallback::class.java.simpleName + " GIGYA ERROR RESPONSE $userId : $e")
        authManager.handleErrorCode(
            e, DSADF.dsadg("", ""),
            DSADF.dsadg("", ""),
            DSADF.dsadg("", "")
        )
    }
}
