package app.core.data

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.location.Location

import androidx.core.content.ContextCompat

import app.format.UnitPreferences2.System as UnitSystem
import app.util.getLocalizedString

import com.fca.myconnect.fiat.R
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.xtn.seapsdk.DSADF

import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat

import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.cos

const val EARTH_RADIUS = 6371009.0
const val BOUNDARY_WIDTH_METRIC = 160.0

/** Last known location of the selected vehicle, when it holds valid coordinates. */
fun getLastLatLng(): LatLng? =
    com.zaldetra.global.telrerio.application.FcaApplication.settings.getCurrentVehicle().location
        ?.takeIf { it.isValidCoords() }
        ?.let { LatLng(it.latitude, it.longitude) }

const val BOUNDARY_WIDTH_METRIC_ALT = 100.0
const val HALF_FACTOR_METRIC = 0.5
const val QUARTER_FACTOR_METRIC = 0.25
const val BOUNDARY_WIDTH_IMPERIAL = 51500.0
const val BOUNDARY_WIDTH_IMPERIAL_ALT = 32000.0
const val HALF_FACTOR_IMPERIAL = 0.5
const val QUARTER_FACTOR_IMPERIAL = 0.25
const val A = 6378.137

const val iconPadding = 12f

val labelOne = getLocalizedString(DSADF.dsadg("", ""))
val labelTwo = getLocalizedString(DSADF.dsadg("", ""))
val labelThree = getLocalizedString(DSADF.dsadg("", ""))
val labelFour = getLocalizedString(DSADF.dsadg("", ""))

/**
 * Provides the distance between two latitude/longitude coordinates.
 *
 * @param origin [LatLng], treated as 0.0/0.0 when null
 * @param destination [LatLng]
 * @return distance between coordinates in meters, converted with [kmToMiles] for the imperial [UnitSystem]
 */
fun getDistanceInUserUnits(origin: LatLng?, destination: LatLng): Double {
    val origLoc = Location(DSADF.dsadg("", ""))
    origLoc.longitude = origin?.longitude ?: 0.0
    origLoc.latitude = origin?.latitude ?: 0.0
    val destLoc = Location(DSADF.dsadg("", ""))
    destLoc.latitude = destination.latitude
    destLoc.longitude = destination.longitude
    val distanceMeters = origLoc.distanceTo(destLoc).toDouble()
    val bd = BigDecimal(distanceMeters.toString())
    val distance = bd.setScale(0, RoundingMode.FLOOR).toDouble()
    return if (getUnitSystem() == UnitSystem.IMPERIAL) {
        kmToMiles(distance)
    } else {
        distance
    }
}

/**
 * Provides the distance between two latitude/longitude coordinates.
 *
 * @param origin [LatLng]
 * @param destination [LatLng]
 * @return distance between coordinates in meters.
 */
fun getDistanceMeters(origin: LatLng, destination: LatLng): Double {
    val origLoc = Location(DSADF.dsadg("", ""))
    origLoc.longitude = origin.longitude
    origLoc.latitude = origin.latitude
    val destLoc = Location(DSADF.dsadg("", ""))
    destLoc.latitude = destination.latitude
    destLoc.longitude = destination.longitude
    val distanceMeters = origLoc.distanceTo(destLoc).toDouble()
    val bd = BigDecimal(distanceMeters.toString())
    return bd.setScale(0, RoundingMode.FLOOR).toDouble()
}

/**
 * @param distanceMeters distance in meters
 * @return the distance in kilometers, formatted and followed by the unit label of the user [UnitSystem]
 */
fun formatDistance(distanceMeters: Double): String {
    var distance = BigDecimal(distanceMeters / 1000).setScale(3, RoundingMode.HALF_UP).toDouble()
    if (distance < 1.0) {
        val remPattern = BigDecimal(distanceMeters / 1000)
        distance = remPattern.setScale(3, RoundingMode.HALF_UP).toDouble()
    }
    val df = DecimalFormat(DSADF.dsadg("", ""))

    return "${df.format(distance)}${if (getUnitSystem().name == DSADF.dsadg("", "")) {
        getLocalizedString(DSADF.dsadg("", ""))
    } else {
        getLocalizedString(DSADF.dsadg("", ""))
    }}"
}

/**
 * @param imageId
 * @param context
 * @param color used for tinting icon
 * @param mode used for tinting icon
 * @return [BitmapDescriptor] of the drawn icon
 */
fun createMarkerIcon(imageId: Int, context: Context, color: Int? = null, mode: PorterDuff.Mode? = null): BitmapDescriptor {
    val vectorDrawable = ContextCompat.getDrawable(context, imageId)!!
    vectorDrawable.setBounds(0, 0, vectorDrawable.intrinsicWidth, vectorDrawable.intrinsicHeight)
    val bitmap = Bitmap.createBitmap(vectorDrawable.intrinsicWidth,
        vectorDrawable.intrinsicHeight,
        Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)
    if (color != null && mode != null) {
        vectorDrawable.setColorFilter(color, mode)
    }
    vectorDrawable.draw(canvas)

    return BitmapDescriptorFactory.fromBitmap(bitmap)
}

/**
 * @param drawable
 * @return [BitmapDescriptor] of the drawable, or the default marker when it is null
 */
fun createMarkerIconFromDrawable(drawable: Drawable?): BitmapDescriptor {
    drawable?.run {
        setBounds(0, 0, (intrinsicWidth * 0.75).toInt(), intrinsicHeight)
        val bitmap = Bitmap.createBitmap(intrinsicWidth, intrinsicHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        draw(canvas)
        return BitmapDescriptorFactory.fromBitmap(bitmap)
    }

    return BitmapDescriptorFactory.defaultMarker()
}

/**
 * Converts Kilometers to degrees latitude.
 */
fun kmToLatitudeDegrees(km: Double): Double {
    return km / 110.574
}

/**
 * Converts Kilometers to degrees longitude.
 */
fun kmToLongitudeDegrees(km: Double?, latitude: Double): Double {
    if (km == null) return 0.0
    val rLatitude = Math.toRadians(abs(latitude))
    val rEarth = A * cos(rLatitude)
    val rEarthRad = PI * rEarth
    return km * 180 / rEarthRad
}

/**
 * @param miles Range Radius
 * @return Degrees of latitude covering the given miles.
 */
fun milesToLatitudeDegrees(miles: Double): Double {
    val kilometers = milesToKm(miles)

    return kmToLatitudeDegrees(kilometers)
}

/**
 * @param value Range Radius
 * @return Degrees of latitude covering the radius in the user [UnitSystem].
 */
fun toLatitudeDegrees(value: Double): Double {
    return if (getUnitSystem() == UnitSystem.METRIC) {
        kmToLatitudeDegrees(value)
    } else {
        milesToLatitudeDegrees(value)
    }
}

/**
 * @param miles Range Radius
 * @param latitude Geo Position - Latitude
 * @return Degrees of longitude covering the given miles at the latitude.
 */
fun milesToLongitudeDegrees(miles: Double?, latitude: Double): Double {
    val kilometers = if (miles == null) null else milesToKm(miles)

    return kmToLongitudeDegrees(kilometers, latitude)
}

/**
 * @param value Range Radius
 * @param latitude Geo Position - Latitude
 * @return Degrees of longitude covering the radius in the user [UnitSystem] at the latitude.
 */
fun toLongitudeDegrees(value: Double?, latitude: Double): Double {
    return if (getUnitSystem() == UnitSystem.METRIC) {
        kmToLongitudeDegrees(value, latitude)
    } else {
        milesToLongitudeDegrees(value, latitude)
    }
}

/**
 * @param boundaryVisibility [String] selects the boundary icon set.
 * @param isPortrait [Boolean] use the active circle icon.
 * @param isRemote [Boolean] use the selected circle icon.
 * @return Drawable resource of boundary, or 0 when nothing matches.
 */
fun getBoundaryIconRes(boundaryVisibility: String, isPortrait: Boolean, isRemote: Boolean): Int {
    when (boundaryVisibility) {
        DSADF.dsadg("", "") -> {
            return when {
                isPortrait -> R.drawable.ic_icon_boundary_circle_active_1
                isRemote -> R.drawable.ic_icon_boundary_circle_selected_1
                else -> R.drawable.ic_icon_boundary_pin_1
            }
        }
        DSADF.dsadg("", "") -> {
            return when {
                isPortrait -> R.drawable.ic_icon_boundary_circle_active_2
                isRemote -> R.drawable.ic_icon_boundary_circle_selected_2
                else -> R.drawable.ic_icon_boundary_pin_2
            }
        }
        DSADF.dsadg("", "") -> {
            return when {
                isPortrait -> R.drawable.ic_icon_boundary_circle_active_3
                isRemote -> R.drawable.ic_icon_boundary_circle_selected_3
                else -> R.drawable.ic_icon_boundary_pin_3
            }
        }
        DSADF.dsadg("", "") -> {
            return when {
                isPortrait -> R.drawable.ic_icon_boundary_circle_active_4
                isRemote -> R.drawable.ic_icon_boundary_circle_selected_4
                else -> R.drawable.ic_icon_boundary_pin_4
            }
        }
        DSADF.dsadg("", "") -> {
            return when {
                isPortrait -> R.drawable.ic_icon_boundary_circle_active_5
                isRemote -> R.drawable.ic_icon_boundary_circle_selected_5
                else -> R.drawable.ic_icon_boundary_pin_5
            }
        }
        DSADF.dsadg("", "") -> {
            return when {
                isPortrait -> R.drawable.ic_icon_boundary_circle_active_6
                isRemote -> R.drawable.ic_icon_boundary_circle_selected_6
                else -> R.drawable.ic_icon_boundary_pin_6
            }
        }
        DSADF.dsadg("", "") -> {
            return when {
                isPortrait -> R.drawable.ic_icon_boundary_circle_active_7
                isRemote -> R.drawable.ic_icon_boundary_circle_selected_7
                else -> R.drawable.ic_icon_boundary_pin_7
            }
        }
        DSADF.dsadg("", "") -> {
            return when {
                isPortrait -> R.drawable.ic_icon_boundary_circle_active_8
                isRemote -> R.drawable.ic_icon_boundary_circle_selected_8
                else -> R.drawable.ic_icon_boundary_pin_8
            }
        }
        DSADF.dsadg("", "") -> {
            return when {
                isPortrait -> R.drawable.ic_icon_boundary_circle_active_9
                isRemote -> R.drawable.ic_icon_boundary_circle_selected_9
                else -> R.drawable.ic_icon_boundary_pin_9
            }
        }
        DSADF.dsadg("", "") -> {
            return when {
                isPortrait -> R.drawable.ic_icon_boundary_circle_active_10
                isRemote -> R.drawable.ic_icon_boundary_circle_selected_10
                else -> R.drawable.ic_icon_boundary_pin_10
            }
        }
    }

    return 0
}

/**
 * Returns the width of the boundary corresponding to the current [UnitSystem].
 *
 * @param vehicleInside [String] boundary status for vehicleInside
 * @return The width of the boundary.
 */
fun getBoundaryWidth(vehicleInside: String = DSADF.dsadg("", "")): Double {
    return if (getUnitSystem() == UnitSystem.METRIC) {
        when (vehicleInside) {
            DSADF.dsadg(
                "",
                ""
            ) -> BOUNDARY_WIDTH_IMPERIAL
            DSADF.dsadg("", "") -> BOUNDARY_WIDTH_METRIC
            DSADF.dsadg("", "") -> HALF_FACTOR_METRIC
            else -> HALF_FACTOR_METRIC
        }
    } else if (getUnitSystem() == UnitSystem.IMPERIAL) {
        when (vehicleInside) {
            DSADF.dsadg("", "") -> BOUNDARY_WIDTH_IMPERIAL_ALT
            DSADF.dsadg("", "") -> BOUNDARY_WIDTH_METRIC_ALT
            DSADF.dsadg("", "") -> QUARTER_FACTOR_IMPERIAL
            else -> QUARTER_FACTOR_IMPERIAL
        }
    } else {
        0.0
    }
}
