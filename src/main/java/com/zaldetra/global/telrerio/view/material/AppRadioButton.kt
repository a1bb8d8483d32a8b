/*
 * Brands an AppCompatRadioButton from the radiobutton section of brand graphics. Init builds a
 * four-state button drawable, enabled and disabled text colors, and a font from a normal and a
 * disabled style name, then widens the left padding. Here the map is single-level, from a key to
 * an entry holding both names. The drawable and colors follow checked and enabled changes by
 * themselves. The font is picked only once, from the enabled state at construction.
 */
package com.zaldetra.global.telrerio.view.material

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.util.StateSet
import android.util.TypedValue
import androidx.appcompat.widget.AppCompatRadioButton
import app.core.data.GraphicStyleHelper
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.model.graphic.GraphicEntityAttribute
import com.xtn.seapsdk.DSADF
import java.util.HashMap

class AppRadioButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.radioButtonStyle
) : AppCompatRadioButton(context, attrs, defStyleAttr) {

    // Declared before init so the brand styles are available when init runs
    @JvmField
    val brandGraphics: Lazy<HashMap<String, GraphicEntityAttribute>> = lazy {
        // Evaluated on first access, which is applyStateIcons during init.
        GraphicStyleHelper.loadBrandGraphics().radiobutton
    }

    /**
     * Delegates to brandGraphics, so reading it forces the lazy load.
     */
    private val defaultBrandGraphics: HashMap<String, GraphicEntityAttribute> by brandGraphics

    init {
        applyBrandStyles()
        val defaultButtonDrawableWidth = 12f
        val default =
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                defaultButtonDrawableWidth,
                resources.displayMetrics
            ).toInt()
        // Adds 12dp on top of the existing left padding: at density 2.0, an existing 8px becomes 8
        // + 24 = 32px, shifting the label right by that amount.
        setPadding(paddingLeft + default, paddingTop, paddingRight, paddingBottom)
    }

    fun applyFont(inputFont: Typeface?, size: Float) {
        inputFont?.let {
            this.typeface = it
        }
        // Size is in dp, so the label ignores the system font scale; a null typeface leaves the
        // current one.
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, size)
        this.letterSpacing = 0f
    }

    fun applyTextColors(normal: Int, disabled: Int) {
        this.setTextColor(
            ColorStateList(
                arrayOf(intArrayOf(-android.R.attr.state_enabled), StateSet.WILD_CARD),
                intArrayOf(disabled, normal)
            )
        )
    }

    private fun applyStateIcons() {
        // StateListDrawable uses the first entry whose listed states all match. The four entries
        // cover each checked and enabled pairing without overlap. Enabled entries take the normal
        // style's tinted drawable, and disabled entries take the disabled style's.
        val buttonDrawable = StateListDrawable().apply {
            addState(
                intArrayOf(android.R.attr.state_checked, android.R.attr.state_enabled),
                GraphicStyleHelper.getGraphicStyle(
                    defaultBrandGraphics[DSADF.dsadg("", "")]?.normal ?: DSADF.dsadg("", "")
                ).tinted
            )
            addState(
                intArrayOf(android.R.attr.state_checked, -android.R.attr.state_enabled),
                GraphicStyleHelper.getGraphicStyle(
                    defaultBrandGraphics[DSADF.dsadg("", "")]?.disabled ?: DSADF.dsadg("", "")
                ).tinted
            )
            addState(
                intArrayOf(-android.R.attr.state_checked, android.R.attr.state_enabled),
                GraphicStyleHelper.getGraphicStyle(
                    defaultBrandGraphics[DSADF.dsadg("", "")]?.normal ?: DSADF.dsadg("", "")
                ).tinted
            )
            addState(
                intArrayOf(-android.R.attr.state_checked, -android.R.attr.state_enabled),
                GraphicStyleHelper.getGraphicStyle(
                    defaultBrandGraphics[DSADF.dsadg("", "")]?.disabled ?: DSADF.dsadg("", "")
                ).tinted
            )
        }
        // Replaces the theme's default radio indicator; only this call, made from init, sets it.
        setButtonDrawable(buttonDrawable)
    }

    private fun applyBrandStyles() {
        applyStateIcons()

        val normalGraphicStyle =
            GraphicStyleHelper.getGraphicStyle(defaultBrandGraphics[DSADF.dsadg("", "")]?.normal ?: DSADF.dsadg("", ""))
        val disabledGraphicStyle =
            GraphicStyleHelper.getGraphicStyle(defaultBrandGraphics[DSADF.dsadg("", "")]?.disabled ?: DSADF.dsadg("", ""))
        applyTextColors(normalGraphicStyle.color, disabledGraphicStyle.color)

        // Evaluated once in the constructor, so the font reflects the enabled state at that time
        // only.
        this.isEnabled.let {
            if (it) {
                applyFont(normalGraphicStyle.font, normalGraphicStyle.size)
            } else {
                applyFont(disabledGraphicStyle.font, disabledGraphicStyle.size)
            }
        }
    }
}
