/*
 * Answers isAuthenticated from AppSettings.isLoggedIn, using a new AppSettings unless one is
 * passed in.
 */
package app.client.mobile.core.session

import android.app.Application
import app.client.mobile.core.network.AppSettings

class DefaultAppDependencies(
    val application: Application,
    private val settings: AppSettings = AppSettings()
) : AppDependencies {
    override fun isAuthenticated(): Boolean = settings.isLoggedIn()
}
