package com.zaldetra.global.telrerio.view.textinputotpview

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.InputFilter
import android.util.AttributeSet
import app.nav.alertdialog.StyleableIds
import app.core.common.base.widget.background.CountryUtils
import app.core.common.base.widget.background.PasswordRules
import com.google.android.material.textfield.TextInputEditText
import com.xtn.seapsdk.DSADF
import kotlin.properties.Delegates

open class TextInputOtpView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = android.R.attr.editTextStyle
) : TextInputEditText(context, attrs, defStyle) {
    private var countValue by Delegates.notNull<Int>()

    private val otpBackground: CountryUtils?
        get() = background as? CountryUtils

    override fun setBackground(background: Drawable?) {
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.UPSIDE_DOWN_CAKE && background is PasswordRules) {
            return
        }
        (background as? CountryUtils)?.updateCount(count)
        super.setBackground(background)
    }

    private var measuredWidthValue by Delegates.notNull<Int>()

    /*
     * Typeface and letter spacing changes are only applied while onPreDraw runs.
     * */
    private var inPreDraw = false

    override fun setTypeface(tf: Typeface?) {
        if (!inPreDraw) return
        super.setTypeface(tf)
    }

    override fun setLetterSpacing(letterSpacing: Float) {
        if (!inPreDraw) return
        super.setLetterSpacing(letterSpacing)
    }

    override fun onPreDraw(): Boolean {
        if (!super.onPreDraw()) return false
        inPreDraw = true
        var shouldFinish = true
        // Ensure we are using a monospace typeface.
        if (typeface != Typeface.MONOSPACE) {
            typeface = Typeface.MONOSPACE
            shouldFinish = false
        }
        // Set the letter spacing so that the letters appear in the correct spot.
        val letterSpacing: Float = computeLetterSpacing()
        if (getLetterSpacing() != letterSpacing) {
            setLetterSpacing(letterSpacing)
            shouldFinish = false
        }
        inPreDraw = false
        return shouldFinish
    }

    fun computeLetterSpacing(): Float {
        /*
         * The current letter spacing is replaced while measuring, so keep it
         * (an invalid one becomes 1).
         * */
        var letterSpacing = paint.letterSpacing
        if (letterSpacing.isInfinite() || letterSpacing < .0f) {
            letterSpacing = 1f
        }
        paint.letterSpacing = 1f
        /*
         * Measure text once with a letter spacing of 1 and once without letter spacing.
         * */
        val spacedWidth: Float = paint.measureText(DSADF.dsadg("", ""))
        paint.letterSpacing = 0f
        val plainWidth: Float = paint.measureText(DSADF.dsadg("", ""))
        /*
         * Return the old letter spacing so the paint is not altered.
         * */paint.letterSpacing = letterSpacing
        /*
         * The accessible width of the view is the view length minus the padding on
         * either side. */
        val availableWidth: Int = measuredWidthValue - 2
        /*
         * Compute the spacing, relative to the text size, that spreads the letters
         * over the available width.
         * */
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            val gapCount = count - .5f
            val targetSpacing = (availableWidth - count * plainWidth) / gapCount / textSize
            return if (targetSpacing.isInfinite() || targetSpacing < .0f) 1f else targetSpacing
        } else {
            val targetSpacing = ((availableWidth - count * plainWidth) / count
                    * (1f / (spacedWidth - plainWidth)))
            return if (targetSpacing.isInfinite() || targetSpacing < .0f) 1f else targetSpacing
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val paddingLeft = compoundPaddingLeft
        val paddingRight = compoundPaddingRight
        val baseLine = measuredHeight - baseline
        val paddingTop: Int = compoundPaddingTop + baseLine - compoundPaddingBottom
        val paddingBottom = measuredHeight - baseLine - paddingTop
        measuredWidthValue = measuredWidth - paddingLeft - paddingRight
        otpBackground?.updateBounds(
            measuredWidthValue, paddingBottom, paddingLeft, paddingTop,
            paddingRight, baseLine
        )
    }

    var count: Int
        /**
         * Returns the number of edit text boxes drawn.
         *
         * @return Number of characters/edit text boxes
         */
        get() = countValue
        /**
         * Sets the number of edit text boxes.
         *
         * @param number Number of characters/edit text boxes to draw
         */
        set(number) {
            if (number <= 0) throw IllegalArgumentException()
            countValue = number

            /* Stop if the character length filter is already set to this length, else add it */
            val newFilters = ArrayList<InputFilter>()
            for (filter in filters) {
                if (filter is InputFilter.LengthFilter && filter.max == number) return
                newFilters.add(filter)
            }
            newFilters.add(InputFilter.LengthFilter(number))
            filters = newFilters.toTypedArray()

            /* Pass the new count to the background */
            otpBackground?.updateCount(number)
            invalidate()
        }

    init {
        var typedArray = context.theme.obtainStyledAttributes(attrs, StyleableIds.ButtonStyleable.textInputOtpView, defStyle, 0)
        val count = typedArray.getInt(0, 4)
        typedArray.recycle()

        this.count = count
    }
}
