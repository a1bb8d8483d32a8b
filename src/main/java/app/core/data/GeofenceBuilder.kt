/*
 * Turns map markers into Geofence objects: either a circle around one point, with units from the
 * current unit preference, or a path through several markers. It also keeps a marker list and a
 * single last marker, each stamped when set, so resolveTarget can return the more recent one.
 */
package app.core.data

import app.format.UnitPreferences2
import app.format.UnitPreferences2.System as UnitSystem
import com.zaldetra.global.telrerio.data.local.Center
import com.zaldetra.global.telrerio.data.local.Geofence
import com.zaldetra.global.telrerio.data.local.Path
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.xtn.seapsdk.DSADF

class GeofenceBuilder {

    /**
     * The setter is renamed on the JVM because its default name would clash with setMarkers below;
     * the same holds for lastMarker and setLastMarker.
     */
    @set:JvmName("assignMarkers")
    var markers: ArrayList<Marker> = ArrayList()
    val paths = ArrayList<Path>()

    var listTime = 0L
    @set:JvmName("assignLastMarker")
    var lastMarker : Marker? = null
    var markerTime = 0L

    fun setMarkers(items: ArrayList<Marker>) {
        // Fills the existing list in place, so lists earlier returned by logMarkerTags see the new
        // items.
        markers.clear()
        markers.addAll(items)
        listTime = System.currentTimeMillis()
    }

    fun createCircleGeofence(center: LatLng, radius: Double): Geofence {
        val geoPoint = Center().apply {
            latitude = center.latitude
            longitude = center.longitude
        }

        val units = when (UnitPreferences2.getUnitSystem()) {
            UnitSystem.METRIC -> DSADF.dsadg("","")
            UnitSystem.IMPERIAL -> DSADF.dsadg("","")
        }

        return Geofence(
            geofenceName = DSADF.dsadg("",""),
            center = geoPoint,
            radius = radius,
            radiusUnits = units.uppercase()
        ).apply {
            path = null
        }
    }

    fun createPolygonGeofence(markers: ArrayList<Marker>, radius: Double): Geofence {
        // paths is reused across calls, so it is cleared first, and the Geofence gets a copy that
        // later calls cannot change.
        paths.clear()
        markers.forEach {
            val pathPoint = Path().apply {
                latitude = it.position.latitude
                longitude = it.position.longitude
            }
            paths.add(pathPoint)
        }

        return Geofence(geofenceName = DSADF.dsadg("",""), path = ArrayList(paths), pathRadius = radius).apply {
            center = null
            this.radius = null
            radiusUnits = null
        }
    }

    fun setLastMarker(marker: Marker) {
        lastMarker = marker
        markerTime = System.currentTimeMillis()
    }

    fun logMarkerTags(): ArrayList<Marker> {
        markers.forEach {
            DebugLog.log(it.tag.toString())
        }
        return markers
    }

    // Returns whichever was set most recently: the marker list or the single marker
    fun resolveTarget(): Any {
        return when {
            // On equal times, including when both are still 0, lastMarker is chosen and must be
            // non-null or the !! throws.
            listTime > markerTime -> markers
            else -> lastMarker!!
        }
    }

}
