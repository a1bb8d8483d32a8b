/*
 * Handles a drag of a single marker. At start it vibrates, highlights the marker and hides the
 * sheet and save button. Each move redraws the polygon with true, and the end restores the icon,
 * redraws with false and expands the sheet.
 */
package com.zaldetra.global.telrerio.activity

import app.core.data.createMarkerIcon
import app.util.gone
import com.fca.myconnect.fiat.R
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker
import com.google.android.material.bottomsheet.BottomSheetBehavior

class BoundaryMapSimpleDragListener(private val activity: BoundaryMapActivityV2) :
    GoogleMap.OnMarkerDragListener {

    override fun onMarkerDragStart(marker: Marker) {
        // Vibrator.vibrate(long) takes milliseconds, so this is a 50 ms pulse.
        activity.vibrator.vibrate(50)
        marker?.setIcon(createMarkerIcon(R.drawable.ic_active_radius_handle, activity))
        activity.binding.toolbar.toolbarSave.gone()
        activity.bottomSheet.state = BottomSheetBehavior.STATE_HIDDEN
        activity.setControlsVisible(true)
    }

    override fun onMarkerDrag(marker: Marker) {
        // The polygon is redrawn on every move event so the outline follows the marker.
        activity.drawPolygon(true)
    }

    override fun onMarkerDragEnd(marker: Marker) {
        marker?.setIcon(createMarkerIcon(R.drawable.ic_inactive_radius_handle, activity))
        activity.drawPolygon(false)
        activity.bottomSheet.state = BottomSheetBehavior.STATE_EXPANDED
        activity.setControlsVisible(false)
    }
}
