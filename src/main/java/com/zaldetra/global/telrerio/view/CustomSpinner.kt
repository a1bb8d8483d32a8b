/*
 * A spinner whose setSelection reports every call to its listener, including a call that keeps the
 * current position.
 */
package com.zaldetra.global.telrerio.view

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatSpinner

import kotlin.jvm.JvmOverloads

class CustomSpinner @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : AppCompatSpinner(context, attrs) {
    // Re-selecting the current position still notifies the listener
    override fun setSelection(position: Int) {
        // Read before super.setSelection changes the current position.
        val same = position == selectedItemPosition
        super.setSelection(position)
        if (same) {
            onItemSelectedListener?.onItemSelected(this, selectedView, position, selectedItemId)
        }
    }
}
