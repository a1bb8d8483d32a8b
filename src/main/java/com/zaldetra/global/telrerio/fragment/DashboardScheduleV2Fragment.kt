/*
 * Renders a dashboard card that shows the next climate and charge schedules and the battery's
 * charging state, fed by LiveData from EvScheduleViewModel. onViewCreated wires the observers. The
 * request state plus one of the two schedule arrays, chosen by isEvChargingEnabled, controls the
 * card's visibility and clickability. Each schedule array, paired with isCharge2Enabled, is
 * converted to EvSchedule and passed through showSchedules to bindSchedules, and batteryAndFlag
 * drives showBatteryState. bindSchedules finds the next schedule of each type relative to a
 * Calendar and fills the rows, leaving the weekday chips to bindScheduleDays; onResume repeats
 * that binding with the current time.
 */
package com.zaldetra.global.telrerio.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.viewModels
import app.base.BaseFragment
import app.core.data.GraphicStyleHelper
import app.core.data.StyledTextSpan
import app.format.formatDuration
import app.network.api.CNowModels.CNowRequestState
import app.util.combinePair
import app.util.combineQuad
import app.util.getLocalizedString
import app.util.gone
import app.util.hasAllResponseServices
import app.util.launchActivitySlideIn
import app.util.goneIf
import app.util.setSplitText
import app.util.setTimeText
import app.util.setVisible
import app.util.show
import app.util.VehicleHelper.toEvSchedules
import app.util.VehicleHelper.toEvSchedulesV3
import app.vehicle.viewmodel.EvScheduleViewModel
import app.vehicle.viewmodel.findNextSchedule
import com.fca.myconnect.fiat.R
import com.fca.myconnect.utils.VehicleServiceType
import com.zaldetra.global.telrerio.activity.ScheduleV2Activity
import com.zaldetra.global.telrerio.activity.ScheduleV3Activity
import com.zaldetra.global.telrerio.data.local.BatteryEntity
import com.zaldetra.global.telrerio.databinding.FragmentDashboardScheduleV2Binding
import com.zaldetra.global.telrerio.model.EvScheduleModel.EvSchedule
import com.zaldetra.global.telrerio.model.EvScheduleModel.ScheduleTypeV2
import com.zaldetra.global.telrerio.model.EvScheduleModel.ScheduleV2
import com.zaldetra.global.telrerio.model.EvScheduleModel.ScheduleV3
import com.zaldetra.global.telrerio.utils.TrackedClickType
import com.zaldetra.global.telrerio.view.LocalizedTextView
import com.xtn.seapsdk.DSADF
import java.text.DecimalFormat
import java.util.Calendar

class DashboardScheduleV2Fragment : BaseFragment() {

    /**
     * Non-null accessor over _binding; it throws if read before onCreateView or after
     * onDestroyView, so read it only while the view exists.
     */
    val binding get() = _binding!!

    /**
     * Assigned in onCreateView and cleared in onDestroyView, so the fragment holds no views beyond
     * the view lifecycle.
     */
    var _binding: FragmentDashboardScheduleV2Binding? = null

    /**
     * Index of climate schedule
     */
    var climateScheduleIndex = -1

    /**
     * Index of charge schedule
     */
    var chargeScheduleIndex = -1

    val viewModel: EvScheduleViewModel by viewModels()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        _binding = FragmentDashboardScheduleV2Binding.inflate(inflater, container, false).apply {
            // Giving the binding the view lifecycle lets LiveData used by layout expressions
            // update only while the view is alive.
            lifecycleOwner = viewLifecycleOwner
        }
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // A fresh Calendar on every resume makes findNextSchedule choose relative to the current
        // time, even when no LiveData value has changed since the observers last ran.
        val calendar: Calendar = Calendar.getInstance()
        // A true isEvChargingEnabled selects the V3 list; false or null falls back to V2. Nothing
        // is rebound if the chosen list is still null, and a null isCharge2Enabled counts as
        // false.
        if (viewModel.isEvChargingEnabled.value == true) {
            viewModel.scheduleV3.value
                ?.let {
                    val schedules = toEvSchedulesV3(it)
                    val isVhEvScheduleFeatureSupported: Boolean = viewModel.isCharge2Enabled.value ?: false
                    bindSchedules(schedules, isVhEvScheduleFeatureSupported, calendar)
                }
        } else {
            viewModel.scheduleV2.value
                ?.let {
                    val schedules = toEvSchedules(it)
                    val isVhEvScheduleFeatureSupported: Boolean = viewModel.isCharge2Enabled.value ?: false
                    bindSchedules(schedules, isVhEvScheduleFeatureSupported, calendar)
                }
        }
    }

    /**
     * All observers use viewLifecycleOwner, so they stop before binding is cleared. The V3 and V2
     * schedule observers both end in showSchedules, so whichever emits last decides what the card
     * shows. Each does nothing until both its list and isCharge2Enabled are non-null. A null
     * battery pair passes a null battery and false as the flag.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each emission replaces the card's click listener, so the latest flag decides which
        // editor opens.
        viewModel.isEvChargingEnabled.observe(viewLifecycleOwner) { isV3ScheduleSupported ->
            bindScheduleCardClick(isV3ScheduleSupported)
        }

        // The label text is swapped whenever the flag changes, independently of schedule data.
        viewModel.isCharge2Enabled.observe(viewLifecycleOwner) { isVhEvScheduleFeatureSupported ->
            updateEventScheduleLabel(isVhEvScheduleFeatureSupported)
        }

        // request state + schedules → schedule visibility
        viewModel.evRequestState
            .combineQuad(
                first = viewModel.isEvChargingEnabled,
                second = viewModel.scheduleV2,
                third = viewModel.scheduleV3,
                transform = ::combineScheduleResult
            )
            .observe(viewLifecycleOwner) { (requestState, schedules) ->
                renderScheduleState(requestState, schedules)
            }

        // v3 schedules / feature flag → show
        viewModel.scheduleV3
            .combinePair(
                second = viewModel.isCharge2Enabled,
                transform = ::pairV3WithFlag,
            )
            .observe(viewLifecycleOwner) { (schedules, isVhEvScheduleFeatureSupported) ->
                applyV3Schedules(schedules, isVhEvScheduleFeatureSupported)
            }

        // v2 schedules / feature flag → show
        viewModel.scheduleV2
            .combinePair(
                second = viewModel.isCharge2Enabled,
                transform = ::pairV2WithFlag,
            )
            .observe(viewLifecycleOwner) { (schedules, isVhEvScheduleFeatureSupported) ->
                applyV2Schedules(schedules, isVhEvScheduleFeatureSupported)
            }

        // Battery state
        viewModel.batteryAndFlag
            .observe(viewLifecycleOwner) { battery ->
                applyBatteryState(battery?.first, battery?.second ?: false)
            }
    }

    /**
     * Installs the card tap handler. ScheduleV3Activity opens when the flag is true,
     * ScheduleV2Activity otherwise.
     */
    private fun bindScheduleCardClick(isV3ScheduleSupported: Boolean) {
        binding.scheduleV2Layout.setOnClickListener {
            // The click is tracked before the activity launches, so every tap is recorded
            // whichever screen opens.
            hostActivity.trackClick(
                type = TrackedClickType.DASHBOARD_CARD_CLIMATE_CHARGE_SCHEDULE_CLICK
            )
            if (isV3ScheduleSupported) {
                launchActivitySlideIn(ScheduleV3Activity::class.java)
            } else {
                launchActivitySlideIn(ScheduleV2Activity::class.java)
            }
        }
    }

    /**
     * Chooses between two localized strings by the flag; the view keeps its previous text until
     * the first emission.
     */
    private fun updateEventScheduleLabel(isVhEvScheduleFeatureSupported: Boolean) {
        binding.eventScheduleLabel.text = if (isVhEvScheduleFeatureSupported) {
            getLocalizedString(DSADF.dsadg("", ""))
        } else {
            getLocalizedString(DSADF.dsadg("", ""))
        }
    }

    @SuppressLint("")
    fun showSchedules(schedules: Array<EvSchedule>?, useSingleScheduleLayout: Boolean) {
        // Convenience entry for the LiveData paths: binds against the current time rather than a
        // caller-supplied Calendar.
        bindSchedules(schedules, useSingleScheduleLayout, Calendar.getInstance())
    }

    /**
     * Fills the climate row, then the charge row, from the next schedule of each type. A missing
     * schedule hides its row and resets its index to -1. useSingleScheduleLayout hides the climate
     * row even when a climate schedule exists, but never the charge row. A null array is accepted
     * and treated like one with no match.
     */
    fun bindSchedules(
        schedules: Array<EvSchedule>?,
        useSingleScheduleLayout: Boolean,
        calendar: Calendar
    ) = with(binding) {
        // climate schedule
        val mCalendar: Calendar = calendar
        // findNextSchedule is called on the nullable array; only the schedule in .first of its
        // result is used, and null means no climate schedule was found.
        val climateSchedule = schedules
            .findNextSchedule(mCalendar, ScheduleTypeV2.CLIMATE)
            ?.first

        // The climate row shows the schedule's end time, not its start time. A null schedule
        // passes null here before the row is hidden below.
        climateStartDate.setTimeText(climateSchedule?.endTime)

        // Maps each weekday chip to that day's flag. It stays null when there is no schedule or no
        // scheduledDays, which makes bindScheduleDays hide the day range.
        val climateScheduledDays = climateSchedule?.scheduledDays
            ?.let { scheduledDays ->
                mapOf(
                    climateDaysSunday to scheduledDays.sunday,
                    climateDaysMonday to scheduledDays.monday,
                    climateDaysTuesday to scheduledDays.tuesday,
                    climateDaysWednesday to scheduledDays.wednesday,
                    climateDaysThursday to scheduledDays.thursday,
                    climateDaysFriday to scheduledDays.friday,
                    climateDaysSaturday to scheduledDays.saturday
                )
            }

        // The climate row passes its one-time label, so one-time climate schedules can show that
        // label instead of weekday chips.
        bindScheduleDays(
            schedule = climateSchedule,
            repeatDays = climateScheduledDays,
            rangeLayout = climateDays,
            oneTimeRangeLabel = climateOneTimeEvent
        )

        if (climateSchedule != null) {
            // indexOf compares by equality, so the stored index is the first equal entry; a null
            // array yields -1.
            climateScheduleIndex = schedules?.indexOf(climateSchedule) ?: -1

            // With useSingleScheduleLayout true, the climate row and its guideline stay gone
            // although a schedule was found.
            climateScheduleLayout.goneIf(useSingleScheduleLayout)
            guidelineH2.goneIf(useSingleScheduleLayout)

            // An enabled schedule gets the style's notificationLowColor tint and one localized
            // state text; a disabled one gets a named color and another text.
            climateScheduleState.text = if (climateSchedule.enableScheduleType) {
                climateScheduleStateIcon.setColorFilter(
                    GraphicStyleHelper.getGraphicStyle(DSADF.dsadg("", "")).notificationLowColor
                )
                getLocalizedString(DSADF.dsadg("", ""))
            } else {
                climateScheduleStateIcon.setColorFilter(
                    GraphicStyleHelper.getColorByName(
                        DSADF.dsadg("", "")
                    )
                )
                getLocalizedString(DSADF.dsadg("", ""))
            }
            // The date and ready-at label are shown explicitly, in case an earlier empty bind left
            // them hidden.
            climateStartDate.show()
            readyAtLabel.show()
        } else {
            // No climate schedule: reset the index so nothing points at a stale entry, and
            // collapse the row.
            climateScheduleIndex = -1
            climateScheduleLayout.gone()
            guidelineH2.gone()
        }

        // charge schedule
        val chargeSchedule = schedules
            .findNextSchedule(mCalendar, ScheduleTypeV2.CHARGE)
            ?.first

        // The charge row uses both times: startTime here, and endTime below with the extra value
        // shown only when chargeToFull is true (null counts as false).
        chargeStartDate.setTimeText(chargeSchedule?.startTime)
        chargeEndDate.setSplitText(
            chargeSchedule?.endTime,
            showTemperatureValue = chargeSchedule?.chargeToFull ?: false
        )

        val chargeScheduledDays = chargeSchedule?.scheduledDays
            ?.let { scheduledDays ->
                mapOf(
                    chargeDaysSunday to scheduledDays.sunday,
                    chargeDaysMonday to scheduledDays.monday,
                    chargeDaysTuesday to scheduledDays.tuesday,
                    chargeDaysWednesday to scheduledDays.wednesday,
                    chargeDaysThursday to scheduledDays.thursday,
                    chargeDaysFriday to scheduledDays.friday,
                    chargeDaysSaturday to scheduledDays.saturday
                )
            }

        // No one-time label is passed for charge, so charge schedules always show weekday chips or
        // nothing.
        bindScheduleDays(
            schedule = chargeSchedule,
            repeatDays = chargeScheduledDays,
            rangeLayout = chargeDays
        )

        // Unlike climate, the charge row is shown whenever a charge schedule exists, regardless of
        // useSingleScheduleLayout.
        if (chargeSchedule != null) {
            chargeScheduleIndex = schedules?.indexOf(chargeSchedule) ?: -1

            chargeScheduleLayout.show()
            guidelineH3.show()

            // Same enabled/disabled tinting and text choice as the climate row, applied to the
            // charge state views.
            if (chargeSchedule.enableScheduleType) {
                chargeScheduleStateIcon.setColorFilter(
                    GraphicStyleHelper.getGraphicStyle(DSADF.dsadg("", "")).notificationLowColor
                )
                chargeScheduleState.text =
                    getLocalizedString(DSADF.dsadg("", ""))
            } else {
                chargeScheduleStateIcon.setColorFilter(
                    GraphicStyleHelper.getColorByName(
                        DSADF.dsadg("", "")
                    )
                )
                chargeScheduleState.text =
                    getLocalizedString(DSADF.dsadg("", ""))
            }
            // Re-shows the time views and divider, which earlier binds or the layout may have left
            // hidden.
            chargeStartDate.show()
            chargeEndDate.show()
            chargeDivider.show()
        } else {
            // No charge schedule: reset the index and collapse the charge row and its guideline.
            chargeScheduleIndex = -1
            chargeScheduleLayout.gone()
            guidelineH3.gone()
        }
    }

    /**
     * Decides between three outcomes: hide everything, show the one-time label, or show the
     * weekday chips. Each path sets visibility on both views, so an earlier result never lingers.
     * A one-time label is used only when the caller passes one.
     */
    fun bindScheduleDays(
        schedule: EvSchedule?,
        repeatDays: Map<LocalizedTextView, Boolean>?,
        rangeLayout: ConstraintLayout,
        oneTimeRangeLabel: TextView? = null
    ) {
        // With no schedule there is nothing to describe, so both the label and the range are
        // hidden.
        if (schedule == null) {
            oneTimeRangeLabel?.gone()
            rangeLayout.gone()
            return
        }

        // repeatSchedule of false or null counts as one-time. The one-time label is used only for
        // climate schedules and only when the selected vehicle has all response services for
        // CPPLUS; otherwise the code falls through to the weekday chips.
        if (schedule.repeatSchedule != true && schedule.scheduleType == ScheduleTypeV2.CLIMATE) {
            if (oneTimeRangeLabel != null &&
                appSettings.selectedVehicle().hasAllResponseServices(VehicleServiceType.CPPLUS)
            ) {
                oneTimeRangeLabel.show()
                rangeLayout.gone()
                return
            }
        }

        // Every chip is restyled on each call, so a day switched off loses its highlight rather
        // than keeping the old one.
        if (repeatDays != null) {
            oneTimeRangeLabel?.gone()
            rangeLayout.show()
            repeatDays.forEach { (day, checked) ->
                if (checked) {
                    day.setStyleFromJson(
                        DSADF.dsadg("", "")
                    )
                    // Selected days get the scheduled-day background drawable.
                    day.setBackgroundResource(R.drawable.background_scheduled_days)
                } else {
                    day.setStyleFromJson(
                        DSADF.dsadg("", "")
                    )
                    // Resource id 0 removes the background, undoing the highlight from an earlier
                    // bind.
                    day.setBackgroundResource(0)
                }
            }
        } else {
            // A schedule without day flags shows neither chips nor the one-time label.
            oneTimeRangeLabel?.gone()
            rangeLayout.gone()
        }
    }

    /**
     * Shows schedule layout if provided otherwise show appropriate message
     *
     * @param requestState current state of fetch schedule list
     * @param schedules fetched schedules
     */
    private fun renderScheduleState(
        requestState: CNowRequestState?,
        schedules: Array<out Any>?
    ) {
        // The spinner is shown only for CNowRequestState.Loaded, and the same flag keeps the
        // not-available label hidden below.
        val isLoading = requestState is CNowRequestState.Loaded
        binding.scheduleLoadingView.setVisible(isLoading)

        // A null list counts as empty, so a missing or empty list both mark schedules as
        // unavailable.
        val noSchedules = schedules.isNullOrEmpty()

        // A Failed state marks schedules unavailable even when an older non-empty list is still
        // held.
        setScheduleVisibility(
            scheduleNotAvailable = requestState is CNowRequestState.Failed || noSchedules,
            isLoading = isLoading
        )

        // The card is clickable only once the state is Done and at least one schedule exists.
        binding.scheduleV2Layout.isClickable =
            requestState is CNowRequestState.Done && !noSchedules

        // The inner content is hidden for an empty list, whatever the request state.
        binding.scheduleInternalLayout.setVisible(!noSchedules)
    }

    /**
     * Toggles the not-available message, arrow and climate row, then swaps accessibility focus.
     * When unavailable, the card container is read as a unit and the inner layout is skipped; when
     * available, the inner layout is exposed and the container hides its descendants from
     * accessibility.
     */
    fun setScheduleVisibility(scheduleNotAvailable: Boolean, isLoading: Boolean = false) =
        with(binding) {
            // The message is suppressed while loading, so an empty list during a fetch shows only
            // the spinner.
            scheduleNotAvailableLabel.setVisible(scheduleNotAvailable && !isLoading)
            eventScheduleArrow.goneIf(scheduleNotAvailable)
            climateScheduleLayout.goneIf(scheduleNotAvailable)
            if (scheduleNotAvailable) {
                scheduleV2Layout.importantForAccessibility =
                    View.IMPORTANT_FOR_ACCESSIBILITY_NO
                scheduleV2CardContainer.importantForAccessibility =
                    View.IMPORTANT_FOR_ACCESSIBILITY_YES
            } else {
                scheduleV2Layout.importantForAccessibility =
                    View.IMPORTANT_FOR_ACCESSIBILITY_YES
                scheduleV2CardContainer.importantForAccessibility =
                    View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS
            }
        }

    /**
     * Selects one of four battery displays from plugInStatus and chargingStatus. Plugged in and
     * actively charging shows time to full for the current level. Plugged in otherwise shows a
     * per-level text. Unplugged shows per-level durations. A null plugInStatus hides the block. A
     * null battery hides the charge-time block and returns before touching the inner layout.
     */
    @SuppressLint("")
    fun showBatteryState(battery: BatteryEntity?, isPhevOrBev: Boolean) = with(binding) {
        if (battery == null) {
            chargeTimeLayout.gone()
            return@with
        }
        // Any non-null battery re-shows the inner layout, even if renderScheduleState hid it for
        // an empty schedule list.
        scheduleInternalLayout.show()
        // charging status states
        when {
            // The first match wins, so the chargingStatus comparison is what separates this branch
            // from the next plugged-in one.
            battery.plugInStatus == true && battery.chargingStatus != DSADF.dsadg("", "") -> {
                chargeTimeLayout.show()
                chargeLevelLabel.show()
                chargeLevelDuration.show()
                chargeLevelTypeLayout.gone()

                // A level's duration is used only when it is non-null and non-zero. If
                // chargingLevel matches but its time is 0, the chain falls to the last else and
                // writes fixed text.
                if (battery.chargingLevel == DSADF.dsadg("", "") && (battery.timeToFullyChargeL1 != null)
                    .and(battery.timeToFullyChargeL1 != 0)
                ) {
                    chargeLevelLabel.text = getLocalizedString(DSADF.dsadg("", ""))
                    val chargingDuration =
                        battery.timeToFullyChargeL1?.let { formatDuration(it) }
                    chargeLevelDuration.text = chargingDuration
                } else if (battery.chargingLevel == DSADF.dsadg("", "") && (battery.timeToFullyChargeL2 != null)
                    .and(battery.timeToFullyChargeL2 != 0)
                ) {
                    chargeLevelLabel.text = getLocalizedString(DSADF.dsadg("", ""))
                    val chargingDuration =
                        battery.timeToFullyChargeL2?.let { formatDuration(it) }
                    chargeLevelDuration.text = chargingDuration
                } else if (battery.chargingLevel == DSADF.dsadg("", "") && (battery.timeToFullyChargeL3 != null)
                    .and(battery.timeToFullyChargeL3 != 0)
                ) {
                    chargeLevelLabel.text = getLocalizedString(DSADF.dsadg("", ""))
                    val chargingDuration =
                        battery.timeToFullyChargeL3?.let { formatDuration(it) }
                    chargeLevelDuration.text = chargingDuration
                } else {
                    // Reached for an unmatched level or a missing or zero time; the label and
                    // duration get fixed text instead of a computed duration.
                    chargeLevelLabel.text = DSADF.dsadg("", "")
                    chargeLevelDuration.text = DSADF.dsadg("", "")
                }

                chargeTimeStateIcon.setColorFilter(
                    GraphicStyleHelper.getColorByName(DSADF.dsadg("", ""))
                )
                chargeTimeState.text = getLocalizedString(DSADF.dsadg("", ""))
                chargeTimeState.setStyleFromJson(
                    DSADF.dsadg("", "")
                )
            }

            // Still plugged in, but no duration is computed: the level maps straight to a
            // localized text, and the icon takes the style's notificationLowColor tint.
            battery.plugInStatus == true && battery.chargingStatus == DSADF.dsadg("", "") -> {
                chargeTimeLayout.show()
                chargeLevelLabel.show()
                chargeLevelLabel.text = getLocalizedString(DSADF.dsadg("", ""))
                chargeLevelDuration.show()
                chargeLevelTypeLayout.gone()
                // Each level string maps to its own localized duration text; an unmatched level
                // replaces both label and duration with fixed text.
                when (battery.chargingLevel) {
                    DSADF.dsadg("", "") -> chargeLevelDuration.text =
                        getLocalizedString(DSADF.dsadg("", ""))

                    DSADF.dsadg("", "") -> chargeLevelDuration.text =
                        getLocalizedString(DSADF.dsadg("", ""))

                    DSADF.dsadg("", "") -> chargeLevelDuration.text =
                        getLocalizedString(DSADF.dsadg("", ""))

                    else -> {
                        chargeLevelLabel.text = DSADF.dsadg("", "")
                        chargeLevelDuration.text = DSADF.dsadg("", "")
                    }
                }
                val warningColor =
                    GraphicStyleHelper.getGraphicStyle(DSADF.dsadg("", "")).notificationLowColor
                chargeTimeStateIcon.setColorFilter(warningColor)
                chargeTimeState.text =
                    getLocalizedString(DSADF.dsadg("", ""))
                chargeTimeState.setStyleFromJson(
                    DSADF.dsadg("", "")
                )
            }

            // Unplugged: the single-level label is hidden and the per-level table is shown with
            // each known time to full.
            battery.plugInStatus == false -> {
                // not plugged in
                chargeTimeLayout.show()
                chargeLevelLabel.gone()
                chargeLevelDuration.gone()
                chargeLevelTypeLayout.show()
                // A null level time hides that level's duration and name. The two-argument call
                // resolves to the imported formatDuration, not this class's one-argument member.
                battery.timeToFullyChargeL1?.also {
                    chargeLevel1Duration.text = formatDuration(it, true)
                } ?: run {
                    chargeLevel1Duration.gone()
                    chargeLevel1Name.gone()
                }

                battery.timeToFullyChargeL2?.also {
                    chargeLevel2Duration.text = formatDuration(it, true)
                } ?: run {
                    chargeLevel2Duration.gone()
                    chargeLevel2Name.gone()
                }

                // Level 3 is listed only when its time exists and the vehicle is flagged as PHEV
                // or BEV. The non-null assertion relies on the null check in this condition.
                if ((battery.timeToFullyChargeL3 != null).and(isPhevOrBev)) {
                    chargeLevel3Duration.text = formatDuration(
                        battery.timeToFullyChargeL3!!, true
                    )
                } else {
                    chargeLevel3Duration.gone()
                    chargeLevel3Name.gone()
                }
                chargeTimeStateIcon.setColorFilter(
                    GraphicStyleHelper.getColorByName(DSADF.dsadg("", ""))
                )
                chargeTimeState.text =
                    getLocalizedString(DSADF.dsadg("", ""))
                chargeTimeState.setStyleFromJson(
                    DSADF.dsadg("", "")
                )
            }

            else -> {
                // A null plugInStatus hides the whole charge-time block.
                chargeTimeLayout.gone()
            }
        }
    }

    /**
     * Opens an activity to view/modify schedule item
     *
     * @param scheduleIndex index of schedule to modify
     */
    private fun openScheduleV2Editor(scheduleIndex: Int) {
        // Opens ScheduleV2Activity with the given index stored as an Int extra under a looked-up
        // key.
        startActivity(
            Intent(hostActivity, ScheduleV2Activity::class.java)
                .putExtra(DSADF.dsadg("", ""), scheduleIndex)
        )
    }

    /**
     * Splits a minute count into hours and minutes and builds styled text. The hours part and its
     * unit are added only when hours > 0, and the minutes part is always added. For example, 135
     * gives hours 2 and minutes 15, producing both parts; 45 gives hours 0, so only "45" plus the
     * minutes unit appears.
     */
    fun formatDuration(chargingDuration: Int): SpannableStringBuilder {
        // Integer division and remainder by 60, so 60 gives hours 1 and minutes 0, and the zero
        // minutes are still appended.
        val hours = if (chargingDuration != 0) (chargingDuration / 60) else 0
        val minutes = if (chargingDuration != 0) (chargingDuration % 60) else 0
        return SpannableStringBuilder().apply {
            // Each number and unit is appended with its own span, excluding both ends, so the span
            // does not spread to text appended later.
            if (hours > 0) {
                append(
                    DecimalFormat(DSADF.dsadg("", "")).format(hours),
                    StyledTextSpan(DSADF.dsadg("", "")),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                append(DSADF.dsadg("", ""))
                append(
                    getLocalizedString(DSADF.dsadg("", "")),
                    StyledTextSpan(DSADF.dsadg("", "")),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                append(DSADF.dsadg("", ""))
            }
            append(
                DecimalFormat(DSADF.dsadg("", "")).format(minutes),
                StyledTextSpan(DSADF.dsadg("", "")),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            append(DSADF.dsadg("", ""))
            append(
                getLocalizedString(DSADF.dsadg("", "")),
                StyledTextSpan(DSADF.dsadg("", "")),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
    }

    override fun onDestroyView() {
        // The binding is released before super so nothing refers to destroyed views. Any later
        // read of binding will throw.
        _binding = null
        super.onDestroyView()
    }

    /**
     * Converts V3 schedules and binds them only when the list and flag are both present; the flag
     * is passed as useSingleScheduleLayout.
     */
    private fun applyV3Schedules(
        schedules: Array<ScheduleV3>?,
        isVhEvScheduleFeatureSupported: Boolean?,
    ) {

        if (schedules != null && isVhEvScheduleFeatureSupported != null) {
            val converted = toEvSchedulesV3(schedules)
            showSchedules(converted, isVhEvScheduleFeatureSupported)
        }
    }

    /**
     * V2 counterpart of applyV3Schedules, with the same non-null requirement and flag use.
     */
    private fun applyV2Schedules(
        schedules: Array<ScheduleV2>?,
        isVhEvScheduleFeatureSupported: Boolean?,
    ) {
        if (schedules != null && isVhEvScheduleFeatureSupported != null) {
            val converted = toEvSchedules(schedules)
            showSchedules(converted, isVhEvScheduleFeatureSupported)
        }
    }

    /**
     * Thin adapter so the battery observer calls a private method; it passes its arguments
     * straight to showBatteryState.
     */
    private fun applyBatteryState(battery: BatteryEntity?, isPhevOrBev: Boolean) {
        showBatteryState(battery, isPhevOrBev)
    }

    companion object {
        /**
         * Transform for the four-source combine: pairs the request state with the V3 list when the
         * flag is true, and with the V2 list when it is false or null.
         */
        private fun combineScheduleResult(
            requestState: CNowRequestState?,
            isV3ScheduleEnabled: Boolean?,
            schedulesV2: Array<ScheduleV2>?,
            schedulesV3: Array<ScheduleV3>?,
        ): Pair<CNowRequestState?, Array<out Any>?> =
            if (isV3ScheduleEnabled == true) {
                requestState to schedulesV3
            } else {
                requestState to schedulesV2
            }

        /**
         * Transforms for the two combinePair observers; each keeps the schedule list and flag as
         * they are, so null checks happen later in applyV3Schedules and applyV2Schedules.
         */
        private fun pairV3WithFlag(
            schedules: Array<ScheduleV3>?,
            flag: Boolean?,
        ): Pair<Array<ScheduleV3>?, Boolean?> = schedules to flag

        private fun pairV2WithFlag(
            schedules: Array<ScheduleV2>?,
            flag: Boolean?,
        ): Pair<Array<ScheduleV2>?, Boolean?> = schedules to flag
    }
}
