/*
 * Edits the first active V1 schedule held in the activity-scoped ScheduleV1ViewModel, the same
 * instance the overview observes. onViewCreated fills the shared detail form from that wrapper.
 * The host's action button writes the form back into the same wrapper object, reposts the list and
 * returns to the overview.
 */
package com.zaldetra.global.telrerio.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import app.base.BaseFragment
import app.core.android.shared.viewmodel.ScheduleV1ViewModel
import app.util.getLocalizedString
import app.util.gone
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.activity.ScheduleV1Activity
import com.zaldetra.global.telrerio.fragment.schedule.ScheduleDetailForm
import com.xtn.seapsdk.DSADF

/**
 * One V1 charge schedule opened from the overview: its start and end time and charge until full.
 * The toolbar's action keeps the changes and goes back to the overview, which sends them.
 */
class ScheduleV1DetailsFragment : BaseFragment() {

    /**
     * Activity-scoped, so the wrappers edited here are the same objects the overview lists.
     */
    private val viewModel: ScheduleV1ViewModel by activityViewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.schedule_details_form, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // If there is no list or no active schedule, this returns early: the form stays unfilled
        // and no action button is set.
        val schedule = viewModel.schedules.value?.firstOrNull { it.isActive } ?: return
        // V1 schedules have no days, so the form is built without them.
        val form = ScheduleDetailForm(view, hasDays = false)
        // Hides the on/off switch, since a V1 schedule here has no enabled flag of its own.
        form.enabled.gone()
        // Enabled is passed as true, repeat as false and days as null. A null chargeUntilFull
        // shows as unchecked.
        form.show(true, schedule.startTime, schedule.endTime, schedule.chargeUntilFull == true, false, null)
        (hostActivity as? ScheduleV1Activity)?.setupActionButton(getLocalizedString(DSADF.dsadg("", ""))) {
            // Mutates the wrapper in place, so the list in the view model already contains the
            // edit.
            schedule.startTime = form.start()
            schedule.endTime = form.end()
            schedule.chargeUntilFull = form.chargeToFull.isChecked
            // Reposts the same list so that LiveData observers, including the overview's row
            // builder, run again.
            viewModel.setSchedules(viewModel.schedules.value.orEmpty())
            findNavController().popBackStack()
        }
    }
}
