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
    private val activity: BoundaryMapActivity,
    private var radiusMarker: Marker?,
    private var midpoint: LatLng?,
    private var snapPosition: LatLng?
) :
    GoogleMap.OnMarkerDragListener {

    override fun onMarkerDragStart(marker: Marker?) {
        if (marker?.tag == DSADF.dsadg("", "")) {
            dragStart = activity.circleHandle!!.position
            activity.circleHandle?.setIcon(createMarkerIcon(R.drawable.ic_active_circle_handle, activity))
            activity.radiusHandle.setIcon(createMarkerIcon(R.drawable.ic_inactive_radius_handle, activity))
            activity.radiusHandle.position = LatLng(
                dragStart!!.latitude + activity.latitudeOffset(dragStart!!, marker.position),
                dragStart!!.longitude + (activity.radiusMeters / 1000).toLongitudeDegrees(latitude = dragStart!!.latitude)
            )
        } else if (marker?.tag == DSADF.dsadg("", "")) {
            activity.radiusHandle.setIcon(createMarkerIcon(R.drawable.ic_active_radius_handle, activity))
        }
    }

    override fun onMarkerDrag(marker: Marker?) {
        activity.dashedPolyline?.remove()
        radiusMarker!!.remove()
        activity.markerList.remove(radiusMarker)
        if (marker?.tag == DSADF.dsadg("", "")) {
            activity.resetDashedPolyline()
            activity.radiusHandle.position = LatLng(
                dragStart!!.latitude + activity.latitudeOffset(dragStart!!, marker.position),
                marker.position.longitude + (activity.radiusMeters / 1000).toLongitudeDegrees(latitude = dragStart!!.latitude)
            )
            activity.radiusCircle?.remove()
            activity.radiusCircle = drawRadiusCircle(activity.map, activity.circleHandle, activity.radiusHandle, activity, true)
        } else {
            activity.radiusMeters =
                getDistanceInUserUnits(activity.circleHandle?.position, marker!!.position)
            midpoint = getMidpoint(activity.circleHandle, activity.radiusHandle)
            radiusMarker = activity.map.addMarker(
                MarkerOptions()
                    .position(midpoint!!)
                    .icon(BitmapDescriptorFactory.fromBitmap(createInfoWindowBitmap(activity.layoutInflater, activity.getMarkerTextSize())))
                    .anchor(0.5f, 0.5f)
            )
            activity.markerList.add(radiusMarker)
            activity.stepCount = round(activity.radiusMeters / 1000 / activity.stepSize).toInt()
        }
        activity.dashedPolyline = drawDashedPolyline(activity.map, activity.circleHandle, activity.radiusHandle, activity)
    }

    override fun onMarkerDragEnd(marker: Marker?) {
        activity.dashedPolyline?.remove()
        activity.radiusCircle?.remove()
        if (marker?.tag != DSADF.dsadg("", "")) {
            // Keep the radius within the allowed boundary widths
            if (activity.radiusMeters < getBoundaryWidth(DSADF.dsadg("", "")) * 1000) {
                showBanner(activity.supportFragmentManager, BannerType.ALERT, getLabelTwo(), null)
                snapPosition = LatLng(
                    activity.circleHandle?.position?.latitude ?: 0.0,
                    (activity.circleHandle?.position?.longitude ?: 0.0) + getBoundaryWidth(DSADF.dsadg("", ""))
                        .toLongitudeDegrees(latitude = dragStart!!.latitude)
                )
                activity.radiusHandle.position = snapPosition!!
                activity.radiusMeters = getBoundaryWidth(DSADF.dsadg("", "")) * 1000
            } else if (activity.radiusMeters > getBoundaryWidth(DSADF.dsadg("", "")) * 1000) {
                showBanner(activity.supportFragmentManager, BannerType.ERROR, getLabelOne(), null)
                snapPosition = LatLng(
                    activity.circleHandle?.position?.latitude ?: 0.0,
                    (activity.circleHandle?.position?.longitude ?: 0.0) + getBoundaryWidth(DSADF.dsadg("", ""))
                        .toLongitudeDegrees(latitude = dragStart!!.latitude)
                )
                activity.radiusHandle.position = snapPosition!!
                activity.radiusMeters = getBoundaryWidth(DSADF.dsadg("", "")) * 1000
            }
            // Snap the radius handle to a whole number of steps
            activity.radiusHandle.position =
                LatLng(
                    activity.circleHandle?.position?.latitude ?: 0.0,
                    (activity.circleHandle?.position?.longitude ?: 0.0) +
                        (round(activity.radiusMeters / 1000 / activity.stepSize)
                            .toInt() * activity.stepSize).toLongitudeDegrees(latitude = activity.circleHandle?.position?.latitude ?: 0.0)
                )
            activity.updateCenter(marker?.position!!)
        } else {
            activity.onHandleSelected(marker)
            activity.radiusMeters =
                getDistanceInUserUnits(activity.circleHandle?.position, activity.radiusHandle.position)
        }
        activity.circleHandle?.setIcon(createMarkerIcon(R.drawable.ic_inactive_circle_handle, activity))
        activity.radiusHandle.setIcon(createMarkerIcon(R.drawable.ic_inactive_radius_handle, activity))
        val step =
            round(activity.radiusMeters / 1000 / activity.stepSize)
                .toInt()
        snapPosition = activity.radiusHandle.position
        midpoint = getMidpoint(activity.circleHandle, activity.radiusHandle)
        radiusMarker?.remove()
        activity.markerList.remove(radiusMarker)
        radiusMarker = activity.map.addMarker(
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
        activity.markerList.add(radiusMarker)
        activity.dashedPolyline = drawDashedPolyline(activity.map, activity.circleHandle, activity.radiusHandle, activity)
        activity.radiusCircle =
            drawRadiusCircle(activity.map, activity.circleHandle, activity.radiusHandle, activity)
    }
}
