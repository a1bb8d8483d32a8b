/*
 * Forwards each outcome of a Gigya login to the shared GigyaAuthManager. On success it records the
 * login id, user id and session. Errors are routed by code and status, and cancellation and
 * pending registration are reported through the manager. tag, loginId, region and regToken pass
 * through to the manager unchanged.
 */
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
class RegistrationCallback(
    private val tag: String,
    private val authManager: GigyaAuthManager,
    private val loginId: String,
    private val region: String,
    private val regToken: String
) : GigyaLoginCallback<GigyaAccount>() {

    override fun onSuccess(account: GigyaAccount?) {
        DebugLog.log(RegistrationCallback::class.java.simpleName + " GIGYA RESPONSE $tag : $account")
        // Saved before the account is checked, so it is stored even when account is null.
        authManager.accountRepository.saveLoginId(loginId)

        val uid = account?.uid
        // A missing uid falls back to the DSADF.dsadg result, here and in the vehicle state.
        authManager.userInfo.userId = uid ?: DSADF.dsadg("", "")
        // The !! throws NullPointerException when the current vehicle state holds no value.
        authManager.profileViewModel.getCurrentVehicleState().value!!
            .userId = uid ?: DSADF.dsadg("", "")

        val sessionSecret = account?.sessionInfo?.sessionSecret

        // updateSession receives the values even when null; only a non-null uid goes to the
        // wearable.
        authManager.updateSession(uid, sessionSecret)
        if (uid != null)
            authManager.sendToWearable(uid)
    }

    override fun onError(e: GigyaError?) {
        DebugLog.log(RegistrationCallback::class.java.simpleName + " GIGYA ERROR RESPONSE $tag : $e")

        // Code 200009 is handled specially only while the login flow is active. Otherwise, for
        // example, 200009 with status 403 goes to deliverError.
        if (authManager.loginFlowActive && e != null && e.errorCode == 200009) {
            authManager.handleErrorCode(
                e, DSADF.dsadg("", ""), loginId, region
            )
        } else if (e?.statusCode == 403) {
            authManager.deliverError(e.errorCode.toString(), e.data ?: DSADF.dsadg("", ""))
        } else {
            // A null error reports the DSADF.dsadg fallback as its code.
            authManager.reportFailure(
                e?.errorCode?.toString() ?: DSADF.dsadg("", ""),
                DSADF.dsadg("", "")
            )
        }
    }

    override fun onOperationCanceled() {
        DebugLog.log(RegistrationCallback::class.java.simpleName + " GIGYA LOGIN ERROR onOperationCanceled")
        authManager.errorListener?.onErrorResponse(
            authManager.createVolleyError(
                DSADF.dsadg("", ""),
                DSADF.dsadg("", "")
            )
        )
    }

    override fun onPendingRegistration(response: GigyaApiResponse, resolver: IPendingRegistrationResolver) {
        DebugLog.log(RegistrationCallback::class.java.simpleName + " GIGYA LOGIN ERROR onPendingRegistration")
        authManager.handleGigyaResponse(tag, response, regToken, loginId, region)
    }
}
