/*
 * Reacts to bottom-sheet state changes on the vehicle finder map, telling the activity of each
 * change. On expandedState it hides sendNGoSheet and updates the logo. On hiddenState it may bring
 * sendNGoSheet back to markerLimit, resets the my-location button icon and updates the logo. It
 * does less than the binding-based callback: no camera move, walking distance or search-button
 * change.
 */
package com.zaldetra.global.telrerio.activity

import app.ui.finder.VehicleFinderMapActivity2

import android.view.View
import app.util.getIconDrawable
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.xtn.seapsdk.DSADF

class VehicleFinderSheetCallback(
    private val activity: VehicleFinderMapActivity2
) : BottomSheetBehavior.BottomSheetCallback() {

   override fun onSlide(bottomSheet: View, slideOffset: Float) {
      // required empty override
   }

   override fun onStateChanged(bottomSheet: View, newState: Int) {
      activity.onSheetStateChanged()
      if (newState == activity.expandedState) {
         // Set hideable first so the move to hiddenState can apply.
         activity.sendNGoSheet?.isHideable = true
         activity.sendNGoSheet?.state = activity.hiddenState
         activity.updateGoogleLogo()
         return
      }
      if (newState == activity.hiddenState) {
         // keepSheetVisible decides whether sendNGoSheet returns rather than staying hidden.
         if (activity.keepSheetVisible) {
            activity.sendNGoSheet?.let {
               it.state = activity.markerLimit
            }
         }
         activity.binding.finderMapFabMylocation.setImageDrawable(
            getIconDrawable(DSADF.dsadg("", ""))
         )
         activity.updateGoogleLogo()
      }
   }
}
