/*
 * Forwards bottom-sheet state changes to hideAction, calling it only when the sheet reaches
 * STATE_HIDDEN and ignoring other states and slide movement.
 */
package com.zaldetra.global.telrerio.fragment.offroadpage

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior

class SheetStateCallback(private val hideAction: () -> Unit) :
    BottomSheetBehavior.BottomSheetCallback() {
    override fun onStateChanged(bottomSheet: View, newState: Int) {
        if (newState == BottomSheetBehavior.STATE_HIDDEN) {
            hideAction.invoke()
        }
    }

    override fun onSlide(bottomSheet: View, slideOffset: Float) {}
}
