/*
 * Draws one underline per OTP cell and reads the count and horizontal padding from the view on
 * every draw.
 */
package app.core.android.common.ui.drawable

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import com.zaldetra.global.telrerio.view.textinputotpview.TextInputOtpView

/**
 * Background of an OTP field: one underline under each of the [otpView]'s digit cells, in [color].
 */
class OtpUnderlineDrawable(private val otpView: TextInputOtpView, color: Int) : Drawable() {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        this.color = color
        style = Paint.Style.FILL
        // Two density-independent pixels, converted to pixels for the current screen.
        strokeWidth = otpView.resources.displayMetrics.density * 2
    }

    override fun draw(canvas: Canvas) {
        // A count of zero or less still draws one line, which avoids a division by zero.
        val count = otpView.count.coerceAtLeast(1)
        val left = bounds.left + otpView.paddingLeft.toFloat()
        val right = bounds.right - otpView.paddingRight.toFloat()
        val cell = (right - left) / count
        // Each line covers 85% of its cell: a 300 px area with 4 cells gives 75 px cells, 11.25 px
        // gaps, and 63.75 px lines that start 5.625 px into each cell.
        val gap = cell * 0.15f
        val y = bounds.bottom - paint.strokeWidth
        for (i in 0 until count) {
            val start = left + i * cell + gap / 2
            canvas.drawLine(start, y, start + cell - gap, y, paint)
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
