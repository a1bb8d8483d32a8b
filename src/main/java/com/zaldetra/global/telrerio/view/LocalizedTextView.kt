/*
 * Text view that replaces its XML-set text at creation with the result of getLocalizedString, and
 * can apply a named style through applyTextStyle.
 */
package com.zaldetra.global.telrerio.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import app.util.applyTextStyle
import app.util.getLocalizedString

open class LocalizedTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    init {
        // Runs once in init, so only inflated text is converted; later setText calls are not.
        if (!text.isNullOrEmpty()) text = getLocalizedString(text.toString())
    }

    fun setStyleFromJson(key: String) {
        applyTextStyle(key)
    }
}
