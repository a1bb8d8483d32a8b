/*
 * Watches the search field. It shows the clear button only while there is text, and it shows the
 * close button only while the field is blank. When a deletion empties the field, it leaves any
 * result fragment and removes the boundary markers.
 */
package com.zaldetra.global.telrerio.activity

import app.vehicle.info.PoiSearchBaseFragment
import app.util.isVisible
import app.util.goneIf
import android.text.Editable
import android.text.TextWatcher
import com.fca.myconnect.fiat.R

class BoundaryMapSearchWatcher(
    private val activity: BoundaryMapActivityV2
) : TextWatcher {
    var shortened: Boolean = false

    var previousLength: Int = 0

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        // Records the length before each edit so that afterTextChanged can tell a deletion from an
        // insertion.
        s?.let { previousLength = it.length }
    }

    override fun onTextChanged(s: CharSequence?, st: Int, count: Int, after: Int) {
        val clearSearch = activity.binding.poiSearchSheet.clearSearch
        val isNullOrBlank = s.isNullOrBlank()
        clearSearch.goneIf(isNullOrBlank)
        val buttonCloseSheet = activity.binding.poiSearchSheet.buttonCloseSheet
        buttonCloseSheet.goneIf(!isNullOrBlank)
    }

    override fun afterTextChanged(s: Editable?) {
        // For example, deleting the only character of "a" gives 0 < 1, so shortened is true.
        s?.let { shortened = it.length < previousLength }

        val clearSearch = activity.binding.poiSearchSheet.clearSearch
        // onTextChanged has already hidden the clear button for blank text, so this branch means a
        // deletion has just emptied the field.
        if (!clearSearch.isVisible() && shortened == true) {
            val currentFrag =
                activity.supportFragmentManager.findFragmentById(R.id.sheet_fragment_container)
            if (currentFrag !is PoiSearchBaseFragment) {
                activity.supportFragmentManager.popBackStack()
            }
            if (activity.boundaryMarkers.isNotEmpty()) {
                for (element in activity.boundaryMarkers) {
                    element.remove()
                }
                activity.boundaryMarkers.clear()
            }
        }
    }
}
