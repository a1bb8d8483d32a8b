/*
 * Draws a single-line text field as a row of underlined boxes, with one character centered over
 * each line, in place of the normal background. Only the constructors that receive attributes call
 * applyAttributes. It scales dp sizes by screen density, builds the line paint, sets the box count
 * from digits and installs a click wrapper. onDraw then lays out the boxes from those values on
 * every draw. Listeners passed to setOnClickListener are stored in clickListener and only reached
 * through that wrapper.
 */
package com.zaldetra.global.telrerio.view.textinputotpview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.ActionMode
import androidx.appcompat.widget.AppCompatEditText
import app.nav.alertdialog.StyleableIds
import app.util.applyTextStyle
import com.fca.myconnect.fiat.R
import com.xtn.seapsdk.DSADF

class EnrollmentOtpEditText : AppCompatEditText {
    /**
     * Distance between the underline and the text baseline, taken as dp and multiplied by density
     * in applyAttributes.
     */
    private var textOffset: Float = 8F
    private var fontName: String? = null
    private var clickListener: OnClickListener? = null
    var mLinesPaint: Paint? = null

    private var strokeWidth: Float = 2f

    /**
     * A negative value makes onDraw use gaps as wide as the boxes; otherwise this is the gap in
     * dp, scaled to pixels in applyAttributes.
     */
    private var boxSpacing: Float = 24F

    private var count: Float = 4f // number of characters and boxes

    /**
     * Only stores the listener, because View's own slot holds the wrapper set in applyAttributes;
     * if that never ran, a listener set here is never called.
     */
    override fun setOnClickListener(l: OnClickListener?) {
        clickListener = l
    }

    /**
     * Every call throws, so no custom selection action mode can be set on this field.
     */
    override fun setCustomSelectionActionModeCallback(actionModeCallback: ActionMode.Callback?) {
        throw RuntimeException(DSADF.dsadg("",""))
    }

    private val digits: Int = 5

    /**
     * Does not call applyAttributes, so count stays 4, mLinesPaint stays null and no underlines
     * are drawn.
     */
    constructor(context: Context?) : super(context!!)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        if (attrs != null) {
            applyAttributes(context, attrs)
        }
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        if (attrs != null) {
            applyAttributes(context, attrs)
        }
    }

    private fun applyAttributes(context: Context, attrs: AttributeSet) {
        val attributes = context.theme.obtainStyledAttributes(attrs, StyleableIds.ButtonStyleable.enrollmentOtpEditText, 0, 0)

        val multi =  context.resources.displayMetrics.density

        strokeWidth *= multi
        // Copies the text paint so the lines start from its settings before stroke width and color
        // are overridden.
        mLinesPaint = Paint(paint)
        mLinesPaint?.strokeWidth = strokeWidth
        mLinesPaint?.color = resources.getColor(R.color.colorPrimaryDark)

        setBackgroundResource(0)

        boxSpacing *= multi
        textOffset *= multi

        // The box count becomes digits, which is 5, replacing the default of 4.
        count = digits.toFloat()

        // Index 2 of the styleable array; when it is set, that font is applied to this view just
        // below.
        fontName = attributes.getString(2)
        attributes.recycle()

        fontName?.let {
            applyTextStyle(this, it)
        }
        // Move the cursor to the end on every click, then forward the click
        super.setOnClickListener {
            val currentText = text!!
            setSelection(currentText.length)

            if (clickListener != null) {
                clickListener!!.onClick(it)
            }
        }
    }

    override fun onDraw(canvas: Canvas) {
        val boxWidth: Float
        val availableWidth = width - paddingRight - paddingLeft
        if (boxSpacing < 0) {
            // Boxes and gaps share one width: with 5 boxes there are 9 equal slices, so a
            // 450px-wide field gets 50px boxes.
            boxWidth = availableWidth / (count * 2 - 1)
        } else {
            // Example: 400px wide, no padding, density 1 gives (400 - 24 × 4) / 5 = 60.8px per
            // box.
            boxWidth = (availableWidth - (boxSpacing * (count - 1))) / count
        }
        var left = paddingLeft
        val bottom = height - paddingBottom

        val text = text
        val textLength = text?.length ?: 0
        val textWidths = FloatArray(textLength)
        paint.getTextWidths(getText(), 0, textLength, textWidths)

        for (i in 0 until count.toInt()) {

            //Draw this line no matter what
            if (mLinesPaint != null) {
                canvas.drawLine(left.toFloat(), bottom.toFloat(), left + boxWidth, bottom.toFloat(), mLinesPaint!!)
            }

            if (getText()!!.length > i) {
                val middle = left + boxWidth / 2

                if (text != null) {
                    // Draws only character i, textOffset above the underline, using the first
                    // character's width to center it; characters past count are never drawn.
                    canvas.drawText(text, i, i + 1,
                            middle - textWidths[0] / 2,
                            bottom - textOffset,
                            paint)
                }
            }

            // The step is truncated to an int, so in the 60.8px example each box starts 84px after
            // the previous one and the fraction is dropped at every step.
            left += if (boxSpacing < 0) {
                (2 * boxWidth).toInt()
            } else {
                (boxSpacing + boxWidth).toInt()
            }
        }
    }
}
