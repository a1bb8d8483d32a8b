/*
 * Lets the user pick one value from a caller-given array of doubles, using a seek bar stepped by
 * index plus minus and plus buttons. setup must run first: it stores the array, finds the start
 * index, sizes the bar and wires the controls. The buttons only move the bar's progress, so
 * onProgressChanged is the one place that updates index and reports range[progress] to the
 * listener.
 */
package com.zaldetra.global.telrerio.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.SeekBar

import androidx.constraintlayout.widget.ConstraintLayout

import com.zaldetra.global.telrerio.databinding.ClimateSliderBinding

class ClimateSlider : ConstraintLayout, SeekBar.OnSeekBarChangeListener {

    private lateinit var binding: ClimateSliderBinding
    private var listener: OnClimateSliderChangeListener? = null
    var range: Array<Double>? = null
    var index = 0

    constructor(context: Context) : super(context) {
        initBinding(context)
    }

    constructor(context: Context, attrs: AttributeSet): super(context, attrs) {
        initBinding(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)  {
        initBinding(context)
    }

    private fun initBinding(context: Context) {
        this.binding = ClimateSliderBinding.inflate(LayoutInflater.from(context), this, false)
        addView(binding.root)
    }

    fun setOnClimateSliderChangeListener(listener: OnClimateSliderChangeListener) {
        this.listener = listener
    }

    /**
     * For range [16.0, 16.5, 17.0] and value 16.5, index is 1, max is 2 and progress is 1; indexOf
     * gives -1 when value is not in the array.
     */
    fun setup(range: Array<Double>, value: Double) {
        this.range  = range
        index = range.indexOf(value)
        binding.seekBar.max = range.size - 1
        binding.seekBar.progress = index

        binding.minusBtn.setOnClickListener { decrement() }
        binding.plusBtn.setOnClickListener { increment(range) }
        binding.seekBar.setOnSeekBarChangeListener(this)
    }

    private fun decrement() {
        if (index > 0) {
            index--
            binding.seekBar.progress = index
        }
    }

    private fun increment(range: Array<Double>) {
        if (index < range.size - 1) {
            index++
            binding.seekBar.progress = index
        }
    }

    /**
     * Runs for drags and for progress set in code; in the example, a plus click moves progress
     * from 1 to 2 and the listener receives 17.0.
     */
    override fun onProgressChanged(p0: SeekBar?, progress: Int, fromUser: Boolean) {
        val range = this.range
        if (range == null || range.isEmpty()) return
        if (progress >= 0 && progress <= range.size - 1) {
            index = progress
            listener?.onValueChanged(range[progress])
        }
    }

    override fun onStartTrackingTouch(p0: SeekBar?) { }

    override fun onStopTrackingTouch(p0: SeekBar?) { }

    interface OnClimateSliderChangeListener {
        fun onValueChanged(value: Double?)
    }
}
