/*
 * Builds a card whose accessibility description comes from the first entry of the localization
 * attribute array. The text array found there is joined by capitalizeAndJoin, kept as
 * localizationKey, and assigned as the description. Every description assignment, including that
 * one, runs through the overridden setter, which passes the string through getLocalizedString.
 */
package com.zaldetra.global.telrerio.view

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import androidx.cardview.widget.CardView
import app.nav.alertdialog.StyleableIds
import app.util.capitalizeAndJoin
import app.util.getLocalizedString

class LocalizedCardView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : CardView(context, attrs, defStyleAttr) {

    var localizationKey: String? = null

    init {
        // With no attributes, nothing is read and localizationKey stays null.
        attrs?.let {
            val typedArray: TypedArray = context.theme.obtainStyledAttributes(
                    it,
                    StyleableIds.ButtonStyleable.localizationAttrs,
                    0, 0
            )
            localizationKey = typedArray.getTextArray(0)
                    ?.let { symbols -> capitalizeAndJoin(symbols) }
            typedArray.recycle()
            contentDescription = localizationKey
        }
    }

    override fun setContentDescription(contentDescription: CharSequence?) {
        val contentDesc = contentDescription?.toString()?.let { getLocalizedString(it) }
        super.setContentDescription(contentDesc)
    }
}
