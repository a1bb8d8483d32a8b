/*
 * Watches the search text. beforeTextChanged stores the old length and afterTextChanged compares
 * it with the new one to detect a deletion. onTextChanged shows either the clear or the close
 * button. Android calls these in before, on, after order, so afterTextChanged sees the button
 * state for the new text.
 */
package com.zaldetra.global.telrerio.activity

import app.ui.finder.VehicleFinderMapActivity2

import android.text.Editable
import android.text.TextWatcher
import app.vehicle.info.SendAndGoFragment
import app.util.goneIf
import androidx.core.view.isVisible
import com.fca.myconnect.fiat.R

class VehicleFinderTextWatcher(
    private val activity: VehicleFinderMapActivity2
) : TextWatcher {

   // true when the last edit made the text shorter
   var textDeleted = false
   var previousLength: Int = 0

   override fun afterTextChanged(editable: Editable?) {
      // A null editable keeps the previous flag. For example, length 5 becoming 4 gives true.
      textDeleted = editable?.let {
         it.length < previousLength
      } ?: textDeleted
      with(activity) {
         // A hidden clear button means onTextChanged found the text blank, so this runs when the
         // field is emptied by deleting.
         if (!binding.sendNGoBSheet.clearSearch.isVisible && textDeleted) {
            if (supportFragmentManager.findFragmentById(R.id.sheet_fragment_container)
                !is SendAndGoFragment
            ) {
               // Flag 0 pops entries above the SendAndGoFragment entry but keeps that entry.
               supportFragmentManager.popBackStack(
                   SendAndGoFragment::class.java.canonicalName, 0
               )
            }
            if (markers.isNotEmpty()) {
               clearMarkers()
            }
         }
      }
   }

   override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
      s?.let {
         previousLength = it.length
      }
   }

   override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
      with(activity) {
         with(binding.sendNGoBSheet) {
            // Exactly one of the two buttons stays visible.
            clearSearch.goneIf(s.isNullOrBlank())
            buttonCloseSheet.goneIf(!s.isNullOrBlank())
         }
      }
   }
}
