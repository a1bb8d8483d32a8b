/*
 * Adds a filled circular badge to a floating action button, drawn over the button's normal content
 * near its top-right corner while a flag is on. Every constructor runs applyAttributes after the
 * superclass, which sets the badge colour and content description; setBadgeVisible then toggles
 * the flag and onDraw paints the badge.
 */
package com.zaldetra.global.telrerio.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import app.nav.alertdialog.StyleableIds
import app.core.data.GraphicStyleHelper
import app.util.capitalizeAndJoin
import com.xtn.seapsdk.DSADF

class WarningBadgeFab : LocalizedFloatingActionButton {


    constructor(context: Context) : super(context) {
        // Property initializers have already run when this body executes, so paint exists before
        // applyAttributes uses it.
        applyAttributes(null, context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        applyAttributes(attrs, context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        applyAttributes(attrs, context)
    }

    private var badgeVisible: Boolean = false
    private var topMarginRatio: Float = 0.05f
    private var badgeColor: Int = GraphicStyleHelper.getGraphicStyle(DSADF.dsadg("", "")).notificationMediumColor
    private val widthRatio: Float = 0.25f
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG)
    private var description: String? = null

    private fun applyAttributes(attrs: AttributeSet?, context: Context?) {
        topMarginRatio = 0.05f
        badgeColor = GraphicStyleHelper.getGraphicStyle(DSADF.dsadg("", "")).notificationMediumColor
        paint.color = badgeColor
        val typeArray = context?.theme?.obtainStyledAttributes(
            attrs,
            StyleableIds.ButtonStyleable.CONTENT_DESCRIPTION,
            0,
            0
        )
        // Null when context is null or no array was obtained; otherwise the text array at index 0
        // is passed through capitalizeAndJoin.
        description = typeArray?.getTextArray(0)?.capitalizeAndJoin()
        typeArray?.recycle()
        contentDescription = description
    }

    fun setBadgeVisible(visible: Boolean) {
        badgeVisible = visible
        // invalidate schedules onDraw so the new flag takes effect.
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawBadge(canvas)
    }

    private fun drawBadge(canvas: Canvas?) {
        if (canvas != null && badgeVisible) {
            // Example: on a 200 by 200 canvas the diameter is 50 and the radius 25, so the circle
            // is centred at (175, 35) and touches the right edge.
            val badgeDiameter = canvas.width * widthRatio
            val radius = badgeDiameter / 2
            val cx = canvas.width - radius * 2
            val cy = canvas.height * topMarginRatio
            paint.color = badgeColor
            canvas.drawCircle(cx + radius, cy + radius, radius, paint)
        }
    }

}
