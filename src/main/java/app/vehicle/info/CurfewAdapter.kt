/*
 * Binds each Curfew to a row showing its name, sorted days and first timing, and reports switch
 * and edit actions through two callbacks. Each child view is looked up by id as nullable, so a
 * missing view is skipped instead of failing. Accessibility focus goes to the card, or to the
 * inner container when an accessibility service runs, and the row's tap target follows the same
 * choice. A curfew with an empty schedule gets only its accessibility setup and description, so
 * its other fields keep whatever a recycled holder last showed.
 */
package app.vehicle.info

import android.view.View
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import app.core.data.sortDaysOfWeek
import app.ui.adapter2.BaseRecyclerAdapter
import app.util.getDaysOfWeek
import app.util.isAccessibilityServiceEnabled
import app.util.setViewDescription
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.data.local.Curfew
import com.zaldetra.global.telrerio.data.local.Schedule
import com.zaldetra.global.telrerio.view.LocalizedTextView

/**
 * onScheduleToggled receives the curfew identifier, the new checked state and the curfew's full
 * schedule list; onCurfewSelected receives only the identifier.
 */
class CurfewAdapter(
    val curfews: List<Curfew>,
    val onScheduleToggled: (String?, Boolean, ArrayList<Schedule>) -> Unit,
    val onCurfewSelected: (String?) -> Unit
) : BaseRecyclerAdapter<Curfew>(curfews) {
    override val itemLayoutRes: Int
        get() = R.layout.row_alert_detail

    override fun onBindEmpty(holder: ItemViewHolder, position: Int) {

    }

    override fun onItemClick(holder: ItemViewHolder, view: View, position: Int) {

    }

    override fun onBindItem(holder: ItemViewHolder, position: Int) {
        val curfew = curfews[position]
        val curfewView = holder.itemView
        val curfewCardView = curfewView.findViewById<ConstraintLayout>(R.id.alert_card)
        val curfewContainer = curfewCardView?.findViewById<ConstraintLayout>(R.id.alert_detail_layout)
        val textViewTitle = curfewContainer?.findViewById<LocalizedTextView>(R.id.row_alert_detail_title)
        val textViewDays = curfewContainer?.findViewById<LocalizedTextView>(R.id.row_alert_detail_days)
        var textViewTime = curfewContainer?.findViewById<LocalizedTextView>(R.id.row_alert_detail_hours)
        val layoutDaysTime = curfewContainer?.findViewById<View>(R.id.row_alert_detail_fake_margin)
        val alertSwitch = curfewContainer?.findViewById<SwitchCompat>(R.id.row_alert_detail_switch)
        val editButton = curfewCardView?.findViewById<LocalizedTextView>(R.id.row_alert_detail_edit)

        // Exactly one of the two layouts is important for accessibility, so a screen reader
        // announces the row once, through the view that also gets the click handler below.
        if(curfewView.context.isAccessibilityServiceEnabled()) {
            curfewCardView?.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
            curfewContainer?.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
        } else {
            curfewCardView?.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
            curfewContainer?.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
        }

        // The description array is R.array.V_DA_020 for an active curfew and R.array.V_DA_016
        // otherwise, and a null name becomes an empty string.
        curfewContainer?.setViewDescription(curfewView.resources.getTextArray(if (curfew.isActive) R.array.V_DA_020 else R.array.V_DA_016), curfew.name.orEmpty())

        if (curfew.schedule.size != 0) {
            textViewTitle?.text = curfew.name

            // Days are gathered from every schedule entry before sorting, so days spread across
            // several entries appear together in one line.
            val daysOfWeek = curfew.schedule.getDaysOfWeek().sortDaysOfWeek()

            textViewDays?.text = daysOfWeek.formatDaysText()

            // The time label comes from the first timing of the first schedule entry;
            // formatTimingLabel is also given the days view and the spacer view.
            textViewTime?.let { textView ->
                textView.text = curfew.schedule[0].timings[0].formatTimingLabel(
                    curfewView.context, daysOfWeek,
                    textViewDays,
                    layoutDaysTime
                )
            }

            alertSwitch?.apply {
                // The old listener is detached first, so setting isChecked during binding does not
                // call onScheduleToggled, including a listener left by a previously bound curfew.
                setOnCheckedChangeListener(null)
                isChecked = curfew.isActive
                setOnCheckedChangeListener { _, isChecked ->
                    onScheduleToggled(curfew.identifier, isChecked, curfew.schedule)
                }
            }

            editButton?.setOnClickListener {
                onCurfewSelected(curfew.identifier)
            }

            // A tap sets the switch to the opposite of curfew.isActive, which fires the listener
            // and so onScheduleToggled. For example, an active curfew tapped becomes unchecked,
            // calls onScheduleToggled(identifier, false, schedule) and switches the description to
            // R.array.V_DA_016.
            if (curfewView.context.isAccessibilityServiceEnabled()) {
                curfewContainer?.setOnClickListener {
                    alertSwitch?.isChecked = curfew.isActive.not()
                    curfewContainer.setViewDescription(curfewView.resources.getTextArray(if (alertSwitch?.isChecked == true) R.array.V_DA_020 else R.array.V_DA_016), curfew.name.orEmpty())
                }
            } else {
                curfewView.setOnClickListener {
                    alertSwitch?.isChecked = curfew.isActive.not()
                    curfewContainer?.setViewDescription(curfewView.resources.getTextArray(if (alertSwitch?.isChecked == true) R.array.V_DA_020 else R.array.V_DA_016), curfew.name.orEmpty())
                }
            }
        }
    }
}
