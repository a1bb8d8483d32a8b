/*
 * Reacts to marker drags on the boundary map by moving the radius handle, redrawing the dashed
 * line, circle and distance label, and keeping the activity's radiusMeters in step. Which branch
 * runs depends on comparing the dragged marker's tag with DSADF.dsadg("", ""). A drag start hides
 * the bottom sheet and save button and swaps handle icons. Each drag event removes the previous
 * line and label before drawing new ones. Drag end limits or snaps the radius, rebuilds label,
 * line and circle, then shows the sheet and save button again. The listener and the activity share
 * markers, boundaryLine, boundaryCircle, centerMarker and radiusMeters, so the start, drag and end
 * order decides which overlays exist.
 */
package com.zaldetra.global.telrerio.activity

import app.banner.showBanner
import app.core.data.MapUtils.createInfoWindowBitmap
import app.core.data.MapUtils.drawDashedPolyline
import app.core.data.MapUtils.drawRadiusCircle
import app.core.data.getBoundaryWidth
import app.core.data.getDistanceInUserUnits
import app.core.data.createMarkerIcon
import app.core.data.getLabelOne
import app.core.data.getLabelTwo
import app.core.data.MapUtils.midpoint
import app.core.data.toLongitudeDegrees
import app.util.gone
import app.util.show
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.fragment.BannerType
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.xtn.seapsdk.DSADF
import com.google.android.gms.maps.GoogleMap

/**
 * startPosition holds the centre captured at drag start, movingMarker is the floating distance
 * label that is replaced on every drag event, and the two LatLng refs keep the label position and
 * the last radius handle position.
 */
class BoundaryMapRadiusDragListener(
    private var startPosition: LatLng,
    private val activity: BoundaryMapActivityV2,
    private val radiusMarker: Marker,
    private var movingMarker: Marker?,
    private var dragPositionRef: LatLng,
    private var lastPositionRef: LatLng
) : GoogleMap.OnMarkerDragListener {

    override fun onMarkerDragStart(marker: Marker) {

        if (marker?.tag == DSADF.dsadg("", "")) {

            // The centre is captured before anything moves, so later drag events measure their
            // offsets from where the drag began.
            startPosition = activity.centerMarker!!.position

            activity.centerMarker?.setIcon(
                createMarkerIcon(R.drawable.ic_active_circle_handle, activity)
            )

            radiusMarker.setIcon(
                createMarkerIcon(R.drawable.ic_inactive_radius_handle, activity)
            )

            // The handle gets the start latitude plus the latitude delta to the dragged marker,
            // and sits east of the centre by radiusMeters/1000 converted to longitude degrees at
            // that latitude; for example, 5000 passes 5 to toLongitudeDegrees.
            val longitudeDelta = activity.latitudeDelta(
                startPosition,
                marker!!.position
            )

            val longitudeOnLine =
                startPosition.latitude + longitudeDelta

            val longitudeOnLine2 =
                startPosition.longitude +
                toLongitudeDegrees(
                    activity.radiusMeters / 1000,
                    startPosition.latitude
                )

            radiusMarker.position = LatLng(
                longitudeOnLine,
                longitudeOnLine2
            )

        } else if (marker?.tag == DSADF.dsadg("", "")) {

            radiusMarker
                .setIcon(createMarkerIcon(R.drawable.ic_active_radius_handle, activity))
        }


        // The sheet, save button and controls change while the drag runs, and onMarkerDragEnd
        // switches them back.
        activity.bottomSheet
            .state = BottomSheetBehavior.STATE_HIDDEN

        activity.binding
            .toolbar
            .toolbarSave
            .gone()

        activity.setControlsVisible(true)


    }

    override fun onMarkerDrag(marker: Marker) {

        // The previous line and label are removed first, and the label is also dropped from
        // activity.markers. Without this, every drag event would stack another copy on the map and
        // leave a stale entry in the list.
        activity.boundaryLine?.remove()
        movingMarker?.apply {
            remove()
            activity.markers.remove(this)
        }


        if (marker?.tag == DSADF.dsadg("", "")) {

            // While the centre moves, the handle keeps the same latitude offset and stays one
            // radius east of the dragged marker's longitude, and the circle is redrawn with the
            // live-drag flag set.
            activity.resetCenterIcons()
            /** hvis det er cirklens midtpunkt som trækkes → ændr pin-position med samme offset */
            val dLat = activity.latitudeDelta(
                startPosition,
                marker!!.position
            )
            val dLon =
                toLongitudeDegrees(
                    activity.radiusMeters / 1000,
                    startPosition.latitude
                )

            radiusMarker.position =
                LatLng(
                    startPosition.latitude + dLat,
                    marker.position.longitude + dLon
                )

            // fjern/tegn selve cirklen igen
            activity.boundaryCircle?.remove()
            activity.boundaryCircle = drawRadiusCircle(activity.googleMap, activity.centerMarker, radiusMarker, activity, true)


        } else {

            // While the handle moves, the radius is re-measured from the centre to the dragged
            // marker, and the label is placed at the midpoint between the centre and the radius
            // handle.
            activity.radiusMeters =
                getDistanceInUserUnits(
                    activity.centerMarker?.position,
                    marker!!.position
                )


            dragPositionRef =
                midpoint(
                    activity.centerMarker,
                    radiusMarker
                )

            // During a drag the label bitmap shows the activity's getScaleBarMeters() value, not
            // the snapped radius used at drag end.
            movingMarker = activity.googleMap
                .addMarker(
                    MarkerOptions()
                        .position(dragPositionRef)
                        .icon(
                            BitmapDescriptorFactory.fromBitmap(
                                createInfoWindowBitmap(
                                    activity.layoutInflater,
                                    activity.getScaleBarMeters()
                                )
                            )
                        )
                        .anchor(0.5f, 0.5f)
                )
            movingMarker?.let { activity.markers.add(it) }

            // The slider gets the radius in whole steps, using Math.rint, which rounds to the
            // nearest integer with ties going to even. For example, radiusMeters 7400 with
            // stepSize 0.5 gives 14.8, which becomes 15.
            activity.onSliderProgressChanged(Math.rint(activity.radiusMeters / 1000 / activity.stepSize).toInt())

        }

        // lad den stiplede linje følge med pinnen
        activity.boundaryLine =
            drawDashedPolyline(
                activity.googleMap,
                activity.centerMarker,
                radiusMarker,
                activity
            )

    }


    override fun onMarkerDragEnd(marker: Marker) {

        // 1. Ryd dragging-hjælpetingene
        activity.boundaryLine?.remove()
        activity.boundaryCircle?.remove()

        // The radius-limit branch runs when the tag does not match. Here the radius is checked
        // against getBoundaryWidth times 1000 and then snapped.
        if (marker?.tag != DSADF.dsadg("", "")) { /// Radiuspilen trækkes

            // Below the limit, an ALERT banner with getLabelTwo() appears, and the handle and
            // radiusMeters are set to the limit.
            if (activity.radiusMeters < getBoundaryWidth(DSADF.dsadg("", "")) * 1000) {
                showBanner(
                    activity.supportFragmentManager,
                    BannerType.ALERT,
                    getLabelTwo(),
                    null
                )

                // The latitude and longitude fall back to 0.0 when centerMarker is null. The
                // eastward offset is computed at startPosition's latitude.
                lastPositionRef = LatLng(
                    activity.centerMarker?.position?.latitude ?: 0.0,
                    (activity.centerMarker?.position?.longitude ?: 0.0) +
                            toLongitudeDegrees(
                                getBoundaryWidth(DSADF.dsadg("", "")),
                                startPosition.latitude
                            )
                )

                radiusMarker.position = lastPositionRef

                activity.radiusMeters =
                    getBoundaryWidth(
                        DSADF.dsadg("", "")
                    ) * 1000


            } else if (activity.radiusMeters > getBoundaryWidth(DSADF.dsadg("", "")) * 1000) {
                // Above the limit, an ERROR banner with getLabelOne() appears, and the same reset
                // to the limit follows.
                showBanner(
                    activity.supportFragmentManager,
                    BannerType.ERROR,
                    getLabelOne(),
                    null
                )

                lastPositionRef = LatLng(
                    activity.centerMarker?.position?.latitude ?: 0.0,
                    (activity.centerMarker?.position?.longitude ?: 0.0) +
                            toLongitudeDegrees(
                                getBoundaryWidth(DSADF.dsadg("", "")),
                                startPosition.latitude
                            )
                )

                radiusMarker.position = lastPositionRef

                activity.radiusMeters =
                    getBoundaryWidth(
                        DSADF.dsadg("", "")
                    ) * 1000

            }
            // snap radiuspinnen til nærmeste trin mod øst
            radiusMarker.position = LatLng(
                activity.centerMarker?.position?.latitude ?: 0.0,
                (activity.centerMarker?.position?.longitude ?: 0.0) +
                        toLongitudeDegrees(
                            Math.rint(activity.radiusMeters / 1000 / activity.stepSize).toInt() * activity.stepSize,
                            activity.centerMarker?.position?.latitude ?: 0.0
                        )
            )

            // The dragged marker's final position is stored in the activity's pendingCenter.
            activity.pendingCenter = marker!!.position

        } else { /// hele cirklen trækkes
            // At the end of a centre drag, the dragged marker becomes the centre, and the radius
            // is re-measured to the handle that onMarkerDrag kept beside it.
            activity.centerMarker = marker

            activity.radiusMeters =
                getDistanceInUserUnits(
                    activity.centerMarker?.position,
                    radiusMarker.position
                )

        }

        //// Færdiggør pin og cirkel
        activity.centerMarker
            ?.setIcon(createMarkerIcon(R.drawable.ic_inactive_circle_handle, activity))
        radiusMarker.setIcon(createMarkerIcon(R.drawable.ic_inactive_radius_handle, activity))

        // The label shows the radius rounded to whole steps, so snappedSteps*stepSize*1000 is the
        // displayed value. For example, 7400 with step 0.5 gives 15 steps and a label of 7500.
        val snappedSteps = Math.rint(activity.radiusMeters / 1000 / activity.stepSize).toInt()

        // Both refs are refreshed from the final positions, so the label is placed at the midpoint
        // between the centre and the final handle.
        lastPositionRef = radiusMarker.position
        dragPositionRef =
            midpoint(activity.centerMarker,
                radiusMarker
            )

        // Any label left by onMarkerDrag is removed before the final one is added, so exactly one
        // label from this listener remains.
        movingMarker?.apply {
            remove()
            activity.markers.remove(this)
        }
        movingMarker = activity.googleMap
            .addMarker(
                MarkerOptions()
                    .position(dragPositionRef)
                    .icon(
                        BitmapDescriptorFactory.fromBitmap(
                            createInfoWindowBitmap(
                                activity.layoutInflater,
                                snappedSteps * activity.stepSize * 1000
                            )
                        )
                    )
                    .anchor(0.5f, 0.5f)
            )
        movingMarker?.let { activity.markers.add(it) }


        // 5. tegn stiplet linje og cirkel igen
        activity.boundaryLine =
            drawDashedPolyline(
                activity.googleMap,
                activity.centerMarker,
                radiusMarker,
                activity
            )



        // Unlike during the drag, the circle is drawn without the live-drag flag, using the
        // default of drawRadiusCircle.
        activity.boundaryCircle =
            drawRadiusCircle(
                activity.googleMap,
                activity.centerMarker,
                radiusMarker, activity
            )


        // The editing UI returns: the save button shows, the sheet expands and the map controls
        // are switched back.
        activity.binding
            .toolbar
            .toolbarSave
            .show()

        activity.bottomSheet
            .state = BottomSheetBehavior.STATE_EXPANDED

        activity.setControlsVisible(false)
    }
}
