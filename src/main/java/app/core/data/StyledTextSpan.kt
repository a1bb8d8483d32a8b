/*
 * Span that measures and paints text with the colour, typeface and size of a GraphicStyle looked
 * up by key.
 */
package app.core.data

import android.content.Context
import android.text.TextPaint
import android.text.style.MetricAffectingSpan
import android.util.TypedValue
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.model.graphic.GraphicStyle

class StyledTextSpan(key: String) : MetricAffectingSpan() {

    private val style: GraphicStyle =
        GraphicStyleHelper.getGraphicStyle(key)

    private val appContext: Context
        get() = FcaApplication.getInstance().applicationContext

    override fun updateMeasureState(tp: TextPaint) {
        applyStyle(tp)
    }

    override fun updateDrawState(tp: TextPaint) {
        applyStyle(tp)
    }

    /**
     * Used for both measuring and drawing, so layout and rendering agree. style.size is taken as
     * dp and turned into pixels with the app's display metrics, so 16 dp at density 2.0 gives 32
     * px.
     */
    private fun applyStyle(paint: TextPaint) {
        paint.color = style.color
        paint.typeface = style.font
        paint.textSize = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            style.size,
            appContext.resources.displayMetrics
        )
    }
}
