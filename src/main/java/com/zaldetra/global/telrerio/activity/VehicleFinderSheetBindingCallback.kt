/*
 * Reacts to state changes of a bottom sheet on the vehicle finder map, notifying the activity
 * first on every change. When the sheet reaches the activity's expandedState it hides
 * sendNGoSheet, recentres the camera, refreshes walking distance and logo and hides the search
 * button. When it reaches hiddenState it may restore sendNGoSheet, resets the my-car button icon
 * and hides the walking distance.
 */
package com.zaldetra.global.telrerio.activity

import app.ui.finder.VehicleFinderMapActivity2

import android.view.View
import app.core.data.MapUtils
import app.util.getIconDrawable
import app.util.hide
import com.zaldetra.global.telrerio.databinding.ActivityVehicleFinderMapBinding
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.xtn.seapsdk.DSADF

class VehicleFinderSheetBindingCallback(
    private val activity: VehicleFinderMapActivity2,
    private val binding: ActivityVehicleFinderMapBinding
) : BottomSheetBehavior.BottomSheetCallback() {

   override fun onSlide(bottomSheet: View, slideOffset: Float) {
      // required empty override
   }

   override fun onStateChanged(bottomSheet: View, newState: Int) {
      activity.onSheetStateChanged()
      // The early return keeps the hidden-state branch from running in the same call.
      if (newState == activity.expandedState) {
         // Made hideable before its state is set, so it can move to hiddenState.
         activity.sendNGoSheet?.isHideable = true
         activity.sendNGoSheet?.state = activity.hiddenState
         // current location if known, otherwise the map's camera target
         (if (MapUtils.currentLocation != null) {
            MapUtils.currentLocation!!
         } else {
            // If there is no current location and no map, the camera is not moved.
            activity.map?.cameraPosition?.target
         })?.also {
            activity.moveCameraTo(activity, it)
         }
         activity.updateWalkingDistance(activity)
         activity.updateGoogleLogo()
         binding.performSearchBtn.hide()
         return
      }
      if (newState == activity.hiddenState) {
         // With keepSheetVisible set, sendNGoSheet goes to the markerLimit state instead of
         // staying hidden.
         if (activity.keepSheetVisible) {
            activity.sendNGoSheet?.let {
               it.state = activity.markerLimit
            }
         }
         binding.finderMapFabMycar.setImageDrawable(
            getIconDrawable(DSADF.dsadg("", ""))
         )
         binding.carSheet.walkingDistance.hide()
         activity.updateGoogleLogo()
      }
   }
}
