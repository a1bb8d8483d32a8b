/*
 * Provides a seven-day checkbox picker that inflates its layout from a binding and keeps a list of
 * the selected DaysOfWeek values. Each checkbox is paired by index with a container view; tapping
 * the container forwards a click to the checkbox. Every check change, whether made by the user or
 * in code, passes through onCheckChange, which updates the selection, the container's
 * accessibility description and the error label. Callers use setSelectedDays and clearSelection to
 * drive the state, and getSelectedDays to read it.
 */
package com.zaldetra.global.telrerio.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.CompoundButton
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.constraintlayout.widget.ConstraintLayout
import app.util.addIfAbsentMutable
import app.util.capitalizeAndJoin
import app.util.formatPositional
import app.util.getDrawableCompat
import app.util.getLocalizedString
import app.util.removeIfPresent
import app.util.goneIf
import com.fca.myconnect.fiat.R
import com.fca.myconnect.utils.DaysOfWeek
import com.zaldetra.global.telrerio.databinding.DaysSelectorLayoutBinding
import com.xtn.seapsdk.DSADF

class DaysSelector : ConstraintLayout {

    /**
     * Built from the styled text arrays; stays null when the attribute is absent, and then the
     * container's content description is set to null.
     */
    private var checkedDescription: String? = null
    private var uncheckedDescription: String? = null
    /**
     * Stays null under the context-only constructor, since only the attribute-taking constructors
     * call initViews, so binding-based methods then do nothing.
     */
    private var binding: DaysSelectorLayoutBinding? = null
    private var useSquareStyle: Boolean = false

    interface DayInteractionListener {
        fun onDaysChanged()
    }

    var layoutRoot: View? = null

    /**
     * Filled in the same order as dayContainers, so index i in one list and index i in the other
     * always refer to the same day.
     */
    val checkBoxes = ArrayList<AppCompatCheckBox>()
    private val dayContainers = ArrayList<ConstraintLayout>()
    private val mSelectedDays: MutableList<DaysOfWeek> by lazy {
        arrayListOf()
    }
    var dayInteractionListener: DayInteractionListener? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        val typedArray =
            context.obtainStyledAttributes(attrs, R.styleable.DaysSelector, 0, 0)
        // Attribute indices: 0 = checked description, 1 = unchecked description, 2 = square style
        checkedDescription = typedArray.getTextArray(0)
            ?.capitalizeAndJoin()
        uncheckedDescription = typedArray.getTextArray(1)
            ?.capitalizeAndJoin()
        useSquareStyle = typedArray.getBoolean(2, false)
        typedArray.recycle()

        initViews()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        val typedArray =
            context.obtainStyledAttributes(attrs, R.styleable.DaysSelector, 0, 0)
        // Attribute indices: 0 = checked description, 1 = unchecked description, 2 = square style
        checkedDescription = typedArray.getTextArray(0)
            ?.capitalizeAndJoin()
        uncheckedDescription = typedArray.getTextArray(1)
            ?.capitalizeAndJoin()
        useSquareStyle = typedArray.getBoolean(2, false)
        typedArray.recycle()

        initViews()
    }

    /**
     * The layout is inflated without attaching it to this view and is then added explicitly at the
     * end, so layoutRoot points at the inflated root that setDayChecked searches by tag.
     */
    private fun initViews() {
        val layoutInflater = LayoutInflater.from(context)
        binding = DaysSelectorLayoutBinding.inflate(layoutInflater, this, false)

        // useSquareStyle selects which button drawable all seven checkboxes get; the choice is
        // made once and is not reapplied later.
        binding?.run {
            if (!useSquareStyle) {
                firstRadioButton.setButtonDrawable(
                    root.context.getDrawableCompat(R.drawable.days_selector_drawable)
                )
                secondRadioButton.setButtonDrawable(
                    root.context.getDrawableCompat(R.drawable.days_selector_drawable)
                )
                thirdRadioButton.setButtonDrawable(
                    root.context.getDrawableCompat(R.drawable.days_selector_drawable)
                )
                fourthRadioButton.setButtonDrawable(
                    root.context.getDrawableCompat(R.drawable.days_selector_drawable)
                )
                fifthRadioButton.setButtonDrawable(
                    root.context.getDrawableCompat(R.drawable.days_selector_drawable)
                )
                sixthRadioButton.setButtonDrawable(
                    root.context.getDrawableCompat(R.drawable.days_selector_drawable)
                )
                seventhRadioButton.setButtonDrawable(
                    root.context.getDrawableCompat(R.drawable.days_selector_drawable)
                )
            } else {
                firstRadioButton.setButtonDrawable(
                    root.context.getDrawableCompat(R.drawable.days_selector_square_drawable)
                )
                secondRadioButton.setButtonDrawable(
                    root.context.getDrawableCompat(R.drawable.days_selector_square_drawable)
                )
                thirdRadioButton.setButtonDrawable(
                    root.context.getDrawableCompat(R.drawable.days_selector_square_drawable)
                )
                fourthRadioButton.setButtonDrawable(
                    root.context.getDrawableCompat(R.drawable.days_selector_square_drawable)
                )
                fifthRadioButton.setButtonDrawable(
                    root.context.getDrawableCompat(R.drawable.days_selector_square_drawable)
                )
                sixthRadioButton.setButtonDrawable(
                    root.context.getDrawableCompat(R.drawable.days_selector_square_drawable)
                )
                seventhRadioButton.setButtonDrawable(
                    root.context.getDrawableCompat(R.drawable.days_selector_square_drawable)
                )
            }

            checkBoxes.add(firstRadioButton)
            checkBoxes.add(secondRadioButton)
            checkBoxes.add(thirdRadioButton)
            checkBoxes.add(fourthRadioButton)
            checkBoxes.add(fifthRadioButton)
            checkBoxes.add(sixthRadioButton)
            checkBoxes.add(seventhRadioButton)

            dayContainers.add(firstDayContainer)
            dayContainers.add(secondDayContainer)
            dayContainers.add(thirdDayContainer)
            dayContainers.add(fourthDayContainer)
            dayContainers.add(fifthDayContainer)
            dayContainers.add(sixthDayContainer)
            dayContainers.add(seventhDayContainer)

            // Each checkbox's tag holds a day name. It fills the placeholder of the description,
            // so that when no day is selected, a box tagged MONDAY produces the unchecked text
            // with MONDAY inserted.
            for (i in 0 until checkBoxes.size) {
                val index = i
                val checkbox = checkBoxes[index]
                val container = dayContainers[index]
                container.contentDescription = if (checkbox.isChecked) {
                    checkedDescription?.formatPositional(checkbox.tag.toString())
                } else {
                    uncheckedDescription?.formatPositional(checkbox.tag.toString())
                }
                // The listener is attached after the initial description is set, so that first
                // assignment does not run onCheckChange.
                checkbox.setOnCheckedChangeListener { buttonView, isChecked ->
                    onCheckChange(index, buttonView, isChecked)
                }
                container.setOnClickListener { v ->
                    onContainerClick(index, v)
                }
            }

            addView(root)
            layoutRoot = root
        }
    }

    /**
     * The view's tag is matched against each enum name, ignoring case. For example, tag "friday"
     * matches FRIDAY, which is then added to or removed from the selection, and the description is
     * rebuilt from the enum name.
     */
    private fun onCheckChange(index: Int, buttonView: CompoundButton, isChecked: Boolean) {
        val container = dayContainers[index]
        // The listener runs before mSelectedDays changes, so reading getSelectedDays inside
        // onDaysChanged still returns the previous selection.
        dayInteractionListener?.onDaysChanged()
        for (value in DaysOfWeek.values()) {
            if (value.name.uppercase() == buttonView.tag.toString().uppercase()) {
                if (isChecked) {
                    mSelectedDays.addIfAbsentMutable(value)
                } else {
                    mSelectedDays.removeIfPresent(value)
                }

                container.contentDescription = if (isChecked) {
                    checkedDescription?.formatPositional(value.name)
                } else {
                    uncheckedDescription?.formatPositional(value.name)
                }
            }
            // This branch only hides the error label once any day is selected; showing the error
            // is left to callers through setErrorVisible.
            if (mSelectedDays.isNotEmpty()) {
                setErrorVisible(false)
            }
        }
    }

    private fun onContainerClick(index: Int, v: View) {
        // performClick toggles the checkbox, and that fires onCheckChange just as a direct tap
        // would.
        checkBoxes[index].performClick()
    }

    /**
     * The list is replaced first. Checking each box then fires onCheckChange, where
     * addIfAbsentMutable finds the day already present. For example, [MONDAY] gives a selection of
     * [MONDAY], and the box tagged MONDAY is checked without a second entry.
     */
    fun setSelectedDays(days: List<DaysOfWeek>, animate: Boolean = false) {
        mSelectedDays.clear()
        mSelectedDays.addAll(days)
        for (currentDays in DaysOfWeek.values()) {
            for (day in days) {
                if (day.ordinal == currentDays.ordinal) {
                    setDayChecked(currentDays.name, true)
                }
            }
        }
    }

    /**
     * The tag is looked up in upper case; if no view carries that tag, nothing changes.
     */
    private fun setDayChecked(day: String, checked: Boolean) {
        layoutRoot?.run {
            findViewWithTag<AppCompatCheckBox>(day.uppercase())?.isChecked = checked
        }
    }

    /**
     * Returns a new list, so changes the caller makes do not reach the internal selection.
     */
    fun getSelectedDays(): List<DaysOfWeek> {
        return mSelectedDays.toMutableList()
    }

    /**
     * Only the checkboxes change; the containers keep their click listeners.
     */
    fun setDaysEnabled(enabled: Boolean) {
        for (day in checkBoxes) {
            day.isEnabled = enabled
        }
    }

    fun setErrorVisible(visible: Boolean) {
        binding?.daysErrorLabel?.goneIf(!visible)
    }

    /**
     * Unchecking each box fires onCheckChange, whose removal finds the list already empty and so
     * leaves it unchanged.
     */
    fun clearSelection() {
        mSelectedDays.clear()
        for (day in checkBoxes) {
            day.isChecked = false
        }
        setErrorVisible(false)
    }

    @SuppressLint("")
    fun setAlertLabels(
        dayPrefix: String = DSADF.dsadg("", ""),
        dayMonday: String = DSADF.dsadg("", ""),
        dayTuesday: String = DSADF.dsadg("", ""),
        dayWednesday: String = DSADF.dsadg("", ""),
        dayThursday: String = DSADF.dsadg("", ""),
        dayFriday: String = DSADF.dsadg("", ""),
        daySaturday: String = DSADF.dsadg("", ""),
        daySunday: String = DSADF.dsadg("", ""),
    ) {
        // For each of the seven labels, the day's string is localized first and then passed with
        // dayPrefix to getLocalizedString, so each label shows the prefix combined with its own
        // day name.
        binding?.run {
            alertCreationFirstDayLabel.text = getLocalizedString(dayPrefix, getLocalizedString(dayMonday))
            alertCreationSecondDayLabel.text = getLocalizedString(dayPrefix,getLocalizedString(dayTuesday))
            alertCreationThirdDayLabel.text = getLocalizedString(dayPrefix,getLocalizedString(dayWednesday))
            alertCreationFourthDayLabel.text = getLocalizedString(dayPrefix,getLocalizedString(dayThursday))
            alertCreationFifthDayLabel.text = getLocalizedString(dayPrefix,getLocalizedString(dayFriday))
            alertCreationSixthDayLabel.text = getLocalizedString(dayPrefix,getLocalizedString(daySaturday))
            alertCreationSeventhDayLabel.text = getLocalizedString(dayPrefix, getLocalizedString(daySunday))
        }
    }
}
