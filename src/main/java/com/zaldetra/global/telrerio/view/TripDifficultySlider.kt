/*
 * Builds a slider for picking a discrete value from an inflated SeekBar, minus and plus buttons
 * that step it by one, and a row of evenly spaced tick marks. maxValue sets how many points exist.
 * rebuildPoints sets the SeekBar range to 0..maxValue-1 and schedules the tick row to be redrawn.
 * Progress changes reach callers only through the listener given to setSeekOnChangeListener.
 */
package com.zaldetra.global.telrerio.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import androidx.constraintlayout.widget.ConstraintLayout
import app.core.data.dpToPxCeil
import app.core.data.GraphicStyleHelper
import com.fca.myconnect.fiat.R
import com.xtn.seapsdk.DSADF

/**
 * Widget per la valutazione della difficoltà del viaggio
 */
class TripDifficultySlider @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ConstraintLayout(context, attrs) {

    private val seekBar: SeekBar
    private val pointsLayout: LinearLayout

    // Numero di punti della slider, 11 di default
    private var maxValue = 11

    /**
     * Color for every tick mark, looked up once by name at construction.
     */
    private val indicatorColor = GraphicStyleHelper.getColorByName(DSADF.dsadg(
        "",""
        ))

    init {

        // Inflated without attaching, so that addView can apply a match-parent width (-1) and a
        // wrap-content height (-2).
        with(LayoutInflater.from(context)) {
            // addView caricato a runtime
            addView(inflate(R.layout.trip_difficulty_slider, this@TripDifficultySlider, false), -1, -2)
        }

        seekBar = findViewById(R.id.seekBar)
        pointsLayout = findViewById(R.id.seek_points)

        // Gestione dei bottoni per il controllo fine
        findViewById<ImageView>(R.id.seek_minus_btn).setOnClickListener {
            // Stops at 0, so the minus button never asks for a negative progress.
            if (seekBar.progress > 0) {
                seekBar.progress--
            }
        }

        findViewById<ImageView>(R.id.seek_plus_btn).setOnClickListener {
            if (seekBar.progress < maxValue) {
                seekBar.progress++
            }
        }

        rebuildPoints()

    }

    /**
     * Captures the count now, so the posted rebuild uses the value from this call.
     */
    private fun rebuildPoints() {
        val points = maxValue
        // Imposto il progress tra 0 e n-1
        seekBar.max = points - 1

        // I punti vengono creati in un secondo momento, tramite post
        pointsLayout.post { this.addPointViews(points) }
    }

    /**
     * Creo i punti della slider autoadattivi rispetto al numero di punti impostati
     * Il primo e l'ultimo punto restano senza indicatore
     */
    private fun addPointViews(rangeValue: Int) {
        // Clearing first means each rebuild replaces the previous row, so repeated setMaxValue
        // calls never stack points.
        pointsLayout.removeAllViews()
        for (i in 1..rangeValue) {
            // Every point except the last takes weight 1 and shares the width, while the last
            // wraps its content with weight 0, so the row ends at its edge. With 11 points, 10
            // share the width.
            val param = if (i == rangeValue) {
                LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0f)
            } else {
                LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
            }
            val nSymbol = ImageView(context).apply {
                layoutParams = param
            }
            // With 11 points, only points 2 to 10 get the bitmap, giving 9 marks. With 2 or fewer
            // points, no marks are drawn.
            if (i != 1 && i != rangeValue) {
                nSymbol.setImageBitmap(getRoundedCornerIndicator())
                // FIT_START keeps each mark at the start of its cell instead of centring it.
                nSymbol.scaleType = ImageView.ScaleType.FIT_START
            }
            pointsLayout.addView(nSymbol)
        }
    }

    /**
     * Triggers a rebuild, so the SeekBar range and the tick row follow the new count.
     */
    fun setMaxValue(value: Int) {
        maxValue = value
        rebuildPoints()
    }

    fun setSeekOnChangeListener(listener: SeekBar.OnSeekBarChangeListener) {
        seekBar.setOnSeekBarChangeListener(listener)
    }

    /**
     * Draws a 2 dp by 5 dp bar whose corner radius is half its width, so its ends are fully
     * rounded. A new bitmap is made for each point.
     */
    private fun getRoundedCornerIndicator(): Bitmap {
        val width = dpToPxCeil(2)
        val height = dpToPxCeil(5)
        val output = Bitmap.createBitmap(width, height,
            Bitmap.Config.ARGB_8888)
        val canvas = Canvas(output)
        val color = indicatorColor
        val paint = Paint()
        val rect = Rect(0, 0, width, height)
        val rectF = RectF(rect)
        val roundPx = width / 2f
        paint.isAntiAlias = true
        // Clears the bitmap to fully transparent, so only the rounded bar shows.
        canvas.drawARGB(0, 0, 0, 0)
        paint.color = color
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint)
        return output
    }

    /**
     * Values outside 0..maxValue are ignored rather than passed to the SeekBar.
     */
    fun setProgress(selectedValue: Int) {
        if (selectedValue in 0..maxValue) {
            seekBar.progress = selectedValue
        }
    }
}
