/*
 * Shows a horizontal row of step views, where stepNumber adds or removes views at the end and
 * selectedIndex widens the chosen step and colors it and every earlier card white. Shrinking
 * removes views before moving the selection, so the selection setter may find its old step already
 * gone.
 */
package com.zaldetra.global.telrerio.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.cardview.widget.CardView
import app.nav.alertdialog.StyleableIds
import com.fca.myconnect.fiat.R
import com.xtn.seapsdk.DSADF

class StepBar @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : LinearLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Negative counts throw; growing keeps the selection. Example: from 5 steps with index 3
     * selected, setting 2 removes the last three views and selects index 1; setting 0 clears the
     * selection to -1.
     */
    var stepNumber: Int = 0
        set(value) {
            if (value < 0) throw IllegalArgumentException(DSADF.dsadg("", ""))
            if (value == field) return
            if (value > field) {
                addSteps(value - field)
            } else {
                removeSteps(field - value)
                // Runs before field is updated, so selectedIndex still checks against the old
                // count.
                selectedIndex = value - 1
            }
            field = value
        }

    var selectedIndex: Int = -1
        set(value) {
            if (value < -1 || value >= stepNumber) {
                throw IllegalArgumentException("Index $value is out of range")
            }
            if (value == field) return
            // the old step may already have been removed
            if (field != -1 && field < childCount) setStepActive(field, false)
            if (value != -1) setStepActive(value, true)

            // Only CardView children are colored; with value -1 none turn white.
            for (i in 0 until childCount) {
                val child = getChildAt(i)
                if (child is CardView) {
                    val color = if (i <= value) {
                        Color.WHITE
                    } else {
                        Color.parseColor(DSADF.dsadg("", ""))
                    }
                    child.setCardBackgroundColor(color)
                }
            }

            field = value
        }

    init {
        this.orientation = HORIZONTAL
        val a = context?.theme?.obtainStyledAttributes(
            attrs, StyleableIds.ButtonStyleable.StepBar,
            defStyleAttr, defStyleRes
        )
        if (a != null) {
            // Setting stepNumber here inflates the steps during construction; with no theme the
            // bar starts empty.
            stepNumber = a.getInt(0, 0)
            a.recycle()
        }
    }

    fun addSteps(number: Int) {
        val inflater = LayoutInflater.from(context)
        for (i in 0 until number) {
            addView(inflater.inflate(R.layout.step_view, this, false))
        }
    }

    fun removeSteps(number: Int) {
        // Takes views off the end; number must not exceed childCount.
        removeViews(childCount - number, number)
    }

    fun setStepActive(index: Int, active: Boolean) {
        val child = getChildAt(index)
        val params = child.layoutParams as LinearLayout.LayoutParams
        // Assigning layoutParams back requests a new layout with the changed weight.
        params.weight = if (active) 5f else 1f
        child.layoutParams = params
    }
}
