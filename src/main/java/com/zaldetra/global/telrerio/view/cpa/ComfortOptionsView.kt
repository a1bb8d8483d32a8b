/*
 * Shows a row of options as weighted text views in one container, with a matching overlay in a
 * second container that is made visible only under the selected option. Assigning options grows or
 * shrinks both containers to the new count, relabels them and refreshes the overlays;
 * selectedIndex and setEnabled both end in updateSelectionState. Clicks on an option set
 * selectedIndex and then notify the listener.
 */
package com.zaldetra.global.telrerio.view.cpa

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.annotation.AttrRes
import androidx.annotation.StyleRes
import androidx.core.view.get
import app.util.setInvisibleIf
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.utils.StringUtils
import com.zaldetra.global.telrerio.view.LocalizedTextView

class ComfortOptionsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, @AttrRes defStyleAttr: Int = 0, @StyleRes defStyleRes: Int = 0) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    fun interface OnOptionSelectedListener {
        fun onOptionSelected(index: Int)
    }

    /**
     * The list of options showed to the user
     */
    var options: Array<String> = emptyArray()
        set(value) {
            val oldValue = field
            when {
                oldValue.size > value.size -> {
                    // drop the surplus views at the end so the remaining ones keep their indexes
                    for (i in 0 until (oldValue.size - value.size)) {
                        // Example: going from 5 to 3 options loops twice, each time removing
                        // position 3.
                        optionsContainer.removeViewAt(value.size)
                        selectedOptionsContainer.removeViewAt(value.size)
                    }
                } oldValue.size < value.size -> {
                for (i in 0 until (value.size - oldValue.size)) {
                    // This addView overload takes width and height, so the view is appended at the
                    // end with zero width and wrap-content height, and its captured index
                    // oldValue.size + i matches its position.
                    optionsContainer.addView(createOptionView(oldValue.size + i), 0, ViewGroup.LayoutParams.WRAP_CONTENT)
                    selectedOptionsContainer.addView(createSelectedOptionView(), 0, ViewGroup.LayoutParams.WRAP_CONTENT)
                }
            }
            }
            // Equal share per option, e.g. 4 options give 0.25 each; for an empty array the loop
            // below does not run.
            val weight = 1f / value.size
            for ((index, optionText) in value.withIndex()) {
                val optionView = optionsContainer[index] as LocalizedTextView
                val selectedOptionView = selectedOptionsContainer[index]
                (optionView.layoutParams as LinearLayout.LayoutParams).weight = weight
                (selectedOptionView.layoutParams as LinearLayout.LayoutParams).weight = weight
                selectedOptionView.findViewById<LocalizedTextView>(R.id.option_name_text_view).text = StringUtils.getStringfromJson(optionText)
                optionView.text = StringUtils.getStringfromJson(optionText)
            }
            // The new array is stored before updateSelectionState because that method walks
            // options, and the old size could point past the views just removed.
            field = value
            updateSelectionState()
        }

    fun setOnSelectedChangeListener(listener: OnOptionSelectedListener?) {
        this.selectionListener = listener
    }

    private var selectionListener: OnOptionSelectedListener? = null
    private val optionsContainer: LinearLayout
    private val selectedOptionsContainer: LinearLayout

    /**
     * The current selected index. -1 means no selection
     */
    var selectedIndex: Int = -1
        set(value) {
            // While disabled, assignments, including those from clicks, are ignored and the
            // previous index is kept.
            if (isEnabled) {
                field = value
                updateSelectionState()
            }
        }

    init {
        addView(LayoutInflater.from(context).inflate(R.layout.comfort_options_view, this, false), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        optionsContainer = findViewById(R.id.options_container)
        selectedOptionsContainer = findViewById(R.id.selected_options_container)
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // Disabling hides every overlay; re-enabling shows the kept selection again.
        updateSelectionState()
    }

    private fun updateSelectionState() {
        // An overlay is shown only when the view is enabled and its index equals selectedIndex, so
        // -1 or an index past the current options shows none.
        options.forEachIndexed { index, _ ->
            selectedOptionsContainer[index].setInvisibleIf(!isEnabled || index != selectedIndex)
        }
    }


    private fun createOptionView(index: Int): View {
        return LayoutInflater.from(context).inflate(R.layout.comfort_option_view, optionsContainer, false).apply {
            setOnClickListener {
                selectedIndex = index
                selectionListener?.onOptionSelected(index)
            }
        }
    }

    private fun createSelectedOptionView(): View {
        return LayoutInflater.from(context).inflate(R.layout.selected_comfort_option_view, optionsContainer, false)
    }
}
