/*
 * Single lazily created instance; getInstance, static for Java callers, always returns it.
 */
package app.client.mobile.core.data

class SessionManager private constructor() {
    companion object {
        private val sessionManager: SessionManager by lazy { SessionManager() }

        @JvmStatic
        fun getInstance(): SessionManager = sessionManager
    }
}
