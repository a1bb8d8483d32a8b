/*
 * Shows a trip report summary for the driving-reports screen, driven by the activity-scoped view
 * model, whose flows are collected on the view lifecycle. Two spinners pick the period: the
 * range-type spinner calls selectRangeType; the resulting rangeSettings emission has
 * applyRangeSelection rebuild the second spinner's options, and picking an option there calls
 * setRangeSelection. Each spinner's listener reacts only after a touch, so selections set from
 * code never feed back into the view model. New report data is bound by bindTripReport or replaced
 * by the unavailable view in showDataState, and summary or view-all clicks navigate to deeper
 * screens.
 */
package app.melledor.ui

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import app.banner.populateSpinner
import app.banner.showAlertDialog
import app.base.BaseFragment
import app.core.data.distanceForSystem
import app.core.data.fuelEconomyForSystem
import app.core.data.formatDurationValue
import app.core.data.formatNumber
import app.core.data.formatValue
import app.core.data.getUnitSystem
import app.core.data.parseDate
import app.core.data.toValueUnit
import app.format.UnitPreferences2
import app.ui.adapter.PairSpinnerAdapter
import app.ui.adapter.TripReportAdapter4
import app.util.createDateFormat
import app.util.getLocalizedString
import app.util.getRecentDays
import app.util.getRecentMonths
import app.util.getWeekRanges
import app.util.gone
import app.util.mapValidNumber
import app.util.setViewDescription
import app.util.show
import app.vehicle.viewmodel.MelleDorState
import app.vehicle.viewmodel.MelleDorViewModel
import com.fca.myconnect.utils.PrivacyMode
import com.zaldetra.global.telrerio.activity.DrivingReportsActivity
import com.zaldetra.global.telrerio.core_layer.data_layer.model.tripreport.TripReportModel
import com.zaldetra.global.telrerio.databinding.TripReport2FragmentBinding
import com.zaldetra.global.telrerio.fragment.drivingReports.DrivingReportsSection
import com.zaldetra.global.telrerio.model.tripreport.getCurrencySymbol
import com.zaldetra.global.telrerio.model.tripreport.getSpinnerPosition
import com.zaldetra.global.telrerio.model.tripreportV2.DriveDataItem
import com.zaldetra.global.telrerio.view.LocalizedTextView
import com.xtn.seapsdk.DSADF
import java.text.DateFormat
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class TripReportFragment : BaseFragment(), TripReportAdapter4.ProductUrlListener {
    /**
     * Assigned in onCreateView and read by every later method, so touching it before the view
     * exists throws UninitializedPropertyAccessException.
     */
    internal lateinit var binding: TripReport2FragmentBinding
    private val viewModel: MelleDorViewModel by activityViewModels()
    /**
     * Exposes the private view model to other code in the module.
     */
    internal val viewModelOf: MelleDorViewModel
        get() = viewModel
    /**
     * Receives this fragment as its listener, so the adapter's link callbacks arrive in openUrl.
     */
    internal val tripReportAdapter = TripReportAdapter4(this)
    /**
     * Replaced on every range state that has options; while it is still null, the option spinner's
     * listener gets no item and changes nothing.
     */
    private var rangeAdapter: PairSpinnerAdapter? = null
    /**
     * Pairs of a millisecond instant and its label for the current range type; emptied when no
     * range is active, which stops observeSelectedRange from relabelling.
     */
    internal var rangeOptions: List<Pair<Long, String>> = emptyList()
    /**
     * Built in onViewCreated; before that, bindTripReport falls back to its default label.
     */
    private var dateFormat: DateFormat? = null
    private val datePattern = DSADF.dsadg("", "")
    private val timePattern = DSADF.dsadg("", "")
    /**
     * Captured in onViewCreated, so onViewAllClicked does nothing if it is somehow clicked
     * earlier.
     */
    private var navController: NavController? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = TripReport2FragmentBinding.inflate(inflater, container, false).apply {
            // Lets the layout's bindings observe LiveData only while the view is alive, not for
            // the fragment's whole lifetime.
            lifecycleOwner = viewLifecycleOwner
            viewModel = this@TripReportFragment.viewModel
        }
        return binding.root
    }

    @SuppressLint("", "ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.load()
        navController = findNavController()

        // Must exist before the collectors below start, since the first tripReportTime emission
        // formats with it.
        dateFormat = createDateFormat(datePattern, timePattern)

        // LiveData sends its current value to each new observer, so the dialog reappears every
        // time the view is recreated while privacy mode stays active.
        viewModel.privacyMode.observe(viewLifecycleOwner) { privacyMode ->
            showPrivacyDialog(privacyMode)
        }
        binding.profileRecyclerView.adapter = tripReportAdapter

        // The builder is empty, so start is 0 and the underline spans the whole appended label.
        val selectedRangeDateEditText = SpannableStringBuilder().apply {
            val underlined = UnderlineSpan()
            val start = length
            append(getLocalizedString(DSADF.dsadg("", "")))
            setSpan(underlined, start, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        }
        // SpannedString keeps an unchangeable copy of the styled text for the view.
        binding.tripReportSelectedRangeDateEditText.text = SpannedString(selectedRangeDateEditText)
        // Spinner positions 1, 2 and 3 are read later as week, month and year; position 0 maps to
        // no range.
        setupRangeSettings(
            listOf(
                getLocalizedString(DSADF.dsadg("", "")),
                getLocalizedString(DSADF.dsadg("", "")),
                getLocalizedString(DSADF.dsadg("", "")),
                getLocalizedString(DSADF.dsadg("", ""))
            )
        )

        viewLifecycleOwner.lifecycleScope.launch {
            // A null report means no data, so the unavailable view is shown instead.
            viewModel.tripReportTime.collectLatest { details ->
                if (details != null) bindTripReport(details) else showDataState()
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // Every new range type rebuilds the option spinner and its accessibility text.
            viewModel.rangeSettings.collectLatest { state ->
                applyRangeSelection(state)
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.ecoScores.collectLatest { scores ->
                tripReportAdapter.submitList(scores)
            }
        }
        observeSelectedRange()
        viewLifecycleOwner.lifecycleScope.launch {
            // Any emission switches to the unavailable view, whatever value it carries.
            viewModel.tripReportUnavailable.collectLatest {
                showDataState()
            }
        }

        // Both the data view and the unavailable view carry their own view-all link, so the link
        // stays reachable in either state.
        setupViewAllLink(binding.viewAllTripsTv)
        setupViewAllLink(binding.viewAllTripsTvUnavailable)

        binding.tripReportSelectedRangeDateEditSpinner.let { spinner ->
            spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener,
                View.OnTouchListener {
                var userTouchedSpinner = false

                override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                    userTouchedSpinner = true
                    // Returning false leaves the touch to the spinner, which still opens its
                    // dropdown.
                    return false
                }

                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?, position: Int, id: Long
                ) {

                    // Without this check, setting a new adapter in setupRangeAdapter, which can
                    // fire onItemSelected without a touch, would push a range back to the view
                    // model.
                    if (userTouchedSpinner) {
                        val pair = rangeAdapter?.getItem(position)
                        if (pair != null) {
                            // The factory is chosen from the range-type spinner's current
                            // position; for example, position 2 with option instant 1700000000000
                            // creates a RangeMonth from that instant.
                            val range = when (binding.tripReportRangeSettingsImage.selectedItemPosition) {
                                1 -> MelleDorState.RangeValue.RangeWeek.create(pair.first)
                                2 -> MelleDorState.RangeValue.RangeMonth.create(pair.first)
                                3 -> MelleDorState.RangeValue.RangeYear.create(pair.first)
                                else -> null
                            }

                            if (range != null) {
                                viewModel.setRangeSelection(range)
                            }
                        }
                        // Cleared once the touch has been handled, even if no pair or range was
                        // found, so the next selection made from code is ignored.
                        userTouchedSpinner = false
                    }

                }

                override fun onNothingSelected(parent: AdapterView<*>?) = Unit
            }

            // The cast holds because the object above implements View.OnTouchListener.
            spinner.setOnTouchListener(spinner.onItemSelectedListener as View.OnTouchListener)
        }
    }

    private fun observeSelectedRange() {
        viewLifecycleOwner.lifecycleScope.launch {
            // The label is recomputed only for a concrete range and once options are loaded;
            // updateRangeLabel would throw on an empty list.
            viewModel.rangeState.collectLatest { range ->
                if (range is MelleDorState.RangeValue && rangeOptions.isNotEmpty()) {
                    updateRangeLabel(rangeOptions, range.startMillis, range.endMillis)
                }
            }
        }
    }

    private fun showPrivacyDialog(privacyMode: PrivacyMode) {
        // Other modes show nothing; the dialog has a single OK button.
        if (privacyMode == PrivacyMode.ACTIVE) {
            context.showAlertDialog(
                getLocalizedString(DSADF.dsadg("", "")),
                getLocalizedString(DSADF.dsadg("", "")),
                getString(android.R.string.ok)
            )
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning to this screen marks the trip report section again.
        viewModel.setSection(DrivingReportsSection.TRIP_REPORT)
    }


    /**
     * Each range type gets its own accessibility text and option list: a week lists recent days, a
     * month lists week ranges, and a year lists twelve recent months. Any other state makes the
     * option spinner unimportant for accessibility and clears rangeOptions, but leaves the old
     * adapter in place.
     */
    internal fun applyRangeSelection(state: MelleDorState) {
        when (state) {
            is MelleDorState.RangeValue.RangeWeek -> {
                binding.tripReportSelectedRangeDateEditSpinner
                    .setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES)
                // The description is built from the label text as it stands before
                // setupRangeAdapter below updates it.
                binding.tripReportSelectedRangeDateEditSpinner.setViewDescription(
                    resources.getTextArray(com.fca.myconnect.fiat.R.array.V_TR_036),
                    binding.tripReportSelectedRangeDateText.text
                )
                val options = getRecentDays()
                rangeOptions = options
                setupRangeAdapter(options, state.startMillis, state.endMillis)
            }

            is MelleDorState.RangeValue.RangeYear -> {
                binding.tripReportSelectedRangeDateEditSpinner
                    .setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES)

                binding.tripReportSelectedRangeDateEditSpinner.setViewDescription(
                    resources.getTextArray(com.fca.myconnect.fiat.R.array.V_TR_038),
                    binding.tripReportSelectedRangeDateText.text
                )

                val options = getRecentMonths(12)
                rangeOptions = options
                setupRangeAdapter(options, state.startMillis, state.endMillis)
            }

            is MelleDorState.RangeValue.RangeMonth -> {
                binding.tripReportSelectedRangeDateEditSpinner
                    .setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES)

                binding.tripReportSelectedRangeDateEditSpinner.setViewDescription(
                    resources.getTextArray(com.fca.myconnect.fiat.R.array.V_TR_037),
                    binding.tripReportSelectedRangeDateText.text
                )

                val options = getWeekRanges()
                rangeOptions = options
                setupRangeAdapter(options, state.startMillis, state.endMillis)
            }

            else -> {
                binding.tripReportSelectedRangeDateEditSpinner
                    .setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO)
                rangeOptions = emptyList()
            }
        }
    }

    /**
     * A fresh adapter is made on each call; the spinner's own selection is not moved to match the
     * range, and only the label text shows the chosen option.
     */
    private fun setupRangeAdapter(options: List<Pair<Long, String>>, startMillis: Long, endMillis: Long) {
        rangeAdapter = PairSpinnerAdapter(requireContext(), options)
        binding.tripReportSelectedRangeDateEditSpinner.adapter = rangeAdapter
        updateRangeLabel(options, startMillis, endMillis)
    }


    internal fun updateRangeLabel(
        options: List<Pair<Long, String>>, startMillis: Long, endMillis: Long
    ) {
        // Picks the first option whose instant lies inside the inclusive range, else the first
        // option. With options (100, "A") and (200, "B"), range 150..250 gives "B" and range
        // 300..400 gives "A". The list must not be empty, because options[0] would throw.
        val selectedLabel = options.firstOrNull { it.first in startMillis..endMillis }?.second
            ?: options[0].second
        binding.tripReportSelectedRangeDateText.text = selectedLabel
    }

    private fun setupRangeSettings(options: List<String>) {
        populateSpinner(
            binding.tripReportRangeSettingsImage, options, android.R.layout.simple_spinner_dropdown_item
        )
        // Passing false sets the position without animation, and the listener is attached
        // afterwards; any layout-time callback is dropped by the touch flag.
        binding.tripReportRangeSettingsImage.setSelection(
            getSpinnerPosition(
                viewModel.rangeState.value
            ), false
        )
        val listener = RangeSettingsListener(this)
        binding.tripReportRangeSettingsImage.onItemSelectedListener = listener
        binding.tripReportRangeSettingsImage.setOnTouchListener(listener)
    }


    /**
     * Fills the summary for one report and switches to the data view. Each drive-data item is
     * built from the result that mapValidNumber returns for its field; some items also take a
     * visibility flag derived from vehicle or view model state.
     */
    internal fun bindTripReport(details: TripReportModel.TripReportTime) {
        // Without a selected range, the label shows the report's formatted start time, or a fixed
        // fallback if parsing or formatting yields null.
        if (viewModel.rangeState.value == MelleDorState.RangeNone) {
            binding.tripReportSelectedRangeDateText.text = parseDate(details.localStartTime)?.let {
                dateFormat?.format(it)
            } ?: DSADF.dsadg("", "")
        }
        // The summary's accessibility text is set only when the summary text already has a value.
        viewModel.summaryText.value?.let { summaryText ->
            binding.reportSummaryContainer.setViewDescription(
                resources.getTextArray(com.fca.myconnect.fiat.R.array.V_TR_031),
                summaryText
            )
        }

        // Registered on each bind so the click navigates with the latest details.
        binding.reportSummaryContainer.setOnClickListener {
            onReportClicked(details, it)
        }
        show(binding.dataContainer)
        gone(binding.unavailableDataContainer)

        binding.tripDistanceItem.bindDriveDataItem(
            details.distance.mapValidNumber { distance ->
                val valueUnit = toValueUnit(distance, DSADF.dsadg("", ""), true, true)
                // The value falls back to a fixed string when toValueUnit returns null; the
                // case-insensitive unit check picks which of two localized suffixes is shown.
                DriveDataItem(
                    title = getLocalizedString(DSADF.dsadg("", "")),
                    between = valueUnit?.value ?: DSADF.dsadg("", ""),
                    details = getLocalizedString(
                        if (valueUnit?.unit.equals(DSADF.dsadg("", ""), true)) DSADF.dsadg("", "")
                        else DSADF.dsadg("", "")
                    )
                )
            }
        )

        binding.tripDurationItem.bindDriveDataItem(
            details.duration.mapValidNumber { duration ->
                var measurement = DSADF.dsadg("", "")
                // duration!! throws if the lambda receives null. Minutes are the remainder after
                // whole hours, so 5,400,000 ms gives hours 1.0, minutes 30.0 and durationHours
                // 1.5.
                val hours = TimeUnit.MILLISECONDS.toHours(duration!!).toDouble()
                val minutes = TimeUnit.MILLISECONDS.toMinutes(duration) - (60 * hours)
                var durationHours = hours + (minutes / 60.0)

                // Below one hour the value is shown in minutes
                if (hours <= 0) {
                    measurement = DSADF.dsadg("", "")
                    // For example, 2,700,000 ms gives hours 0 and minutes 45, so 45 is shown with
                    // the minutes measurement instead of 0.75 hours.
                    durationHours = minutes
                }
                DriveDataItem(
                    title = getLocalizedString(DSADF.dsadg("", "")),
                    between = formatDurationValue(durationHours),
                    details = getLocalizedString(measurement)
                )
            }
        )

        binding.tripAverageSpeedItem.bindDriveDataItem(
            details.averageSpeed.mapValidNumber { averageSpeed ->
                val valueUnit = toValueUnit(
                    averageSpeed,
                    DSADF.dsadg("", ""),
                    true,
                    true,
                )
                DriveDataItem(
                    title = getLocalizedString(DSADF.dsadg("", "")),
                    between = valueUnit?.value ?: DSADF.dsadg("", ""),
                    details = getLocalizedString(
                        if (valueUnit?.unit.equals(DSADF.dsadg("", ""), true)) DSADF.dsadg("", "")
                        else DSADF.dsadg("", "")
                    )
                )
            }
        )

        // Only the first key in the cost map is used, as the currency code; an empty or null map
        // leaves cost null. For example, an entry with value 12.5 is shown as that key's currency
        // symbol followed by 12.5 formatted.
        val cost = details.tripsCost?.keys?.firstOrNull()?.let { key ->
            // Non-positive or missing costs are passed on as -1.0
            val costValue = details.tripsCost?.get(key)?.toDouble()?.takeIf { it > 0.0 } ?: -1.0
            costValue.mapValidNumber { firstCost ->
                DriveDataItem(
                    title = getLocalizedString(DSADF.dsadg("", "")),
                    between = getCurrencySymbol(
                        alpha3Key = key,
                        region = appSettings.currentVehicle().soldRegion,
                        market = appSettings.currentVehicle().market
                    ) + firstCost.formatNumber()
                )
            }
        }
        // The cost item's flag is the negation of the vehicle's isBrimeNo value.
        binding.costItem.bindDriveDataItem(
            cost,
            !appSettings.currentVehicle().isBrimeNo
        )

        binding.triggerItem.bindDriveDataItem(
            details.numTriggers.mapValidNumber { numTriggers ->
                DriveDataItem(
                    title = getLocalizedString(DSADF.dsadg("", "")),
                    between = numTriggers.toString()
                )
            }
        )

        binding.fuelItem.bindDriveDataItem(
            details.fuelConsumptionRate.mapValidNumber { fuelConsumptionRate ->
                DriveDataItem(
                    title = getLocalizedString(DSADF.dsadg("", "")),
                    between = formatValue(fuelEconomyForSystem(fuelConsumptionRate!!), DSADF.dsadg("", "")),
                    details = getLocalizedString(
                        if (getUnitSystem() == UnitPreferences2.System.METRIC) DSADF.dsadg("", "")
                        else DSADF.dsadg("", "")
                    )
                )
            },
            viewModel.fuelAvailable.value == true
        )

        binding.energyItem.bindDriveDataItem(
            details.energyConsumptionRate.mapValidNumber { energyConsumptionRate ->
                DriveDataItem(
                    title = getLocalizedString(DSADF.dsadg("", "")),
                    between = formatValue(distanceForSystem(energyConsumptionRate ?: 0.0), DSADF.dsadg("", "")),
                    details = getLocalizedString(
                        if (getUnitSystem() == UnitPreferences2.System.METRIC) DSADF.dsadg("", "")
                        else DSADF.dsadg("", "")
                    )
                )
            },
            viewModel.energyAvailable.value == true || viewModel.fuelAvailable.value == true
        )
    }


    private fun onReportClicked(details: TripReportModel.TripReportTime, view: View) {

        // With no range, the click opens the map of the first trip string, or a fallback;
        // otherwise it opens the subset between the range bounds, titled with the current label.
        val actionRangedSubTripReportScreen = if (viewModel.rangeState.value == MelleDorState.RangeNone) {
            val tripListItem = details.tripListString?.firstOrNull() ?: DSADF.dsadg("", "")
            TripReportDirections.openTripReportSummaryMap(tripListItem)
        } else {
            // The cast assumes every state other than RangeNone is a RangeValue; any other state
            // throws ClassCastException here.
            val range = viewModel.rangeState.value as MelleDorState.RangeValue
            TripReportDirections.openTripReportSubset(
                range.startMillis,
                range.endMillis,
                binding.tripReportSelectedRangeDateText.text.toString()
            )
        }
        findNavController().navigate(actionRangedSubTripReportScreen)
    }

    /**
     * The exact inverse of the container switch in bindTripReport.
     */
    internal fun showDataState() {
        gone(binding.dataContainer)
        show(binding.unavailableDataContainer)
    }

    companion object {
        /**
         * Creates the fragment with no arguments; all state comes from the shared view model.
         */
        fun newInstance() = TripReportFragment()
    }

    override fun openUrl(url: String?) {
        // A null url is not stored, but the eco tab is still opened.
        url?.let { viewModel.setUrl(it) }

        // Does nothing beyond storing the url if the host is not a DrivingReportsActivity or it
        // has no driving-reports fragment.
        val drivingReportsActivity = baseActivity as? DrivingReportsActivity
        (drivingReportsActivity?.getDrivingReportsFragment())?.goToEcoTab()
    }

    private fun setupViewAllLink(textView: TextView) {
        // Same underline technique as the range label in onViewCreated: start is 0, so the whole
        // link text is underlined.
        val spannable = SpannableStringBuilder().apply {
            val underline = UnderlineSpan()
            val start = length
            append(getLocalizedString(DSADF.dsadg("", "")))
            setSpan(underline, start, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        }
        textView.text = SpannedString(spannable)
        textView.setOnClickListener(::onViewAllClicked)
    }

    private fun onViewAllClicked(view: View) {
        // Both view-all links lead to the trip list, whichever container is visible.
        val action = TripReportDirections.openTripReportList()
        navController?.navigate(action)
    }

    /**
     * Nested in the fragment, so it can reach the fragment's private view model.
     */
    private class RangeSettingsListener(private val fragment: TripReportFragment) :
        AdapterView.OnItemSelectedListener, View.OnTouchListener {
        private var userTouchedSpinner = false

        /**
         * Returning false lets the spinner still open; the flag only records that the user started
         * the interaction.
         */
        override fun onTouch(v: View?, event: MotionEvent?): Boolean {
            userTouchedSpinner = true
            return false
        }

        override fun onItemSelected(
            parent: AdapterView<*>?,
            view: View?, position: Int, id: Long
        ) {
            // Only selections made by the user change the range type
            if (userTouchedSpinner) {
                // The position is passed straight through, so the order of the labels given to
                // setupRangeSettings must match what selectRangeType expects.
                fragment.viewModel.selectRangeType(position)
                // Cleared so a following selection set from code, such as the initial
                // setSelection, does not change the range type.
                userTouchedSpinner = false
            }
        }

        override fun onNothingSelected(parent: AdapterView<*>?) = Unit
    }

}
