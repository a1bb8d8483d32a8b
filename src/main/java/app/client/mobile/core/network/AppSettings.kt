/*
 * Reads settings from a private SharedPreferences file named after this class, fetched from the
 * application on every access. baseUrl falls back to an empty string, and the other values may be
 * null.
 */
package app.client.mobile.core.network

import android.content.Context
import android.content.SharedPreferences
import app.framework.base.application.BaseApplication

class AppSettings {
    private val prefs: SharedPreferences
        get() = BaseApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    val baseUrl: String
        get() = prefs.getString(KEY_BASE_URL, "") ?: ""

    val experienceCloudId: String?
        get() = prefs.getString(KEY_EXPERIENCE_CLOUD_ID, null)

    val accessToken: String?
        get() = prefs.getString(KEY_ACCESS_TOKEN, null)

    fun setExperienceCloudId(id: String) {
        // apply updates the in-memory value at once and writes to disk asynchronously.
        prefs.edit().putString(KEY_EXPERIENCE_CLOUD_ID, id).apply()
    }

    /**
     * Logged in means a stored, non-empty access token.
     */
    fun isLoggedIn(): Boolean = !accessToken.isNullOrEmpty()

    companion object {
        private val PREFS_NAME = AppSettings::class.java.name
        private const val KEY_BASE_URL = "baseUrl"
        private const val KEY_EXPERIENCE_CLOUD_ID = "experienceCloudId"
        private const val KEY_ACCESS_TOKEN = "accessToken"
    }
}
