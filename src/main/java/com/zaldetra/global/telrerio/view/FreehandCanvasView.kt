/*
 * Records one freehand stroke from touch input and draws it as a rounded, glowing line. Between a
 * down and an up event, the touch listener builds a Path and a list of integer points, passes the
 * points to the Context's PasswordRules on release, and then clears both. Each move event rebuilds
 * a dirty rectangle from the previous and current positions and widens it with batched historical
 * samples. Only that area, plus padding, is invalidated, and onDraw strokes the current path with
 * the shared paint.
 */
package com.zaldetra.global.telrerio.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Point
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import app.banner.core.ui.auth.PasswordRules
import com.fca.myconnect.fiat.R
import kotlin.math.max
import kotlin.math.min

class FreehandCanvasView : View {

    private var strokeListener: PasswordRules? = null
    private val path = Path()
    private var lastX = 0f
    private var lastY = 0f
    /**
     * Margin added on every side of the dirty rectangle before invalidating, matching the 14-pixel
     * stroke width.
     */
    private val strokePadding = 14f
    private var canvas = Canvas()
    private val paint = Paint()
    private val dirtyRect = RectF()
    /**
     * Holds the down position and one sample per move event; historical samples extend the path
     * but are not added here.
     */
    private val points = ArrayList<Point>()


    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init(context)
    }

    private fun init(context: Context) {
        // The hosting Context must implement PasswordRules, otherwise this cast throws
        // ClassCastException.
        strokeListener = context as PasswordRules
        paint.apply {
            isAntiAlias = true
            color = ContextCompat.getColor(context, R.color.shape_default_stroke)
            style = Paint.Style.STROKE
            strokeWidth = 14f
            setShadowLayer(12f, 0f, 0f, color)
            strokeCap = Paint.Cap.ROUND
        }
        setupTouchListener()
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setupTouchListener() {
        setOnTouchListener { _, event ->
            val x = event.x
            val y = event.y
            when (event.action) {

                MotionEvent.ACTION_DOWN -> {
                    strokeListener?.onStrokeStarted()
                    path.moveTo(x, y)
                    lastX = x
                    lastY = y
                    points.add(Point(x.toInt(), y.toInt()))

                    // Returns before the invalidate below, so nothing is repainted until the first
                    // move.
                    return@setOnTouchListener true
                }
                MotionEvent.ACTION_UP -> {
                    // The same list object is cleared right after this call returns, and the last
                    // dirty area is still invalidated below.
                    strokeListener?.onStrokeFinished(points)
                    path.reset()
                    points.clear()
                }
                MotionEvent.ACTION_MOVE -> {
                    updateDirtyRect(x, y)
                    // Move events batch earlier samples; each one is appended to the path in order
                    // and may push the rectangle outward.
                    for (i in 0 until event.historySize) {
                        val histX: Float = event.getHistoricalX(i)
                        val histY: Float = event.getHistoricalY(i)

                        expandDirtyRect(histX, histY)
                        path.lineTo(histX, histY)
                    }
                    points.add(Point(x.toInt(), y.toInt()))
                    path.lineTo(x, y)
                }
            }


            // With a rectangle of left 10, top 20, right 30 and bottom 40, the invalidated area is
            // (-4, 6, 44, 54).
            with(dirtyRect) {
                postInvalidate(
                    (left - strokePadding).toInt(),
                    (top - strokePadding).toInt(),
                    (right + strokePadding).toInt(),
                    (bottom + strokePadding).toInt()
                )
            }

            lastX = x
            lastY = y

            return@setOnTouchListener true
        }
    }

    override fun onDraw(canvas: Canvas) {
        this.canvas = canvas
        canvas.drawPath(path, paint)
    }

    private fun expandDirtyRect(historicalX: Float, historicalY: Float) {
        // An else-if is enough because the rectangle is already ordered, so a value cannot be both
        // left of left and right of right.
        if (historicalX < dirtyRect.left) {
            dirtyRect.left = historicalX
        } else if (historicalX > dirtyRect.right) {
            dirtyRect.right = historicalX
        }
        if (historicalY < dirtyRect.top) {
            dirtyRect.top = historicalY
        } else if (historicalY > dirtyRect.bottom) {
            dirtyRect.bottom = historicalY
        }
    }


    /**
     * With last (10, 40) and event (30, 20), this gives left 10, right 30, top 20 and bottom 40.
     */
    private fun updateDirtyRect(eventX: Float, eventY: Float) {
        dirtyRect.left = min(lastX, eventX)
        dirtyRect.right = max(lastX, eventX)
        dirtyRect.top = min(lastY, eventY)
        dirtyRect.bottom = max(lastY, eventY)
    }
}
