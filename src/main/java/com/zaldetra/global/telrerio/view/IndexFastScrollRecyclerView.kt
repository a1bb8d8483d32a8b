/*
 * Draws a rounded, semi-transparent index bar along a RecyclerView's right edge, with one label
 * per section of an adapter that implements SectionIndexer. Touching the bar jumps to the first
 * position of the touched section. The bar's rectangle is computed in draw and reused by the touch
 * code, so touches only hit the bar once it has been drawn. Each public setter stores its value
 * and invalidates, so the next draw applies it.
 */
package com.zaldetra.global.telrerio.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.widget.SectionIndexer
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * RecyclerView with an alphabetical index bar on its right edge: the sections come from the
 * adapter's [SectionIndexer]; touching a letter scrolls to the first item of that section.
 */
class IndexFastScrollRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    private var indexBarVisible = true
    private var strokeVisible = true
    private var barMarginPx = dp(8f)
    private var barAlpha = 0.6f
    private var textColor = Color.WHITE
    /**
     * Recomputed on every draw. isInIndexBar tests touches against its last value, which is empty
     * before the first draw.
     */
    private val barRect = RectF()
    private val barPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE; strokeWidth = dp(1f) }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textAlign = Paint.Align.CENTER }

    /** Text size of the index letters, in sp. */
    var setIndexTextSize: Int = 12
        set(value) {
            field = value
            invalidate()
        }

    fun setIndexBarVisibility(visible: Boolean) {
        indexBarVisible = visible
        invalidate()
    }

    fun setIndexBarTextColor(@ColorRes colorRes: Int) {
        textColor = ContextCompat.getColor(context, colorRes)
        invalidate()
    }

    /** Opacity of the index bar background, 0 (transparent) to 1. */
    fun setIndexBarTransparentValue(value: Float) {
        barAlpha = value.coerceIn(0f, 1f)
        invalidate()
    }

    fun setIndexBarStrokeVisibility(visible: Boolean) {
        strokeVisible = visible
        invalidate()
    }

    /** Margin of the index bar from the list's edges, in dp. */
    fun setIndexbarMargin(margin: Float) {
        barMarginPx = dp(margin)
        invalidate()
    }

    private fun sections(): Array<out Any>? = (adapter as? SectionIndexer)?.sections

    private fun dp(value: Float) = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, resources.displayMetrics)

    override fun draw(c: Canvas) {
        super.draw(c)
        val sections = sections()
        // With no SectionIndexer adapter or no sections nothing is drawn, and isInIndexBar rejects
        // touches in the same cases.
        if (!indexBarVisible || sections.isNullOrEmpty()) return
        textPaint.textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, setIndexTextSize.toFloat(), resources.displayMetrics)
        textPaint.color = textColor
        // Bar width follows the text size: 12sp at scale 2 is 24px of text, giving a 38.4px bar
        // whose corner radius rounds both ends fully.
        val barWidth = textPaint.textSize * 1.6f
        barRect.set(width - barMarginPx - barWidth, barMarginPx, width - barMarginPx, height - barMarginPx)
        barPaint.color = Color.BLACK
        barPaint.alpha = (barAlpha * 255).toInt()
        c.drawRoundRect(barRect, barWidth / 2, barWidth / 2, barPaint)
        if (strokeVisible) {
            strokePaint.color = textColor
            c.drawRoundRect(barRect, barWidth / 2, barWidth / 2, strokePaint)
        }
        val sectionHeight = barRect.height() / sections.size
        sections.forEachIndexed { index, section ->
            val y = barRect.top + sectionHeight * index + (sectionHeight - textPaint.ascent() - textPaint.descent()) / 2
            c.drawText(section.toString(), barRect.centerX(), y, textPaint)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(e: MotionEvent): Boolean {
        if (handleIndexTouch(e)) return true
        return super.onTouchEvent(e)
    }

    /**
     * Claims ACTION_DOWN inside the bar before child views see it, so the rest of that gesture
     * reaches onTouchEvent.
     */
    override fun onInterceptTouchEvent(e: MotionEvent): Boolean =
        (e.actionMasked == MotionEvent.ACTION_DOWN && isInIndexBar(e)) || super.onInterceptTouchEvent(e)

    private fun isInIndexBar(e: MotionEvent) = indexBarVisible && !sections().isNullOrEmpty() && barRect.contains(e.x, e.y)

    private fun handleIndexTouch(e: MotionEvent): Boolean {
        // Only down and move events scroll, so dragging along the bar keeps jumping; up and cancel
        // fall through to RecyclerView.
        if (e.actionMasked != MotionEvent.ACTION_DOWN && e.actionMasked != MotionEvent.ACTION_MOVE) return false
        if (!isInIndexBar(e)) return false
        val indexer = adapter as? SectionIndexer ?: return false
        val count = indexer.sections.size
        // Maps the touch's fraction of the bar height to a section: with 26 sections on an 800px
        // bar, a touch 400px below the top gives 13. Coercion keeps edge touches within
        // 0..count-1.
        val section = ((e.y - barRect.top) / barRect.height() * count).toInt().coerceIn(0, count - 1)
        val position = indexer.getPositionForSection(section)
        (layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(position, 0) ?: scrollToPosition(position)
        return true
    }
}
