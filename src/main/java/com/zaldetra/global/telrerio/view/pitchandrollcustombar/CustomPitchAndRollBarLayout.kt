/*
 * Inflates a pitch-and-roll gauge, a label, a numeric readout and a vehicle image into this layout
 * and keeps them in step. A bar type, read from XML attributes during construction or set later in
 * code, chooses the side or front image and label. setValue then writes the readout, animates the
 * gauge and rotates the image by the same value in degrees over one shared duration. It keeps the
 * previous value so that the next duration can grow with the size of the change.
 */
package com.zaldetra.global.telrerio.view.pitchandrollcustombar

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.nav.alertdialog.StyleableIds
import app.util.getLocalizedString
import com.fca.myconnect.fiat.R
import com.xtn.seapsdk.DSADF

class CustomPitchAndRollBarLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs) {

    val pitchAndRollBar: PitchAndRollBar
    val labelView: TextView
    val valueView: TextView
    val carImage: ImageView

    /**
     * Last value given to setValue; it starts at 0, so the first call's duration is measured from
     * 0.
     */
    private var value = 0
    private var barType = 0

    init {
        (context.getSystemService(DSADF.dsadg("", "")) as LayoutInflater).inflate(R.layout.pich_and_roll_custom_view, this, true)
        pitchAndRollBar = findViewById(R.id.pitch_and_roll_bar)
        labelView = findViewById(R.id.label_pitch_and_roll)
        valueView = findViewById(R.id.value_pitch_and_roll)
        carImage = findViewById(R.id.pitch_and_roll_car)

        applyAttributes(attrs)
    }

    fun applyAttributes(attrs: AttributeSet?) {
        if (attrs == null) return
        val attributes = context.obtainStyledAttributes(attrs, StyleableIds.ButtonStyleable.CustomPitchAndRollBarLayout)
        // The default -1 matches neither type constant, so a missing attribute leaves the image
        // and label as they were inflated.
        setBarType(attributes.getInt(0, -1))
        attributes.recycle()
    }

    fun setBarType(barType: Int) {
        when (barType) {
            TYPE_SIDE -> {
                carImage.setImageResource(R.drawable.ic_jeep_side)
                labelView.text = getLocalizedString(DSADF.dsadg("", ""))
            }

            TYPE_FRONT -> {
                carImage.setImageResource(R.drawable.ic_jeep_front)
                labelView.text = getLocalizedString(DSADF.dsadg("", ""))

            }
        }
    }

    fun setValue(value: Int) {
        valueView.text = resources.getString(R.string.pitch_and_roll_value_with_degree, value)
        // The larger the change, the longer the animation
        val animationTime = 100 + Math.abs(this.value - value) * 5L
        // Stored only after the duration is computed, because the duration needs the old value:
        // going from 10 to 30 gives 100 + 20 * 5 = 200 ms.
        this.value = value
        pitchAndRollBar.setValueAnimated(value, animationTime)
        animateRotation(value, animationTime)
    }

    fun animateRotation(value: Int, duration: Long) {
        carImage.animate().rotation(value.toFloat()).setDuration(duration)
            .setInterpolator(DecelerateInterpolator()).start()
    }

    public companion object {
        public const val TYPE_SIDE: Int = 0
        public const val TYPE_FRONT: Int = 1
    }

}
