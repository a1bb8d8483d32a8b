/*
 * Builds a floating action button whose accessibility description is the joined first text array
 * of the localization attributes, also stored as localizationKey. Unlike the card view, it does
 * not override setContentDescription, so the joined value is set without localization.
 */
package com.zaldetra.global.telrerio.view

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import app.nav.alertdialog.StyleableIds
import app.util.capitalizeAndJoin
import app.util.getLocalizedString
import com.fca.myconnect.fiat.R
import com.google.android.material.floatingactionbutton.FloatingActionButton

open class LocalizedFloatingActionButton @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = R.attr.floatingActionButtonStyle
) : FloatingActionButton(context, attrs, defStyleAttr) {

    var localizationKey: String? = null

    init {
        attrs?.let {
            val typedArray: TypedArray = context.theme.obtainStyledAttributes(
                    it,
                    StyleableIds.ButtonStyleable.localizationAttrs,
                    0, 0
            )
            localizationKey = typedArray.getTextArray(0)?.let { capitalizeAndJoin(it) }
            typedArray.recycle()
            contentDescription = localizationKey
        }
    }

    /**
     * Replaces the description with the result of getLocalizedString; a null description is left
     * as it is.
     */
    private fun localizeContentDescription() {
        contentDescription?.toString()?.let {
            contentDescription = getLocalizedString(it)
        }
    }
}
