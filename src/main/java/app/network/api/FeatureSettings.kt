package app.network.api

import com.google.firebase.Firebase
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.remoteConfig

/** Feature switches of the session, read from Remote Config. */
class FeatureSettings(private val remoteConfig: FirebaseRemoteConfig = Firebase.remoteConfig) {

    /** The collision repair / body shop (LanroLor) entry point. */
    fun shouldLanroLorBeVisible(): Boolean = remoteConfig.getBoolean(LANRO_LOR_VISIBILITY)

    /** The banner shown while the API calls fail. */
    val apiFail: Toggle
        get() = Toggle(remoteConfig.getBoolean(API_FAIL_BANNER))

    data class Toggle(val enabled: Boolean)

    companion object {
        const val LANRO_LOR_VISIBILITY = "lanroLorVisibility"
        const val API_FAIL_BANNER = "apiFailBannerEnabled"
    }
}
