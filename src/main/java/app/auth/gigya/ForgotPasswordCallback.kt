/*
 * Routes the outcome of a Gigya forgot-password request to the auth manager. A response with error
 * code zero goes to its success listener. Any other response, or an SDK error, goes to
 * deliverError. An exception thrown while handling a success response goes to reportFailure.
 */
package app.auth.gigya

import app.core.data.DebugLog
import com.gigya.android.sdk.GigyaCallback
import com.gigya.android.sdk.api.GigyaApiResponse
import com.gigya.android.sdk.network.GigyaError
import com.xtn.seapsdk.DSADF

/**
 * Callback for forgot password responses.
 */
class ForgotPasswordCallback(
    private val tag: String,
    private val authManager: GigyaAuthManager
) : GigyaCallback<GigyaApiResponse>() {

    override fun onSuccess(response: GigyaApiResponse?) {
        try {
            DebugLog.log(
                ForgotPasswordCallback::class.java.simpleName +
                        " GIGYA RESPONSE $tag : $response"
            )
            // A null response counts as a failure, so it falls through to deliverError with the
            // DSADF fallback in place of errorDetails.
            if (response != null && response.errorCode == 0) {
                authManager.successListener?.onResponse(DSADF.dsadg("", ""))
                return
            }
            authManager.deliverError(
                DSADF.dsadg("", ""),
                response?.errorDetails ?: DSADF.dsadg("", "")
            )
        } catch (e: Exception) {
            DebugLog.log(
                ForgotPasswordCallback::class.java.simpleName +
                        " GIGYA RESPONSE EXCEPTION FORGOTPASSWORD : $e"
            )
            DebugLog.logError(e)
            // Exceptions thrown by the listener or by deliverError inside the try also end here,
            // so onSuccess finishes with this report.
            authManager.reportFailure(
                DSADF.dsadg("", ""),
                DSADF.dsadg("", "")
            )
        }
    }

    override fun onError(e: GigyaError?) {
        authManager.deliverError(
            DSADF.dsadg("", ""),
            e?.data ?: DSADF.dsadg("", "")
        )
    }
}
