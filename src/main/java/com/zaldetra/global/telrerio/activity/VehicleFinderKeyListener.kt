/*
 * Handles the Enter key in the search field: on key-down with non-blank text it calls the
 * activity's runOp, passes the text to applyPfString, hides the keyboard and consumes the event,
 * and otherwise lets the event through.
 */
package com.zaldetra.global.telrerio.activity

import app.ui.finder.VehicleFinderMapActivity2
import app.util.hideKeyboard

import android.view.KeyEvent
import android.view.View
import com.zaldetra.global.telrerio.view.LocalizedEditText

class VehicleFinderKeyListener(
    private val text: LocalizedEditText,
    private val activity: VehicleFinderMapActivity2
):View.OnKeyListener{
   override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
      // Only ACTION_DOWN is handled, so one press does not trigger twice on key-up.
      if (keyCode == KeyEvent.KEYCODE_ENTER
          && event != null
          && event.action == KeyEvent.ACTION_DOWN) {
         val editableText = text.text

         // Null or blank text returns false, leaving Enter to other handlers.
         if (editableText != null && !editableText.isBlank()) {
            activity.runOp()
            activity.applyPfString(text.text.toString())
            activity.hideKeyboard()
            return true
         }
      }
      return false
   }

}
