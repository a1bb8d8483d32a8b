/*
 * Starts a place search from the sheet's search field when Enter is pressed.
 */
package com.zaldetra.global.telrerio.activity

import android.view.KeyEvent
import android.view.View

class BoundaryMapSearchKeyListener(
    private val activity: BoundaryMapActivityV2
) : View.OnKeyListener {
    override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean = when {
        // Acting only on ACTION_DOWN stops one key press from searching twice. Blank text returns
        // false, so the key is not consumed.
        keyCode == KeyEvent.KEYCODE_ENTER && event?.action == KeyEvent.ACTION_DOWN -> {
            if (!activity.binding.poiSearchSheet.editSearch.text.isNullOrBlank()) {
                activity.searchPlaces(
                    activity.binding.poiSearchSheet.editSearch.text.toString()
                )
                true
            } else false
        }
        else -> false
    }
}
