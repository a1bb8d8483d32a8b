package app.network.api

import android.content.SharedPreferences

/** Local override of the remote feature flags, switched on from the preferences (e.g. by testers). */
class FeatureOverrides(private val preferences: SharedPreferences) {

    fun isEnabled(): Boolean = preferences.getBoolean(FEATURE_OVERRIDES_ENABLED, false)

    companion object {
        const val FEATURE_OVERRIDES_ENABLED = "featureOverridesEnabled"
    }
}
