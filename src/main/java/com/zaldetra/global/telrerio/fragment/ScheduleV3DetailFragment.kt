/*
 * Edits the V3 wrapper that the host ScheduleV3Activity returns from getScheduleWrapper. The form
 * is filled from it. The save action writes every field back into that same object, flags it
 * modified, reposts the view model's list and pops one screen back.
 */
package com.zaldetra.global.telrerio.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.createViewModelLazy
import androidx.navigation.fragment.findNavController
import app.base.BaseFragment
import app.util.getLocalizedString
import app.vehicle.viewmodel.ScheduleV3ViewModel
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.activity.ScheduleV3Activity
import com.zaldetra.global.telrerio.fragment.schedule.ScheduleDetailForm
import com.xtn.seapsdk.DSADF

/**
 * The V3 schedule opened from the overview: on/off, times, days, repeat and charge to full. The
 * toolbar's action keeps the changes and goes back to the overview, which sends them.
 */
class ScheduleV3DetailFragment : BaseFragment() {

    /**
     * The view model's owner, creation extras and factory come from the three producers given
     * here, rather than from the activityViewModels delegate the V3 overview uses.
     */
    private val viewModel: ScheduleV3ViewModel by createViewModelLazy(
        ScheduleV3ViewModel::class,
        ScheduleV3DetailFragmentStoreProducer(this),
        ScheduleV3DetailFragmentExtrasProducer(null, this),
        ScheduleV3DetailFragmentFactoryProducer(this)
    )

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.schedule_details_form, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Returns early if the host is not a ScheduleV3Activity or has no wrapper; the form then
        // stays unfilled.
        val schedule = (hostActivity as? ScheduleV3Activity)?.getScheduleWrapper() ?: return
        // V3 schedules have scheduled days, so the day pickers are shown.
        val form = ScheduleDetailForm(view, hasDays = true)
        form.show(
            schedule.enableScheduleType, schedule.startTime, schedule.endTime, schedule.chargeToFull,
            schedule.repeatSchedule, schedule.scheduledDays
        )
        (hostActivity as? ScheduleV3Activity)?.setSaveAction(getLocalizedString(DSADF.dsadg("", ""))) {
            // Every field is copied from the form into the wrapper in place.
            schedule.enableScheduleType = form.enabled.isChecked
            schedule.startTime = form.start()
            schedule.endTime = form.end()
            schedule.chargeToFull = form.chargeToFull.isChecked
            schedule.repeatSchedule = form.repeat.isChecked
            schedule.scheduledDays = form.scheduledDays()
            // Flags the wrapper so an overview counting modifications shows its save action.
            schedule.isModified = true
            // Reposts the current list unchanged so that its observers run again.
            viewModel.setSchedules(viewModel.schedules.value.orEmpty())
            findNavController().popBackStack()
        }
    }
}
