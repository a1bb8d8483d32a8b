/*
 * Draws a row of underline segments whose count and geometry the owner pushes in through
 * updateCount and updateBounds; each update invalidates the drawable.
 */
package app.core.common.base.widget.background

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable

/**
 * Background drawable of the OTP input: draws one underline box per character.
 */
open class CountryUtils(color: Int = 0xFF000000.toInt(), strokeWidth: Float = 2f) : Drawable() {

    protected val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        this.color = color
        this.strokeWidth = strokeWidth
        style = Paint.Style.STROKE
    }

    /**
     * Four segments until updateCount sets another count.
     */
    private var count: Int = 4
    private var availableWidth: Int = 0
    private var paddingBottom: Int = 0
    private var paddingLeft: Int = 0
    private var paddingTop: Int = 0
    private var paddingRight: Int = 0
    private var baseLine: Int = 0

    fun updateCount(count: Int) {
        this.count = count
        invalidateSelf()
    }

    fun updateBounds(
        availableWidth: Int, paddingBottom: Int, paddingLeft: Int, paddingTop: Int,
        paddingRight: Int, baseLine: Int
    ) {
        this.availableWidth = availableWidth
        this.paddingBottom = paddingBottom
        this.paddingLeft = paddingLeft
        this.paddingTop = paddingTop
        this.paddingRight = paddingRight
        this.baseLine = baseLine
        invalidateSelf()
    }

    override fun draw(canvas: Canvas) {
        // A zero or negative count or width draws nothing, which also avoids dividing by zero
        // below.
        if (count <= 0 || availableWidth <= 0) return
        val boxWidth = availableWidth.toFloat() / count
        // Each segment covers 90% of its box: a width of 200 with a count of 4 gives 50 px boxes,
        // 5 px gaps, and 45 px segments that start 2.5 px into each box.
        val spacing = boxWidth * 0.1f
        // The line sits paddingBottom pixels above the bottom of the bounds.
        val y = (bounds.bottom - paddingBottom).toFloat()
        for (i in 0 until count) {
            // Segments start at the left bound plus the left padding and span availableWidth from
            // there.
            val start = bounds.left + paddingLeft + i * boxWidth + spacing / 2
            canvas.drawLine(start, y, start + boxWidth - spacing, y, paint)
        }
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
        invalidateSelf()
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
