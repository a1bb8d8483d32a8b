/*
 * Shows a dashboard card that summarizes the latest trip report and eco score, and opens the
 * driving reports screen from it. The view model's requestState and dashboardCardCase LiveData
 * drive the card. Each card case picks a title, a target for the trips button and a visibility
 * layout through updateDashboardState, then binds trip data through bindTripData and eco data
 * through bindEcoScore. The tripId field is set when trip data arrives and is read later by the
 * thumbnail tap. setupMap runs before the observers because bindTripData formats times with the
 * timeFormat that setupMap creates.
 */
package com.zaldetra.global.telrerio.fragment.tripreport

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import app.base.BaseFragment
import app.banner.playProgressAnimation
import app.core.data.Resource
import app.core.data.dpToPxCeil
import app.core.data.formatCityAddress
import app.core.data.formatCurrency
import app.core.data.formatDateRange
import app.core.data.formatDateSpan
import app.core.data.formatDistance
import app.core.data.formatDuration
import app.core.data.formatStreetAddress
import app.core.data.isSameDate
import app.network.api.CNowModels.CNowRequestState
import app.util.getDrawableCompat
import app.util.getLocalizedString
import app.util.gone
import app.util.isVisible
import app.util.goneIf
import app.util.setVisible
import app.util.setViewDescription
import app.util.setupGeolocationInfo
import app.vehicle.viewmodel.DashboardTripReportViewModel
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.activity.DrivingReportsActivity
import com.zaldetra.global.telrerio.activity.DrivingReportsEntryPoint
import com.zaldetra.global.telrerio.core_layer.data_layer.model.tripreport.TripReportModel
import com.zaldetra.global.telrerio.databinding.FragmentDashboardTripReportBinding
import com.zaldetra.global.telrerio.model.tripreport.drawStaticMap
import com.zaldetra.global.telrerio.model.tripreportV2.DashboardCardCase
import com.zaldetra.global.telrerio.utils.LinkType
import com.zaldetra.global.telrerio.utils.TrackedClickType
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.xtn.seapsdk.DSADF
import java.text.DateFormat

@SuppressLint("")
class DashboardTripReportFragment : BaseFragment() {

    lateinit var binding: FragmentDashboardTripReportBinding
    lateinit var googleMap: GoogleMap

    val viewModel: DashboardTripReportViewModel by viewModels()
    /**
     * Fallback pixel size for the static map preview, used while the map card has not been laid
     * out and still reports a width or height of zero.
     */
    val mapWidthPx: Int = dpToPxCeil(170)
    val mapHeightPx: Int = dpToPxCeil(108)

    /**
     * Set only in the BothActive and TripActive cases when trip data is present, and passed on
     * when the thumbnail is tapped; it keeps its last value when a later case carries no trip.
     */
    var tripId: String? = null
    /**
     * Created in setupMap; while it is null, bindTripData sets the trip time text to null.
     */
    var timeFormat: DateFormat? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup
    ?, savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        binding = FragmentDashboardTripReportBinding.inflate(
            inflater,
            container,
            false
        )

        binding.apply {
            // With a lifecycle owner set, LiveData used in the layout's binding expressions
            // updates only while the fragment's view lifecycle is active.
            lifecycleOwner = viewLifecycleOwner
            viewModel = this@DashboardTripReportFragment.viewModel
        }
        return binding.root
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        // Runs before observeViewModel so that timeFormat exists before an observer can deliver a
        // card that calls bindTripData.
        setupMap()
        observeViewModel()
        setupClickListeners()
    }

    override fun onResume() {
        super.onResume()
        // Reloads eco data when a profile is selected and it differs from the profile in the eco
        // response the view model holds; a null response also counts as different, so it triggers
        // a refresh.
        if (appSettings.getSelectedProfile().isNotEmpty() && appSettings.getSelectedProfile() != viewModel.melleDor.value?.profile)
            viewModel.refreshMelleDor()
    }

    private fun setupMap() {
        timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT)

        // Set up the map fragment
        (childFragmentManager.findFragmentById(R.id.map) as? SupportMapFragment)
            ?.getMapAsync { map ->
                googleMap = map
                // Turns off every gesture so the map preview cannot be panned or zoomed.
                map.uiSettings.setAllGesturesEnabled(false)
            }
    }

    private fun setupClickListeners() {
        binding.apply {
            // Trip thumbnail card
            tripThumbnailView.container.setOnClickListener { _ ->
                baseActivity.trackClick(
                    TrackedClickType.GENERIC_CLICK,
                    DSADF.dsadg("", ""),
                    linkType = LinkType.CONTENT
                )

                // Passes the fragment's tripId field, which is still null if no trip case has
                // bound data yet.
                openDrivingReports(DrivingReportsEntryPoint.TRIP_ACCESS_DETAILS_PAGE, tripId)
            }

            // Eco container
            ecoContainer.setOnClickListener {
                openDrivingReports(DrivingReportsEntryPoint.ECO_ACCESS)
            }

            //Show trip button
            showTripHistoryView.apply {
                setOnClickListener {
                    openDrivingReports(DrivingReportsEntryPoint.TRIP_ACCESS_ALL_TRIPS)
                }
                setViewDescription(resources.getTextArray(R.array.V_PM_005))
            }
            setupGeolocationInfo(flightModeView, true)
        }
    }

    fun openDrivingReports(point: DrivingReportsEntryPoint, tripId: String? = null) {
        // The code passed to the activity is 2 when the eco section is visible and 1 otherwise;
        // updateLoadingState hides that section after a failed request.
        val entryPointToOpen = if (binding.ecoContainer.isVisible()) 2 else 1

        startActivity(
            DrivingReportsActivity.createIntent(
                requireContext(), point,
                entryPointToOpen,
                ecoProfile = viewModel.melleDor.value?.profile,
                tripId = tripId
            )
        )
        // Called after startActivity so the slide-in transition applies to the activity that was
        // just launched.
        baseActivity.overridePendingTransition(
            R.anim.anim_slide_in_left,
            R.anim.no_animation
        )
    }

    @SuppressLint("")
    private fun observeViewModel() {
        viewModel.requestState.observe(viewLifecycleOwner, ::updateLoadingState)
        viewModel.dashboardCardCase.observe(viewLifecycleOwner, ::updateDashboardCard)
    }

    private fun updateLoadingState(tripReportState: Resource<CNowRequestState>?) {
        with(binding) {
            // Hides the eco section only for a Failed state; a null resource or any other state
            // keeps it visible.
            ecoContainer.setVisible(tripReportState?.state !is CNowRequestState.Failed)
        }
    }

    private fun updateDashboardCard(
        dashboardCardCase: DashboardCardCase,
    ) {
        // Each case fills value and entryPoint, and both are applied after the when; cases that
        // never set entryPoint, EcoActivePrivacyModeOn and the else branch, keep EMPTY_ACCESS.
        var value = ""
        var entryPoint = DrivingReportsEntryPoint.EMPTY_ACCESS
        // Applies a baseline layout before any case runs: the trips button is enabled, the arrow
        // and thumbnail are shown, the divider is shown, the not-available text is gone, and the
        // history and flight mode views are hidden. Cases that need another layout call
        // updateDashboardState again.
        updateDashboardState(
            tripAEnabled = false,
            ecoAEnabled = true,
            ecoApprovalEnabled = false,
            isPrivacy = false,
            isAggregated = false,
        )

        when (dashboardCardCase) {

            is DashboardCardCase.BothActive -> {
                value = getLocalizedString(DSADF.dsadg("", ""))
                entryPoint = DrivingReportsEntryPoint.TRIP_ACCESS_ALL_TRIPS
                binding.tripsBtn.setViewDescription(resources.getTextArray(R.array.V_TR_021))
                // Without trip data, the thumbnail and tripId keep whatever an earlier update left
                // in them.
                dashboardCardCase.tripAData?.let {
                    this.tripId = it.tripId
                    bindTripData(it)
                }
                // Passing false puts the profile in the eco label and leaves the trip thumbnail
                // visible.
                bindEcoScore(
                    dashboardCardCase.ecoAData?.tripSummary?.ecoIndex,
                    dashboardCardCase.ecoAData?.profile,
                    false
                )
            }

            is DashboardCardCase.TripActive -> {
                binding.tripsBtn.setViewDescription(resources.getTextArray(R.array.V_TR_022))
                value = getLocalizedString(DSADF.dsadg("", ""))
                entryPoint = DrivingReportsEntryPoint.TRIP_ACCESS_ALL_TRIPS
                dashboardCardCase.tripAData?.let {
                    this.tripId = it.tripId
                    bindTripData(it)
                }
            }

            is DashboardCardCase.EcoActive -> {
                binding.tripsBtn.setViewDescription(resources.getTextArray(R.array.V_TR_025))
                value = getLocalizedString(DSADF.dsadg("", ""))
                entryPoint = DrivingReportsEntryPoint.ECO_ACCESS
                with(binding){
                    view?.visibility = View.GONE

                    // Reads the eco response held by the view model, not data carried by the case;
                    // when that response is null, nothing eco-related is bound here.
                    val ecoResponse = this@DashboardTripReportFragment.viewModel.melleDor.value
                    if(ecoResponse != null){
                        ecoScoreTv.text = if (!ecoResponse.profile.isNullOrEmpty()) {
                            getLocalizedString(DSADF.dsadg("", ""), ecoResponse.profile ?: getLocalizedString(DSADF.dsadg("", "")))
                        } else {
                            getLocalizedString(DSADF.dsadg("", ""))
                        }
                        // Passing true hides the trip thumbnail and makes the fragment view
                        // visible again.
                        bindEcoScore(
                            ecoResponse.tripSummary?.ecoIndex,
                            ecoResponse.profile,
                            true
                        )
                    }
                }

            }

            is DashboardCardCase.BothActivePrivacyModeOn -> {
                value = getLocalizedString(DSADF.dsadg("", ""))
                entryPoint = DrivingReportsEntryPoint.TRIP_ACCESS_ALL_TRIPS

                with(dashboardCardCase) {
                    // When the flag is true, the aggregated privacy layout applies: the trips
                    // button is enabled through approval plus aggregation, the thumbnail is
                    // hidden, the not-available text shows its second string, and the history and
                    // flight mode views are shown. When it is false, the baseline layout stays,
                    // and the thumbnail is filled with placeholders and a generic map icon.
                    if (isBrimeNoFlightMode) {
                        updateDashboardState(
                            tripAEnabled = isBrimeNoFlightMode.not(),
                            ecoAEnabled = false,
                            ecoApprovalEnabled = isBrimeNoFlightMode,
                            isPrivacy = true,
                            isAggregated = true,
                        )
                    } else {
                        with(binding) {
                            tripThumbnailView.apply {
                                mapPreview.setImageDrawable(
                                    getDrawableCompat(
                                        baseActivity,
                                        R.drawable.ic_map
                                    )
                                )
                                tripTimeTextView.text = DSADF.dsadg("", "")
                                tripDateTextView.text = DSADF.dsadg("", "")
                                startAddressTextBigTextView.text = DSADF.dsadg("", "")
                                startAddressTextSmallTextView.text = DSADF.dsadg("", "")
                                endAddressTextBigTextView.text = DSADF.dsadg("", "")
                                endAddressTextSmallTextView.text = DSADF.dsadg("", "")
                                with(tripBottomLayout) {
                                    tripRouteTextView.text = DSADF.dsadg("", "")
                                    tripCostTextView.text = DSADF.dsadg("", "")
                                }
                                // Hides the time details row, which bindTripData shows only for
                                // trips that span different dates.
                                tripTimeDetailsTextView.visibility = View.GONE
                            }
                            bindEcoScore(
                                ecoAData?.tripSummary?.ecoIndex,
                                ecoAData?.profile,
                                false
                            )
                        }
                    }
                }

            }

            is DashboardCardCase.EcoActivePrivacyModeOn -> {
                with(dashboardCardCase) {
                    value = getLocalizedString(DSADF.dsadg("", ""))
                    // Example: with the flag false, tripAEnabled is true, so the button is enabled
                    // and the not-available text shows its first string. With it true, approval
                    // without aggregation disables the button, hides the arrow, divider and
                    // not-available text, and shows only the flight mode view.
                    updateDashboardState(
                        tripAEnabled = isBrimeNoFlightMode.not(),
                        ecoAEnabled = false,
                        ecoApprovalEnabled = isBrimeNoFlightMode,
                        isPrivacy = false,
                        isAggregated = false
                    )
                }

            }

            is DashboardCardCase.TripActivePrivacyModeOn -> {
                entryPoint = DrivingReportsEntryPoint.TRIP_ACCESS_ALL_TRIPS
                with(dashboardCardCase) {
                    value = getLocalizedString(DSADF.dsadg("", ""))

                    // Aggregated is true here. With the flag true, the button is enabled through
                    // approval, the history and flight mode views show, and the not-available text
                    // is gone. With it false, tripAEnabled enables the button and the
                    // not-available text shows its first string.
                    updateDashboardState(
                        tripAEnabled = isBrimeNoFlightMode.not(),
                        ecoAEnabled = false,
                        ecoApprovalEnabled = isBrimeNoFlightMode,
                        isPrivacy = false,
                        isAggregated = true
                    )
                    with(binding) {
                        tripsBtn.setViewDescription(
                            if (dashboardCardCase.isBrimeNoFlightMode)
                                resources.getTextArray(R.array.V_PM_003)
                            else
                                resources.getTextArray(R.array.V_TR_000)
                        )
                    }
                }
            }

            else -> {
                // Turns everything off: the button is disabled, the arrow and thumbnail are
                // hidden, and the not-available text shows its third string.
                updateDashboardState(
                    tripAEnabled = false,
                    ecoAEnabled = false,
                    ecoApprovalEnabled = false,
                    isPrivacy = false,
                    isAggregated = false
                )
                // A null LiveData value counts as disabled, so with no values yet the last branch
                // of the when supplies the title.
                val isTripEnabled = viewModel.isTripEnabled.value ?: false
                val isEcoEnabled = viewModel.isEcoEnabled.value ?: false
                value = when {
                    isTripEnabled && isEcoEnabled -> {
                        getLocalizedString(DSADF.dsadg("", ""))
                    }

                    isTripEnabled -> {
                        getLocalizedString(DSADF.dsadg("", ""))
                    }

                    isEcoEnabled -> {
                        getLocalizedString(DSADF.dsadg("", ""))
                    }

                    else -> {
                        getLocalizedString(DSADF.dsadg("", ""))
                    }
                }
            }
        }
        with(binding) {
            titleTextView.text = value
            // The listener is replaced on every card update, so a tap uses the entryPoint of the
            // latest case; no tripId is passed here, unlike the thumbnail tap.
            tripsBtn.setOnClickListener {
                baseActivity.trackClick(
                    TrackedClickType.GENERIC_CLICK,
                    DSADF.dsadg("", ""),
                    linkType = LinkType.CONTENT
                )
                openDrivingReports(entryPoint)
            }
        }
    }

    fun updateDashboardState(
        tripAEnabled: Boolean,
        ecoAEnabled: Boolean,
        ecoApprovalEnabled: Boolean,
        isPrivacy: Boolean,
        isAggregated: Boolean,
    ) {
        with(binding) {
            // The button's enabled state and the arrow's visibility use the same condition, so the
            // arrow shows exactly when the button can be tapped.
            tripsBtn.isEnabled = tripAEnabled or ecoAEnabled or (ecoApprovalEnabled and isAggregated)
            arrowIcon.setVisible(tripAEnabled or ecoAEnabled or (ecoApprovalEnabled and isAggregated))
            tripThumbnailView.container.setVisible(ecoAEnabled)
            // Hides the divider only when approval is set without privacy and without aggregation.
            divider.goneIf(ecoApprovalEnabled and isPrivacy.not() and isAggregated.not())
            notAvailableTv.apply {
                goneIf(ecoAEnabled or (ecoApprovalEnabled and isPrivacy.not()))
                // Picks the text in priority order: trip enabled first, then approval with
                // privacy, otherwise the third string; the text is set even when the view is gone.
                text = getLocalizedString(
                    if(tripAEnabled) DSADF.dsadg("", "")
                    else if(ecoApprovalEnabled and isPrivacy) DSADF.dsadg("", "")
                    else DSADF.dsadg("", "")
                )
            }
            showTripHistoryView.setVisible(ecoApprovalEnabled and isAggregated)
            flightModeView.setVisible(ecoApprovalEnabled)
        }
    }

    fun bindTripData(tripReport: TripReportModel.TripReportV2Data) {
        binding.tripThumbnailView.apply {
            tripTravelTimeTextView.text = getLocalizedString(
                DSADF.dsadg("", ""), formatDuration(tripReport.duration)
            )

            // Shows the extra time details row only when the trip starts and ends on different
            // dates.
            tripTimeDetailsTextView.setVisible(isSameDate(tripReport.localStartTime, tripReport.localEndTime).not())

            tripDateTextView.text = formatDateRange(tripReport.localStartTime, tripReport.localEndTime)
            tripTimeTextView.text = timeFormat?.let {
                formatDateSpan(it, tripReport.localStartTime, tripReport.localEndTime)
            }

            mapPreview.let {
                // A zero size means the card has not been laid out yet; on a first bind before
                // layout, the 170 by 108 dp fallback converted to pixels is used.
                val width = if (mapCardView.width != 0) mapCardView.width else mapWidthPx
                val height = if (mapCardView.height != 0) mapCardView.height else mapHeightPx
                it.drawStaticMap(tripReport, width, height) { isLoaded ->
                    mapProgressView.goneIf(isLoaded.not())
                }
            }

            // also passes the address even when it is null, so the formatters receive null when
            // the location or address is missing.
            tripReport.startLocation?.address.also {
                startAddressTextBigTextView.text = formatStreetAddress(it)
                startAddressTextSmallTextView.text = formatCityAddress(it)
            }

            tripReport.endLocation?.address.also {
                endAddressTextBigTextView.text = formatStreetAddress(it)
                endAddressTextSmallTextView.text = formatCityAddress(it)
            }

            with(tripBottomLayout) {
                // Comparing to true treats a null flag as false and hides the layout.
                tripBusinessLayout.setVisible(tripReport.isBusinessTrip == true)
                tripFavouriteLayout.setVisible(tripReport.isFavouriteTrip == true)
                tripRouteLayout.setVisible(true)
                tripRouteTextView.text = formatDistance(tripReport.distance)
                // Shows the cost row only for a positive cost, with null counted as 0.0; the cost
                // text is formatted either way.
                tripCostLayout.setVisible(
                    (tripReport.cost ?: 0.0) > 0.0
                )
                tripCostTextView.text = formatCurrency(
                    tripReport.cost, tripReport.currency,
                    appSettings.selectedVehicle()
                )
            }

        }
        // Makes the fragment view visible after the trip data is bound.
        view?.visibility = View.VISIBLE
    }

    fun bindEcoScore(ecoScore: Double?, ecoProfile: String?, fromEcoStandAlone: Boolean) {
        binding.apply {
            // The profile appears in the label only when it is non-empty and the call is not from
            // the standalone eco case.
            ecoScoreTv.text = if (!ecoProfile.isNullOrEmpty() && !fromEcoStandAlone) {
                getLocalizedString(DSADF.dsadg("", ""), ecoProfile)
            } else {
                getLocalizedString(DSADF.dsadg("", ""))
            }
            // toInt truncates, so a score of 78.9 shows "78" and animates the gauge to 78; a null
            // score shows the fallback text and animates the gauge to 0.
            ecoScoreIndex.text = ecoScore?.toInt()?.toString() ?: DSADF.dsadg("", "")
            ecoGaugeAnimation.playProgressAnimation(
                ecoScore?.toInt() ?: 0
            )
        }
        // True exactly when ecoScore is non-null, because an Int's string is never empty; the
        // description variant with the profile is used only when the profile is non-empty.
        if (!ecoScore?.toInt()?.toString().isNullOrEmpty()){
            if(!ecoProfile.isNullOrEmpty()){
                binding.ecoContainer.setViewDescription(resources.getTextArray(R.array.V_TR_023),ecoScore?.toInt()?.toString(), ecoProfile)
            }
            else{
                binding.ecoContainer.setViewDescription(resources.getTextArray(R.array.V_TR_024),ecoScore?.toInt()?.toString())
            }
        }
        // In the standalone eco case, the fragment view is shown and the trip thumbnail is removed
        // from layout.
        if(fromEcoStandAlone) {
            view?.visibility = View.VISIBLE
            with(binding){
                tripThumbnailView.container.gone()
            }
        }
    }
}
