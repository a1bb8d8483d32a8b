/*
 * Builds a Material chip that is styled by a key, localizes its label, and keeps its accessibility
 * description in step with its checked state. Init opens both attribute arrays and reads the key,
 * a skip flag and two text arrays. It then recycles both arrays and sets the description.
 * setChecked and the two text setters refresh the description. The overridden
 * setContentDescription passes every value through getLocalizedString, including the checked and
 * unchecked texts.
 */
package com.zaldetra.global.telrerio.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import androidx.annotation.AttrRes
import app.nav.alertdialog.StyleableIds
import app.util.applyChipStyle
import app.util.capitalizeAndJoin
import app.util.formatPositional
import app.util.getLocalizedString
import com.fca.myconnect.fiat.R
import com.google.android.material.chip.Chip

@SuppressLint("CustomViewStyleable")
class LocalizedChip @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        @AttrRes defStyleAttr: Int = R.attr.chipStyle
) : Chip(context, attrs, defStyleAttr) {

    var localizationKey: String? = null
    var checkedText: String? = null
    var uncheckedText: String? = null

    init {
        val localizationProps = context.obtainStyledAttributes(attrs, StyleableIds.ButtonStyleable.localizationAttrs, defStyleAttr, 0)
        val extColorPro = context.obtainStyledAttributes(attrs, StyleableIds.ButtonStyleable.extraAttrs, defStyleAttr, 0)

        localizationKey = localizationProps.getString(2)?.also {
            localizationKey = it
            applyChipStyle(it)
        }

        // When this flag at index 1 is true, the label text stays exactly as inflated. It defaults
        // to false, so labels are localized unless the layout opts out.
        var skipLocalization = localizationProps.getBoolean(1, false)

        if (!skipLocalization) {
            text = text?.toString()?.let { getLocalizedString(it) }
        }

        checkedText = extColorPro.getTextArray(0)?.let { symbols ->
            capitalizeAndJoin(symbols)
        }
        uncheckedText = extColorPro.getTextArray(1)?.let { symbols ->
            capitalizeAndJoin(symbols)
        }

        localizationProps.recycle()
        extColorPro.recycle()

        updateContentDescription()
    }

    override fun setChecked(checked: Boolean) {
        super.setChecked(checked)
        updateContentDescription()
    }

    override fun setContentDescription(contentDescription: CharSequence?) {
        val contentDesc = contentDescription?.toString()?.let { getLocalizedString(it) }
        super.setContentDescription(contentDesc)
    }

    /**
     * Sets the key and applies the chip style at runtime, the same step init takes for a key read
     * from XML.
     */
    fun setStyleFromJson(key: String) {
        localizationKey = key
        localizationKey?.let { applyChipStyle(it) }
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
     * Needs both texts to be non-null; if only one is set, the current description is kept.
     */
    private fun updateContentDescription() {
        if (checkedText != null && uncheckedText != null) {
            contentDescription = if (isChecked) { checkedText } else { uncheckedText }
        }
    }
}
