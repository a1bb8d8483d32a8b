/*
 * Helpers for a Google Maps screen: they draw polygons, dashed lines and circles from user-placed
 * markers, size the camera to fit them, measure enclosed area and build a distance label bitmap.
 * They also place the vehicle or device position on the map and start distance-matrix requests
 * whose outcome reaches the caller only through the given callback. The polar sort shares the
 * `origin` field with its comparator, so `sortByAngleFromOrigin` must set it before sorting.
 * Location-dependent calls first check the vehicle's privacy mode or a runtime permission, and
 * fall back to a null result, a failure or the market's country region.
 */
package app.core.data

import app.util.formatDistance
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.LifecycleOwner
import app.banner.AnimatedCarMarker
import app.format.UnitPreferences2 as Units
import com.fca.myconnect.fiat.R
import com.fca.myconnect.utils.PrivacyMode
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.model.CountryCode
import com.zaldetra.global.telrerio.view.LocalizedTextView
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Circle
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.Dash
import com.google.android.gms.maps.model.Gap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PatternItem
import com.google.android.gms.maps.model.Polygon
import com.google.android.gms.maps.model.PolygonOptions
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions
import com.google.gson.Gson
import com.google.maps.PendingResult
import com.google.maps.model.DistanceMatrix
import com.google.maps.model.PlacesSearchResult
import com.xtn.seapsdk.DSADF
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.ln
import kotlin.math.pow
import kotlin.math.sqrt

object MapUtils {
    /**
     * Holds the vehicle position last shown by `showCurrentLocationMarker`; it is not updated when
     * the device location is used instead.
     */
    var currentLocation: LatLng? = null
    /**
     * Reference point read by `comparePolarAngle`; it is only meaningful after `findNorthernmost`
     * has run for the list being sorted.
     */
    private var origin: LatLng = LatLng(0.0, 0.0)

    fun drawPolygon(
        map: GoogleMap,
        points: ArrayList<Marker>,
        context: Context,
        shouldZoom: Boolean = false,
    ): Polygon {
        // `shouldZoom` only widens the stroke from 5 to 10; the camera is animated to the markers'
        // bounds in every case, before the polygon is added.
        return map.addPolygon(PolygonOptions().also {
            it.fillColor(context.resources.getColor(R.color.shape_default_fill, context.theme))
            it.strokeColor(context.resources.getColor(R.color.shape_default_stroke, context.theme))
            it.strokeWidth(if (shouldZoom) 10f else 5f)
            points.forEach { marker -> it.add(marker.position) }
            zoomToBounds(map, points)
        })
    }

    fun drawMaxSizePolygon(
        map: GoogleMap,
        points: ArrayList<Marker>,
        context: Context,
        shouldZoom: Boolean = false
    ): Polygon {
        // Same steps as `drawPolygon`, differing only in the max-size fill and stroke colours.
        return map.addPolygon(PolygonOptions().also {
            it.fillColor(
                context.resources.getColor(
                    R.color.map_max_size_fill,
                    context.theme
                )
            )
            it.strokeColor(
                context.resources.getColor(
                    R.color.map_max_size_stroke,
                    context.theme
                )
            )
            it.strokeWidth(if (shouldZoom) 10f else 5f)
            points.forEach { marker -> it.add(marker.position) }
            zoomToBounds(map, points)
        })
    }

    fun drawDashedPolyline(
        map: GoogleMap?,
        point1: Marker?,
        point2: Marker?,
        context: Context
    ): Polyline {
        val dot: PatternItem = Dash(20f)
        val gap: PatternItem = Gap(10f)
        // The pattern repeats a 10-pixel gap and then a 20-pixel dash, so the line starts with a
        // gap.
        val pattern: List<PatternItem> = listOf(gap, dot)
        // The map and both markers must be non-null; the `!!` asserts throw otherwise.
        return map!!.addPolyline(
            PolylineOptions().add(point1!!.position, point2!!.position)
                .pattern(pattern)
                .width(5f)
                .color(context.resources.getColor(R.color.shape_default_stroke, context.theme))
        )
    }

    fun drawRadiusCircle(
        map: GoogleMap?,
        point1: Marker?,
        point2: Marker?,
        context: Context,
        shouldZoom: Boolean = false
    ): Circle {
        // The first marker is the centre and the distance to the second becomes the radius, which
        // the Maps API reads as metres.
        val distance = getDistanceMeters(point1!!.position, point2!!.position)
        // The camera is moved before the circle is added, using the same radius to choose the
        // zoom.
        zoomToRadius(map!!, distance, point1.position)
        return map.addCircle(
            CircleOptions()
                .center(point1.position)
                .radius(distance)
                .fillColor(context.resources.getColor(R.color.shape_default_fill, context.theme))
                .strokeWidth(if (shouldZoom) 10f else 5f)
                .strokeColor(context.resources.getColor(R.color.shape_default_stroke, context.theme))
        )
    }

    fun sortByAngleFromOrigin(points: ArrayList<Marker>) {
        // The origin must be stored before sorting because the comparator reads it on every
        // comparison.
        origin = findNorthernmost(points)
        points.sortWith { p1, p2 -> compareMarkers(p1, p2) }
    }

    private fun compareMarkers(left: Marker, right: Marker) =
        comparePolarAngle(left.position, right.position)

    private fun findNorthernmost(points: ArrayList<Marker>): LatLng {
        // Needs at least one marker; the first marker with the greatest latitude wins ties because
        // the test is strictly greater.
        origin = points[0].position
        var maxLat = points[0].position
        points.forEach {
            if (it.position.latitude > maxLat.latitude) {
                maxLat = it.position
            }
        }
        origin = maxLat
        return maxLat
    }

    // Orders points by their slope from the origin; equal slopes put the nearer point first
    private fun comparePolarAngle(left: LatLng, right: LatLng): Int {
        // The origin always sorts first, so the sweep starts from the northernmost marker.
        if (left == origin) return -1
        if (right == origin) return 1

        // The origin is the northernmost point, so the sign of the slope depends on longitude: a
        // point east of it gives a negative slope and a point west gives a positive one.
        val originToLeft = slopeBetween(origin, left)
        val originToRight = slopeBetween(origin, right)
        if (originToLeft == originToRight) {
            return if (distanceBetween(origin, left) < distanceBetween(
                    origin,
                    right
                )
            ) -1 else 1
        }
        // Points with slope at or below zero come before those with positive slope, so eastern
        // points precede western ones.
        if (originToLeft <= 0 && originToRight > 0) return -1
        if (originToLeft > 0 && originToRight <= 0) return 1
        // Within one group the larger slope comes first. With origin (10, 0), point (9, 1) has
        // slope -1 and (5, 1) has slope -5, so (9, 1) sorts first; the order sweeps east, then
        // south, then west.
        return if (originToLeft > originToRight) -1 else 1
    }

    private fun slopeBetween(point1: LatLng, point2: LatLng): Double {
        val slopeY = point1.latitude - point2.latitude
        val slopeX = point1.longitude - point2.longitude
        return slopeY / slopeX
    }

    /**
     * Planar distance in degrees, used only to order points that share a slope from the origin.
     */
    private fun distanceBetween(point1: LatLng, point2: LatLng): Double {
        return sqrt(
            (point1.longitude - point2.longitude).pow(2.0)
                    + (point1.latitude - point2.latitude).pow(2.0)
        )
    }

    private fun zoomToBounds(map: GoogleMap, points: ArrayList<Marker>) {
        val bounds = LatLngBounds.builder()
        points.forEach {
            bounds.include(it.position)
        }
        // 150 is the pixel padding kept between the bounds and the map edge.
        map.animateCamera(
            CameraUpdateFactory.newLatLngBounds(
                bounds.build(),
                150
            )
        )
    }

    fun zoomToRadius(map: GoogleMap, distance: Double, center: LatLng) {
        // Each doubling of the radius lowers the zoom by one level: 500 m gives 16 - 0 - 1 = 15,
        // 1000 m gives 14 and 4000 m gives 12.
        map.animateCamera(
            CameraUpdateFactory.newLatLngZoom(
                center,
                (16 - ln(distance / 500) / ln(2.0)).toFloat() - 1f
            )
        )
    }

    fun midpoint(left: Marker?, right: Marker): LatLng {
        // A null left marker counts as (0, 0), so left null and right (10, 20) give (5, 10);
        // coordinates are averaged directly, not along a great circle.
        val l1 = left?.position?.longitude ?: 0.0
        val l2 = left?.position?.latitude ?: 0.0
        val r1 = right.position.longitude
        val r2 = right.position.latitude
        return LatLng((l2 + r2) / 2.0, (l1 + r1) / 2.0)
    }

    fun createInfoWindowBitmap(inflater: LayoutInflater, distanceMeters: Double): Bitmap {
        val view = inflater.inflate(R.layout.miles_info_window, null)
        // The distance is truncated to whole metres before formatting, so 1234.9 shows as 1234.
        view.findViewById<LocalizedTextView>(R.id.miles_counter).text =
            distanceMeters.toInt().formatDistance()
        // UNSPECIFIED lets the layout report its natural size, which then sizes the bitmap.
        view.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        // The view must be laid out before `draw`, or it would render with zero size.
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)

        // ARGB_8888 keeps transparency from the layout.
        val bitmap = Bitmap.createBitmap(
            view.measuredWidth,
            view.measuredHeight,
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        view.draw(canvas)
        return bitmap
    }

    // Square kilometres, or square miles for imperial units
    fun measureArea(points: List<Marker>): Double {
        // Mean Earth radius in metres; the projection below scales degrees with it.
        val earthRadius = 6371009.0

        val rawArea = if (getUnitSystem() == Units.System.IMPERIAL) {
            // Square metres become square kilometres, then dividing by 2.59 gives square miles:
            // 2,590,000 m² gives 2.59 km² and 1.0 square mile.
            sphericalPolygonArea(points, earthRadius) / 1_000_000 / 2.59
        } else {
            sphericalPolygonArea(points, earthRadius) / 1_000_000
        }
        return rawArea
    }

    private fun sphericalPolygonArea(points: List<Marker>, radius: Double): Double {
        // Fewer than three vertices enclose no area.
        if (points.size < 3) return 0.0

        val circumference = 2.0 * radius * Math.PI
        val lonPolys = ArrayList<Double>()
        val latPolys = ArrayList<Double>()
        val polys = ArrayList<Double>()

        val firstLat = points[0].position.latitude
        val firstLon = points[0].position.longitude
        // Each vertex is projected onto a flat plane in metres, measured from the first vertex, so
        // that vertex is the origin of the plane.
        for (i in 1 until points.size) {
            val lat = points[i].position.latitude
            val lon = points[i].position.longitude
            latPolys.add(latitudeTerm(firstLat, lat, circumference))
            lonPolys.add(longitudeTerm(firstLon, lon, lat, circumference))
        }
        // Consecutive projected vertices form triangles fanned from the first vertex, and their
        // signed areas sum to the polygon's area.
        for (i in 1 until lonPolys.size) {
            val prev = i - 1
            val polArea = triangleArea(
                lonPolys[prev], lonPolys[i], latPolys[prev], latPolys[i]
            )
            polys.add(polArea)
        }
        var area = 0.0
        for (poly in polys) area += poly

        // The sign depends on winding direction, so only the magnitude is returned.
        return abs(area)
    }

    private fun latitudeTerm(lat0: Double, lat1: Double, circumference: Double): Double {
        // One degree of latitude is circumference / 360, about 111,195 m with this radius.
        return (circumference * (lat1 - lat0)) / 360.0
    }

    private fun longitudeTerm(lon0: Double, lon1: Double, lat1: Double, circumference: Double): Double {
        // East-west distance per degree shrinks with the cosine of the point's latitude, reaching
        // zero at the poles.
        return (circumference * (lon1 - lon0) * cos(Math.toRadians(lat1))) / 360.0
    }

    private fun triangleArea(lon0: Double, lon1: Double, lat0: Double, lat1: Double): Double {
        // Half the 2D cross product of two offsets from the fan origin; the arguments are passed
        // as x0, x1, y0, y1.
        return (lat0 * lon1 - lon0 * lat1) / 2
    }

    fun averagePosition(points: ArrayList<Marker>): LatLng {
        var latitude = 0.0
        var longitude = 0.0
        points.forEach { marker ->
            latitude += marker.position.latitude
            longitude += marker.position.longitude
        }
        // The mean of all positions; an empty list divides both sums by zero.
        latitude /= points.size
        longitude /= points.size

        return LatLng(latitude, longitude)
    }

    @SuppressLint("MissingPermission")
    fun showCurrentLocationMarker(
        googleMap: GoogleMap,
        activity: Activity,
        locationMarker: AnimatedCarMarker?
    ): AnimatedCarMarker? = run {
        var newMarker: AnimatedCarMarker? = null
        val vehicle = FcaApplication.settings.getVehicle()
        // A missing vehicle location counts as invalid, which sends control to the device-location
        // branch.
        val hasValidCoords = vehicle.location?.isValidCoords() ?: false

        if (vehicle.privacyMode == PrivacyMode.INACTIVE && hasValidCoords) {
            vehicle.location?.let { location ->
                val carLatLng = LatLng(location.latitude, location.longitude)
                // On the UI thread `runOnUiThread` runs the block at once, so `newMarker` is set
                // before the return below; from another thread the block is posted and may not
                // have run yet.
                activity.runOnUiThread {
                    if (locationMarker != null) {
                        locationMarker.marker.position = carLatLng
                    } else {
                        val marker = googleMap.addMarker(
                            MarkerOptions().position(carLatLng)
                        )
                        // The activity must implement LifecycleOwner, or this cast throws.
                        newMarker = AnimatedCarMarker(activity as LifecycleOwner, marker!!)
                    }
                }
                currentLocation = carLatLng
                // The camera jumps straight to the vehicle at zoom 15 without animation.
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(carLatLng, 15f))
            }
        } else {
            // When privacy mode is active or the coordinates are invalid, the device location is
            // shown instead and no marker is created.
            googleMap.moveToCurrentLocation(activity)
        }
        // An existing marker is returned after being moved; otherwise the one created above is
        // returned, if any.
        locationMarker ?: newMarker
    }

    @SuppressLint("MissingPermission")
    fun GoogleMap.moveToCurrentLocation(
        context: Context,
        onLocationObtained: ((LatLng?) -> Unit)? = null
    ) {
        // Without the permission, or when no last location is known, the camera falls back to the
        // market's country.
        if (context.hasPermissions(DSADF.dsadg("", ""))) {
            FcaApplication.locationClient.lastLocation.addOnSuccessListener {
                if (it != null) {
                    val latLng = LatLng(
                        it.latitude, it.longitude
                    )
                    // The callback gets the position before the camera starts animating.
                    onLocationObtained?.invoke(latLng)
                    animateCamera(
                        CameraUpdateFactory.newLatLngZoom(
                            latLng, 15f
                        )
                    )
                } else {
                    zoomToMarketRegion(onLocationObtained)
                }
            }
        } else {
            zoomToMarketRegion(onLocationObtained)
        }
    }

    fun GoogleMap.zoomToMarketRegion(
        onLocationObtained: ((LatLng?) -> Unit)? = null
    ) {
        // The callback is always told null first, since no device position is used on this path.
        onLocationObtained?.invoke(null)
        val selectedMarket = FcaApplication.settings.getVehicle().market
        if (!selectedMarket.isNullOrBlank()) {
            val countriesList = readRawResourceAsString(FcaApplication.getInstance(), R.raw.country_code)
            val countries = Gson().fromJson(countriesList, Array<CountryCode>::class.java)
            // The market code is matched case-insensitively, and every matching entry starts its
            // own text search.
            countries!!.forEach { country ->
                if (country.code?.uppercase() == FcaApplication.settings.getVehicle().market?.uppercase()) {
                    val address = country.name!!
                    val request = MapsRequests.textSearch(address, radius = DSADF.dsadg("", ""))
                    try {
                        // Any exception from the search is caught and logged, leaving the camera
                        // where it is.
                        val countryMapResponse = request.await()
                        if (countryMapResponse.results?.isNotEmpty() == true) {
                            val bounds = LatLngBounds.builder()
                            // Only the first result's viewport is used; its two corners define the
                            // bounds, padded by 20 pixels.
                            countryMapResponse.results[0]?.let { firstResult ->
                                bounds.include(with(MapsRequests) { firstResult.geometry.viewport.northeast.toGoogleLatLng() })
                                bounds.include(with(MapsRequests) { firstResult.geometry.viewport.southwest.toGoogleLatLng() })
                                animateCamera(
                                    CameraUpdateFactory.newLatLngBounds(
                                        bounds.build(), 20
                                    )
                                )
                            }
                        }
                    } catch (e: Exception) {
                        DebugLog.logError(e)
                    }
                }
            }
        }
    }

    fun requestDistanceMatrix(
        gResults: Array<PlacesSearchResult>,
        callback: PendingResult.Callback<DistanceMatrix>
    ) {
        val privacyMode = FcaApplication.settings.getVehicle().privacyMode
        if(privacyMode == PrivacyMode.INACTIVE) {
            val position = FcaApplication.settings.getVehicle().location
            // This local `origin` is the vehicle position and shadows the polar-sort field of the
            // same name.
            val origin = position?.let {
                com.google.maps.model.LatLng(
                    it.latitude,
                    it.longitude
                )
            }
            origin?.let {
                MapsRequests.distanceMatrixFromResults(it, gResults, getUnitSystem()).setCallback(callback)
            } ?: run {
                // With no vehicle location the callback receives a null result rather than a
                // failure.
                callback.onResult(null)
            }
        } else {
            // Privacy mode being active is reported as a failure with a bare Throwable.
            callback.onFailure(Throwable())
        }
    }

    @SuppressLint("MissingPermission")
    fun requestDistanceMatrixAtLocation(
        context: Context,
        gResults: Array<PlacesSearchResult>,
        callback: PendingResult.Callback<DistanceMatrix>
    ) {
        // Uses the device's last known location; a missing permission means failure, a null
        // location means a null result.
        if (context.hasPermissions(DSADF.dsadg("", "")))
            FcaApplication.locationClient.lastLocation.addOnSuccessListener {
                if (it != null) {
                    MapsRequests.distanceMatrixFromResults(
                        MapsRequests.locationToLatLng(it),
                        gResults,
                        getUnitSystem()
                    ).setCallback(callback)
                } else {
                    callback.onResult(null)
                }
            }
        else callback.onFailure(Throwable())
    }

    @SuppressLint("MissingPermission")
    fun requestDistanceMatrixByQuery(
        context: Context,
        query: String,
        callback: PendingResult.Callback<DistanceMatrix>
    ) {
        if (context.hasPermissions(DSADF.dsadg("", "")))
            FcaApplication.locationClient.lastLocation.addOnSuccessListener {
                if (it != null) {
                    // Distances here are driving distances from the device to places matching the
                    // text query.
                    MapsRequests.drivingDistanceMatrix(MapsRequests.locationToLatLng(it), query, getUnitSystem())
                        .setCallback(callback)
                } else {
                    callback.onResult(null)
                }
            }
        else callback.onFailure(Throwable())
    }

    /**
     * The first marker is the circle's centre and the second lies on its edge.
     */
    fun drawCircleThrough(
        map: GoogleMap?,
        center: Marker?,
        edge: Marker?,
        context: Context,
        shouldZoom: Boolean = false
    ): Circle = drawRadiusCircle(map, center, edge, context, shouldZoom)
}
