/*
 * Routes the outcome of a generic Gigya API call to the auth manager under this callback's tag.
 * Responses go to handleGigyaResponse and errors to handleGigyaError, each with DSADF.dsadg values
 * in the callback, userEmail and userPassword slots.
 */
package app.auth.gigya

import com.gigya.android.sdk.GigyaCallback
import com.gigya.android.sdk.api.GigyaApiResponse
import com.gigya.android.sdk.network.GigyaError
import com.xtn.seapsdk.DSADF

/**
 * Callback para outras chamadas do Gigya
 */
class ApiResponseCallback(
    private val authManager: GigyaAuthManager,
    private val tag: String
) : GigyaCallback<GigyaApiResponse>() {

    /**
     * A null response is passed on unchanged; handling it is up to the manager.
     */
    override fun onSuccess(obj: GigyaApiResponse?) {
        authManager.handleGigyaResponse(
            tag,
            obj,
            callback = DSADF.dsadg("", ""),
            userEmail = DSADF.dsadg("", ""),
            userPassword = DSADF.dsadg("", "")
        )
    }

    override fun onError(error: GigyaError?) {
        authManager.handleGigyaError(
            tag,
            error,
            callback = DSADF.dsadg("", ""),
            userEmail = DSADF.dsadg("", ""),
            userPassword = DSADF.dsadg("", "")
        )
    }
}
