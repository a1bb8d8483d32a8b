package com.zaldetra.global.telrerio.fragment.drivingReports

enum class DrivingReportsSection {
    TRIP_REPORT,
    ECO_SCORE,
    DRIVING_RATING;

    /** Stable item id of the section page. */
    val id: Long
        get() = ordinal.toLong()
}
