/*
 * Draws off-road trips on a Google map and shows an altitude line chart for them. Trips carry
 * encoded trail strings that MapHelper decodes into LatLng lists. Each trail is drawn as a pair of
 * polylines, and the helpers return the collected points plus a map from polyline id to trip or
 * session id, which callers can use to fit the camera and match clicks. Marker helpers add start,
 * end, bitmap and waypoint icons. populateChart builds or refreshes one dataset whose x values are
 * breadcrumb indices, and highlightChartValue relies on that when it highlights by position.
 * setupMap clears the map, so anything drawn before it is removed.
 */
package app.map.trail

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.DashPathEffect
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import app.core.data.ChartMarkerView
import app.core.data.GraphicStyleHelper
import app.core.data.MapHelper
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.model.offroadpagesV2.tripdetails.ORPV2BreadCrumbs
import com.zaldetra.global.telrerio.model.offroadpagesV2.trips.ORPV2Trips
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.IFillFormatter
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.JointType
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions
import com.google.android.gms.maps.model.RoundCap

/**
 * Adds the options' points as one polyline with round joints and caps, at the given pixel width
 * and color. The trip helpers use the returned Polyline's id as their lookup key.
 */
fun drawPolyline(map: GoogleMap, polylineOptions: PolylineOptions, polylineWidth: Float, color: Int, isClickable: Boolean): Polyline {
    // provide decoded (encoded trail maps) latlong to the map
    val polyline = map.addPolyline(polylineOptions)
    polyline.isClickable = isClickable
    polyline.color = color

    //set end to end style
    polyline.jointType = JointType.ROUND
    polyline.startCap = RoundCap()
    polyline.endCap = RoundCap()
    polyline.width = polylineWidth

    return polyline
}

fun setupMap(map: GoogleMap, onMapClick: ((LatLng) -> Unit)? = null, onMapLoaded: GoogleMap.OnMapLoadedCallback): GoogleMap {
    // The listener is always registered and wraps the nullable callback, so passing null makes map
    // clicks do nothing instead of keeping an earlier listener.
    map.setOnMapClickListener { onMapClick?.invoke(it) }
    // Removes every marker, polyline and other overlay already on the map before the load callback
    // is set.
    map.clear()
    map.setOnMapLoadedCallback(onMapLoaded)
    return map
}

/**
 * Does nothing unless both points are known. The camera fits only the start and end points, not
 * the whole path, so parts of a route beyond them can fall outside the view.
 */
fun zoomToBounds(map: GoogleMap, startMarker: LatLng?, endMarker: LatLng?, primaryButtonVisible: Boolean) {
    if (startMarker != null && endMarker != null) {
        val bounds = LatLngBounds.Builder().include(startMarker).include(endMarker).build()
        val padding = 150
        val cu = CameraUpdateFactory.newLatLngBounds(bounds, padding)
        // Bottom padding is set before the camera update, so the fitted bounds stay above the
        // bottom 650 px when the primary button is shown, or 100 px otherwise. The 150 px bounds
        // padding applies inside that area.
        map.setPadding(0, 0, 0, if (primaryButtonVisible) 650 else 100)
        map.animateCamera(cu)
    }
}

/**
 * Returns every drawn point in trip order, plus a map from each trip's second polyline id to the
 * trip. Only the first encoded trail of each trip is used.
 */
fun drawTrips(map: GoogleMap, context: Context, trips: List<ORPV2Trips>): Pair<List<LatLng>, HashMap<String, ORPV2Trips>> {
    val tripPoints = ArrayList<LatLng>()
    val polylineKeysMap = HashMap<String, ORPV2Trips>()

    for (trip in trips) {
        // When a trip has no encoded trail or decoding returns null, the fallback is a single
        // point at 0,0. That point is still drawn and added to the returned points.
        val decodedEncodedMaps = trip.encodedTrailMaps?.firstOrNull()?.let { MapHelper.decodePolyline(it) }
            ?: Pair(trip.encodedTrailMaps?.firstOrNull(), listOf(LatLng(0.0, 0.0)))

        tripPoints.addAll(decodedEncodedMaps.second) // savePoints

        val tripPointsPolylineOptions = PolylineOptions().addAll(decodedEncodedMaps.second)

        // Each trip is drawn twice along the same path, as a 14 dp default_blue line and an 8 dp
        // light_blue line. Only the second one's id is recorded.
        drawPolyline(map, tripPointsPolylineOptions, GraphicStyleHelper.dpToPxFloat(14), ContextCompat.getColor(context, R.color.default_blue), false)
        val polyline = drawPolyline(map, tripPointsPolylineOptions, GraphicStyleHelper.dpToPxFloat(8), ContextCompat.getColor(context, R.color.light_blue), false)
        polylineKeysMap[polyline.id] = trip
    }
    return Pair(tripPoints, polylineKeysMap)
}

/**
 * Unlike drawTrips, this turns every encoded trail of each trip into its own polyline pair and
 * maps ids to the trip's session id. A trip with a null encodedTrailMaps adds nothing. The 8 dp
 * polylines are also returned in drawing order.
 */
fun drawTripsWithSessions(map: GoogleMap, context: Context, trips: List<ORPV2Trips>):Triple<List<LatLng>, HashMap<String, String>, List<Polyline>> {
    val tripPoints = ArrayList<LatLng>()
    val polylineKeysMap = HashMap<String, String>()
    val polylines = ArrayList<Polyline>()

    for (trip in trips) {
        trip.encodedTrailMaps?.forEach {
            val decodedEncodedMaps = MapHelper.decodePolyline(it)
                ?: Pair(trip.encodedTrailMaps?.first(), listOf(LatLng(0.0, 0.0)))

            tripPoints.addAll(decodedEncodedMaps.second)
            val tripPointsPolylineOptions = PolylineOptions().addAll(decodedEncodedMaps.second)

            drawPolyline(map, tripPointsPolylineOptions, GraphicStyleHelper.dpToPxFloat(14), ContextCompat.getColor(context, R.color.default_blue), false)
            val polyline = drawPolyline(map, tripPointsPolylineOptions, GraphicStyleHelper.dpToPxFloat(8), ContextCompat.getColor(context, R.color.light_blue), false)
            polylines.add(polyline)
            // A trip without a session id is still drawn and listed, but its polylines get no
            // entry in the id map.
            trip.sessionId?.let { polylineKeysMap[polyline.id] = it }
        }
    }
    return Triple(tripPoints, polylineKeysMap, polylines)
}

/**
 * The start marker is added before the end marker, and both are centered on their points.
 */
fun addMarkerPair(map: GoogleMap, startPoint: LatLng, endPoint: LatLng, startIcon: BitmapDescriptor, endIcon: BitmapDescriptor): Pair<Marker, Marker> {
    val startMarker = addPositionMarker(map, startPoint, startIcon)
    val endMarker = addPositionMarker(map, endPoint, endIcon)
    return Pair(startMarker, endMarker)
}

fun addPositionMarker(map: GoogleMap, destination: LatLng, bitmapDescriptor: BitmapDescriptor): Marker {
    val markerOptions = MarkerOptions()
    markerOptions.position(destination)
    // Anchor 0.5, 0.5 centers the icon on the point rather than the default bottom-center.
    markerOptions.anchor(0.5f, 0.5f)
    markerOptions.icon(bitmapDescriptor)
    // The non-null assertion throws if the map returns no marker.
    return map.addMarker(markerOptions)!!
}

fun toggleMapType(map: GoogleMap): Int {
    // Any type other than hybrid, such as satellite or terrain, switches to hybrid. Only hybrid
    // switches to normal, so repeated calls alternate between the two.
    if (map.mapType != GoogleMap.MAP_TYPE_HYBRID) {
        map.mapType = GoogleMap.MAP_TYPE_HYBRID
    } else if (map.mapType != GoogleMap.MAP_TYPE_NORMAL) {
        map.mapType = GoogleMap.MAP_TYPE_NORMAL
    }

    return map.mapType
}

/**
 * Sets the chart up as a bare altitude profile, with no axes, grid, legend or description, then
 * loads one entry per breadcrumb that has an altitude. The x value is the breadcrumb's index, so a
 * crumb with no altitude leaves a gap in x instead of shifting later points.
 */
fun populateChart(chart: LineChart, context: Context, mapMarkerIcon:Bitmap?, trails: List<ORPV2BreadCrumbs>?, onValueSelectedListener: OnChartValueSelectedListener) {
    val values: ArrayList<Entry> = ArrayList()

    with(chart) {
        description.isEnabled = false
        setTouchEnabled(true)//doesn't allow dragging chart if false

        setOnChartValueSelectedListener(onValueSelectedListener)

        setDrawGridBackground(false)

        // button ie: on map pin
        val mv = ChartMarkerView(context, R.layout.graph_marker_layout)
        mv.chartView = chart // For bounds control
        // With a null icon, setMarkerIcon is not called and the marker view keeps its own icon.
        if (mapMarkerIcon != null) {
            mv.setMarkerIcon(mapMarkerIcon)
        }
        marker = mv // Set the marker to the chart

        // enable dragging to drag the marker pin
        setDragEnabled(true)
        // enable scaling and dragging to zoom chart
        setScaleEnabled(false)
        setPinchZoom(true)

        // axis/legend
        legend.isEnabled = false
        legend.form = Legend.LegendForm.LINE
    }

    with(chart.xAxis) {
        disableGridDashedLine()
        setDrawAxisLine(false)
        setDrawGridLines(false)
        isEnabled = false
    }

    // Remove right Y axis
    with(chart.axisRight) {
        setDrawAxisLine(false)
        setDrawGridLines(false)
        isEnabled = false
    }

    // Remove left Y axis
    with(chart.axisLeft) {
        isEnabled = false
    }

    if (trails != null) {
        for ((i, breadCrumb) in trails.withIndex()) {
            // The when takes the first matching branch, so a one-crumb list gets only the start
            // icon. With two crumbs, index 0 gets the start icon and index 1 the end icon.
            when (i) {
                0 -> {
                    val altitude = breadCrumb.altitude
                    if (altitude != null) {
                        values.add(Entry(i.toFloat(), altitude.toFloat() , ContextCompat.getDrawable(context, R.drawable.ic_graph_start)))
                    }
                }
                trails.lastIndex -> {
                    val altitude = breadCrumb.altitude
                    if (altitude != null) {
                        values.add(Entry(i.toFloat(), altitude.toFloat() , ContextCompat.getDrawable(context, R.drawable.ic_graph_end)))
                    }
                }
                else -> {
                    // Middle crumbs flagged as waypoints with a non-blank wayPointType1 reuse the
                    // end icon. All other middle crumbs become plain entries with no icon.
                    if(breadCrumb.isWayPoint() == true && !breadCrumb.wayPointType1.isNullOrBlank()) {
                        val altitude = breadCrumb.altitude
                        if (altitude != null) {
                            values.add(Entry(i.toFloat(), altitude.toFloat() , ContextCompat.getDrawable(context, R.drawable.ic_graph_end)))
                        }
                    } else {
                        val altitude = breadCrumb.altitude
                        if (altitude != null) {
                            values.add(Entry(i.toFloat(), altitude.toFloat()))
                        }
                    }
                }
            }
        }
    }

    // When the chart already holds data, the first dataset's values are swapped in place, so its
    // styling is kept. The notify calls then let the dataset, the data object and the chart
    // recompute ranges before the redraw.
    if (chart.data != null && chart.data.dataSetCount > 0) {
        val set1 = chart.data.getDataSetByIndex(0) as LineDataSet
        set1.values = values
        set1.notifyDataSetChanged()
        chart.data.notifyDataChanged()
        chart.notifyDataSetChanged()
        chart.invalidate()

    } else {
        // create a dataset and give it a type
        val set1 = LineDataSet(values, null)

        // Icons attached to entries (start, end and waypoint) are drawn only because this is on.
        set1.setDrawIcons(true)
        set1.lineWidth = 3f
        set1.color = ContextCompat.getColor(context, R.color.default_blue)
        set1.fillDrawable = ContextCompat.getDrawable(context, R.drawable.graph_background)
        set1.highLightColor = Color.BLACK
        set1.highlightLineWidth = 2f
        set1.setDrawCircles(false)
        set1.setDrawCircleHole(false)
        set1.circleRadius = 1f
        set1.formLineWidth = 2f
        set1.formLineDashEffect = DashPathEffect(floatArrayOf(10f, 5f), 0f)
        set1.formSize = 15f
        set1.setDrawValues(false)
        // The highlight is a dashed vertical line with dash length 20 and gap 10; the horizontal
        // indicator is turned off below.
        set1.enableDashedHighlightLine(20f, 10f, 0f)
        set1.setDrawFilled(true)
        // fill down to the bottom of the left axis
        set1.fillFormatter = IFillFormatter { _, _ ->
            chart.axisLeft.axisMinimum
        }
        set1.setDrawHorizontalHighlightIndicator(false)
        set1.setDrawVerticalHighlightIndicator(true)

        val dataSets = ArrayList<ILineDataSet>()
        dataSets.add(set1) // add the data sets

        chart.data = LineData(dataSets) // create a data object with the data sets
        chart.invalidate()
    }
}

/**
 * The marker is added hidden, then given the bitmap icon and made visible. zIndex orders it
 * against other markers.
 */
fun addBitmapMarker(map: GoogleMap, latlng: LatLng, bitmap: Bitmap, index: Float, crumb: ORPV2BreadCrumbs? = null): Marker {
    val markerOptions = MarkerOptions()
    markerOptions.position(latlng)
    markerOptions.zIndex(index)
    markerOptions.visible(false)
    val positionMarker: Marker = map.addMarker(markerOptions)!!
    val bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(bitmap)
    positionMarker.isVisible = true
    positionMarker.setIcon(bitmapDescriptor)

    // The tag stays null when no crumb is given, so code reading it back must handle null.
    if (crumb != null) positionMarker.tag = crumb

    return positionMarker
}

/**
 * Adds the marker at zIndex 1. If the drawable cannot be loaded or converted to a bitmap, the
 * marker stays on the map but invisible, and it is still returned.
 */
fun addWaypointMarker(map: GoogleMap, context: Context, latlng: LatLng): Marker {
    val markerOptions = MarkerOptions()
    markerOptions.position(latlng)
    markerOptions.zIndex(1f)
    markerOptions.visible(false)
    val positionMarker: Marker = map.addMarker(markerOptions)!!

    val drawable = AppCompatResources.getDrawable(context, R.drawable.ic_graph_new_waypoint)
    val bitmap = drawable?.let { GraphicStyleHelper.drawableToBitmap(it) }
    bitmap?.let {
        val bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(it)
        positionMarker.isVisible = true
        positionMarker.setIcon(bitmapDescriptor)
    }

    return positionMarker
}

/**
 * Highlights x = pos with y 0 in dataset 0. Because populateChart uses breadcrumb indices as x,
 * pos is a breadcrumb index, not a position in the entry list.
 */
fun highlightChartValue(chart: LineChart, pos: Int) {
    chart.highlightValues(arrayOf(Highlight(pos.toFloat(), 0, 0)))
}
