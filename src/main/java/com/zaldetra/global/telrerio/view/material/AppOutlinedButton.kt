/*
 * Styles an outlined MaterialButton from brand graphics loaded through GraphicStyleHelper.
 * Construction reads a normal and a disabled style name from the nested button map and turns them
 * into text colors, stroke colors and a font, then sets fixed dp padding. Text and stroke colors
 * are ColorStateLists keyed on the enabled state, so later enable or disable changes switch colors
 * without restyling. The font is picked only once, from the enabled state at construction. The
 * public apply methods can be called again later to override what init set.
 */
package com.zaldetra.global.telrerio.view.material

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.StateSet
import android.util.TypedValue
import app.core.data.GraphicStyleHelper
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.model.graphic.GraphicEntityAttribute
import com.google.android.material.button.MaterialButton
import com.xtn.seapsdk.DSADF
import java.util.HashMap

class AppOutlinedButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.outlinedButtonStyle
) : MaterialButton(context, attrs, defStyleAttr) {

    // Declared before init so the brand styles are available when init runs
    @JvmField
    val brandGraphics: Lazy<HashMap<String, HashMap<String, GraphicEntityAttribute>>> = lazy {
        // Evaluated on first access, which is applyBrandStyles during init; the button section is
        // a two-level map, outer key then inner key, and each leaf holds a normal and a disabled
        // name.
        GraphicStyleHelper.loadBrandGraphics().button
    }

    /**
     * Delegates to brandGraphics, so the first read here forces the lazy load.
     */
    private val defaultBrandGraphics: HashMap<String, HashMap<String, GraphicEntityAttribute>> by brandGraphics

    init {
        applyBrandStyles()
        // Runs after the brand styles and replaces any padding from the style or XML attributes.
        applyPaddingDp(16f, 16f, 16f, 17f)
    }

    private fun applyPaddingDp(leftDp: Float, topDp: Float, rightDp: Float, bottomDp: Float) {
        // applyDimension gives float pixels and toInt truncates: at density 1.5, 16dp gives 24px
        // and 17dp gives 25px (25.5 truncated).
        val left = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDp, resources.displayMetrics).toInt()
        val top = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, topDp, resources.displayMetrics).toInt()
        val right = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDp, resources.displayMetrics).toInt()
        val bottom = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, bottomDp, resources.displayMetrics).toInt()
        setPadding(left, top, right, bottom)
    }

    /**
     * A null typeface keeps the current one while size and letter spacing still apply; size is
     * read as dp, not sp, so the text does not follow the system font-scale setting.
     */
    fun applyFont(inputFont: Typeface?, size: Float) {
        inputFont?.let {
            this.typeface = it
        }
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, size)
        this.letterSpacing = 0f
    }

    fun applyStrokeColors(normal: Int, disabled: Int) {
        // Entries match in order: the first catches any state set without state_enabled, and
        // WILD_CARD catches the rest, so swapping them would show the normal color in every state.
        this.strokeColor = ColorStateList(
            arrayOf(intArrayOf(-android.R.attr.state_enabled), StateSet.WILD_CARD),
            intArrayOf(disabled, normal)
        )
    }

    fun applyTextColors(normal: Int, disabled: Int) {
        this.setTextColor(
            ColorStateList(
                arrayOf(intArrayOf(-android.R.attr.state_enabled), StateSet.WILD_CARD),
                intArrayOf(disabled, normal)
            )
        )
    }

    private fun applyBrandStyles() {
        // Name for the enabled look; if either map level has no entry, a fallback name is used, so
        // getGraphicStyle always receives a non-null name.
        val normal = defaultBrandGraphics[DSADF.dsadg("", "")]?.get(DSADF.dsadg("", ""))?.normal
            ?: DSADF.dsadg("", "")
        val normalGraphicStyle = GraphicStyleHelper.getGraphicStyle(normal)

        val disabled = defaultBrandGraphics[DSADF.dsadg("", "")]?.get(DSADF.dsadg("", ""))?.disabled
            ?: DSADF.dsadg("", "")
        val disabledGraphicStyle = GraphicStyleHelper.getGraphicStyle(disabled)

        // Stroke colors are resolved by name through getColorByName, separately from the text
        // colors, which come from each graphic style's color field.
        val strokeColorNormal = GraphicStyleHelper.getColorByName(
            defaultBrandGraphics[DSADF.dsadg("", "")]?.get(DSADF.dsadg("", ""))?.normal
                ?: DSADF.dsadg("", "")
        )

        val strokeColorDisabled = GraphicStyleHelper.getColorByName(
            defaultBrandGraphics[DSADF.dsadg("", "")]?.get(DSADF.dsadg("", ""))?.disabled
                ?: DSADF.dsadg("", "")
        )

        applyTextColors(normalGraphicStyle.color, disabledGraphicStyle.color)
        applyStrokeColors(strokeColorNormal, strokeColorDisabled)

        // Runs inside the constructor, so only the enabled state at that moment decides the font;
        // later isEnabled changes keep it.
        this.isEnabled.let {
            if (it) {
                applyFont(normalGraphicStyle.font, normalGraphicStyle.size)
            } else {
                applyFont(disabledGraphicStyle.font, disabledGraphicStyle.size)
            }
        }
    }
}
