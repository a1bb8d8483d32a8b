/*
 * Forwards success and error from a Gigya call for one user to the auth manager's
 * handleGigyaResponse and handleGigyaError. Unlike the email variant it holds only the user id, so
 * every argument after the response or error comes from DSADF.dsadg.
 */
package app.auth.gigya

import com.gigya.android.sdk.GigyaCallback
import com.gigya.android.sdk.api.GigyaApiResponse
import com.gigya.android.sdk.network.GigyaError
import com.xtn.seapsdk.DSADF

/**
 * Relays the result of a Gigya API call to the auth manager.
 */
class ProfileUpdateCallback(
    private val authManager: GigyaAuthManager,
    private val userId: String
) : GigyaCallback<GigyaApiResponse>() {

    override fun onSuccess(response: GigyaApiResponse?) {
        authManager.handleGigyaResponse(
            userId, response, DSADF.dsadg("", ""),
            DSADF.dsadg("", ""),
            DSADF.dsadg("", "")
        )
    }

    override fun onError(e: GigyaError?) {
        // Mirrors onSuccess argument for argument, so both paths reach the manager with the same
        // trailing values.
        authManager.handleGigyaError(
            userId, e, DSADF.dsadg("", ""),
            DSADF.dsadg("", ""),
            DSADF.dsadg("", "")
        )
    }
}
