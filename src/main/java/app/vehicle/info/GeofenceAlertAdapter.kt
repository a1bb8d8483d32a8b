/*
 * Binds each geofence alert to a card row showing its name, sorted schedule days, first timing,
 * size and breach type, plus an on/off switch. Views are looked up through nullable calls, so a
 * missing view only skips its own part of the binding. Switch changes and edit taps are not acted
 * on here; they go to the onSwitchChanged and onDetailClick callbacks with the geofence
 * identifier. Whether a screen reader is running decides which layer, the whole card or the inner
 * detail layout, is focusable and receives row clicks, so the two accessibility checks must stay
 * in agreement.
 */
package app.vehicle.info

import android.view.View
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import app.core.data.sortDaysOfWeek
import app.ui.adapter2.BaseRecyclerAdapter
import app.util.VehicleHelper
import app.util.getLocalizedString
import app.util.isAccessibilityServiceEnabled
import app.util.setViewDescription
import app.util.show
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.data.local.Geofence
import com.zaldetra.global.telrerio.data.local.Schedule
import com.zaldetra.global.telrerio.view.LocalizedTextView
import com.xtn.seapsdk.DSADF

/**
 * year only controls the breach-type label, which is made visible when year is above 2019.
 */
class GeofenceAlertAdapter(
    val geofences: List<Geofence>,
    private val onSwitchChanged: (identifier: String?, isChecked: Boolean, schedule: ArrayList<Schedule>) -> Unit,
    private val onDetailClick: (identifier: String?) -> Unit,
    private val year: Int
): BaseRecyclerAdapter<Geofence>(geofences) {

    override val itemLayoutRes: Int
        get() = R.layout.row_alert_detail
    override fun onBindEmpty(holder: ItemViewHolder, position: Int) = Unit
    override fun onItemClick(holder: ItemViewHolder, view: View, position: Int) = Unit

    override fun onBindItem(holder: ItemViewHolder, position: Int) {
        // Inside this block the bare names refer to the bound Geofence, but the local schedule
        // declared below shadows its field, so this.schedule is written wherever the raw schedule
        // list is meant.
        with(geofences[position]) {
            val alertCard = holder.itemView.findViewById<ConstraintLayout>(R.id.alert_card)
            val alertDetailLayout = alertCard?.findViewById<ConstraintLayout>(R.id.alert_detail_layout)
            val alertDetailTitle = alertDetailLayout?.findViewById<LocalizedTextView>(R.id.row_alert_detail_title)
            val alertDays = alertDetailLayout?.findViewById<LocalizedTextView>(R.id.row_alert_detail_days)
            val alertHours = alertDetailLayout?.findViewById<LocalizedTextView>(R.id.row_alert_detail_hours)
            val alertFakeMargin = alertDetailLayout?.findViewById<View>(R.id.row_alert_detail_fake_margin)
            val alertDetailSize = alertDetailLayout?.findViewById<LocalizedTextView>(R.id.row_alert_detail_size)
            val alertDetailSwitch = alertDetailLayout?.findViewById<SwitchCompat>(R.id.row_alert_detail_switch)
            val alertDetailEdit = alertCard?.findViewById<LocalizedTextView>(R.id.row_alert_detail_edit)
            val alertDetailGroup = alertCard?.findViewById<LocalizedTextView>(R.id.row_alert_notification)

            // With a screen reader the inner layout is focused instead of the whole card
            if (isAccessibilityServiceEnabled(holder.itemView.context)) {
                alertCard?.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
                alertDetailLayout?.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
            } else {
                alertCard?.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
                alertDetailLayout?.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
            }

            alertDetailLayout?.let {
                // The initial description follows the stored isActive flag; the row click handler
                // later recomputes it from the switch state instead.
                val alertDescription = if (this.isActive) holder.itemView.resources.getTextArray(R.array.V_DA_020) else holder.itemView.resources.getTextArray(R.array.V_DA_016)
                it.setViewDescription(alertDescription, this.name.orEmpty())
            }

            alertDetailTitle?.text = this.name
            val schedule = VehicleHelper.getDaysOfWeek(this.schedule).sortDaysOfWeek()

            alertDays?.text = schedule.formatDaysText()
            // Only the first timing of the first schedule is read, so a geofence needs at least
            // one schedule with at least one timing or binding throws.
            alertHours?.text = this.schedule[0].timings[0].formatTimingLabel(holder.itemView.context, schedule, alertDays, alertFakeMargin)

            alertDetailSize?.let {
                it.show()
                // Only the shape equal to this value gets a formatted radius, and then radiusUnits
                // must be non-null because the !! throws otherwise; any other shape gets a fixed
                // localized label.
                val formattedSize = if (this.shape == DSADF.dsadg("","")) {
                    this.radius.formatValueText(this.radiusUnits!!)
                } else {
                    getLocalizedString(DSADF.dsadg("",""))
                }
                it.text = formattedSize
            }

            alertDetailSwitch?.let {
                // The old listener is removed before isChecked is set, so restoring state on a
                // recycled row does not fire the previous listener.
                it.setOnCheckedChangeListener(null)
                it.isChecked = this.isActive
                it.setOnCheckedChangeListener { _, isChecked ->
                    onSwitchChanged(identifier, isChecked, this.schedule)
                }
            }

            alertDetailEdit?.setOnClickListener {
                onDetailClick(identifier)
            }

            // Setting isChecked here fires the listener attached above whenever the value changes,
            // so a row click is also reported through onSwitchChanged; the description is then
            // rebuilt from the new switch state, or uses the inactive text when there is no
            // switch.
            val onRowItemClick: (View) -> Unit = { view ->
                alertDetailSwitch?.isChecked = !this.isActive
                val alertDescription = alertDetailSwitch?.let {
                    if (alertDetailSwitch.isChecked) holder.itemView.resources.getTextArray(R.array.V_DA_020)
                    else holder.itemView.resources.getTextArray(R.array.V_DA_016)
                } ?: holder.itemView.resources.getTextArray(R.array.V_DA_016)
                alertDetailLayout?.setViewDescription(alertDescription, this.name.orEmpty())
            }

            if (isAccessibilityServiceEnabled(holder.itemView.context)) {
                alertDetailLayout?.setOnClickListener(onRowItemClick)
            } else {
                holder.itemView.setOnClickListener(onRowItemClick)
            }

            alertDetailGroup?.let {
                if (year > 2019) it.show()
                // Branches are compared in order and the first equal value wins; any breachType
                // matching none of them gets the else label.
                it.text = when (this.breachType) {
                    DSADF.dsadg("", "") -> getLocalizedString(DSADF.dsadg("",""))
                    DSADF.dsadg("", "") -> getLocalizedString(DSADF.dsadg("",""))
                    DSADF.dsadg("", "") -> getLocalizedString(DSADF.dsadg("",""))
                    else -> getLocalizedString(DSADF.dsadg("",""))
                }
            }
        }
    }
}
