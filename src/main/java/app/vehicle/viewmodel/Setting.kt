package app.vehicle.viewmodel

/** A notification setting group: its [key], the localized [value] shown for it and an optional [description]. */
data class Setting(
    val key: String,
    val value: String?,
    val description: String?,
)
