/*
 * Draws a half-circle gauge whose needle angle follows an integer value, and animates changes to
 * that value. onDraw maps the view to unit coordinates with the origin at the bottom centre and y
 * pointing up. It draws two concentric arcs and a fixed tick, then rotates the canvas by the value
 * to draw the needle. setValueAnimated drives an ObjectAnimator over the value property; each
 * frame calls setValue, which stores the value and invalidates so that onDraw repaints. onMeasure
 * makes the view square along whichever side is not fixed.
 */
package com.zaldetra.global.telrerio.view.pitchandrollcustombar

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.animation.DecelerateInterpolator
import androidx.annotation.Keep
import androidx.core.content.ContextCompat
import com.fca.myconnect.fiat.R

public final class PitchAndRollBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : View(context, attrs, defStyle) {
    private final var value = 0
    public final val paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)

    private final val mainGrayColor: Int
    private final val mainDarkColor: Int
    private final val mainArchStrokeWidth: Float
    private final val archStrokeWidth: Float
    private final val centerLineStrokeWidth: Float
    private final val progressLineStrokeWidth: Float

    /**
     * With 180, one unit of value turns the needle by one degree.
     */
    private final val maxValue: Int

    init {
        mainGrayColor = ContextCompat.getColor(context, R.color.aa_light_gray)
        mainDarkColor = ContextCompat.getColor(context, R.color.aa_dark_gray)
        mainArchStrokeWidth = 0.1f
        archStrokeWidth = 0.05f
        centerLineStrokeWidth = 0.04f
        progressLineStrokeWidth = 0.05f

        maxValue = 180
    }

    protected override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        var measuredWidth = getWidth().toFloat()
        var measuredHeight = getHeight().toFloat()

        val whRatio = measuredWidth / measuredHeight

        // Clamps the drawing to a 2:1 box so that the x scale (width / 2) equals the y scale
        // (height) and the arcs stay round: a 400x100 view draws in 200x100 and a 200x200 view
        // also draws in 200x100, both giving a scale of 100.
        if (whRatio > 2f) measuredWidth = measuredHeight * 2f
        measuredHeight = if (whRatio < 2f) measuredWidth / 2f else measuredHeight

        canvas.save()

        // Unit coordinates: origin at the bottom centre, y axis pointing up
        canvas.translate(measuredWidth / 2, measuredHeight)
        canvas.scale(measuredWidth * 0.5f, -1 * measuredHeight)

        val archRect = RectF()

        paint.setColor(mainGrayColor)
        paint.setStrokeWidth(mainArchStrokeWidth)
        paint.setStrokeCap(Paint.Cap.ROUND)
        paint.setStyle(Paint.Style.STROKE)
        archRect.set(-0.87f, -0.87f, 0.87f, 0.87f)
        canvas.drawArc(archRect, 90f, 180f, false, paint)

        paint.setColor(mainDarkColor)
        paint.setStrokeWidth(archStrokeWidth)
        archRect.set(-0.75f, -0.75f, 0.75f, 0.75f)
        canvas.drawArc(archRect, 90f, 180f, false, paint)

        paint.setStrokeWidth(centerLineStrokeWidth)
        canvas.drawLine(-0.81f, 0f, -0.93f, 0f, paint)

        canvas.restore()
        canvas.save()

        canvas.translate(measuredWidth / 2, measuredHeight)
        canvas.scale(measuredWidth * 0.5f, -1 * measuredHeight)
        // A value of 0 rotates by 90 degrees, which lays the needle along the negative x axis
        // beside the tick; 90 leaves it pointing straight up, and 180 turns it to the right.
        canvas.rotate(90 - (180 * value.toFloat()) / maxValue)

        paint.setStrokeWidth(progressLineStrokeWidth)
        canvas.drawLine(0f, 0.815f, 0f, 0.93f, paint)

        canvas.restore()
    }

    protected override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthMode =View.MeasureSpec.getMode(widthMeasureSpec)
        var widthSize =View.MeasureSpec.getSize(widthMeasureSpec)
        val heightMode =View.MeasureSpec.getMode(heightMeasureSpec)
        var heightSize =View.MeasureSpec.getSize(heightMeasureSpec)

        val aspectRatio = widthSize.toFloat() / heightSize

        // A wider-than-tall request whose width is not fixed shrinks the width to the height, so
        // 300x100 with an AT_MOST width becomes 100x100; the taller case below does the mirror
        // image.
        if (aspectRatio > 1) {
            if (widthMode != View.MeasureSpec.EXACTLY) {
                widthSize = Math.round(1 * heightSize.toFloat())
            }
        }

        if (aspectRatio < 1) {
            if (heightMode != View.MeasureSpec.EXACTLY) {
                heightSize = Math.round(1 * widthSize.toFloat())
            }
        }

        setMeasuredDimension(widthSize, heightSize)
    }

    // Called through reflection by the animator in setValueAnimated
    @Keep
    public final fun setValue(value: Int) {
        this.value = value
        invalidate()
    }

    public final fun setValueAnimated(value: Int, animationTime: Long) {
        // Starts from the value last stored, so a new call continues from wherever the needle is
        // currently drawn.
        val anim = ObjectAnimator.ofInt(this, "value", this.value, value)?.setDuration(animationTime)
        anim?.setInterpolator(DecelerateInterpolator())
        anim?.start()
    }
}
