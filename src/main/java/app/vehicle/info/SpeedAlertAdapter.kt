/*
 * Binds each Speed alert to a list row, showing its name, sorted schedule days, first timing and
 * speed label, and wiring a switch and an edit button to the two callbacks given at construction.
 * Rows are read from speeds by position, the same list handed to the base adapter. A click on the
 * row, or on the inner layout when an accessibility service is on, flips the switch and refreshes
 * the spoken description. The switch listener then reports the new state with the speed's
 * identifier and schedule.
 */
package app.vehicle.info

import android.content.Context
import android.view.View
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import app.core.data.sortDaysOfWeek
import app.core.data.speedLabel
import app.ui.adapter2.BaseRecyclerAdapter
import app.util.getDaysOfWeek
import app.util.isAccessibilityServiceEnabled
import app.util.setViewDescription
import app.util.show
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.data.local.Schedule
import com.zaldetra.global.telrerio.data.local.Speed
import com.zaldetra.global.telrerio.view.LocalizedTextView

class SpeedAlertAdapter(
    val speeds: List<Speed>,
    private val onActiveChanged: (String?, Boolean, ArrayList<Schedule>) -> Unit,
    private val onEditRequested: (String?) -> Unit,
    val context: Context
) : BaseRecyclerAdapter<Speed>(speeds) {
    override val itemLayoutRes: Int
        get() = R.layout.row_alert_detail

    /**
     * Clicks are wired per row in onBindItem, so this stays empty.
     */
    override fun onItemClick(holder: ItemViewHolder, view: View, position: Int) {}

    override fun onBindItem(holder: ItemViewHolder, position: Int) {
        val speed = speeds[position]
        val itemView = holder.itemView
        // Each lookup chain stops at the first missing view, and every later use is null-safe, so
        // a row lacking one of these views still binds the rest.
        val alertDetailCardView = itemView.findViewById<ConstraintLayout>(R.id.alert_card)
        val alertDetailInfoLayout = alertDetailCardView?.findViewById<ConstraintLayout>(R.id.alert_detail_layout)
        val alertDetailTitleView = alertDetailInfoLayout?.findViewById<LocalizedTextView>(R.id.row_alert_detail_title)
        val alertDescriptionView = alertDetailInfoLayout?.findViewById<LocalizedTextView>(R.id.row_alert_detail_days)
        val alertTimeView = alertDetailInfoLayout?.findViewById<LocalizedTextView>(R.id.row_alert_detail_hours)
        val fakeMargin = alertDetailInfoLayout?.findViewById<View>(R.id.row_alert_detail_fake_margin)
        val alertSizeView = alertDetailInfoLayout?.findViewById<LocalizedTextView>(R.id.row_alert_detail_size)
        val alertSwitch = alertDetailInfoLayout?.findViewById<SwitchCompat>(R.id.row_alert_detail_switch)
        val editBtn = alertDetailCardView?.findViewById<LocalizedTextView>(R.id.row_alert_detail_edit)

        // With an accessibility service on, the inner layout is focused instead of the whole card
        if (itemView.context.isAccessibilityServiceEnabled()) {
            alertDetailCardView?.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
            alertDetailInfoLayout?.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
        } else {
            alertDetailCardView?.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
            alertDetailInfoLayout?.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
        }

        if (alertDetailInfoLayout != null) {
            // An active alert uses one text array and an inactive alert uses another, filled with
            // the alert name or an empty string when the name is null.
            val descriptions =
                if (speed.isActive) itemView.resources.getTextArray(R.array.V_DA_020) else itemView.resources.getTextArray(R.array.V_DA_016)
            alertDetailInfoLayout.setViewDescription(descriptions, speed.name.orEmpty())
        }
        alertDetailTitleView?.text = speed.name
        // The days are gathered from every schedule and sorted once, then shared by the days text
        // and the time label.
        val days = speed.schedule.getDaysOfWeek().sortDaysOfWeek()
        alertDescriptionView?.text = days.formatDaysText()
        // Only the first timing of the first schedule is shown. Both first() calls throw on an
        // empty list, so a speed needs at least one schedule with one timing.
        alertTimeView?.text = speed.schedule.first().timings.first().formatTimingLabel(itemView.context, days, alertDescriptionView, fakeMargin)
        alertSizeView?.let {
            it.show()
            it.text = speedLabel(speed)
        }
        if (alertSwitch != null) {
            alertSwitch.isChecked = speed.isActive
            // The listener is replaced on every bind, so it reports the speed now at this
            // position.
            alertSwitch.setOnCheckedChangeListener { _, isChecked ->
                onActiveChanged(speed.identifier, isChecked, speed.schedule)
            }
        }
        // The click target matches the focus choice above: the inner layout when an accessibility
        // service is on, the whole row otherwise.
        if (itemView.context.isAccessibilityServiceEnabled()) {
            if (alertDetailInfoLayout != null) {
                alertDetailInfoLayout.setOnClickListener {
                    // The switch takes the opposite of the bound isActive value rather than its
                    // own current state. A change fires the switch listener, which calls
                    // onActiveChanged.
                    alertSwitch?.isChecked = !speed.isActive
                    val descriptions =
                        if (alertSwitch?.isChecked == true) itemView.resources.getTextArray(R.array.V_DA_020) else itemView.resources.getTextArray(R.array.V_DA_016)
                    alertDetailInfoLayout.setViewDescription(descriptions, speed.name.orEmpty())
                }
            }
        } else {
            itemView.setOnClickListener {
                alertSwitch?.isChecked = !speed.isActive
                alertDetailInfoLayout?.let { layout ->
                    val descriptions =
                        if (alertSwitch?.isChecked == true) itemView.resources.getTextArray(R.array.V_DA_020) else itemView.resources.getTextArray(R.array.V_DA_016)
                    layout.setViewDescription(descriptions, speed.name.orEmpty())
                }
            }
        }

        // The edit button passes only the identifier, which may be null, and gets its own
        // description built from the alert name.
        editBtn?.let { button ->
            button.setOnClickListener { onEditRequested.invoke(speed.identifier) }
            val titledescription = button.resources.getTextArray(R.array.V_DA_008)
            button.setViewDescription(titledescription, speed.name.orEmpty())
        }
    }

    /**
     * Empty-state rows need no binding here.
     */
    override fun onBindEmpty(holder: ItemViewHolder, position: Int) {}

}
