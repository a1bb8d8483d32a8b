/*
 * Suspends while the application repository clears its stored preferences.
 */
package app.vehicle.viewmodel

import com.zaldetra.global.telrerio.application.FcaApplication

suspend fun clearSession() {
    FcaApplication.repository.clearPreferences()
}
