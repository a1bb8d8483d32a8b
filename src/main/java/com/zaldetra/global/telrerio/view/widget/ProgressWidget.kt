package com.zaldetra.global.telrerio.view.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.os.Handler
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import app.core.data.GraphicStyleHelper
import app.geometry.ValueValidator
import com.fca.myconnect.fiat.R
import com.xtn.seapsdk.DSADF

class ProgressWidget : View {

    private var imageView: ImageView? = null

    private var trackColor: Int = 0
    private var highColor: Int = 0
    private var lowColor: Int = 0
    private var mediumColor: Int = 0
    private var cornerRadius: Float = 0f

    // in percent
    var percent: Int = 90
        set(value) {
            if (field != value) {
                field = value
                postInvalidate()
            }
        }

    /***
     * Bounding box to draw.
     */
    private val bounds = RectF()

    private val paint = Paint()


    constructor(context: Context) : super(context) {
        init(context)
    }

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


    private var spareSize = 0


    private val progressWidth get() = bounds.width() * percent / 100

    private val handler = Handler()
    private val refreshRunnable = object : Runnable {
        override fun run() {

            handler.postDelayed(this, 3000)
        }
    }

    fun startRefresh() {
        handler.postDelayed(refreshRunnable, 3000L)
    }

    fun stopRefresh() {
        handler.removeCallbacks(refreshRunnable)
    }


    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        paint.style = Paint.Style.FILL
        paint.color = trackColor
        canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint)
        paint.color = when (percent) {
            in 60..100 -> highColor
            in 21..59 -> mediumColor
            in 1..20 -> lowColor
            else -> trackColor
        }
        canvas.drawRoundRect(
            bounds.left,
            bounds.top,
            progressWidth,
            bounds.bottom,
            cornerRadius,
            cornerRadius,
            paint
        )
    }

    override fun getMinimumWidth(): Int {
        return prefWidth
    }

    val prefWidth: Int
        get() = ValueValidator.toPixels(context, 176f).toInt()


    override fun getMinimumHeight(): Int {
        return prefHeight
    }

    val prefHeight: Int
        get() = ValueValidator.toPixels(context, 26f).toInt()

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        setMeasuredDimension(
            measureDimension(widthMeasureSpec, prefWidth),
            measureDimension(heightMeasureSpec, prefHeight)
        )
    }

    override fun onSizeChanged(width: Int, height: Int, oldWidth: Int, oldHeight: Int) {
        super.onSizeChanged(width, height, oldWidth, oldHeight)
        bounds.set(0f, 0f, width.toFloat(), height.toFloat())
    }

    private fun init(context: Context) {
        trackColor = ContextCompat.getColor(context, R.color.greyLight)
        highColor = GraphicStyleHelper.getGraphicStyle(DSADF.dsadg("", "")).notificationLowColor
        lowColor = GraphicStyleHelper.getGraphicStyle(DSADF.dsadg("", "")).notificationHighColor
        mediumColor = GraphicStyleHelper.getGraphicStyle(DSADF.dsadg("", "")).notificationMediumColor
        cornerRadius = ValueValidator.toPixels(context, 2f)
        paint.isAntiAlias = true
        paint.strokeJoin = Paint.Join.ROUND
        paint.strokeCap = Paint.Cap.ROUND
        paint.isDither = true
    }

    private fun measureDimension(measureSpec: Int, naturalWidth: Int): Int {
        // naturalWidth is the minimum size of width defined in the component.
        //
        // Now let's find what the user wants.
        // If he wants to use the all the available space then provide him with all the space.
        // If he wants to use some custom size, then provide him with the custom size
        var result = naturalWidth
        // This is the size from the whole available space for this component which the parent
        // provides when it determines the view's size
        val measureSpecWidth = MeasureSpec.getSize(measureSpec)
        when (MeasureSpec.getMode(measureSpec)) {
            // the component must fit the whole available area, not more
            MeasureSpec.EXACTLY -> result = measureSpecWidth
            // no constraint from the parent; still limited to the size it passed
            MeasureSpec.UNSPECIFIED -> result = Math.min(naturalWidth, measureSpecWidth)
            // can use as much space as it wants but not larger than the parent said for this
            // component
            MeasureSpec.AT_MOST -> // component can use as much as it wants but not more than the parent said for him
                result = Math.min(naturalWidth, measureSpecWidth)
        }
        return result
    }

    companion object {
        const val ENABLED = false

        const val DEFAULT_SEGMENTS = 8

        const val MAX_SEGMENTS = 10
    }


}
