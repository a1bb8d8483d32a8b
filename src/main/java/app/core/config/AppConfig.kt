package app.core.config

/**
 * Remote app configuration: notification banners keyed by notification id (or id prefix) and the
 * URL templates of the configurable endpoints.
 */
data class AppConfig(
    val notificationBanner: Map<String, NotificationBanner> = emptyMap(),
    val vehicleInfoUrl: String = "",
    val imageResolution: String = "",
) {
    /** The format put into the {format} token of partner image URLs. */
    fun imageFormat(): String = imageResolution

    /** Localization keys of the banner shown for a notification. */
    data class NotificationBanner(
        val title: String? = null,
        val body: String? = null,
    )
}
