/*
 * Handles each outcome of a Gigya login attempt for one user on behalf of the auth manager.
 * Success goes to handleLoginSuccess. An error or a canceled operation first clears the manager's
 * ready state and then reports through handleErrorCode or the error listener. A pending
 * registration is parsed for one boolean field and passed to handleGigyaResponse with the login
 * id.
 */
package app.auth.gigya

import app.core.data.DebugLog
import com.gigya.android.sdk.GigyaLoginCallback
import com.gigya.android.sdk.account.models.GigyaAccount
import com.gigya.android.sdk.api.GigyaApiResponse
import com.gigya.android.sdk.interruption.IPendingRegistrationResolver
import com.gigya.android.sdk.network.GigyaError
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.xtn.seapsdk.DSADF

/**
 * Login callback that resets the login state when the login fails or is canceled.
 */
class PendingLoginCallback(
    private val authManager: GigyaAuthManager,
    private val userId: String,
    private val loginId: String
) : GigyaLoginCallback<GigyaAccount>() {

    override fun onSuccess(account: GigyaAccount?) {
        authManager.handleLoginSuccess(userId, account)
    }

    override fun onError(e: GigyaError?) {
        // The state is cleared before reporting, so the reset still happens if the report below
        // throws.
        authManager.loginState?.setReadyState(false)
        DebugLog.log(PendingLoginCallback::class.java.simpleName + " GIGYA ERROR RESPONSE $userId : $e")
        authManager.handleErrorCode(
            e, loginId, DSADF.dsadg("", ""),
            DSADF.dsadg("", "")
        )
    }

    override fun onOperationCanceled() {
        authManager.loginState?.setReadyState(false)
        DebugLog.log(PendingLoginCallback::class.java.simpleName + " GIGYA LOGIN ERROR onOperationCanceled")
        authManager.errorListener?.onErrorResponse(
            authManager.createVolleyError(
                DSADF.dsadg("", ""),
                DSADF.dsadg("", "")
            )
        )
    }

    override fun onPendingRegistration(response: GigyaApiResponse, resolver: IPendingRegistrationResolver) {
        DebugLog.log(PendingLoginCallback::class.java.simpleName + " GIGYA LOGIN ERROR onPendingRegistration")

        // The cast throws if the response JSON is not an object.
        val jsonObject: JsonObject = JsonParser.parseString(response.asJson()) as JsonObject
        // The flag is null when the field is absent, and that null is passed on to
        // handleGigyaResponse.
        val jsonFlag = jsonObject.get(DSADF.dsadg("", ""))?.asBoolean

        authManager.handleGigyaResponse(
            userId, response, loginId, DSADF.dsadg("", ""),
            DSADF.dsadg("", ""), jsonFlag
        )
    }
}
