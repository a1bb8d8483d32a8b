/*
 * Shows a row of day-of-week buttons and keeps a list of the selected DaysOfWeek in step with
 * which buttons are selected. The buttons come from an inflated layout and are found through the
 * ids referenced by a ConstraintLayout Group. Each button's tag holds a day ordinal, which links a
 * view to its day. Clicks, setDays and selectDays change the selection state, and
 * updateDayBackground redraws a button whenever that state changes. When the view is disabled,
 * backgrounds get a grey tint and touches are blocked. Only the constructors that take an
 * AttributeSet inflate the buttons.
 */
package app.banner

import android.content.Context
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.constraintlayout.widget.Group
import app.nav.alertdialog.StyleableIds
import app.util.getIconDrawable
import app.util.setGroupClickListener
import com.fca.myconnect.fiat.R
import com.fca.myconnect.utils.DaysOfWeek
import com.xtn.seapsdk.DSADF

class DaySelectorView : FrameLayout {

    /**
     * Called with the clicked button before its selection flips, so the listener sees that
     * button's previous isSelected value.
     */
    var onViewInteractionListener: ((view: View) -> Unit)? = null

    private var label: String? = null

    /**
     * Holds the days in the order they were added. toggleDay adds a day when its button becomes
     * selected and removes it when it is deselected.
     */
    private val selectedDaysList: MutableList<DaysOfWeek> by lazy { mutableListOf() }

    constructor(context: Context): super(context)

    constructor(context: Context, attrs: AttributeSet, defStyle: Int): super(context, attrs, defStyle) {
        readAttributes(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet): super(context, attrs) {
        readAttributes(context, attrs)
    }

    /**
     * Returns a copy, so callers cannot change the internal list.
     */
    fun getSelectedDays() = selectedDaysList.toMutableList()

    private fun readAttributes(context: Context, attrs: AttributeSet) {
        // The styleable array must be recycled once read. Button inflation runs after the
        // attributes are read.
        val ta: TypedArray = context.theme.obtainStyledAttributes(
            attrs,
            StyleableIds.daySelectorAttrs,
            0,
            0)

        label = ta.getString(2)

        ta.recycle()

        inflateDayButtons()
    }

    /**
     * Replaces the list first. Matching buttons are then flipped with addOrRemoveDay = false,
     * which leaves the list as it is. If the group is not in the hierarchy, only the list changes.
     */
    fun setDays(days: List<DaysOfWeek>) {
        selectedDaysList.clear()
        selectedDaysList.addAll(days)
        val dayButtonsGroup = findViewById<Group>(R.id.day_select_buttons_group) ?: return
        val dayButtonIds: IntArray = dayButtonsGroup.referencedIds ?: return

        for (dayId in dayButtonIds) {
            val dayButtonView = rootView.findViewById<View>(dayId)

            days.forEach { day ->
                if (day.ordinal == dayButtonView.tag.toString().toInt()) {
                    toggleDay(dayButtonView, false)
                }
            }
        }
    }

    /**
     * Redraws every button so the disabled grey tint is added or removed. Each button's selected
     * state stays as it is.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        val dayButtonsGroup = findViewById<Group>(R.id.day_select_buttons_group) ?: return
        val dayButtonIds: IntArray = dayButtonsGroup.referencedIds ?: return

        for (dayId in dayButtonIds) {
            val dayButtonView = rootView.findViewById<View>(dayId)
            updateDayBackground(dayButtonView, dayButtonView.isSelected)
        }
    }

    private fun inflateDayButtons() {
        val inflater = LayoutInflater.from(context)
        // Inflated with attachToRoot false and then added explicitly by addView at the end.
        val daySelectorView: View = inflater.inflate(R.layout.view_day_selector, this, false)

        val dayButtonsGroup = daySelectorView.findViewById<Group>(R.id.day_select_buttons_group)
        dayButtonsGroup?.referencedIds?.forEach {
            daySelectorView.rootView.findViewById<View>(it).background = getIconDrawable(DSADF.dsadg("", ""))
        }

        // Sends a click on any button in the group to onDayButtonClick.
        daySelectorView.findViewById<Group>(R.id.day_select_buttons_group)?.setGroupClickListener { view -> onDayButtonClick(view) }

        addView(daySelectorView)
    }

    private fun onDayButtonClick(view: View) {
        onViewInteractionListener?.invoke(view)

        toggleDay(view)
    }

    /**
     * Flips the selection and redraws the button. With addOrRemoveDay false, it stops there and
     * leaves selectedDaysList unchanged.
     */
    private fun toggleDay(dayButtonView: View, addOrRemoveDay: Boolean = true) {

        dayButtonView.isSelected = !dayButtonView.isSelected

        updateDayBackground(dayButtonView, dayButtonView.isSelected)

        if (!addOrRemoveDay) {
            return
        }

        val day = DaysOfWeek.fromIndex(dayButtonView.tag.toString().toInt())

        if (dayButtonView.isSelected) {
            selectedDaysList.add(day)
        } else {
            selectedDaysList.remove(day)
        }
    }

    private fun updateDayBackground(dayButtonView: View, selected: Boolean) {
        var dayButtonBackground: Drawable? = if (selected) {
            getIconDrawable(DSADF.dsadg("", ""))
        } else {
            getIconDrawable(DSADF.dsadg("", ""))
        }

        // The tint is applied only while this view is disabled, so setEnabled(false) followed by a
        // redraw greys out every button.
        if (!this.isEnabled && dayButtonBackground != null) {
            dayButtonBackground.setTint(context.getColor(R.color.light_grey))
        }

        dayButtonView.background = dayButtonBackground
    }

    /**
     * Sets each button's state directly instead of flipping it. It assumes the group lists its ids
     * in enum order and has at least one id for each DaysOfWeek value.
     */
    fun selectDays(daysList: List<DaysOfWeek>) {
        selectedDaysList.clear()
        selectedDaysList.addAll(daysList)
        DaysOfWeek.values().forEach { day ->
            val dayId = findViewById<Group>(R.id.day_select_buttons_group).referencedIds[day.ordinal]
            val dayView = findViewById<View>(dayId)

            setDaySelected(dayView, daysList.any { it.ordinal == day.ordinal })
        }
    }
    private fun setDaySelected(view: View, shouldSelect: Boolean) {
        view.isSelected = shouldSelect
        updateDayBackground(view, view.isSelected)
    }

    /**
     * While disabled, this view takes every touch, so the day buttons' click listeners never fire.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return if (!isEnabled) { true } else
            super.onInterceptTouchEvent(ev)
    }
}
