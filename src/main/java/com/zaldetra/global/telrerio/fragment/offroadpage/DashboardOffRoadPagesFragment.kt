/*
 * Shows a dashboard card for the most recent off-road trip and opens the off-road pages screen
 * from it. onViewCreated prepares the day boundaries and date formats, wires the click listeners,
 * then observes the trip state and the vehicle details from the view model. Each trip result picks
 * one of three layouts: full trip data, an unavailable message, or a progress state. Each
 * vehicle-details update checks privacy restriction and re-renders from the latest trip state, so
 * the two observers can redraw the same views in either order.
 */
package com.zaldetra.global.telrerio.fragment.offroadpage

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.view.children
import androidx.fragment.app.viewModels
import com.airbnb.lottie.LottieAnimationView
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.activity.OffRoadPagesActivity
import com.zaldetra.global.telrerio.model.offroadpages.drawStaticMapMultipleTrips
import com.zaldetra.global.telrerio.model.offroadpagesV2.tripdetails.ORPV2TripDetails
import com.zaldetra.global.telrerio.utils.LinkType
import com.zaldetra.global.telrerio.utils.TrackedClickType
import com.zaldetra.global.telrerio.view.LocalizedTextView
import com.xtn.seapsdk.DSADF
import app.base.BaseFragment
import app.core.data.convertValueUnit
import app.core.data.getStartOfDayMillis
import app.util.VehicleHelper
import app.core.data.setStartOfDay
import app.data.repository.ApiResult
import app.core.android.common.ui.map.TrailMapDefaults
import app.util.getLocalizedString
import app.util.getOrNull
import app.util.setAccessibilityMode
import app.util.goneIf
import app.util.setVisible
import app.util.setViewDescription
import app.util.setupGeolocationInfo
import app.util.show
import app.util.gone
import app.core.android.common.vehicle.viewmodel.OffRoadPagesViewModel
import java.text.DateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date

class DashboardOffRoadPagesFragment : BaseFragment() {

    val viewModel by viewModels<OffRoadPagesViewModel>()

    private lateinit var dateFormat: DateFormat
    private lateinit var timeFormat: DateFormat
    /**
     * Set once in onViewCreated; setContentVisible hides this group whenever the restricted layout
     * is shown.
     */
    private var viewDataGroup: Group? = null
    /**
     * Holds the id of the trip last shown by showTripDetails and is sent when the footer opens the
     * last session; it stays null until a trip is displayed.
     */
    private var sessionId: String? = null
    /**
     * Both day boundaries are computed once in initDateFormats, so a view kept open past midnight
     * still compares trips against the day it was created.
     */
    private var todayStartMillis = 0L
    private var yesterdayStartMillis = 0L

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_dashboard_off_road_pages, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Must run before the trip-state observer can call setDateText, which reads the formats
        // and day boundaries.
        initDateFormats()
        viewDataGroup = view.findViewById(R.id.group_viewData)

        setupClickListeners()
        observeTripState()
        observeVehicleDetails()
    }
    private fun observeVehicleDetails() {
        val geolocationView = view?.findViewById<View>(R.id.geolocation_off_view)
        // The geolocation view is looked up once here and reused on every emission.
        viewModel.vehicleDetails().observe(viewLifecycleOwner) { vehicleDetails ->
            val isFlightModeBpilot = VehicleHelper.isFlightModeBrimeno(vehicleDetails?.vehicle)
            val isPrivacyRestricted = VehicleHelper.isPrivacyRestricted(vehicleDetails?.vehicle)
            // A change in vehicle details can change privacy restriction, so the trip card is
            // redrawn from the current trip state rather than waiting for a new trip result.
            refreshTripDetails(isPrivacyRestricted)
            setupGeolocationInfo(geolocationView, isFlightModeBpilot)

            view?.findViewById<View>(R.id.header_btn)?.let { headerBtn ->
                val contentDescriptionRes = if (isFlightModeBpilot) R.array.V_PM_004 else R.array.V_OP_000
                headerBtn.setViewDescription(resources.getTextArray(contentDescriptionRes))
            }
        }
    }

    private fun initDateFormats() {
        val calendar = Calendar.getInstance()
        // Start of the current day in local time, as produced by setStartOfDay on the calendar.
        todayStartMillis = calendar.setStartOfDay().timeInMillis
        // one day in milliseconds
        yesterdayStartMillis = todayStartMillis - 86_400_000L

        // Medium date with short time, used for trips older than yesterday.
        dateFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT)
        timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT)
    }

    private fun setupClickListeners() {
        view?.findViewById<View>(R.id.header_btn)?.apply {
            setAccessibilityMode(true)
            setOnClickListener {
                baseActivity.trackClick(
                    type = TrackedClickType.GENERIC_CLICK,
                    name = DSADF.dsadg("", ""),
                    linkType = LinkType.CONTENT
                )
                startOffRoadActivity()
            }
        }
        view?.findViewById<View>(R.id.footer_btn)?.apply {
            setOnClickListener {
                baseActivity.trackClick(
                    type = TrackedClickType.GENERIC_CLICK,
                    name = DSADF.dsadg("", ""),
                    linkType = LinkType.CONTENT
                )
                // Only the footer passes true, so only it adds the last-session extras to the
                // intent.
                startOffRoadActivity(true)
            }

            setViewDescription(resources.getTextArray(R.array.V_OP_001))
        }
        view?.findViewById<View>(R.id.show_history_view)?.apply {
            setOnClickListener {
                baseActivity.trackClick(
                    type = TrackedClickType.GENERIC_CLICK,
                    name = DSADF.dsadg("", ""),
                    linkType = LinkType.CONTENT
                )
                startOffRoadActivity()
            }

            setViewDescription(resources.getTextArray(R.array.V_PM_005))
        }
        // The map card only records a tracked click.
        view?.findViewById<CardView>(R.id.map_cardView)?.apply {
            setOnClickListener {
                baseActivity.trackClick(
                    type = TrackedClickType.GENERIC_CLICK,
                    name = DSADF.dsadg("", ""),
                    linkType = LinkType.CONTENT
                )
            }
        }
    }

    private fun startOffRoadActivity(
        openLastSession: Boolean = false
    ) {
        startActivity(
            Intent(baseActivity, OffRoadPagesActivity::class.java).also {
                // When openLastSession is true, the intent gets a true flag and the current
                // sessionId, which can still be null if no trip has been shown.
                if (openLastSession) {
                    it.putExtra(DSADF.dsadg("", ""), true)
                    it.putExtra(DSADF.dsadg("", ""), sessionId)
                }
            }
        )
    }

    private fun observeTripState() {
        viewModel.tripState().observe(viewLifecycleOwner) { result ->
            if (result is ApiResult.Success) {
                showTripDetails(result.data)
            } else if (result is ApiResult.Failure) {
                showUnavailableState()
            } else {
                showErrorState()
            }
        }
    }

    /**
     * When the vehicle is privacy-restricted, the restricted layout is drawn and no trip data is
     * used. Otherwise the geolocation view is hidden, even when tripDetails is null.
     */
    fun showTripDetails(tripDetails: ORPV2TripDetails?) {
        val progressView = view?.findViewById<FrameLayout>(R.id.progress_view)
        val isPrivacyRestrict = VehicleHelper.isPrivacyRestricted(viewModel.vehicleDetails().value?.vehicle)
        if (isPrivacyRestrict) {
            setContentVisible(true)
            return
        } else {
            view?.findViewById<View>(R.id.geolocation_off_view)?.gone()
        }

        tripDetails ?: return

        // All views in the container and the header are shown again, which undoes what
        // showUnavailableState hid.
        view?.findViewById<ConstraintLayout>(R.id.off_road_container)?.children?.forEach {
            it.show()
        }
        view?.findViewById<ConstraintLayout>(R.id.header_btn)?.apply {
            setAccessibilityMode(true)
            isClickable = true
            children.forEach {
                it.show()
            }
        }
        view?.findViewById<LocalizedTextView>(R.id.not_available_tv)?.gone()
        progressView?.gone()

        sessionId = tripDetails.sessionId

        view?.findViewById<LocalizedTextView>(R.id.address_tv)?.apply {
            text = String.format(
                DSADF.dsadg("", ""),
                getLocalizedString(DSADF.dsadg("", "")),
                tripDetails.address.municipality,
                tripDetails.address.countryCode
            )
        }
        setDateText(tripDetails.endTime)

        view?.findViewById<LocalizedTextView>(R.id.roll_value_tv)?.apply {
            // toInt truncates toward zero, so a max roll of 12.9 shows as "12" and -3.7 as "-3"; a
            // missing value uses the fallback text.
            text = tripDetails.tripPerformance?.maxRoll?.toInt()?.toString() ?: DSADF.dsadg("", "")
        }
        view?.findViewById<LocalizedTextView>(R.id.pitch_value_tv)?.apply {
            text = tripDetails.tripPerformance?.maxPitch?.toInt()?.toString() ?: DSADF.dsadg("", "")
        }

        val altitude = convertValueUnit(
            tripDetails.tripPerformance?.maxAltitude?.toDouble(),
            patrern = DSADF.dsadg("", ""), unit = DSADF.dsadg("", "")
        )
        view?.findViewById<LocalizedTextView>(R.id.altitude_value_tv)?.apply {
            // Text is written only when both value and unit are present, for example 1200 and "M"
            // give "1200 m"; otherwise the fallback text is used.
            text = if (altitude?.value != null && altitude.unit != null) {
                "${altitude.value} ${altitude.unit?.lowercase()}"
            } else DSADF.dsadg("", "")
        }
        tripDetails.encodedTrailMaps?.let {
            if (it.isNotEmpty()) {
                // The encoded trails are copied into a new ArrayList before being passed to the
                // map drawer.
                val trailMaps = ArrayList<String>()
                it.forEach { map ->
                    trailMaps.add(map)
                }
                view?.findViewById<AppCompatImageView>(R.id.map)?.let { mapView ->
                    mapView.drawStaticMapMultipleTrips(trailMaps, true, false, TrailMapDefaults.defaultValue(), TrailMapDefaults.defaultValue()) { progress ->
                        view?.findViewById<LottieAnimationView>(R.id.progress_mapview)?.goneIf(!progress)
                    }
                }
            }
        }

        val vehicle = viewModel.vehicleDetails().value
        // The earlier return already handled the restricted case, so this normally passes false:
        // the data group is shown, and the history and geolocation views are not.
        setContentVisible(VehicleHelper.isPrivacyRestricted(vehicle?.vehicle))
    }

    /**
     * When true, this draws the privacy-restricted layout: progress and unavailable text are
     * hidden, the header is enabled, the trip data group is hidden, and the history and
     * geolocation views are shown. When false, only the last three visibility settings apply, in
     * reverse.
     */
    private fun setContentVisible(visible: Boolean){
        if(visible){
            view?.findViewById<View>(R.id.progress_view)?.gone()
            view?.findViewById<View>(R.id.not_available_tv)?.gone()
            view?.findViewById<ConstraintLayout>(R.id.header_btn)?.apply {
                setAccessibilityMode(true)
                isClickable = true
                show()
            }
            view?.findViewById<View>(R.id.divider)?.show()
            view?.findViewById<AppCompatImageView>(R.id.header_arrow_iv)?.show()
        }
        viewDataGroup?.goneIf(visible)
        view?.findViewById<LocalizedTextView>(R.id.show_history_view)?.setVisible(visible)
        view?.findViewById<View>(R.id.geolocation_off_view)?.setVisible(visible)
    }

    fun setDateText(endTime: Long?) {
        view?.findViewById<LocalizedTextView>(R.id.date_tv)?.let {
            val dateText = endTime?.let {
                val tripDate = Date(it)
                val tripStartOfDay = getStartOfDayMillis(it)
                // The trip's start of day is compared with the two stored boundaries. If today
                // starts at T, a trip ending 5 hours after T maps to T and takes the today branch.
                // A trip ending 3 hours before T maps to T minus 86,400,000 and takes the
                // yesterday branch. Any other day uses the full date format.
                when (tripStartOfDay) {
                    todayStartMillis -> getLocalizedString(
                        DSADF.dsadg("", ""),
                        timeFormat.format(tripDate)
                    )
                    yesterdayStartMillis -> getLocalizedString(
                        DSADF.dsadg("", ""),
                        timeFormat.format(tripDate)
                    )
                    else -> dateFormat.format(tripDate)
                }
            } ?: DSADF.dsadg("", "")
            it.text = dateText
        }
    }

    private fun showUnavailableState() {

        // Restriction takes priority over the unavailable message, so a restricted vehicle still
        // gets the restricted layout.
        val isPrivacyRestrict = VehicleHelper.isPrivacyRestricted(viewModel.vehicleDetails().value?.vehicle)
        if (isPrivacyRestrict) {
            setContentVisible(isPrivacyRestrict)
            return
        }

        view?.findViewById<ConstraintLayout>(R.id.off_road_container)?.children?.forEach {
            // In the container, only the header and the unavailable text stay in place, and inside
            // the header only the title stays. The header is made non-clickable so it cannot open
            // the off-road screen.
            if (it.id != R.id.header_btn && it.id != R.id.not_available_tv) {
                it.gone()
            }
        }

        view?.findViewById<ConstraintLayout>(R.id.header_btn)?.apply {
            isClickable = false
            setAccessibilityMode(false)
            children.forEach {
                if (it.id != R.id.title_tv) {
                    it.gone()
                }
            }
        }
        view?.findViewById<LocalizedTextView>(R.id.not_available_tv)?.show()
    }

    /**
     * Runs for any result that is neither Success nor Failure. It shows every container child
     * except the unavailable text, and shows the progress view, which showTripDetails and
     * setContentVisible later hide.
     */
    private fun showErrorState() {
        view?.findViewById<ConstraintLayout>(R.id.off_road_container)?.children?.forEach {
            if (it.id != R.id.not_available_tv) {
                it.show()
            } else {
                it.gone()
            }
        }
        view?.findViewById<View>(R.id.progress_view)?.show()
    }

    private fun refreshTripDetails(isPrivacyRestricted: Boolean) {
        // If restricted, this skips the trip data and draws the restricted layout directly.
        if (isPrivacyRestricted) {
            setContentVisible(isPrivacyRestricted)
            return
        }
        // Re-renders with whatever trip result the view model currently holds, which may be null
        // before any result arrives.
        showTripDetails(viewModel.tripState().value?.getOrNull())
    }
}
