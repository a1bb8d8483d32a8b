/*
 * Wraps a PimsAuthState, which can only be built through wrap, and reads the access token from it
 * on every access.
 */
package app.client.mobile.core.session

import app.client.mobile.core.data.PimsAuthState

class PimsAuthAdapter private constructor(val authState: PimsAuthState) {
    val accessToken: String?
        get() = authState.accessToken

    companion object {
        fun wrap(authState: PimsAuthState): PimsAuthAdapter = PimsAuthAdapter(authState)
    }
}
