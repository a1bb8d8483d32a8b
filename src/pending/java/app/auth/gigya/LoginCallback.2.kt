package app.auth.gigya

import app.core.data.DebugLog
import com.gigya.android.sdk.GigyaLoginCallback
import com.gigya.android.sdk.account.models.GigyaAccount
import com.gigya.android.sdk.api.GigyaApiResponse
import com.gigya.android.sdk.interruption.IPendingRegistrationResolver
import com.gigya.android.sdk.network.GigyaError
import com.xtn.seapsdk.DSADF

/**
 * Login callback that stores the account's user id and session.
 */
class LoginCallback(
    private val tag: String,
    private val authManager: GigyaAuthManager,
    private val loginId: String,
    private val region: String,
    private val regToken: String
) : GigyaLoginCallback<GigyaAccount>() {

    override fun onSuccess(account: GigyaAccount?) {
        DebugLog.log(LoginCallback::class.java.simpleName + " GIGYA RESPONSE $tag : $account")
        authManager.accountRepository.saveLoginId(loginId)

        val uid = account?.uid
        authManager.userInfo.setUserId(uid ?: DSADF.dsadg("", ""))
        authManager.profileViewModel.currentProfile().value!!
            .setUserId(uid ?: DSADF.dsadg("", ""))

        val sessionSecret = account?.sessionInfo?.sessionSecret

        authManager.updateSessionWithDefaults(uid, sessionSecret)
        if (uid != null)
            authManager.sendToWearable(uid)
    }

    override fun onError(e: GigyaError?) {
        DebugLog.log(LoginCallback::class.java.simpleName + " GIGYA ERROR RESPONSE $tag : $e")

        if (authManager.isLoginFlowActive && e != null && e.errorCode == 200009) {
            authManager.handleErrorCodeWithDefaults(
                e, DSADF.dsadg("", ""), loginId, region
            )
        } else if (e?.statusCode == 403) {
            authManager.relayError(e.errorCode.toString(), e.data ?: DSADF.dsadg("", ""))
        } else {
            authManager.relayFailure(
                e?.errorCode?.toString() ?: DSADF.dsadg("", ""),
                DSADF.dsadg("", "")
            )
        }
    }

    override fun onOperationCanceled() {
        DebugLog.log(LoginCallback::class.java.simpleName + " GIGYA LOGIN ERROR onOperationCanceled")
        authManager.errorListener?.onErrorResponse(
            authManager.createVolleyErrorWithDefaults(
                DSADF.dsadg("", ""),
                DSADF.dsadg("", "")
            )
        )
    }

    override fun onPendingRegistration(response: GigyaApiResponse, resolver: IPendingRegistrationResolver) {
        DebugLog.log(LoginCallback::class.java.simpleName + " GIGYA LOGIN ERROR onPendingRegistration")
        authManager.handleGigyaResponseWithDefaults(tag, response, regToken, loginId, region)
    }
}
