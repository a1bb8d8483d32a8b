/*
 * Lets the user move or resize a circular boundary on a Google Map by dragging its handle markers.
 * The map calls onMarkerDragStart once, onMarkerDrag repeatedly, then onMarkerDragEnd. Each
 * callback reads and rewrites state held by the activity: centerMarker, radiusHandle,
 * radiusMeters, boundaryLine, boundaryCircle, the markers list and slider values. The listener
 * itself keeps the drag start point and the label marker between calls. Mid-drag callbacks redraw
 * the dashed line and label on each call. The end callback limits and snaps the radius, then draws
 * the line, circle and label again.
 */
package com.zaldetra.global.telrerio.activity

import app.banner.showBanner
import app.core.data.MapUtils.createInfoWindowBitmap
import app.core.data.createMarkerIcon
import app.core.data.MapUtils.drawDashedPolyline
import app.core.data.MapUtils.drawRadiusCircle
import app.core.data.getBoundaryWidth
import app.core.data.getDistanceInUserUnits
import app.core.data.getLabelOne
import app.core.data.getLabelTwo
import app.core.data.getMidpoint
import app.core.data.toLongitudeDegrees
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.fragment.BannerType
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.xtn.seapsdk.DSADF
import kotlin.math.round

/**
 * Handles dragging of the circle handle (moves the whole boundary) and the
 * radius handle (resizes the boundary) on the boundary map.
 */
class BoundaryMarkerDragListener(
    private var dragStart: LatLng?,
    private val activity: BoundaryMapActivityV2,
    private var radiusMarker: Marker?,
    private var midpoint: LatLng?,
    private var snapPosition: LatLng?
) :
    GoogleMap.OnMarkerDragListener {

    override fun onMarkerDragStart(marker: Marker) {
        // Only a marker whose tag equals this DSADF.dsadg value records dragStart, which the later
        // callbacks dereference with !!.
        if (marker?.tag == DSADF.dsadg("", "")) {
            dragStart = activity.centerMarker!!.position
            activity.centerMarker?.setIcon(createMarkerIcon(R.drawable.ic_active_circle_handle, activity))
            activity.radiusHandle.setIcon(createMarkerIcon(R.drawable.ic_inactive_radius_handle, activity))
            // Places the handle east of the recorded center. Its latitude shifts by
            // activity.latitudeDelta between dragStart and the marker. Its longitude offset is
            // radiusMeters / 1000 converted to degrees at dragStart's latitude.
            activity.radiusHandle.position = LatLng(
                dragStart!!.latitude + activity.latitudeDelta(dragStart!!, marker.position),
                dragStart!!.longitude + toLongitudeDegrees(activity.radiusMeters / 1000, latitude = dragStart!!.latitude)
            )
        } else if (marker?.tag == DSADF.dsadg("", "")) {
            // A marker matching the second lookup only gets the active radius icon; its position
            // is left to the map.
            activity.radiusHandle.setIcon(createMarkerIcon(R.drawable.ic_active_radius_handle, activity))
        }
    }

    override fun onMarkerDrag(marker: Marker) {
        // Each drag event removes the previous dashed line and label marker before anything is
        // redrawn, so only one of each stays on the map. radiusMarker must be non-null on the
        // first call.
        activity.boundaryLine?.remove()
        radiusMarker!!.remove()
        activity.markers.remove(radiusMarker)
        if (marker?.tag == DSADF.dsadg("", "")) {
            activity.resetCenterIcons()
            // The handle's longitude follows the dragged marker, while its latitude is still
            // derived from dragStart.
            activity.radiusHandle.position = LatLng(
                dragStart!!.latitude + activity.latitudeDelta(dragStart!!, marker.position),
                marker.position.longitude + toLongitudeDegrees(activity.radiusMeters / 1000, latitude = dragStart!!.latitude)
            )
            // The circle is replaced on every center drag event, which keeps a single circle on
            // the map.
            activity.boundaryCircle?.remove()
            activity.boundaryCircle = drawRadiusCircle(activity.googleMap, activity.centerMarker, activity.radiusHandle, activity, true)
        } else {
            // Any marker other than the matched tag is treated as the radius handle, so the radius
            // is recomputed as its distance from the center.
            activity.radiusMeters =
                getDistanceInUserUnits(activity.centerMarker?.position, marker!!.position)
            midpoint = getMidpoint(activity.centerMarker, activity.radiusHandle)
            // The label shows activity.getScaleBarMeters() during the drag, not the snapped step
            // value that onMarkerDragEnd uses.
            radiusMarker = activity.googleMap.addMarker(
                MarkerOptions()
                    .position(midpoint!!)
                    .icon(BitmapDescriptorFactory.fromBitmap(createInfoWindowBitmap(activity.layoutInflater, activity.getScaleBarMeters())))
                    .anchor(0.5f, 0.5f)
            )
            radiusMarker?.let { activity.markers.add(it) }
            // The slider follows the radius in step units. For example, radiusMeters 2600 with
            // stepSize 0.5 gives round(5.2) = 5.
            activity.sliderProgress = round(activity.radiusMeters / 1000 / activity.stepSize).toInt()
        }
        // Runs for both branches, connecting the center to the handle's current position.
        activity.boundaryLine = drawDashedPolyline(activity.googleMap, activity.centerMarker, activity.radiusHandle, activity)
    }

    override fun onMarkerDragEnd(marker: Marker) {
        activity.boundaryLine?.remove()
        activity.boundaryCircle?.remove()
        // Non-center drags are clamped to the boundary width and snapped to steps. A center drag
        // skips this and keeps whatever distance results.
        if (marker?.tag != DSADF.dsadg("", "")) {
            // Keep the radius within the allowed boundary widths
            if (activity.radiusMeters < getBoundaryWidth(DSADF.dsadg("", "")) * 1000) {
                showBanner(activity.supportFragmentManager, BannerType.ALERT, getLabelTwo(), null)
                // The snapped handle sits due east of the center and falls back to 0.0 coordinates
                // when centerMarker is null. The conversion uses dragStart's latitude, so
                // dragStart must already be set.
                snapPosition = LatLng(
                    activity.centerMarker?.position?.latitude ?: 0.0,
                    (activity.centerMarker?.position?.longitude ?: 0.0) + toLongitudeDegrees(getBoundaryWidth(DSADF.dsadg("", "")),
                        latitude = dragStart!!.latitude)
                )
                activity.radiusHandle.position = snapPosition!!
                activity.radiusMeters = getBoundaryWidth(DSADF.dsadg("", "")) * 1000
            } else if (activity.radiusMeters > getBoundaryWidth(DSADF.dsadg("", "")) * 1000) {
                showBanner(activity.supportFragmentManager, BannerType.ERROR, getLabelOne(), null)
                snapPosition = LatLng(
                    activity.centerMarker?.position?.latitude ?: 0.0,
                    (activity.centerMarker?.position?.longitude ?: 0.0) + toLongitudeDegrees(getBoundaryWidth(DSADF.dsadg("", "")),
                        latitude = dragStart!!.latitude)
                )
                activity.radiusHandle.position = snapPosition!!
                activity.radiusMeters = getBoundaryWidth(DSADF.dsadg("", "")) * 1000
            }
            // Snap the radius handle to a whole number of steps
            activity.radiusHandle.position =
                LatLng(
                    activity.centerMarker?.position?.latitude ?: 0.0,
                    (activity.centerMarker?.position?.longitude ?: 0.0) +
                        toLongitudeDegrees(round(activity.radiusMeters / 1000 / activity.stepSize)
                            .toInt() * activity.stepSize, latitude = activity.centerMarker?.position?.latitude ?: 0.0)
                )
            // The dragged marker's final position becomes the activity's pending center.
            activity.pendingCenter = marker?.position!!
        } else {
            // After a center drag, the dragged marker becomes centerMarker, and the radius is
            // measured to the handle without any clamping.
            activity.centerMarker = marker
            activity.radiusMeters =
                getDistanceInUserUnits(activity.centerMarker?.position, activity.radiusHandle.position)
        }
        // Both handles return to their inactive icons whichever marker was dragged.
        activity.centerMarker?.setIcon(createMarkerIcon(R.drawable.ic_inactive_circle_handle, activity))
        activity.radiusHandle.setIcon(createMarkerIcon(R.drawable.ic_inactive_radius_handle, activity))
        // This matches the snap above. For example, a radius of 2600 with stepSize 0.5 gives step
        // 5, and the label shows 5 × 0.5 × 1000 = 2500.
        val step =
            round(activity.radiusMeters / 1000 / activity.stepSize)
                .toInt()
        snapPosition = activity.radiusHandle.position
        midpoint = getMidpoint(activity.centerMarker, activity.radiusHandle)
        // The old label is removed from the map and from activity.markers before the new one is
        // added, so the list holds one label.
        radiusMarker?.remove()
        activity.markers.remove(radiusMarker)
        radiusMarker = activity.googleMap.addMarker(
            MarkerOptions()
                .position(midpoint!!)
                .icon(
                    BitmapDescriptorFactory.fromBitmap(
                        createInfoWindowBitmap(
                            activity.layoutInflater,
                            step.toDouble() * activity.stepSize * 1000
                        )
                    )
                )
                .anchor(0.5f, 0.5f)
        )
        radiusMarker?.let { activity.markers.add(it) }
        activity.boundaryLine = drawDashedPolyline(activity.googleMap, activity.centerMarker, activity.radiusHandle, activity)
        // The final circle is drawn without the true flag that onMarkerDrag passes.
        activity.boundaryCircle =
            drawRadiusCircle(activity.googleMap, activity.centerMarker, activity.radiusHandle, activity)
    }
}
