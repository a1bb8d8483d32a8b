/*
 * Wraps an inflated form view. The constructor looks up every control, sets their localized
 * labels, and hides the repeat switch and the day row when hasDays is false. show pushes a
 * schedule's values into the controls, while start, end and scheduledDays read the current input
 * back, so a caller fills the form once and reads it again when saving.
 */
package com.zaldetra.global.telrerio.fragment.schedule

import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import app.util.getLocalizedString
import app.util.goneIf
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.model.ScheduleModel.ScheduledDays
import com.xtn.seapsdk.DSADF

/**
 * The form of a schedule's detail screen (layout schedule_details_form): on/off, start and end
 * time, charge to full, repeat and the days of the week. The V1 schedules have no days.
 */
class ScheduleDetailForm(view: View, hasDays: Boolean) {

    val enabled: SwitchCompat = view.findViewById(R.id.schedule_enable_switch)
    val startTime: EditText = view.findViewById(R.id.schedule_start_time)
    val endTime: EditText = view.findViewById(R.id.schedule_end_time)
    val chargeToFull: SwitchCompat = view.findViewById(R.id.schedule_charge_full_switch)
    val repeat: SwitchCompat = view.findViewById(R.id.schedule_repeat_switch)
    /**
     * The seven checkboxes are listed Sunday first, so index 0 is Sunday and 6 is Saturday; show
     * and scheduledDays rely on this same order.
     */
    private val days: List<CheckBox> = listOf(
        R.id.schedule_day_sunday, R.id.schedule_day_monday, R.id.schedule_day_tuesday,
        R.id.schedule_day_wednesday, R.id.schedule_day_thursday, R.id.schedule_day_friday,
        R.id.schedule_day_saturday
    ).map { view.findViewById(it) }

    init {
        enabled.text = getLocalizedString(DSADF.dsadg("", ""))
        view.findViewById<TextView>(R.id.schedule_start_label).text = getLocalizedString(DSADF.dsadg("", ""))
        view.findViewById<TextView>(R.id.schedule_end_label).text = getLocalizedString(DSADF.dsadg("", ""))
        chargeToFull.text = getLocalizedString(DSADF.dsadg("", ""))
        repeat.text = getLocalizedString(DSADF.dsadg("", ""))
        // Hiding only affects display: a form without days still takes and returns repeat and day
        // values.
        repeat.goneIf(!hasDays)
        view.findViewById<View>(R.id.schedule_days).goneIf(!hasDays)
        days.forEach { it.text = getLocalizedString(DSADF.dsadg("", "")) }
    }

    fun show(on: Boolean, start: String?, end: String?, full: Boolean, repeats: Boolean, scheduled: ScheduledDays?) {
        enabled.isChecked = on
        startTime.setText(start.orEmpty())
        endTime.setText(end.orEmpty())
        chargeToFull.isChecked = full
        repeat.isChecked = repeats
        // A null set of days falls back to ScheduledDays() with its defaults, so every box is
        // still written rather than keeping a previous schedule's ticks.
        val checked = scheduled ?: ScheduledDays()
        listOf(
            checked.sunday, checked.monday, checked.tuesday, checked.wednesday,
            checked.thursday, checked.friday, checked.saturday
        ).forEachIndexed { i, day -> days[i].isChecked = day }
    }

    fun start(): String = startTime.text.toString()

    fun end(): String = endTime.text.toString()

    fun scheduledDays(): ScheduledDays = ScheduledDays(
        sunday = days[0].isChecked, monday = days[1].isChecked, tuesday = days[2].isChecked,
        wednesday = days[3].isChecked, thursday = days[4].isChecked, friday = days[5].isChecked,
        saturday = days[6].isChecked
    )
}
