package com.zaldetra.global.telrerio.activity

import app.core.shared.common.data.getMarkerIcon
import app.util.gone
import com.fca.myconnect.fiat.R
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker
import com.google.android.material.bottomsheet.BottomSheetBehavior

class BoundaryMapSimpleDragListener(private val activity: BoundaryMapActivityV2) :
    GoogleMap.OnMarkerDragListener {

    override fun onMarkerDragStart(marker: Marker?) {
        activity.vibratorOf().vibrate(50)
        marker?.setIcon(getMarkerIcon(R.drawable.ic_active_radius_handle, activity))
        activity.bindingOf().toolbar.toolbarSave.gone()
        activity.bottomSheetOf().state = BottomSheetBehavior.STATE_HIDDEN
        activity.setControlsVisibleOf(true)
    }

    override fun onMarkerDrag(marker: Marker?) {
        activity.refreshPolygonOf(true)
    }

    override fun onMarkerDragEnd(marker: Marker?) {
        marker?.setIcon(getMarkerIcon(R.drawable.ic_inactive_radius_handle, activity))
        activity.refreshPolygonOf(false)
        activity.bottomSheetOf().state = BottomSheetBehavior.STATE_EXPANDED
        activity.setControlsVisibleOf(false)
    }
}
