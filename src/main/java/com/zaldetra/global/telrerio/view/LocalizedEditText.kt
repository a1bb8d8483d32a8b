/*
 * Extends the app-compat edit text so that a style key and JSON-backed strings are applied at
 * inflation. It also adds helpers for stripping spaces and for placing one tinted compound icon.
 * Both constructors require a non-null attribute set and funnel into localize, so every instance
 * goes through that pass.
 */
package com.zaldetra.global.telrerio.view

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.graphics.drawable.DrawableCompat
import app.nav.alertdialog.StyleableIds
import app.util.applyTextStyle
import app.util.isNotBlank
import com.zaldetra.global.telrerio.utils.StringUtils

/**
 * EditText that localizes its text and hint
 */

class LocalizedEditText : AppCompatEditText {

    var localizationKey: String? = null

    /**
     * Constructor which initiate the component with the styles
     */
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        localize(context, attrs)
    }

    /**
     * Constructor which initiate the component with the styles
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        localize(context, attrs)
    }

    private fun localize(context: Context, attrs: AttributeSet) {
        // Attributes are resolved against the theme with no default style attribute or resource,
        // so only values from the layout or theme count. Index 2 holds the style key.
        val a = context.theme.obtainStyledAttributes(
                attrs,
                StyleableIds.ButtonStyleable.localizationAttrs,
                0, 0
        )
        localizationKey = a.getString(2)
        a.recycle()

        localizationKey?.let {
            applyTextStyle(this, it)
        }

        // Blank text or a blank hint is left as it is rather than passed to getStringfromJson.
        if (isNotBlank(text)) {
            setText(StringUtils.getStringfromJson(text.toString()))
        }
        if (isNotBlank(hint)) {
            setHint(StringUtils.getStringfromJson(hint.toString()))
        }
    }

    fun removeSpaces() {
        setText(StringUtils.removeSpace(text.toString()))
    }

    /**
     * If the drawable resource yields null, nothing changes. Otherwise the wrapped drawable is
     * tinted with SRC_IN, so the colour replaces the icon's own colours while keeping its shape.
     */
    fun setIcon(position: IconPosition, @DrawableRes iconRes: Int, @ColorRes colorRes: Int) {
        context.getDrawable(iconRes)?.let {
            val wrappedDrawable = DrawableCompat.wrap(it)
            DrawableCompat.setTint(wrappedDrawable, context.getColor(colorRes))
            DrawableCompat.setTintMode(wrappedDrawable, PorterDuff.Mode.SRC_IN)

            applyIconDrawables(wrappedDrawable, position)
        }
    }

    /**
     * Each call sets all four sides, so an icon placed earlier at another position is removed. A
     * null drawable clears every side.
     */
    fun applyIconDrawables(drawable: Drawable?, position: IconPosition) {
        when(position) {
            IconPosition.LEFT ->  setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
            IconPosition.TOP -> setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null)
            IconPosition.RIGHT -> setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)
            IconPosition.BOTTOM -> setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawable)
        }
    }

    fun clearIcons() {
        setCompoundDrawables(null, null, null, null)
    }

    enum class IconPosition {
        LEFT, TOP, RIGHT, BOTTOM
    }
}
