/*
 * Enables or disables the passcode "next" button as the watched field's text changes, finding the
 * button from the field's root view on each edit.
 */
package com.zaldetra.global.telrerio.activity

import android.text.Editable
import android.text.TextWatcher
import app.util.isNotBlank
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.view.LocalizedButton
import com.zaldetra.global.telrerio.view.LocalizedEditText

class PasscodeTextWatcher(val editText: LocalizedEditText) : TextWatcher {
    /**
     * Both this callback and beforeTextChanged are left empty; all work happens in onTextChanged.
     */
    override fun afterTextChanged(s: Editable?) {
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    /**
     * If no view with that id is in the hierarchy, findViewById returns null and the whole block
     * is skipped.
     */
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // The "next" button is only enabled while some passcode text is present
        editText.rootView.findViewById<LocalizedButton>(R.id.button_passcode_next)?.apply {
            isEnabled = isNotBlank(s)
            setStyles(
                LocalizedButton.Style.BLACK,
                LocalizedButton.Style.GREY
            )
        }
    }
}
