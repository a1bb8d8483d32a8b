// Stand-in for the Smartphone Station SDK, which no registry serves: an analytics event it raises for the app to track.
package com.lantera.smartphonestation.entrypoint.config

data class AnalyticsEvent(
    val pageName: String,
    val action: String?,
    val vehicleType: String?,
    val label: String?
)
