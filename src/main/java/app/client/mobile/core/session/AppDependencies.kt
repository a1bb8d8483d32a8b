/*
 * Contract that reports whether the current user is authenticated.
 */
package app.client.mobile.core.session

interface AppDependencies {
    fun isAuthenticated(): Boolean
}
