package app.vehicle.viewmodel

/** The vehicle health report as shown: the group and child rows, and when the report was taken. */
data class HealthReportState(
    val timestamp: Long? = null,
    val items: List<HealthListItem> = emptyList(),
) {
    /** The time (millis) of the last report update. */
    val lastUpdate: Long?
        get() = timestamp
}
