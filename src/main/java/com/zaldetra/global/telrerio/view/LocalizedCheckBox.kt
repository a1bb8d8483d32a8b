/*
 * Builds a checkbox whose accessibility description follows its checked state. Init reads a key
 * and two text arrays from styled attributes, styles and localizes the label, then calls
 * updateContentDescription. setChecked and both text setters call it again, so the description
 * always tracks the current state.
 */
package com.zaldetra.global.telrerio.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatCheckBox
import app.nav.alertdialog.StyleableIds
import app.util.applyTextStyle
import app.util.capitalizeAndJoin
import app.util.formatPositional
import app.util.getLocalizedString
import com.fca.myconnect.fiat.R

@SuppressLint("CustomViewStyleable")
class LocalizedCheckBox @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = R.attr.checkboxStyle
) : AppCompatCheckBox(context, attrs, defStyleAttr) {

    val localizationKey: String?
    var checkedText: String? = null
    var uncheckedText: String? = null

    init {
        val a = context.obtainStyledAttributes(attrs, StyleableIds.ButtonStyleable.localizationAttrs, defStyleAttr, 0)
        // Index 2 of the localization array is read as a plain string here, while the card and
        // button views read index 0 as a text array.
        localizationKey = a.getString(2)
        a.recycle()

        context.obtainStyledAttributes(attrs, StyleableIds.ButtonStyleable.extraAttrs, defStyleAttr, 0).also {
            checkedText = it.getTextArray(0)?.let { symbols -> capitalizeAndJoin(symbols) }
            uncheckedText = it.getTextArray(1)?.let { symbols -> capitalizeAndJoin(symbols) }
        }.recycle()

        localizationKey?.let { applyTextStyle(this, it) }
        text = text?.toString()?.let { getLocalizedString(it) }
        updateContentDescription()
    }

    override fun setChecked(checked: Boolean) {
        super.setChecked(checked)
        updateContentDescription()
    }

    fun setCheckedText(value: Array<CharSequence>, vararg args: Any) {
        checkedText = formatPositional(capitalizeAndJoin(value), *args)
        updateContentDescription()
    }

    fun setUncheckedText(value: Array<CharSequence>, vararg args: Any) {
        uncheckedText = formatPositional(capitalizeAndJoin(value), *args)
        updateContentDescription()
    }

    /**
     * Nothing changes unless both texts are set. With checkedText "On", uncheckedText "Off" and
     * the box checked, the description becomes "On"; if either text is null, the old description
     * stays. Unlike the chip, this class sets the text without passing it through
     * getLocalizedString.
     */
    private fun updateContentDescription() {
        if (checkedText != null && uncheckedText != null) {
            contentDescription = if (isChecked) { checkedText } else { uncheckedText }
        }
    }
}
