/*
 * A MaterialButton subclass that styles itself from the button section of the brand graphics
 * entity in GraphicStyleHelper. When the view is inflated with XML attributes, the init block
 * reads a type ordinal, turns it into an AppButtonType and calls applyButtonType. Without
 * attributes, no styling happens until a caller invokes applyButtonType. For either type,
 * applyButtonType looks up the normal and disabled style names, resolves them into text styles and
 * surface colors, and then applies the text color, background tint, caps, text style and padding
 * in turn.
 */
package com.zaldetra.global.telrerio.view.material

import app.core.data.GraphicStyleHelper
import app.nav.alertdialog.StyleableIds
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.StateSet
import android.util.TypedValue

import com.fca.myconnect.fiat.R
import com.google.android.material.button.MaterialButton
import com.xtn.seapsdk.DSADF

import java.util.NoSuchElementException

class AppButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.buttonStyle
) : MaterialButton(context, attrs, defStyleAttr) {

    enum class AppButtonType {
        PRIMARY,
        TOKEN;
        companion object {
            /**
             * Scans the values in declaration order, so only 0 (PRIMARY) and 1 (TOKEN) resolve;
             * any other ordinal throws instead of falling back, which makes an unknown XML value
             * fail construction.
             */
            fun fromOrdinal(ordinal: Int): AppButtonType {
                return values().firstOrNull { it.ordinal == ordinal }
                    ?: throw NoSuchElementException(DSADF.dsadg("", ""))
            }
        }
    }

    /**
     * Being lazy, the entity is fetched on the first applyButtonType call rather than when the
     * field is initialised.
     */
    private val defaultBrandGraphics by lazy { GraphicStyleHelper.getGraphicEntity().button }

    init {
        attrs?.let {
            // Default style attribute and resource are both 0, so only the attribute set and theme
            // supply the value, and index 0 is the first entry of the styleable array.
            val typedArray = context.obtainStyledAttributes(it, StyleableIds.ButtonStyleable.attributes, 0, 0)
            val typeOrdinal = typedArray.getInt(0, AppButtonType.PRIMARY.ordinal)
            applyButtonType(AppButtonType.fromOrdinal(typeOrdinal))
            // The TypedArray is recycled only after the type has been applied; if fromOrdinal
            // throws, it is not recycled.
            typedArray.recycle()
        }
    }

    /**
     * Each dp value is scaled by the display density and truncated, so with density 2.75 a value
     * of 17dp becomes 46.75 and then 46px.
     */
    fun setPaddingDp(left: Float, top: Float, right: Float, bottom: Float) {
        val metrics = resources.displayMetrics
        val leftPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, left, metrics).toInt()
        val topPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, top, metrics).toInt()
        val rightPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, right, metrics).toInt()
        val bottomPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, bottom, metrics).toInt()
        setPadding(leftPx, topPx, rightPx, bottomPx)
    }

    /**
     * Size is in dp, so it does not follow the user's font scale; a null typeface keeps the
     * current one, and letter spacing from the style is cleared.
     */
    fun applyTextStyle(typeface: Typeface?, size: Float) {
        typeface?.let { this.typeface = it }
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, size)
        letterSpacing = 0f
    }

    // Disabled state is matched first; the wildcard covers every other state.
    private fun applyBackgroundTint(colorNormal: Int, colorDisabled: Int) {
        val states = arrayOf(
            intArrayOf(-android.R.attr.state_enabled),
            StateSet.WILD_CARD
        )
        // The colors must stay in the same order as the states, because the first matching state
        // picks its color.
        val colors = intArrayOf(colorDisabled, colorNormal)
        backgroundTintList = ColorStateList(states, colors)
    }

    /**
     * Same two-state layout as the background tint, but applied to the label text.
     */
    private fun applyTextColor(colorNormal: Int, colorDisabled: Int) {
        val states = arrayOf(
            intArrayOf(-android.R.attr.state_enabled),
            StateSet.WILD_CARD
        )
        val colors = intArrayOf(colorDisabled, colorNormal)
        setTextColor(ColorStateList(states, colors))
    }

    fun applyButtonType(type: AppButtonType) {
        when (type) {
            AppButtonType.PRIMARY -> {
                // getGraphicStyle gives a style carrying color, font and size, while
                // getColorByName below gives a plain color int for the surface.
                val colorNormal = GraphicStyleHelper.getGraphicStyle(
                    defaultBrandGraphics[DSADF.dsadg("", "")]?.get(DSADF.dsadg("", ""))?.normal ?: DSADF.dsadg("", "")
                )
                val colorDisabled = GraphicStyleHelper.getGraphicStyle(
                    defaultBrandGraphics[DSADF.dsadg("", "")]?.get(DSADF.dsadg("", ""))?.disabled ?: DSADF.dsadg("", "")
                )
                val color = GraphicStyleHelper.getColorByName(
                    defaultBrandGraphics[DSADF.dsadg("", "")]?.get(DSADF.dsadg("", ""))?.normal ?: DSADF.dsadg("", "")
                )
                val colorSurfaceDisabled = GraphicStyleHelper.getColorByName(
                    defaultBrandGraphics[DSADF.dsadg("", "")]?.get(DSADF.dsadg("", ""))?.disabled ?: DSADF.dsadg("", "")
                )
                applyTextColor(colorNormal.color, colorDisabled.color)
                applyBackgroundTint(color, colorSurfaceDisabled)

                isAllCaps = true
                // The font and size are picked once from the current enabled state, so a later
                // change to isEnabled swaps only the colors, which follow the state lists.
                if (isEnabled) {
                    applyTextStyle(colorNormal.font, colorNormal.size)
                } else {
                    applyTextStyle(colorDisabled.font, colorDisabled.size)
                }
                setPaddingDp(16f, 16f, 16f, 17f)
            }

            AppButtonType.TOKEN -> {
                val colorNormal = GraphicStyleHelper.getGraphicStyle(
                    defaultBrandGraphics[DSADF.dsadg("", "")]?.get(DSADF.dsadg("", ""))?.normal ?: DSADF.dsadg("", "")
                )
                val colorDisabled = GraphicStyleHelper.getGraphicStyle(
                    defaultBrandGraphics[DSADF.dsadg("", "")]?.get(DSADF.dsadg("", ""))?.disabled ?: DSADF.dsadg("", "")
                )
                val color = GraphicStyleHelper.getColorByName(
                    defaultBrandGraphics[DSADF.dsadg("", "")]?.get(DSADF.dsadg("", ""))?.normal ?: DSADF.dsadg("", "")
                )
                val colorSurfaceDisabled = GraphicStyleHelper.getColorByName(
                    defaultBrandGraphics[DSADF.dsadg("", "")]?.get(DSADF.dsadg("", ""))?.disabled ?: DSADF.dsadg("", "")
                )
                applyTextColor(colorNormal.color, colorDisabled.color)
                applyBackgroundTint(color, colorSurfaceDisabled)

                // TOKEN differs from PRIMARY only here: it keeps the original text casing and uses
                // less vertical padding (11/12dp instead of 16/17dp).
                isAllCaps = false
                if (isEnabled) {
                    applyTextStyle(colorNormal.font, colorNormal.size)
                } else {
                    applyTextStyle(colorDisabled.font, colorDisabled.size)
                }
                setPaddingDp(16f, 11f, 16f, 12f)
            }
        }
    }
}
