/*
 * Text input field that, after normal construction, reads a style key from a custom styleable,
 * with theme defaults through defStyleAttr, and passes it to applyTextStyle. Without that key
 * nothing changes.
 */
package com.zaldetra.global.telrerio.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import com.google.android.material.textfield.TextInputEditText
import app.nav.alertdialog.StyleableIds
import app.util.applyTextStyle

/**
 * This suppresses the lint check on reading a styleable whose name differs from this class.
 */
@SuppressLint("CustomViewStyleable")
class LocalizedTextInputEditText@JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = android.R.attr.editTextStyle
) : TextInputEditText(context, attrs, defStyleAttr) {

    init {
        context
            .obtainStyledAttributes(attrs, StyleableIds.ButtonStyleable.localizedView,defStyleAttr,0)
            .apply {
                getString(2)?.let {applyTextStyle(it)  }
                recycle()
            }
    }

}
