/*
 * Draws a thin divider across the top or bottom edge of a nested scroll view while more content
 * lies past that edge. Styled attributes or setEdgeLines switch each edge on. Both flags drive
 * onDraw and the setPadding override, and setEdgeLines reapplies padding, layout and drawing
 * whenever a flag changes.
 */
package com.zaldetra.global.telrerio.view

import app.nav.alertdialog.StyleableIds
import app.core.data.GraphicStyleHelper

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet

import androidx.core.widget.NestedScrollView

import com.xtn.seapsdk.DSADF

import kotlin.jvm.JvmOverloads
import kotlin.math.ceil

class CustomScrollView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    NestedScrollView(context, attrs, defStyle) {
    private val linePaint: Paint
    private var showTopLine = false
    private var showBottomLine = false

    init {
        linePaint = Paint().apply {
            color =  Color.parseColor(DSADF.dsadg("", ""))
            strokeWidth = DIVIDER_WIDTH.toFloat()
        }
        val a = context.obtainStyledAttributes(attrs, StyleableIds.ButtonStyleable.scrollViewAttrs, defStyle, 0)
        try {
            // Index 1 enables the top line, index 0 the bottom line
            setEdgeLines(a.getBoolean(1, false), a.getBoolean(0, false))
        } finally {
            a.recycle()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (showBottomLine && canScrollVertically(1)) {
            // The canvas uses scrolled content coordinates, so scrollY is added: with height 800,
            // scrollY 200 and a width of 3, the line sits at 997.
            val y = (height + scrollY - DIVIDER_WIDTH).toFloat()
            canvas.drawLine(0F, y, width.toFloat(), y, linePaint)
        }
        // canScrollVertically(-1) is true only once the view has scrolled away from its top, so no
        // top line shows at the start.
        if (showTopLine && canScrollVertically(-1)) {
            val y = (scrollY - DIVIDER_WIDTH).toFloat()
            canvas.drawLine(0F, y, width.toFloat(), y, linePaint)
        }
    }

    // Keeps at least the line width as padding on edges that show a line
    override fun setPadding(left: Int, top: Int, right: Int, bottom: Int) {
        var pTop = top
        var pBottom = bottom
        if (showTopLine && top == 0) pTop = DIVIDER_WIDTH
        if (showBottomLine && bottom == 0) pBottom = DIVIDER_WIDTH
        super.setPadding(left, pTop, right, pBottom)
    }

    fun setEdgeLines(showTopLine: Boolean, showBottomLine: Boolean) {
        var dirty = false
        if (this.showTopLine != showTopLine) {
            this.showTopLine = showTopLine
            dirty = true
        }
        if (this.showBottomLine != showBottomLine) {
            this.showBottomLine = showBottomLine
            dirty = true
        }
        if (dirty) {
            // Passing the current padding back runs the override, which puts DIVIDER_WIDTH on a
            // newly enabled edge whose padding is zero.
            setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom)
            requestLayout()
            invalidate()
        }
    }

    companion object {
        /**
         * Rounds the helper's result up to a whole number of pixels, so 2.625 becomes 3.
         */
        val DIVIDER_WIDTH = ceil(GraphicStyleHelper.dpToPxFloat(1).toDouble()).toFloat().toInt()
    }
}
