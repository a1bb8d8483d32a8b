/*
 * Draws size dots of radius 4dp, spaced 12dp apart centre to centre and centred horizontally. The
 * dot at currentPosition is dark grey and the rest are light grey. Changing size remeasures and
 * redraws; changing the position only redraws.
 */
package com.zaldetra.global.telrerio.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * Row of page dots shown under a horizontal RecyclerView; the dot at [currentPosition] is highlighted.
 */
class RecyclerViewIndicator @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val density = resources.displayMetrics.density
    private val dotRadius = 4f * density
    private val dotSpacing = 12f * density

    private val activePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.DKGRAY }
    private val inactivePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.LTGRAY }

    /** Number of pages (dots). */
    var size: Int = 0
        set(value) {
            field = value.coerceAtLeast(0)
            // Shrinking size pulls an out-of-range selection back to the last dot, or to 0 when no
            // dots remain.
            if (currentPosition >= field) currentPosition = (field - 1).coerceAtLeast(0)
            requestLayout()
            invalidate()
        }

    /** Selected page. */
    @set:JvmName("updateCurrentPosition")
    var currentPosition: Int = 0
        set(value) {
            // Negative or past-the-end positions are ignored silently. While size is 0, any
            // non-negative value is stored.
            if (value < 0 || (size > 0 && value >= size)) return
            field = value
            invalidate()
        }

    /**
     * Java-facing setter that goes through the property's checks. The property setter is renamed
     * updateCurrentPosition on the JVM so the two signatures don't clash.
     */
    fun setCurrentPosition(position: Int) {
        currentPosition = position
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // At density 2 with five dots: 4 gaps × 24px + 16px diameter = 112px wide, and 16px tall,
        // each plus padding.
        val desiredWidth = (paddingLeft + paddingRight + if (size > 0) (size - 1) * dotSpacing + 2 * dotRadius else 0f).toInt()
        val desiredHeight = (paddingTop + paddingBottom + 2 * dotRadius).toInt()
        setMeasuredDimension(
            resolveSize(desiredWidth, widthMeasureSpec),
            resolveSize(desiredHeight, heightMeasureSpec)
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (size <= 0) return
        val totalWidth = (size - 1) * dotSpacing + 2 * dotRadius
        var cx = (width - totalWidth) / 2f + dotRadius
        val cy = height / 2f
        for (i in 0 until size) {
            canvas.drawCircle(cx, cy, dotRadius, if (i == currentPosition) activePaint else inactivePaint)
            cx += dotSpacing
        }
    }
}
