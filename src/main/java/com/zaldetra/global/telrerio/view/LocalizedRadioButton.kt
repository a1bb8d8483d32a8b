/*
 * Radio button that, when built with attributes, takes its content description from a custom text
 * array and rewrites its current text through StringUtils.getStringfromJson after applying the
 * style named by key.
 */
package com.zaldetra.global.telrerio.view

import android.content.Context
import android.util.AttributeSet
import com.zaldetra.global.telrerio.utils.StringUtils
import app.nav.alertdialog.StyleableIds
import app.util.applyTextStyle
import app.util.capitalizeAndJoin

class LocalizedRadioButton : androidx.appcompat.widget.AppCompatRadioButton {
    private var key: String? = null
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        readAttributes(context, attrs)

    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        readAttributes(context, attrs)
    }

    private fun readAttributes(context: Context, attrs: AttributeSet) {
        context.theme.obtainStyledAttributes(attrs, StyleableIds.ButtonStyleable.localizedView,0,0).apply {
            key = getString(2)
            val description = getTextArray(0)
            contentDescription = description?.capitalizeAndJoin()
            recycle()
        }
        // applyTextStyle runs first, so the text read below is whatever the button holds
        // afterwards, such as android:text from XML, and setText runs even when key is null.
        key?.let { applyTextStyle(it) }
        setText(StringUtils.getStringfromJson(text.toString()))
    }

}
