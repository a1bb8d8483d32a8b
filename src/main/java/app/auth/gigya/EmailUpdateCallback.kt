package app.auth.gigya

import com.gigya.android.sdk.GigyaCallback
import com.gigya.android.sdk.api.GigyaApiResponse
import com.gigya.android.sdk.network.GigyaError
import com.xtn.seapsdk.DSADF

/**
 * Relays the result of a Gigya API call for the given email to the auth manager.
 */
class EmailUpdateCallback(
    private val authManager: GigyaAuthManager,
    private val userId: String,
    private val email: String
) : GigyaCallback<GigyaApiResponse>() {

    override fun onSuccess(response: GigyaApiResponse?) {
        authManager.handleGigyaResponse(
            userId, response, email, DSADF.dsadg("", ""),
            DSADF.dsadg("", "")
        )
    }

    override fun onError(e: GigyaError?) {
        authManager.handleGigyaError(
            userId, e, email, DSADF.dsadg("", ""),
            DSADF.dsadg("", "")
        )
    }
}
