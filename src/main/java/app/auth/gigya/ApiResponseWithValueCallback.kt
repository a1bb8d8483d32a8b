/*
 * Works like ApiResponseCallback, except that the provider given at construction fills the
 * callback argument of both handleGigyaResponse and handleGigyaError. Email and password still
 * receive DSADF.dsadg values.
 */
package app.auth.gigya

import com.gigya.android.sdk.GigyaCallback
import com.gigya.android.sdk.api.GigyaApiResponse
import com.gigya.android.sdk.network.GigyaError
import com.xtn.seapsdk.DSADF

class ApiResponseWithValueCallback(
    private val authManager: GigyaAuthManager,
    private val tag: String,
    private val provider: String
) : GigyaCallback<GigyaApiResponse>() {

    override fun onSuccess(obj: GigyaApiResponse?) {
        authManager.handleGigyaResponse(
            tag,
            obj,
            callback = provider,
            userEmail = DSADF.dsadg("", ""),
            userPassword = DSADF.dsadg("", "")
        )
    }

    override fun onError(error: GigyaError?) {
        authManager.handleGigyaError(
            tag,
            error,
            callback = provider,
            userEmail = DSADF.dsadg("", ""),
            userPassword = DSADF.dsadg("", "")
        )
    }
}
