/*
 * Reacts to a boundary marker being dragged. When the drag starts, it swaps in the dragging icon,
 * gives a short buzz, moves the camera near the marker whose tag matches and selects that marker.
 * While the marker moves, it keeps a flag set. When the marker is released, it restores the icon,
 * redraws the polygon and shows an error banner if the measured area is over the limit. All of
 * this state lives on the activity as its flags, its marker list and its selection.
 */
package com.zaldetra.global.telrerio.activity

import app.banner.showTopBanner
import app.core.data.MapUtils
import app.core.data.createMarkerIcon
import app.core.data.getBoundaryIconRes
import app.core.data.getLabelOne
import app.core.data.getBoundaryWidth
import com.zaldetra.global.telrerio.fragment.BannerType
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.xtn.seapsdk.DSADF

class BoundaryMapMarkerDragListener(
    private val activity: BoundaryMapActivityV2
) : GoogleMap.OnMarkerDragListener {

    override fun onMarkerDragStart(marker: Marker) {
        activity.markerDragStarted = true
        // A 50 ms buzz signals that the drag has begun.
        activity.vibrator.vibrate(50)

        val newIcon = getBoundaryIconRes(marker?.tag.toString().split(*charArrayOf())[1], true, false)
        marker?.setIcon(createMarkerIcon(newIcon, activity))

        val displayedMarkers = activity.markers
        // The loop does not stop at the first match, so if several markers share the key, the last
        // one becomes the selected marker.
        for (element in displayedMarkers) {
            if (marker?.tag.toString().split(*charArrayOf())[1] ==
                element.tag.toString().split(*charArrayOf())[1]
            ) {
                // Move the camera to just below the matching marker
                activity.moveCameraTo(
                    LatLng(
                        element.position.latitude - 0.0005,
                        element.position.longitude
                    )
                )
                // Select the matching marker
                activity.selectedMarker = element
            }
        }
    }

    override fun onMarkerDrag(marker: Marker) {
        // This fires on every move event, so the flag is set again and again until drag end clears
        // it.
        activity.draggingMarker = true
    }

    override fun onMarkerDragEnd(marker: Marker) {
        val newIcon = getBoundaryIconRes(marker?.tag.toString().split(*charArrayOf())[1], false, false)
        marker?.setIcon(
            createMarkerIcon(newIcon, activity)
        )
        // The polygon is redrawn only once the marker has been released at its new position.
        activity.drawPolygon()
        activity.draggingMarker = false

        // Warn the user if the measured boundary is over the limit
        if (MapUtils.measureArea(activity.markers) >
            getBoundaryWidth(DSADF.dsadg("", ""))
        ) {
            showTopBanner(
                activity.supportFragmentManager, BannerType.ERROR, getLabelOne(), null
            )
        }
    }
}
