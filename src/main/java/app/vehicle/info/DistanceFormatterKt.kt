package app.vehicle.info

import app.core.data.getUnitSystem
import app.format.UnitPreferences2
import app.util.getLocalizedString
import com.google.maps.model.Distance
import com.xtn.seapsdk.DSADF

/**
 * Distance Formatting Utilities
 * 
 * Provides consistent distance formatting across the application
 * with support for metric and imperial units
 */

/**
 * Format distance from Google Maps Distance object
 */
fun formatDistance(distance: Distance, isMetric: Boolean): String {
    return formatDistanceValue(distance, isMetric)
}

/**
 * Format distance from meters
 */
fun formatDistanceMeters(isMetric: Boolean, meters: Long): String {
    return formatDistanceByUnit(isMetric, meters)
}

/**
 * Format distance by unit system
 */
fun formatDistanceByUnit(isMetric: Boolean, distanceInMeters: Long): String {
    return when (getUnitSystem()) {
        UnitPreferences2.System.METRIC -> {
            val distanceMetric = distanceInMeters / 1000.0
            if (isMetric) {
                getLocalizedString(DSADF.dsadg("", ""), 
                    String.format(DSADF.dsadg("", ""), distanceMetric))
            } else {
                getLocalizedString(DSADF.dsadg("", ""), 
                    String.format(DSADF.dsadg("", ""), distanceMetric))
            }
        }
        else -> {
            val distanceImperial = distanceInMeters / 1609.0
            if (isMetric) {
                getLocalizedString(DSADF.dsadg("", ""), 
                    String.format(DSADF.dsadg("", ""), distanceImperial))
            } else {
                getLocalizedString(DSADF.dsadg("", ""), 
                    String.format(DSADF.dsadg("", ""), distanceImperial))
            }
        }
    }
}

/**
 * Format distance value from Distance object
 */
fun formatDistanceValue(distance: Distance, isMetric: Boolean): String {
    return formatDistanceByUnit(isMetric, distance.inMeters)
}

/**
 * Format a duration given in seconds as hours and minutes
 */
fun formatDuration(seconds: Int): String {
    val totalSeconds = seconds.toLong()
    val hours = totalSeconds / 3600L
    val minutes = totalSeconds % 3600L / 60L
    if (hours == 0L) {
        if (minutes == 1L) {
            return getLocalizedString(DSADF.dsadg("", ""), 1)
        }
        return getLocalizedString(DSADF.dsadg("", ""), minutes)
    }
    if (hours == 1L) {
        if (minutes == 1L) {
            return getLocalizedString(DSADF.dsadg("", ""), 1, 1)
        }
        return getLocalizedString(DSADF.dsadg("", ""), 1, minutes)
    }
    if (minutes == 1L) {
        return getLocalizedString(DSADF.dsadg("", ""), hours, 1)
    }
    return getLocalizedString(DSADF.dsadg("", ""), hours, minutes)
}
