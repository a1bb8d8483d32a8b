/*
 * Holds one auth state and one login state, created with the session and handed out as the same
 * mutable objects on every call. brand and environment stay null until initialize runs.
 */
package app.client.mobile.core.data

import android.content.Context
import com.zaldetra.global.telrerio.data.PimsBrand
import com.zaldetra.global.telrerio.data.PimsEnvironment

class PimsAuthState(var accessToken: String? = null)

class PimsLoginState(var loggedIn: Boolean = false)

class PimsSession(val context: Context) {
    private val authState = PimsAuthState()
    private val loginState = PimsLoginState()

    var brand: PimsBrand? = null
        private set
    var environment: PimsEnvironment? = null
        private set

    /**
     * Can be called again; each call overwrites both values.
     */
    fun initialize(brand: PimsBrand, environment: PimsEnvironment) {
        this.brand = brand
        this.environment = environment
    }

    fun authState(): PimsAuthState = authState

    fun loginState(): PimsLoginState = loginState
}
