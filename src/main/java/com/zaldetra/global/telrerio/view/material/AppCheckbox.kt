/*
 * An AppCompatCheckBox that styles itself during construction from the checkbox section of the
 * brand graphics entity. The init block calls applyStyles, which first installs a state-based
 * check icon and then sets the text color and text style from the normal and disabled graphic
 * styles. After that, it widens the left padding by 12dp on top of whatever inflation set. Unlike
 * AppButton, it reads no XML attributes and has no type variants.
 */
package com.zaldetra.global.telrerio.view.material

import app.core.data.GraphicStyleHelper

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.util.StateSet
import android.util.TypedValue

import androidx.appcompat.widget.AppCompatCheckBox

import com.fca.myconnect.fiat.R
import com.xtn.seapsdk.DSADF

class AppCheckbox @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.checkboxStyle
) : AppCompatCheckBox(context, attrs, defStyleAttr) {

    /**
     * The property sits above init, so the lazy delegate exists when applyStyles first reads it
     * during construction.
     */
    private val defaultBrandGraphics by lazy { GraphicStyleHelper.getGraphicEntity().checkbox }

    // One icon per combination of checked and enabled states.
    private fun applyCheckboxIcons() {
        // A StateListDrawable uses the first entry that matches, in insertion order; the four
        // checked/enabled combinations cover every case, with enabled states using the normal
        // style's tinted drawable and disabled states using the disabled one.
        val iconDrawable = StateListDrawable().apply {
            addState(
                intArrayOf(android.R.attr.state_checked, android.R.attr.state_enabled),
                GraphicStyleHelper.getGraphicStyle(defaultBrandGraphics[DSADF.dsadg("", "")]?.normal ?: DSADF.dsadg("", "")).tinted
            )
            addState(
                intArrayOf(android.R.attr.state_checked, -android.R.attr.state_enabled),
                GraphicStyleHelper.getGraphicStyle(defaultBrandGraphics[DSADF.dsadg("", "")]?.disabled ?: DSADF.dsadg("", "")).tinted
            )
            addState(
                intArrayOf(-android.R.attr.state_checked, android.R.attr.state_enabled),
                GraphicStyleHelper.getGraphicStyle(defaultBrandGraphics[DSADF.dsadg("", "")]?.normal ?: DSADF.dsadg("", "")).tinted
            )
            addState(
                intArrayOf(-android.R.attr.state_checked, -android.R.attr.state_enabled),
                GraphicStyleHelper.getGraphicStyle(defaultBrandGraphics[DSADF.dsadg("", "")]?.disabled ?: DSADF.dsadg("", "")).tinted
            )
        }
        buttonDrawable = iconDrawable
    }

    fun applyTextStyle(typeface: Typeface?, size: Float) {
        typeface?.let { this.typeface = it }
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, size)
        letterSpacing = 0f
    }

    fun applyTextColor(colorNormal: Int, colorDisabled: Int) {
        val states = arrayOf(
            intArrayOf(-android.R.attr.state_enabled),
            StateSet.WILD_CARD
        )
        val colors = intArrayOf(colorDisabled, colorNormal)
        setTextColor(ColorStateList(states, colors))
    }

    private fun applyStyles() {
        applyCheckboxIcons()

        val colorNormal = GraphicStyleHelper.getGraphicStyle(
            defaultBrandGraphics[DSADF.dsadg("", "")]?.normal ?: DSADF.dsadg("", "")
        )
        val colorDisabled = GraphicStyleHelper.getGraphicStyle(
            defaultBrandGraphics[DSADF.dsadg("", "")]?.disabled ?: DSADF.dsadg("", "")
        )

        applyTextColor(colorNormal.color, colorDisabled.color)
        // This runs from init, so isEnabled reflects the value set by the superclass constructor,
        // and font and size are not re-picked if it changes later.
        if (isEnabled) {
            applyTextStyle(colorNormal.font, colorNormal.size)
        } else {
            applyTextStyle(colorDisabled.font, colorDisabled.size)
        }
    }

    init {
        applyStyles()

        val leftPaddingDp = 12
        val leftPaddingPx = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            leftPaddingDp.toFloat(),
            resources.displayMetrics
        ).toInt()
        // The padding is added to the inflated left padding rather than replacing it; at density
        // 3, for example, 36px is added.
        setPadding(paddingLeft + leftPaddingPx, paddingTop, paddingRight, paddingBottom)
    }
}
