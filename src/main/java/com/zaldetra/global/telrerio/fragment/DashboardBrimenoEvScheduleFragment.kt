/*
 * Drives a dashboard card that sums up a vehicle's EV charge and climate schedules. onViewCreated
 * makes two tap targets open the schedule activity. It observes the view model's vehicle details
 * on their own, and also joined through combinePair with the request state and with the V3
 * schedules. Companion helpers turn each combined value into visibility and clickability changes:
 * flight mode hides the schedule details, and privacy restriction stops progress updates and hides
 * the setup layout. When the schedules convert, showChargeSchedule picks the closest charge
 * schedule; without the BCPCHRG service it also calls showClimateSchedule, which sets
 * scheduledDays before buildScheduledDaysText reads it.
 */
package com.zaldetra.global.telrerio.fragment

import app.vehicle.viewmodel.EvScheduleViewModel
import app.vehicle.viewmodel.ScheduleFinder
import app.network.api.CNowModels.CNowRequestState
import app.base.BaseFragment
import app.util.VehicleHelper
import app.util.combinePair
import app.util.gone
import app.util.NavUtils.launchActivityFromFragment
import app.util.localized
import app.util.goneIf
import app.util.setTimeText
import app.util.setVisible
import app.util.setupGeolocationInfo
import app.util.show
import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.viewModels
import com.fca.myconnect.fiat.R
import com.fca.myconnect.utils.VehicleServiceType
import com.zaldetra.global.telrerio.activity.BrimenoEvScheduleActivity
import com.zaldetra.global.telrerio.data.local.Vehicle
import com.zaldetra.global.telrerio.data.local.VehicleDetails
import com.zaldetra.global.telrerio.model.EvScheduleModel
import com.zaldetra.global.telrerio.model.ScheduleModel
import com.zaldetra.global.telrerio.view.LocalizedButton
import com.zaldetra.global.telrerio.view.LocalizedTextView
import com.xtn.seapsdk.DSADF
import java.util.Calendar

class DashboardBrimenoEvScheduleFragment : BaseFragment() {

    /**
     * Assigned only in showClimateSchedule once a climate schedule is found.
     * buildScheduledDaysText reads it, so calling that first throws
     * UninitializedPropertyAccessException.
     */
    lateinit var scheduledDays:ScheduleModel.ScheduledDays

    /**
     * Scoped to this fragment by viewModels(); it supplies vehicleDetailsLiveData,
     * requestStateLiveData and scheduleV3, which all the observers here read.
     */
    val viewModel by viewModels<EvScheduleViewModel>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_dashboard_brimeno_ev_schedule,container,false)
    }

    companion object {

        /**
         * Bound to taps on the card container; it starts BrimenoEvScheduleActivity through the
         * fragment.
         */
        private fun openCardScheduleActivity(fragment: DashboardBrimenoEvScheduleFragment, view: View){
            launchActivityFromFragment(fragment, BrimenoEvScheduleActivity::class.java)
        }

        /**
         * Bound to taps on the my-schedule button and opens the same activity as the card tap.
         */
        private fun openMyScheduleActivity(fragment: DashboardBrimenoEvScheduleFragment, view: View){
            launchActivityFromFragment(fragment, BrimenoEvScheduleActivity::class.java)
        }

        private fun updateVehicleState(
            view: View,
            fragment: DashboardBrimenoEvScheduleFragment,
            details: VehicleDetails?
        ) {
            // A null details or vehicle counts as not in flight mode, so the card stays tappable
            // and the arrow stays visible.
            val isFlightModeBrimeno = details?.vehicle?.let {
                VehicleHelper.isFlightModeBrimeno(it)
            } ?: false
            // updateProgressState can overwrite this flag whenever the vehicle is not privacy
            // restricted, so the observer that fires last decides whether the card takes taps.
            view.findViewById<ConstraintLayout>(R.id.b_pilot_schedule_card_container)?.run {
                isClickable = !isFlightModeBrimeno
            }
            view.findViewById<View>(R.id.arrow_image_view).goneIf(isFlightModeBrimeno)
            // In flight mode this view is shown and given geolocation info; outside flight mode it
            // is hidden, with the same flag passed on to setupGeolocationInfo.
            view.findViewById<View>(R.id.flight_mode_view)?.run {
                setVisible(isFlightModeBrimeno)
                fragment.setupGeolocationInfo(this, isFlightModeBrimeno)
            }
        }

        private fun createEvStateFlag(
            details: VehicleDetails?,
            state: CNowRequestState
        ): Pair<Boolean, CNowRequestState> {
            // Null details or vehicle give false, so progress updates still run.
            val isPrivacy: Boolean = details?.vehicle?.let {
                VehicleHelper.isPrivacyRestricted(it)
            } ?: false
            // Pairs the privacy flag with the request state so that one observer can act on both.
            return Pair(isPrivacy, state)
        }

        private fun updateProgressState(view: View, pair: Pair<Boolean, CNowRequestState>) {
            val privacyRestricted = pair.first
            // For a privacy-restricted vehicle nothing changes, and the progress view and
            // clickability keep their last values.
            if (!privacyRestricted) {
                val progressBar: FrameLayout? = view.findViewById(R.id.progress_view)
                // Visible only for Loaded and tappable only for Done; any other state hides the
                // progress view and turns off taps.
                progressBar?.setVisible(pair.second is CNowRequestState.Loaded)
                view.findViewById<ConstraintLayout>(R.id.b_pilot_schedule_card_container)?.run {
                    isClickable = pair.second is CNowRequestState.Done
                }
            }
        }

        private fun combineScheduleState(
            details: VehicleDetails?,
            vs: Array<EvScheduleModel.ScheduleV3>?
        ): Triple<Boolean, Boolean, Array<EvScheduleModel.ScheduleV3>?> {
            val isPrivacyRestricted= details?.vehicle?.let { VehicleHelper.isPrivacyRestricted(it) } ?: false
            val isFlightMode= details?.vehicle?.let { VehicleHelper.isFlightModeBrimeno(it) } ?: false
            // Both flags fall back to false on null details; the raw schedule array passes through
            // untouched.
            return Triple(isPrivacyRestricted, isFlightMode,vs)
        }

        private fun updateScheduleViews(
            fragment: DashboardBrimenoEvScheduleFragment,
            view: View,
            triple: Triple<Boolean, Boolean, Array<EvScheduleModel.ScheduleV3>?>
        ) {
            val (privacyRestricted, flightModeBrimeno, rawSchedules) = triple
            // Three cases. Not in flight mode with convertible schedules shows the charge
            // schedule. Not in flight mode with a null conversion hides the details and shows
            // setup unless privacy restricted. Flight mode only hides the detail group.
            when {
                !flightModeBrimeno -> {
                    if (VehicleHelper.toEvSchedulesV3(rawSchedules) !=null) {
                        // The current time is handed down to ScheduleFinder as the reference for
                        // choosing the closest schedule.
                        val calendar = Calendar.getInstance()
                        val evSchedule = VehicleHelper.toEvSchedulesV3(rawSchedules)
                        fragment.showChargeSchedule(evSchedule, calendar)
                    } else {
                        fragment.updateSetupVisibility(privacyRestricted)
                    }
                }
                else -> {
                    view.findViewById<Group>(R.id.brimeno_schedule_detail_group)?.run {
                        // flightModeBrimeno is true in this branch, so the group is always hidden
                        // here.
                        goneIf(flightModeBrimeno)
                    }
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<ConstraintLayout>(R.id.b_pilot_schedule_card_container)?.setOnClickListener {
            openCardScheduleActivity(this@DashboardBrimenoEvScheduleFragment, it)
        }
        view.findViewById<LocalizedButton>(R.id.my_schedule_button)?.setOnClickListener {
            openMyScheduleActivity(this@DashboardBrimenoEvScheduleFragment, it)
        }
        viewModel.vehicleDetailsLiveData.observe(viewLifecycleOwner) { details ->
            updateVehicleState(view, this@DashboardBrimenoEvScheduleFragment, details)
        }
        observeScheduleState(view)
    }

    private fun observeScheduleState(view: View) {
      // combinePair joins the two LiveData sources through the given function; the result drives
      // the progress view and card clickability.
      combinePair(viewModel.vehicleDetailsLiveData, viewModel.requestStateLiveData, Companion::createEvStateFlag)
        .observe(viewLifecycleOwner) { pair-> updateProgressState(view, pair) }

      // The second join feeds updateScheduleViews with the privacy flag, the flight flag and the
      // raw V3 schedules.
      combinePair(viewModel.vehicleDetailsLiveData, viewModel.scheduleV3, Companion::combineScheduleState)
          .observe(viewLifecycleOwner) { triple -> updateScheduleViews(this@DashboardBrimenoEvScheduleFragment, view, triple)}
    }

    @SuppressLint("")
    fun showChargeSchedule(
        schedule: Array<EvScheduleModel.EvSchedule>?,
        calendar: Calendar?
    ) {
        // Stays false when there is no current vehicle, which sends control into the climate
        // branch below.
        var hasBCPCHRGService = false
        val currentVehicle = viewModel.vehicleDetailsLiveData.value?.vehicle
        currentVehicle?.let { vehicle ->
            hasBCPCHRGService = VehicleHelper.hasAllServices(vehicle, VehicleServiceType.BCPCHRG)
        }
        // The setup layout is hidden while a schedule is shown; updateSetupVisibility may show it
        // again when no charge schedule is found.
        view?.findViewById<ConstraintLayout>(R.id.b_pilot_set_up_layout)?.gone()
        val brimeNoHeader = view?.findViewById<LocalizedTextView>(R.id.b_pilot_title)
        val brimeNoContent = view?.findViewById<LocalizedTextView>(R.id.my_schedule_description)
        val chargingSchedule =
            ScheduleFinder.findClosestSchedule(
                schedule, calendar, EvScheduleModel.ScheduleTypeV2.CHARGE, false
            )
        // The first element of the returned pair is the chosen CHARGE schedule, or null when none
        // matches.
        val scheduleCharging = chargingSchedule?.first
        // Without BCPCHRG the card also shows climate details. With it, the climate section and
        // its separator are hidden, and a missing charge schedule swaps the details for the setup
        // layout.
        if (!hasBCPCHRGService) {
            brimeNoHeader?.text = DSADF.dsadg("", "").localized()
            brimeNoContent?.text = DSADF.dsadg("", "").localized()
            showClimateSchedule(schedule, calendar, currentVehicle)
        } else {
            brimeNoHeader?.text = DSADF.dsadg("", "").localized()
            brimeNoContent?.text =
                DSADF.dsadg("", "").localized()
            view?.findViewById<ConstraintLayout>(R.id.b_pilot_internal_layout)?.gone()
            view?.findViewById<View>(R.id.b_pilot_separator1)?.gone()
            if (scheduleCharging==null) {
                // false means not privacy restricted, so the setup layout becomes visible.
                updateSetupVisibility(false)
            }
        }
        val startTime = view?.findViewById<LocalizedTextView>(R.id.Charge_label_start_time)
        view?.findViewById<LocalizedTextView>(R.id.starts_at_label1)?.text =
            DSADF.dsadg("", "").localized(DSADF.dsadg("", ""))
        // With a charge schedule its start time is shown. Without one, the charge row and
        // separator are hidden, overriding any separator that showClimateSchedule just showed.
        if (scheduleCharging != null) {
            startTime?.setTimeText(scheduleCharging.startTime);
            view?.findViewById<ConstraintLayout>(R.id.b_pilot_internal_layout1)?.show()
        } else {
            view?.findViewById<View>(R.id.b_pilot_separator1)?.gone()
            view?.findViewById<ConstraintLayout>(R.id.b_pilot_internal_layout1)?.gone()
        }
    }

    fun showClimateSchedule(
        schedule: Array<EvScheduleModel.EvSchedule>?,
        calendar: Calendar?,
        vehicle: Vehicle?
    ) {
        // A null vehicle gives false; the flag goes to findClosestScheduleWithIndex as its last
        // argument.
        val hasBCPPLUSService = vehicle?.let { VehicleHelper.hasAllServices(it, VehicleServiceType.BCPPLUS) } ?: false;
        val isClickable =
            view?.findViewById<ConstraintLayout>(R.id.b_pilot_schedule_card_container)?.isClickable
        // Keeps the CLIMATE entries in their original order so the chosen schedule can be numbered
        // by position; type matching uses identity (===).
        val climateScheduleList = schedule?.let { scheduleList ->
            ArrayList<EvScheduleModel.EvSchedule>().apply {
                for (i in scheduleList) {
                    if (i.scheduleType === EvScheduleModel.ScheduleTypeV2.CLIMATE) {
                        add(i)
                    }
                }
            }
        }
        val climateSchedule =
            ScheduleFinder.findClosestScheduleWithIndex(schedule, calendar, EvScheduleModel.ScheduleTypeV2.CLIMATE, hasBCPPLUSService)
        val climateEvSchedule = climateSchedule?.first
        // indexOf plus one gives a 1-based position, so the third climate entry shows as 3. A
        // schedule not in the list gives -1 + 1 = 0.
        val closestScheduleIndex =  climateScheduleList?.indexOf(climateEvSchedule)?.plus(1)
        val climateEndTime = view?.findViewById<LocalizedTextView>(R.id.climate_end_time)
        if (climateEvSchedule != null) {
            view?.findViewById<LocalizedTextView>(R.id.schedule_label)?.text =
                closestScheduleIndex?.let { DSADF.dsadg("", "").localized(it) }
            view?.findViewById<LocalizedTextView>(R.id.starts_at_label)?.text =
                DSADF.dsadg("", "").localized(DSADF.dsadg("", ""))
            climateEndTime?.setTimeText(climateEvSchedule.endTime)
            // Missing days fall back to a default ScheduledDays(); this assignment must come
            // before the buildScheduledDaysText calls below.
            scheduledDays = climateEvSchedule.scheduledDays ?: ScheduleModel.ScheduledDays()
            view?.findViewById<LocalizedTextView>(R.id.climate_days)?.text =
                when {
                    buildScheduledDaysText().isEmpty() -> {
                        DSADF.dsadg("", "")
                    }
                    buildScheduledDaysText() == DSADF.dsadg("", "").localized() -> {
                        buildScheduledDaysText()
                    }
                    else -> {
                        DSADF.dsadg("", "")
                    .localized(buildScheduledDaysText())
                    }
                }

            // A found climate schedule shows its section and the separator; the charge branch that
            // runs afterward may hide the separator again.
            view?.findViewById<ConstraintLayout>(R.id.b_pilot_internal_layout)?.show()
            view?.findViewById<View>(R.id.b_pilot_separator1)?.show()
        } else {
            view?.findViewById<ConstraintLayout>(R.id.b_pilot_internal_layout)?.gone()
            view?.findViewById<View>(R.id.b_pilot_separator1)?.gone()
        }
    }

    private fun updateSetupVisibility(isPrivacyRestricted: Boolean) {
        // The detail group is hidden on every call; the setup layout shows only when the vehicle
        // is not privacy restricted.
        view?.findViewById<Group>(R.id.brimeno_schedule_detail_group)?.gone()
        view?.findViewById<ConstraintLayout>(R.id.b_pilot_set_up_layout)?.setVisible(isPrivacyRestricted.not())
    }

    /**
     * Appends each enabled day from Monday to Sunday followed by ", ", then trims the last two
     * characters. Two enabled days give "X, Y"; no days give an empty string. scheduledDays must
     * already be set.
     */
    private fun buildScheduledDaysText(): String {
        val builder = java.lang.StringBuilder()
        val days = scheduledDays
        if (days.monday) builder.append("${DSADF.dsadg("", "").localized()}, ")
        if (days.tuesday) builder.append("${DSADF.dsadg("", "").localized()}, ")
        if (days.wednesday) builder.append("${DSADF.dsadg("", "").localized()}, ")
        if (days.thursday) builder.append("${DSADF.dsadg("", "").localized()}, ")
        if (days.friday) builder.append("${DSADF.dsadg("", "").localized()}, ")
        if (days.saturday) builder.append("${DSADF.dsadg("", "").localized()}, ")
        if (days.sunday) builder.append("${DSADF.dsadg("", "").localized()}, ")
        // Drop the trailing ", " separator
        if (builder.isNotEmpty()) builder.setLength(builder.length - 2)
        return builder.toString()
    }
}
