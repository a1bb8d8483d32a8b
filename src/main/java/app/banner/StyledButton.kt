/*
 * Material button that, when inflated with XML attributes, reads a font family from
 * ButtonStyleable.ATTRIBUTES, applies it through applyTextStyle, and then replaces its text with
 * what StringUtils.getStringfromJson returns for the current text. The context-only constructor
 * skips both steps, so buttons built in code keep their text as given and fontFamily stays null.
 */
package app.banner

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import app.nav.alertdialog.StyleableIds.ButtonStyleable
import app.util.applyTextStyle
import com.zaldetra.global.telrerio.utils.StringUtils
import com.google.android.material.button.MaterialButton

class StyledButton : MaterialButton {

    @JvmField
    var fontFamily: String? = null

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        applyAttributes(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        applyAttributes(context, attrs)
    }


    private fun applyAttributes(context: Context, attrs: AttributeSet) {
        val typedArray: TypedArray =
            context.theme.obtainStyledAttributes(attrs, ButtonStyleable.ATTRIBUTES, 0, 0)
        // Index 2 is the third entry of ButtonStyleable.ATTRIBUTES; the array is recycled right
        // after this read, before the style or text is touched.
        fontFamily = typedArray.getString(2)
        typedArray.recycle()
        fontFamily?.let {
            applyTextStyle(this, it)
        }
        text = StringUtils.getStringfromJson(text.toString())
    }
}
