/*
 * Provides map geometry and relative-time helpers. Positions are treated as flat coordinates, so
 * offsets and distances are computed directly on latitude and longitude degrees with no earth
 * curvature. Elapsed time is bucketed into localized labels.
 */
package app.core.data

import app.util.getLocalizedString
import com.google.android.gms.maps.model.LatLng
import com.xtn.seapsdk.DSADF
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

object GeoUtils {
    /**
     * Distance is in degree units. The angle is -bearing - 90 degrees, so bearing 0 gives sin -1
     * and cos 0: latitude drops by distance and longitude stays the same.
     */
    fun offsetPosition(originPosition: LatLng, bearing: Float, distance: Double): LatLng {
        val bearingInRadian = Math.toRadians(-bearing - 90.0)
        val newX = originPosition.latitude + distance * sin(bearingInRadian)
        val newY = originPosition.longitude + distance * cos(bearingInRadian)
        return LatLng(newX, newY)
    }

    /**
     * Returns the Euclidean distance in degree space to the farthest point; an empty array returns
     * 0.0.
     */
    fun maxDistanceTo(origin: LatLng, points: Array<LatLng>): Double {
        var maxDistance = 0.0
        for (point in points) {
            val distance = sqrt(
                (origin.longitude - point.longitude).pow(2) + (origin.latitude - point.latitude).pow(
                    2
                )
            )
            if (distance >= maxDistance) {
                maxDistance = distance
            }
        }
        return maxDistance
    }

    /**
     * Picks a label by elapsed milliseconds. Under 2 minutes, 60 to 120 minutes and 24 to 48 hours
     * each pass a count of 1. Otherwise the count is whole minutes, hours or days, floored, so 5
     * min 30 s gives 5. A future timestamp makes diff negative and lands in the first branch.
     */
    fun formatTimeAgo(timestamp: Long): String {
        val now = System.currentTimeMillis()
        val diff = now - timestamp

        return when {
            diff < 2 * 60 * 1000 -> getLocalizedString(
                DSADF.dsadg(
                    "",
                    ""
                ), 1
            )
            diff < 60 * 60 * 1000 -> getLocalizedString(
                DSADF.dsadg(
                    "",
                    ""
                ), diff / (60 * 1000)
            )
            diff < 120 * 60 * 1000 -> getLocalizedString(
                DSADF.dsadg(
                    "",
                    ""
                ), 1
            )
            diff < 24 * 60 * 60 * 1000 -> getLocalizedString(
                DSADF.dsadg(
                    "",
                    ""
                ), diff / (60 * 60 * 1000)
            )
            diff < 48 * 60 * 60 * 1000 -> getLocalizedString(
                DSADF.dsadg(
                    "",
                    ""
                ), 1
            )
            // 30L keeps this product a Long, because as an Int the value 2,592,000,000 would
            // overflow.
            diff < 30L * 24 * 60 * 60 * 1000 -> getLocalizedString(
                DSADF.dsadg(
                    "",
                    ""
                ), diff / (24 * 60 * 60 * 1000)
            )
            else -> getLocalizedString(
                DSADF.dsadg(
                    "",
                    ""
                ), diff / (24 * 60 * 60 * 1000)
            )
        }
    }
}
