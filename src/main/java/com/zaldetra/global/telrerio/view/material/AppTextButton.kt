/*
 * Defines a text-style MaterialButton that styles itself from a nested button graphics map, loaded
 * once per instance. An outer key and then an inner key pick an entry, whose normal and disabled
 * style names resolve to a color, font and size. Fixed padding is applied after the brand style.
 */
package com.zaldetra.global.telrerio.view.material

import app.core.data.GraphicStyleHelper
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.StateSet
import android.util.TypedValue
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.model.graphic.GraphicEntityAttribute
import com.google.android.material.button.MaterialButton
import com.xtn.seapsdk.DSADF
import java.util.HashMap

class AppTextButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.textButtonStyle
    ) : MaterialButton(context, attrs, defStyleAttr){

    /**Graphics resources**/
    private val brandGraphics: Lazy<HashMap<String, HashMap<String, GraphicEntityAttribute>>> = lazy { getButtonGraphics() }

    companion object {
        private fun getButtonGraphics() = GraphicStyleHelper.loadDefaultEntity().button
    }
    /**Graphics resources**/

    private fun getDefaultBrandGraphics(): HashMap<String, HashMap<String, GraphicEntityAttribute>> {
        return brandGraphics.value
    }

    init {
        applyBrandStyle()
        // Runs after the brand style, so these values replace any padding that came from the
        // style.
        setPaddingDp(16f, 16f, 16f, 17f)
    }

    private fun setPaddingDp(left: Float, top: Float, right: Float, bottom: Float) {
        // Converts dp to pixels and truncates, so 17dp at density 1.5 gives 25.5, stored as 25.
        fun Float.toPx() = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            this,
            resources.displayMetrics
        ).toInt()

        setPadding(left.toPx(), top.toPx(), right.toPx(), bottom.toPx())
    }

    fun applyFont(font: Typeface?, fontSize: Float) {
        font?.let {
            typeface = it
        }
        // The size is read as dp, and letter spacing is reset to zero.
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize)
        letterSpacing = 0F
    }

    fun setStateColors(colorNormal: Int, colorDisabled: Int) {
        // The disabled spec comes first so that it wins, and the wildcard gives every enabled
        // state the normal color.
        setTextColor(
            ColorStateList(
                arrayOf(
                    intArrayOf(-android.R.attr.state_enabled),
                    StateSet.WILD_CARD
                ),
                intArrayOf(
                    colorDisabled,
                    colorNormal
                )
            )
        )
    }

    private fun applyBrandStyle() {
        val enabledColor = GraphicStyleHelper.getGraphicStyle(getDefaultBrandGraphics()[DSADF.dsadg("", "")]?.get(DSADF.dsadg("", ""))?.normal ?: DSADF.dsadg("", ""))
        val disabledColor = GraphicStyleHelper.getGraphicStyle(getDefaultBrandGraphics()[DSADF.dsadg("", "")]?.get(DSADF.dsadg("", ""))?.disabled ?: DSADF.dsadg("", ""))
        
        setStateColors(
            enabledColor.color,
            disabledColor.color,
        )

        // The font is chosen once, from the enabled state at construction, so later enable changes
        // switch only the color.
        if (isEnabled) {
            applyFont(enabledColor.font, enabledColor.size)
        }
        else{
            applyFont(disabledColor.font, disabledColor.size)
        }
    }

}
