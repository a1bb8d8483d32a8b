/*
 * Toggle button whose on and off labels, as set at construction, are passed through
 * getLocalizedString.
 */
package com.zaldetra.global.telrerio.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatToggleButton
import app.util.getLocalizedString

class LocalizedToggleButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.buttonStyleToggle
) : AppCompatToggleButton(context, attrs, defStyleAttr) {

    init {
        // Null labels stay null. Labels assigned later skip this conversion.
        textOn = textOn?.let { getLocalizedString(it.toString()) }
        textOff = textOff?.let { getLocalizedString(it.toString()) }
    }
}
