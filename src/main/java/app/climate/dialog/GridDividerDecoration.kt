/*
 * Draws one horizontal line under the first row of a GridLayoutManager grid, only while item 0 is
 * the first visible position, clipped to the parent inset by spacing (plus padding when
 * clipToPadding is on).
 */
package app.climate.dialog

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import androidx.annotation.ColorInt
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * ItemDecoration that draws a horizontal divider below the first row of a [GridLayoutManager]
 * while the first item is visible.
 */
class GridDividerDecoration(private val spacing: Int, private val thickness: Int, @ColorInt color: Int) : RecyclerView.ItemDecoration() {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        this.color = color
    }

    private val bounds = Rect()

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val layoutManager = parent.layoutManager

        // Any other layout manager, an empty list or a scrolled-away first row means nothing is
        // drawn.
        if (layoutManager !is GridLayoutManager || parent.childCount == 0 || layoutManager.findFirstVisibleItemPosition() != 0) {
            return
        }

        // The save and restore bracket the clip, so the smaller clip does not carry into drawing
        // done after this decoration.
        c.save()

        val left: Int
        val right: Int
        val top: Int
        val bottom: Int
        if (parent.clipToPadding) {
            left = parent.paddingLeft + spacing
            right = parent.width - parent.paddingRight - spacing
            top = parent.paddingTop + spacing
            bottom = parent.height - parent.paddingBottom - spacing
        } else {
            left = spacing
            right = parent.width - spacing
            top = spacing
            bottom = parent.height - spacing
        }
        c.clipRect(left, top, right, bottom)

        parent.getDecoratedBoundsWithMargins(parent.getChildAt(0), bounds)

        // With thickness 4 and a first-child bottom of 100, the offset is 2 and the rect covers y
        // 94 to 98 across the clipped width.
        val thicknessOffset: Float = (thickness / 2f)

        c.drawRect(left.toFloat(), bounds.bottom - thicknessOffset, right.toFloat(), bounds.bottom - thickness - thicknessOffset, paint)

        c.restore()
    }
}
