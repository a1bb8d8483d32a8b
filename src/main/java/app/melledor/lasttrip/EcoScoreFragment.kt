/*
 * Shows an eco-driving score screen for one mode, which comes from a fragment argument. The screen
 * has a bar chart of per-trip or per-month scores, a score gauge, cards for distance, speed,
 * economy and travel time, and sub-score progress bars, in a V2 or a legacy layout chosen by the
 * view model. refreshMelleDor picks the LiveData source to observe; melleDorObserver stores its
 * list in tripList and rebuilds the chart through updateChartData, and bindMelleDor fills in the
 * overall summary. Tapping a bar, using the arrows or scrolling the chart selects a bar, and
 * onValueSelected then binds that trip through bindSelectedTrip; clearing the selection shows the
 * summary again. Selecting the first bar of a full 100-bar chart calls requestMoreTrips, and the
 * paginationLoading flag carries that request through to the next chart rebuild.
 */
package app.melledor.lasttrip

import android.annotation.SuppressLint
import android.content.res.Resources
import android.graphics.Point
import android.os.Bundle
import android.os.Handler
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.map
import com.airbnb.lottie.LottieAnimationView
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.activity.EcoScoreActivity
import com.zaldetra.global.telrerio.core_layer.data_layer.model.melledor.MelleDorModel
import com.zaldetra.global.telrerio.core_layer.data_layer.model.tripreport.TripReportModel
import com.zaldetra.global.telrerio.model.LastTripEco2
import com.zaldetra.global.telrerio.model.TripSummaryResponse
import com.zaldetra.global.telrerio.model.melledor2.mapper.toDomain
import com.zaldetra.global.telrerio.utils.LinkType
import com.zaldetra.global.telrerio.utils.TrackedClickType
import com.zaldetra.global.telrerio.view.EcoScoreChart
import com.zaldetra.global.telrerio.view.LocalizedTextView
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.ChartTouchListener
import com.github.mikephil.charting.listener.OnChartGestureListener
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.google.android.material.progressindicator.LinearProgressIndicator
import com.xtn.seapsdk.DSADF
import app.base.BaseFragment
import app.core.data.convertValueUnit
import app.core.data.dpToPxCeil
import app.core.data.formatDateDefaultPattern
import app.core.data.formatDateTime
import app.core.data.formatValue
import app.core.data.getUnitSystem
import app.core.data.observeLiveData
import app.core.data.Resource
import app.banner.getProgressColor
import app.banner.playProgressAnimation
import app.banner.setProgressIndicatorColor
import app.geometry.DialogDefaults
import app.util.getLocalizedString
import app.util.gone
import app.util.observeOnce
import app.util.setViewDescription
import app.util.show
import app.vehicle.viewmodel.MelleDorViewModel
import app.format.UnitPreferences2 as UnitPreferences
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.HashMap
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * The fragment is its own chart value listener, its own chart gesture listener, and the Runnable
 * that handler posts after the chart is dragged.
 */
class EcoScoreFragment : BaseFragment(),
    OnChartValueSelectedListener,
    OnChartGestureListener,
    Runnable {

    private var infoCard: CardView? = null
    private var headerIcon: AppCompatImageView? = null
    private var rightArrow: ImageView? = null
    private var leftArrow: ImageView? = null
    /**
     * X index of the highlighted bar in chart order, which is tripList reversed. It is null when
     * nothing is selected, and moveSelection, updateArrowColors and bindSelectedTrip all read it.
     */
    private var selectedIndex: Int? = null
    /**
     * Mode key read from the fragment arguments in onViewCreated. Loading, labels and tracking
     * compare it against keys from DSADF.dsadg, and refreshMelleDor and the retry path assume it
     * is non-null.
     */
    private var mode: String? = null
    /**
     * Source that melleDorObserver is attached to. refreshMelleDor replaces it, and onResume and
     * onNothingSelected read its cached value to rebind the summary.
     */
    private var melleDorData: LiveData<out MelleDorModel.MelleDorV2?>? = null
    /**
     * Rebuilt on every updateChartData call. bindSelectedTrip writes its highlight colour, so a
     * bar can only be selected after the chart has been filled at least once.
     */
    private lateinit var barDataSet: BarDataSet
    /**
     * Set when onValueSelected asks for another page and cleared when updateChartData applies the
     * delayed highlight. While it is set, more page requests are blocked.
     */
    private var paginationLoading = false
    private var improveTipsCard: View? = null
    private var closeDetailButton: AppCompatImageView? = null
    var constraintLayout: ConstraintLayout? = null
    /**
     * The observer reloads while retryCount differs from retryLimit. With both starting at 0, the
     * first null summary goes straight to the empty state.
     */
    private var retryLimit = 0
    private var retryCount = 0
    private var isV2 = false
    private var gaugeAnimation: LottieAnimationView? = null
    private var chart: EcoScoreChart? = null
    private var fullScreenLoader: FrameLayout? = null
    private var scoreText: LocalizedTextView? = null
    private var distanceValue: LocalizedTextView? = null
    private var distanceUnit: LocalizedTextView? = null
    private var averageSpeedUnit: LocalizedTextView? = null
    private var averageSpeedValue: LocalizedTextView? = null
    private var averageEconomyValue: LocalizedTextView? = null
    private var averageEconomyUnit: LocalizedTextView? = null
    private var chartSelectorLine: View? = null
    private var travelHoursValue: LocalizedTextView? = null
    private var accelerationItem: View? = null
    private var decelerationItem: View? = null
    private var speedItem: View? = null
    private var shiftingItem: View? = null
    private var regenerationItem: View? = null
    private var bestScoreTitle: LocalizedTextView? = null
    private var bestScoreDate: LocalizedTextView? = null
    private var bestScoreValue: LocalizedTextView? = null
    private var lastScoreText: LocalizedTextView? = null

    /**
     * Lazy cast of the hosting activity. It throws ClassCastException if the fragment is hosted by
     * any activity other than EcoScoreActivity.
     */
    private val ecoActivity: EcoScoreActivity by lazy { baseActivity as EcoScoreActivity }

    /**
     * Read once on first use, so a unit change made while the fragment is alive is not picked up.
     */
    private val unitSystem: UnitPreferences.System by lazy { getUnitSystem() }

    /**
     * Trips or months in the order they arrive from the data. The chart and bindSelectedTrip use
     * it reversed, so the last element here is chart bar 0.
     */
    private var tripList = ArrayList<TripReportModel.TripEco>()
    /**
     * Created with the looper of the thread that constructs the fragment. It carries the 50 ms
     * post from onChartTranslate to run().
     */
    var handler = Handler()

    private val viewModel: MelleDorViewModel by activityViewModels()

    var constraintSet = ConstraintSet()

    /**
     * Maps each date pattern to a ThreadLocal formatter. getCachedDateFormat fills it on first use
     * of each pattern.
     */
    private val dateFormatCache = HashMap<String, ThreadLocal<SimpleDateFormat>>()

    val datePattern: String = DSADF.dsadg("", "")

    /**
     * Formatter built once from datePattern. bindTripSummary uses it for the best-score date.
     */
    val dateFormat = SimpleDateFormat(datePattern)

    /**
     * Handles each emission of melleDorData. On the first load (tripList empty) it binds the
     * summary or retries. It then replaces tripList and rebuilds the chart only when the bar count
     * changed. A null model shows the empty state.
     */
    private var melleDorObserver = Observer<MelleDorModel.MelleDorV2?> { melleDor ->
        if (melleDor != null) {
            val tripSummary = melleDor.tripSummary
            fullScreenLoader?.gone()
            // The summary is bound only while no trips are held yet. After that, pagination
            // emissions only extend the chart and leave the header as it is.
            if (tripList.size == 0) {
                if (tripSummary == null) {
                    // Reload until the retry limit is reached, then show the empty state
                    if (retryCount != retryLimit) {
                        retryCount++
                        viewModel.reloadMelleDor(
                            appSettings.userId,
                            appSettings.vehicle.vin,
                            mode!!,
                            tripList.size
                        )
                    } else {
                        // The retry budget is used up, so bindMelleDor gets a model without a
                        // summary and hides the chart and cards.
                        bindMelleDor(melleDor)
                    }
                } else {
                    bindMelleDor(melleDor)
                }
            }
            // In V2 one mode lists months and the other lists trips. The legacy model keeps its
            // list inside tripSummary, so a null summary gives an empty list.
            val trips: ArrayList<TripReportModel.TripEco> = if (isV2) {
                if (mode == DSADF.dsadg("", "")) {
                    (melleDor.months ?: ArrayList()) as ArrayList<TripReportModel.TripEco>
                } else {
                    (melleDor.trips ?: ArrayList()) as ArrayList<TripReportModel.TripEco>
                }
            } else {
                tripSummary?.trips ?: ArrayList()
            }
            tripList = trips
            val size = trips.size
            val entryCount = chart?.data?.dataSets?.get(0)?.entryCount ?: 0
            // Number of bars added since the last build. For example, 100 bars before and 200
            // items now gives 100, which is passed as the index to highlight. A negative or
            // unmatched value just clears the selection unless pagination is loading.
            val newEntries = size - entryCount
            if (newEntries != 0) {
                updateChartData(newEntries)
            }
            return@Observer
        }
        fullScreenLoader?.gone()
        bindMelleDor(null)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Must run before the layout is used, because updateChartData reads maxVisibleRange when
        // it sets the chart's visible X range.
        maxVisibleRange = computeVisibleRange()
        return inflater.inflate(
            if (viewModel.isV2Enabled()) R.layout.fragment_eco_pager_range_v2 else R.layout.fragment_eco_pager_range_v1,
            container,
            false
        )
    }

    @SuppressLint("")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Cached once so every later branch uses the same layout variant that onCreateView
        // inflated.
        isV2 = viewModel.isV2Enabled()

        mode = requireArguments().getString(DSADF.dsadg("", ""))
        chart = view.findViewById(R.id.eco_score_chart)
        fullScreenLoader = view.findViewById(R.id.full_screen_loader)
        scoreText = view.findViewById(R.id.eco_score_average)
        distanceValue = view.findViewById(R.id.distance_value)
        distanceUnit = view.findViewById(R.id.distance_unit)
        averageSpeedValue = view.findViewById(R.id.average_speed_value)
        averageSpeedUnit = view.findViewById(R.id.average_speed_unit)
        averageEconomyValue = view.findViewById(R.id.average_economy_value)
        averageEconomyUnit = view.findViewById(R.id.average_economy_unit)
        travelHoursValue = view.findViewById(R.id.travel_hours_value)
        chartSelectorLine = view.findViewById(R.id.chart_selector_line)
        accelerationItem = view.findViewById(R.id.acceleration_item)
        decelerationItem = view.findViewById(R.id.deceleration_item)
        speedItem = view.findViewById(R.id.speed_item)
        shiftingItem = view.findViewById(R.id.shifting_item)
        infoCard = view.findViewById(R.id.info_card_view)
        rightArrow = view.findViewById(R.id.right_arrow)
        leftArrow = view.findViewById(R.id.left_arrow)
        gaugeAnimation = view.findViewById(R.id.gauge_animation)
        lastScoreText = view.findViewById(R.id.tv_last_score)
        improveTipsCard = if (isV2) view.findViewById(R.id.improve_tips_card) else null
        closeDetailButton = view.findViewById(R.id.close_detail)

        // Registered before any data loads, so a loader event from the view model can show the
        // empty state at any time.
        observeFullScreenLoader()

        // The legacy layout has no detail arrows on sub-score rows. Navigation uses the chart's
        // left and right arrows and a close button instead.
        if (!isV2) {
            accelerationItem?.findViewById<View>(R.id.rightArrow)?.gone()
            decelerationItem?.findViewById<View>(R.id.rightArrow)?.gone()
            speedItem?.findViewById<View>(R.id.rightArrow)?.gone()
            shiftingItem?.findViewById<View>(R.id.rightArrow)?.gone()
            // regenerationItem is only assigned in the V2 branch, so at this point it is still
            // null and this call does nothing.
            regenerationItem?.findViewById<View>(R.id.rightArrow)?.gone()
            view.findViewById<ImageView>(R.id.info_icon).setOnClickListener {
                baseActivity.trackClick(
                    TrackedClickType.ECO_INFO_CLICK,
                    DSADF.dsadg("", ""),
                    requireArguments().getString(DSADF.dsadg("", ""))
                )
                baseActivity.replaceFragment(
                    EcoGuideFragment.newInstance(),
                    R.id.eco_splash_container,
                    DialogDefaults.defaultTransition(),
                    true
                )
            }
            closeDetailButton?.setOnClickListener {
                // Data set index -1 clears the chart highlight, which calls onNothingSelected and
                // returns the screen to the summary.
                chart?.highlightValue(0F, -1)
            }
            // The double-bang assumes the legacy layout always contains left_arrow and
            // right_arrow, and throws if either is missing.
            leftArrow!!.setOnClickListener {
                moveSelection(-1)
            }
            rightArrow!!.setOnClickListener {
                moveSelection(1)
            }
        } else {
            // The profile name is written only once mode is set. The accessibility description of
            // the profile row is built only when the name is non-null.
            viewModel.observeProfileName().observe(viewLifecycleOwner) { profileName ->
                if (mode != null) {
                    view.findViewById<LocalizedTextView>(R.id.tv_user).text = profileName
                }
                if (profileName != null) {
                    view.findViewById<LinearLayout>(R.id.container_profile)?.let { profileContainer ->
                        val textArray = resources.getTextArray(R.array.V_EC2_006)
                        profileContainer.setViewDescription(textArray, profileName)
                    }
                }
            }

            // Each emission of this source triggers refreshMelleDor, which moves melleDorObserver
            // onto a fresh paged source. The highlight is then cleared and the advice text
            // updated.
            viewModel.loadMelleDor(
                appSettings.userId,
                appSettings.vehicle.vin,
                mode!!
            ).observe(viewLifecycleOwner) { melleDor ->
                refreshMelleDor()
                chart?.highlightValue(0F, -1)
                view.findViewById<LocalizedTextView>(R.id.advisement_tv)?.text =
                    melleDor?.adviseStatement?.getLocalizedString()
            }

            // Fills the best-score header from the last trip, but only on a successful result. The
            // data is cast to LastTripEco2, so any other payload type throws.
            viewModel.observeLastTrip().observe(viewLifecycleOwner) { result ->
                if (result.status == Resource.Status.SUCCESS) {
                    bindTripSummary((result.data as LastTripEco2).tripSummary)
                }
            }

            regenerationItem = view.findViewById(R.id.regeneration_item)
            view.findViewById<LinearLayout>(R.id.container_profile).setOnClickListener {
                baseActivity.replaceFragment(
                    EcoUserProfileFragment.newInstance(),
                    R.id.eco_splash_container,
                    DialogDefaults.defaultTransition(),
                    true
                )
            }

            bestScoreTitle = view.findViewById(R.id.tv_vehicle_best_score_title)
            bestScoreDate = view.findViewById(R.id.tv_vehicle_best_score_date)
            bestScoreValue = view.findViewById(R.id.tv_vehicle_best_score_value)
            headerIcon = view.findViewById(R.id.icon)

            when {
                // The EV-mode and average-economy cards appear only for plug-in hybrids.
                isPhev() -> {
                    view.findViewById<CardView>(R.id.ev_mode_item)?.show()
                    view.findViewById<CardView>(R.id.average_economy_item)?.show()
                }
                else -> {
                    view.findViewById<CardView>(R.id.ev_mode_item)?.gone()
                    view.findViewById<CardView>(R.id.average_economy_item)?.gone()
                }
            }

            when {
                // CO2 and regeneration cards are hidden only when the vehicle is neither a PHEV
                // nor a BEV.
                !isPhev() && !isBev() -> {
                    view.findViewById<CardView>(R.id.co2_item)?.gone()
                    regenerationItem?.gone()
                }
                else -> {
                    view.findViewById<CardView>(R.id.co2_item)?.show()
                    regenerationItem?.show()
                }
            }

            accelerationItem?.findViewById<View>(R.id.rightArrow)?.show()
            decelerationItem?.findViewById<View>(R.id.rightArrow)?.show()
            speedItem?.findViewById<View>(R.id.rightArrow)?.show()
            shiftingItem?.findViewById<View>(R.id.rightArrow)?.show()
            regenerationItem?.findViewById<View>(R.id.rightArrow)?.show()
        }

        // In the mode matched here, the last-score label gets fixed localized text from
        // DSADF.dsadg; other modes keep the layout text.
        if (mode == DSADF.dsadg("", "")) {
            lastScoreText?.text = DSADF.dsadg("", "").getLocalizedString()
        }
    }

    private fun isBev(): Boolean = appSettings.vehicle.isBev

    private fun isPhev(): Boolean = appSettings.vehicle.isPhev

    /**
     * If nothing is loaded yet it triggers a load. Otherwise it rebinds the cached model and
     * rebuilds the chart with no highlight index, so updateChartData ends in onNothingSelected. It
     * then clears any remaining highlight.
     */
    override fun onResume() {
        super.onResume()
        if (tripList.size == 0) {
            refreshMelleDor()
            return
        }
        bindMelleDor(melleDorData?.value)
        updateChartData()
        chart?.highlightValue(0F, -1)
    }

    /**
     * Steps the selection by one bar and stops at either end. For example, with 5 trips, index 4
     * plus direction 1 returns unchanged. A null selection counts as 0 for the step.
     * highlightValue with data set 0 calls onValueSelected, which rebinds the trip.
     */
    private fun moveSelection(direction: Int) {
        val trips = tripList
        if (selectedIndex == 0 && direction == -1 || selectedIndex == trips.size - 1 && direction == 1) {
            return
        }
        selectedIndex = (selectedIndex ?: 0) + direction
        chart?.highlightValue(selectedIndex!!.toFloat(), 0)
    }

    /**
     * Asks for the next page, using the current list size as the offset. In one mode it first
     * loads the base data and requests the page only once that LiveData has emitted once. The
     * LiveData returned by the paged calls is not observed here.
     */
    private fun requestMoreTrips() {
        val size = tripList.size
        if (isV2) {
            when (mode) {
                DSADF.dsadg("", "") -> viewModel.loadMelleDor(
                    appSettings.userId,
                    appSettings.vehicle.vin,
                    DSADF.dsadg("", ""),
                    size
                )
                DSADF.dsadg("", "") -> viewModel.loadMelleDor(
                    appSettings.userId,
                    appSettings.vehicle.vin,
                    DSADF.dsadg("", "")
                ).observeOnce {
                    viewModel.loadMelleDor(
                        appSettings.userId,
                        appSettings.vehicle.vin,
                        DSADF.dsadg("", ""),
                        size
                    )
                }
            }
        } else {
            when (mode) {
                DSADF.dsadg("", "") -> viewModel.loadMelleDorPage(
                    appSettings.userId,
                    appSettings.vehicle.vin,
                    DSADF.dsadg("", ""),
                    size
                )
                DSADF.dsadg("", "") -> viewModel.loadLegacyMelleDor(
                    appSettings.userId,
                    appSettings.vehicle.vin,
                    DSADF.dsadg("", "")
                ).observeOnce {
                    viewModel.loadMelleDorPage(
                        appSettings.userId,
                        appSettings.vehicle.vin,
                        DSADF.dsadg("", ""),
                        size
                    )
                }
            }
        }
    }

    /**
     * A loader event is treated as a failed load: the spinner is hidden and the empty state is
     * bound.
     */
    private fun observeFullScreenLoader() {
        viewModel.observeLoader().observeLiveData(viewLifecycleOwner) { _: Unit ->
            fullScreenLoader?.gone()
            bindMelleDor(null)
        }
    }

    /**
     * Uses the current list size as the offset, so a fresh fragment asks for offset 0. If mode
     * matches no branch, the previous source is kept and observed again.
     */
    private fun refreshMelleDor() {
        val length = tripList.size
        fullScreenLoader?.show()
        // Detaching from the old source first keeps melleDorObserver from getting emissions from
        // two sources at once.
        melleDorData?.removeObserver(melleDorObserver)
        if (isV2) {
            if (mode == DSADF.dsadg("", "")) {
                melleDorData = viewModel.loadMelleDor(
                    appSettings.userId, appSettings.vehicle.vin, DSADF.dsadg("", ""), length
                ).map { entity -> entity?.toDomain() }
            } else if (mode == DSADF.dsadg("", "")) {
                melleDorData = viewModel.loadMelleDor(
                    appSettings.userId, appSettings.vehicle.vin, DSADF.dsadg("", ""), length
                ).map { entity -> entity?.toDomain() }
            }
        } else if (mode == DSADF.dsadg("", "")) {
            melleDorData = viewModel.loadMelleDorPage(
                appSettings.userId,
                appSettings.vehicle.vin,
                DSADF.dsadg("", ""),
                length
            )
        } else if (mode == DSADF.dsadg("", "")) {
            melleDorData = viewModel.loadMelleDorPage(
                appSettings.userId,
                appSettings.vehicle.vin,
                DSADF.dsadg("", ""),
                length
            )
        }
        melleDorData?.observe(viewLifecycleOwner, melleDorObserver)
    }

    /**
     * The left arrow is grey only on chart bar 0 and the right arrow only on the last bar. This
     * matches the bounds that moveSelection enforces.
     */
    private fun updateArrowColors() {
        if (selectedIndex != 0) {
            leftArrow?.setColorFilter(ContextCompat.getColor(baseActivity, R.color.jeep_secondary))
        } else {
            leftArrow?.setColorFilter(ContextCompat.getColor(baseActivity, R.color.light_grey))
        }
        if (selectedIndex != tripList.size - 1) {
            rightArrow?.setColorFilter(ContextCompat.getColor(baseActivity, R.color.jeep_secondary))
        } else {
            rightArrow?.setColorFilter(ContextCompat.getColor(baseActivity, R.color.light_grey))
        }
    }

    /**
     * Shows one selected trip in the header and cards. It mirrors bindMelleDor, but reads from
     * tripList, and closeDetailButton switches the header back to the best score.
     */
    @SuppressLint("", "CutPasteId")
    private fun bindSelectedTrip() {
        // Chart index 0 is the last element of tripList, so the list is reversed before indexing.
        // For example, with 3 trips, index 0 picks tripList[2].
        val selectedTrip = tripList.asReversed()[selectedIndex ?: 0]

        // V2 items carry their own summary. Legacy items hold the metrics directly on the trip, so
        // a summary is built from those fields and the rest of the method reads one shape.
        val tripSummary =
            when {
                isV2 -> selectedTrip.tripSummary
                else -> TripReportModel.TripSummary(
                    acceleration = selectedTrip.acceleration,
                    avgFuelConsumption = selectedTrip.avgFuelConsumption,
                    avgSpeed = selectedTrip.avgSpeed,
                    deceleration = selectedTrip.deceleration,
                    ecoIndex = selectedTrip.ecoIndex,
                    shifting = selectedTrip.shifting,
                    speedIndex = selectedTrip.speedIndex,
                    totalDistance = selectedTrip.totalDistance,
                    totalRuntime = selectedTrip.totalRuntime,
                    CO2SavedPercentage = selectedTrip.CO2SavedPercentage,
                    drivenElectricOnlyPercentage = selectedTrip.drivenElectricOnlyPercentage,
                    avgEnergyConsumption = selectedTrip.avgEnergyConsumption,
                    regeneration = selectedTrip.regeneration,
                    timestamp = selectedTrip.timestamp
                )
            }

        // A missing score or a score of 0 uses the fixed secondary colour. Any other score takes
        // the colour that getProgressColor gives for that value.
        barDataSet.highLightColor = when {
            tripSummary?.ecoIndex != null -> when {
                tripSummary?.ecoIndex?.toInt() == 0 -> {
                    ContextCompat.getColor(context!!, R.color.jeep_secondary)
                }
                else -> (tripSummary?.ecoIndex?.toInt() ?: 0).getProgressColor(context)
            }
            else -> ContextCompat.getColor(context!!, R.color.jeep_secondary)
        }
        val number = tripSummary?.ecoIndex?.toInt()
        // -1 marks a trip without a score: the text gets a placeholder and the gauge is hidden
        // instead of animated.
        if (number != null && number != -1) {
            scoreText?.text = number.toString()
            gaugeAnimation?.let { animation ->
                animation.show()
                animation.playProgressAnimation(number)
            }
        } else {
            scoreText?.text = DSADF.dsadg("", "")
            gaugeAnimation?.gone()
        }

        val totalDistance = convertValueUnit(
            tripSummary?.totalDistance?.value?.toDouble(),
            tripSummary?.totalDistance?.unit,
            true,
            true
        )
        val avgSpeed =
            convertValueUnit(tripSummary?.avgSpeed?.value?.toDouble(), tripSummary?.avgSpeed?.unit, true)
        val avgFuelConsumption = convertValueUnit(
            tripSummary?.avgFuelConsumption?.value?.toDouble(),
            tripSummary?.avgFuelConsumption?.unit,
            rpm2 = true
        )
        val avgEv = tripSummary?.drivenElectricOnlyPercentage?.let { formatValue(it.toDouble()) }
        val co2Saved = tripSummary?.CO2SavedPercentage?.let { formatValue(it.toDouble()) }
        // Runtime arrives as a string of seconds. A missing or non-numeric value shows as zero
        // travel time.
        val totalRuntime = tripSummary?.totalRuntime?.value?.toIntOrNull() ?: 0
        bindTravelTime(totalRuntime)

        bestScoreTitle?.text = DSADF.dsadg("", "").getLocalizedString()
        bestScoreValue?.gone()
        headerIcon?.show()
        bestScoreDate?.gone()
        // The close button restores the best-score header by clearing the highlight. It also
        // registers a new observer on the last-trip LiveData to refill the header.
        closeDetailButton?.let { button ->
            button.show()
            button.setOnClickListener {
                chart?.highlightValue(0F, -1)
                closeDetailButton?.gone()
                bestScoreTitle?.text = DSADF.dsadg("", "").getLocalizedString()
                bestScoreValue?.show()
                bestScoreDate?.show()
                viewModel.observeLastTrip().observe(viewLifecycleOwner) { result ->
                    if (result.status == Resource.Status.SUCCESS) {
                        bindTripSummary((result.data as LastTripEco2).tripSummary)
                    }
                }
                headerIcon?.gone()
            }
        }

        if (isV2) {
            view?.findViewById<CardView>(R.id.distance_item)?.run {
                findViewById<LocalizedTextView>(R.id.drive_data_title)?.text = DSADF.dsadg("", "").getLocalizedString()
                findViewById<LocalizedTextView>(R.id.drive_data_value)?.text = totalDistance?.value ?: DSADF.dsadg("", "")
                findViewById<LocalizedTextView>(R.id.drive_data_unit)?.run {
                    gone(totalDistance?.value.isNullOrBlank())
                    text = if (unitSystem == UnitPreferences.System.METRIC) {
                        DSADF.dsadg("", "").getLocalizedString()
                    } else {
                        DSADF.dsadg("", "").getLocalizedString()
                    }
                }
            }
            view?.findViewById<CardView>(R.id.average_speed_item)?.run {
                findViewById<LocalizedTextView>(R.id.drive_data_title)?.text = DSADF.dsadg("", "").getLocalizedString()
                findViewById<LocalizedTextView>(R.id.drive_data_value)?.text = avgSpeed?.value ?: DSADF.dsadg("", "")
                findViewById<LocalizedTextView>(R.id.drive_data_unit)?.run {
                    gone(avgSpeed?.value.isNullOrBlank())
                    text = if (unitSystem == UnitPreferences.System.METRIC) {
                        DSADF.dsadg("", "").getLocalizedString()
                    } else {
                        avgSpeed?.unit
                    }
                }
            }
            view?.findViewById<CardView>(R.id.average_economy_item)?.run {
                findViewById<LocalizedTextView>(R.id.drive_data_title)?.text = DSADF.dsadg("", "").getLocalizedString()
                findViewById<LocalizedTextView>(R.id.drive_data_value)?.text = avgFuelConsumption?.value ?: DSADF.dsadg("", "")
                findViewById<LocalizedTextView>(R.id.drive_data_unit)?.run {
                    gone(avgFuelConsumption?.value.isNullOrBlank())
                    text = avgFuelConsumption?.unit
                }
            }
            view?.findViewById<CardView>(R.id.ev_mode_item)?.run {
                findViewById<LocalizedTextView>(R.id.drive_data_title)?.text = DSADF.dsadg("", "").getLocalizedString()
                findViewById<LocalizedTextView>(R.id.drive_data_value)?.text = avgEv ?: DSADF.dsadg("", "")
                findViewById<LocalizedTextView>(R.id.drive_data_unit)?.text = DSADF.dsadg("", "")
            }
            view?.findViewById<CardView>(R.id.co2_item)?.run {
                findViewById<LocalizedTextView>(R.id.drive_data_title)?.text = DSADF.dsadg("", "").getLocalizedString()
                findViewById<LocalizedTextView>(R.id.drive_data_value)?.text = co2Saved ?: DSADF.dsadg("", "")
                findViewById<LocalizedTextView>(R.id.drive_data_unit)?.text = DSADF.dsadg("", "").getLocalizedString()
            }
        } else {
            distanceValue?.text = totalDistance?.value ?: DSADF.dsadg("", "")
            distanceUnit?.run {
                gone(totalDistance?.value.isNullOrBlank())
                text = if (unitSystem == UnitPreferences.System.METRIC) {
                    DSADF.dsadg("", "").getLocalizedString()
                } else {
                    DSADF.dsadg("", "").getLocalizedString()
                }
            }
            averageSpeedValue?.text = avgSpeed?.value ?: DSADF.dsadg("", "")
            averageSpeedUnit?.run {
                gone(avgSpeed?.value.isNullOrBlank())
                text = if (unitSystem == UnitPreferences.System.METRIC) {
                    DSADF.dsadg("", "").getLocalizedString()
                } else {
                    avgSpeed?.unit
                }
            }
            averageEconomyValue?.text = avgFuelConsumption?.value ?: DSADF.dsadg("", "")
            averageEconomyUnit?.run {
                gone(avgFuelConsumption?.value.isNullOrBlank())
                text = avgFuelConsumption?.unit
            }
        }

        accelerationItem?.let { item ->
            val title = item.findViewById<LocalizedTextView>(R.id.item_title)
            val icon = item.findViewById<ImageView>(R.id.item_icon)
            title?.text = DSADF.dsadg("", "").getLocalizedString()
            var progress = tripSummary?.acceleration?.toInt()
            if (isV2) {
                val textArray = item.resources.getTextArray(R.array.V_EC2_007)
                item.setViewDescription(textArray, DSADF.dsadg("", "").getLocalizedString())
                icon?.setImageDrawable(ContextCompat.getDrawable(ecoActivity, R.drawable.ic_acceleration_black))
            } else {
                // Legacy sub-scores are scaled by 10 for the progress bar, for example
                // acceleration 7 becomes 70. V2 values are used as they are.
                tripSummary?.acceleration?.let { progress = it.toInt() * 10 }
                icon?.setImageDrawable(ContextCompat.getDrawable(ecoActivity, R.drawable.ic_acceleration))
            }
            bindProgressItem(progress, item)
        }
        decelerationItem?.let { item ->
            val title = item.findViewById<LocalizedTextView>(R.id.item_title)
            val icon = item.findViewById<ImageView>(R.id.item_icon)
            title?.text = DSADF.dsadg("", "").getLocalizedString()
            var progress = tripSummary?.deceleration?.toInt()
            if (isV2) {
                val textArray = item.resources.getTextArray(R.array.V_EC2_007)
                item.setViewDescription(textArray, DSADF.dsadg("", "").getLocalizedString())
                icon?.setImageDrawable(ContextCompat.getDrawable(ecoActivity, R.drawable.ic_deceleration_black))
            } else {
                tripSummary?.deceleration?.let { progress = it.toInt() * 10 }
                icon?.setImageDrawable(ContextCompat.getDrawable(ecoActivity, R.drawable.ic_deceleration))
            }
            bindProgressItem(progress, item)
        }
        speedItem?.let { item ->
            val title = item.findViewById<LocalizedTextView>(R.id.item_title)
            val icon = item.findViewById<ImageView>(R.id.item_icon)
            title?.text = DSADF.dsadg("", "").getLocalizedString()
            var progress = tripSummary?.speedIndex?.toInt()
            if (isV2) {
                val textArray = item.resources.getTextArray(R.array.V_EC2_007)
                item.setViewDescription(textArray, DSADF.dsadg("", "").getLocalizedString())
                icon?.setImageDrawable(ContextCompat.getDrawable(ecoActivity, R.drawable.ic_speed_black))
            } else {
                tripSummary?.speedIndex?.let { progress = it.toInt() * 10 }
                icon?.setImageDrawable(ContextCompat.getDrawable(ecoActivity, R.drawable.ic_speed))
            }
            bindProgressItem(progress, item)
        }
        shiftingItem?.let { item ->
            val title = item.findViewById<LocalizedTextView>(R.id.item_title)
            val icon = item.findViewById<ImageView>(R.id.item_icon)
            title?.text = DSADF.dsadg("", "").getLocalizedString()
            var progress = tripSummary?.shifting?.toInt()
            if (isV2) {
                val textArray = item.resources.getTextArray(R.array.V_EC2_007)
                item.setViewDescription(textArray, DSADF.dsadg("", "").getLocalizedString())
                icon?.setImageDrawable(ContextCompat.getDrawable(ecoActivity, R.drawable.ic_shifting_black))
            } else {
                tripSummary?.shifting?.let { progress = it.toInt() * 10 }
                icon?.setImageDrawable(ContextCompat.getDrawable(baseActivity, R.drawable.ic_shifting))
            }
            bindProgressItem(progress, item)
        }

        // One mode shows date and time through formatDateTime, the others use formatLastUpdated. A
        // missing timestamp becomes Date(0).
        view?.findViewById<LocalizedTextView>(R.id.last_updated)?.let { lastUpdated ->
            val timestamp = tripSummary?.timestamp ?: 0L
            lastUpdated.text = if (mode == DSADF.dsadg("", "")) {
                String.format(formatDateTime(context, Date(timestamp))).uppercase(Locale.ROOT)
            } else {
                String.format(formatLastUpdated(Date(timestamp))).uppercase(Locale.ROOT)
            }
        }
    }

    /**
     * Fills the best-score value and date. A null response or null score gives a placeholder
     * value. A null start date is formatted as Date(0), so the date label is always filled.
     */
    fun bindTripSummary(response: TripSummaryResponse?) {
        if (response?.ecoIndex == null) {
            bestScoreValue?.text = DSADF.dsadg("", "")
        } else {
            bestScoreValue?.text = response?.ecoIndex?.toInt().toString()
        }
        val startDate = dateFormat.format(Date(response?.startDate ?: 0L))
        bestScoreDate?.text = startDate.uppercase(Locale.ROOT)
    }

    /**
     * Fills the overall summary, or hides the chart, info card, sub-score rows and gauge when
     * there is no summary. In V2 it also makes each sub-score row open its detail screen.
     */
    @SuppressLint("")
    fun bindMelleDor(melleDor: MelleDorModel.MelleDorV2?) {
        val tripSummary = melleDor?.tripSummary
        if (tripSummary != null) {
            chart?.show()
            infoCard?.show()
            // A score of -1 shows a placeholder with no gauge. A null score leaves the previous
            // text and gauge as they were.
            when (tripSummary.ecoIndex?.toInt()) {
                -1 -> {
                    scoreText?.text = DSADF.dsadg("", "")
                    gaugeAnimation?.gone()
                }
                else -> tripSummary.ecoIndex?.toInt()?.let { animVal ->
                    scoreText?.text = "$animVal"
                    gaugeAnimation?.let { animation ->
                        animation.show()
                        animation.playProgressAnimation(animVal)
                    }
                }
            }
            val totalDistance = convertValueUnit(
                tripSummary.totalDistance?.value?.toDouble(),
                tripSummary.totalDistance?.unit,
                true,
                true
            )
            val avgSpeed =
                convertValueUnit(tripSummary.avgSpeed?.value?.toDouble(), tripSummary.avgSpeed?.unit, true)
            val avgFuelConsumption = convertValueUnit(
                tripSummary.avgFuelConsumption?.value?.toDouble(),
                tripSummary.avgFuelConsumption?.unit,
                rpm2 = true
            )
            val avgEv = tripSummary.drivenElectricOnlyPercentage?.let { formatValue(it.toDouble()) }
            val co2Saved = tripSummary.CO2SavedPercentage?.let { formatValue(it.toDouble()) }
            val totalRuntime = tripSummary.totalRuntime?.value?.toIntOrNull() ?: 0
            bindTravelTime(totalRuntime)
            if (isV2) {
                view?.findViewById<CardView>(R.id.distance_item)?.run {
                    findViewById<LocalizedTextView>(R.id.drive_data_title)?.text = DSADF.dsadg("", "").getLocalizedString()
                    findViewById<LocalizedTextView>(R.id.drive_data_value)?.text = totalDistance?.value ?: DSADF.dsadg("", "")
                    findViewById<LocalizedTextView>(R.id.drive_data_unit)?.run {
                        gone(totalDistance?.value.isNullOrBlank())
                        text = if (unitSystem == UnitPreferences.System.METRIC) {
                            DSADF.dsadg("", "").getLocalizedString()
                        } else {
                            DSADF.dsadg("", "").getLocalizedString()
                        }
                    }
                }
                view?.findViewById<CardView>(R.id.average_speed_item)?.run {
                    findViewById<LocalizedTextView>(R.id.drive_data_title)?.text = DSADF.dsadg("", "").getLocalizedString()
                    findViewById<LocalizedTextView>(R.id.drive_data_value)?.text = avgSpeed?.value ?: DSADF.dsadg("", "")
                    findViewById<LocalizedTextView>(R.id.drive_data_unit)?.run {
                        gone(avgSpeed?.value.isNullOrBlank())
                        text = if (unitSystem == UnitPreferences.System.METRIC) {
                            DSADF.dsadg("", "").getLocalizedString()
                        } else {
                            avgSpeed?.unit
                        }
                    }
                }
                view?.findViewById<CardView>(R.id.average_economy_item)?.run {
                    findViewById<LocalizedTextView>(R.id.drive_data_title)?.text = DSADF.dsadg("", "").getLocalizedString()
                    findViewById<LocalizedTextView>(R.id.drive_data_value)?.text = avgFuelConsumption?.value ?: DSADF.dsadg("", "")
                    findViewById<LocalizedTextView>(R.id.drive_data_unit)?.run {
                        gone(avgFuelConsumption?.value.isNullOrBlank())
                        text = avgFuelConsumption?.unit
                    }
                }
                view?.findViewById<CardView>(R.id.ev_mode_item)?.run {
                    findViewById<LocalizedTextView>(R.id.drive_data_title)?.text = DSADF.dsadg("", "").getLocalizedString()
                    findViewById<LocalizedTextView>(R.id.drive_data_value)?.text = avgEv ?: DSADF.dsadg("", "")
                    findViewById<LocalizedTextView>(R.id.drive_data_unit)?.text = DSADF.dsadg("", "")
                }
                view?.findViewById<CardView>(R.id.co2_item)?.run {
                    findViewById<LocalizedTextView>(R.id.drive_data_title)?.text = DSADF.dsadg("", "").getLocalizedString()
                    findViewById<LocalizedTextView>(R.id.drive_data_value)?.text = co2Saved ?: DSADF.dsadg("", "")
                    findViewById<LocalizedTextView>(R.id.drive_data_unit)?.text = DSADF.dsadg("", "").getLocalizedString()
                }
            } else {
                distanceValue?.text = totalDistance?.value ?: DSADF.dsadg("", "")
                distanceUnit?.run {
                    gone(totalDistance?.value.isNullOrBlank())
                    text = if (unitSystem == UnitPreferences.System.METRIC) {
                        DSADF.dsadg("", "").getLocalizedString()
                    } else {
                        DSADF.dsadg("", "").getLocalizedString()
                    }
                }
                averageSpeedValue?.text = avgSpeed?.value ?: DSADF.dsadg("", "")
                averageSpeedUnit?.run {
                    gone(avgSpeed?.value.isNullOrBlank())
                    text = if (unitSystem == UnitPreferences.System.METRIC) {
                        DSADF.dsadg("", "").getLocalizedString()
                    } else {
                        avgSpeed?.unit
                    }
                }
                averageEconomyValue?.text = avgFuelConsumption?.value ?: DSADF.dsadg("", "")
                averageEconomyUnit?.run {
                    gone(avgFuelConsumption?.value.isNullOrBlank())
                    text = avgFuelConsumption?.unit
                }
            }

            accelerationItem?.let { item ->
                val title = item.findViewById<LocalizedTextView>(R.id.item_title)
                val icon = item.findViewById<ImageView>(R.id.item_icon)
                title?.text = DSADF.dsadg("", "").getLocalizedString()
                var progress = tripSummary.acceleration?.toInt()
                if (isV2) {
                    val textArray = item.resources.getTextArray(R.array.V_EC2_007)
                    item.setViewDescription(textArray, DSADF.dsadg("", "").getLocalizedString())
                    // Shown with replace = false, so the detail screen is added over this fragment
                    // instead of replacing it. It gets the sub-score value and a localized title.
                    item.setOnClickListener {
                        baseActivity.trackClick(
                            TrackedClickType.ECO_INFO_CLICK,
                            DSADF.dsadg("", ""),
                            linkType = LinkType.CONTENT
                        )
                        baseActivity.showFragment(
                            EcoSubIndexDetailFragment.newInstance(
                                tripSummary.acceleration?.toInt(),
                                DSADF.dsadg("", "").getLocalizedString()
                            ),
                            R.id.eco_splash_container,
                            replace = false
                        )
                    }
                    icon?.setImageDrawable(ContextCompat.getDrawable(ecoActivity, R.drawable.ic_acceleration_black))
                } else {
                    tripSummary.acceleration?.let { progress = it.toInt() * 10 }
                    icon?.setImageDrawable(ContextCompat.getDrawable(ecoActivity, R.drawable.ic_acceleration))
                }
                bindProgressItem(progress, item)
            }
            decelerationItem?.let { item ->
                val title = item.findViewById<LocalizedTextView>(R.id.item_title)
                val icon = item.findViewById<ImageView>(R.id.item_icon)
                title?.text = DSADF.dsadg("", "").getLocalizedString()
                var progress = tripSummary.deceleration?.toInt()
                if (isV2) {
                    val textArray = item.resources.getTextArray(R.array.V_EC2_007)
                    item.setViewDescription(textArray, DSADF.dsadg("", "").getLocalizedString())
                    item.setOnClickListener {
                        baseActivity.trackClick(
                            TrackedClickType.ECO_INFO_CLICK,
                            DSADF.dsadg("", ""),
                            linkType = LinkType.CONTENT
                        )
                        baseActivity.showFragment(
                            EcoSubIndexDetailFragment.newInstance(
                                tripSummary.deceleration?.toInt(),
                                DSADF.dsadg("", "").getLocalizedString()
                            ),
                            R.id.eco_splash_container,
                            replace = false
                        )
                    }
                    icon?.setImageDrawable(ContextCompat.getDrawable(ecoActivity, R.drawable.ic_deceleration_black))
                } else {
                    tripSummary.deceleration?.let { progress = it.toInt() * 10 }
                    icon?.setImageDrawable(ContextCompat.getDrawable(ecoActivity, R.drawable.ic_deceleration))
                }
                bindProgressItem(progress, item)
            }
            speedItem?.let { item ->
                val title = item.findViewById<LocalizedTextView>(R.id.item_title)
                val icon = item.findViewById<ImageView>(R.id.item_icon)
                title?.text = DSADF.dsadg("", "").getLocalizedString()
                var progress = tripSummary.speedIndex?.toInt()
                if (isV2) {
                    val textArray = item.resources.getTextArray(R.array.V_EC2_007)
                    item.setViewDescription(textArray, DSADF.dsadg("", "").getLocalizedString())
                    item.setOnClickListener {
                        baseActivity.trackClick(
                            TrackedClickType.ECO_INFO_CLICK,
                            DSADF.dsadg("", ""),
                            linkType = LinkType.CONTENT
                        )
                        baseActivity.showFragment(
                            EcoSubIndexDetailFragment.newInstance(
                                tripSummary.speedIndex?.toInt(),
                                DSADF.dsadg("", "").getLocalizedString()
                            ),
                            R.id.eco_splash_container,
                            replace = false
                        )
                    }
                    icon?.setImageDrawable(ContextCompat.getDrawable(ecoActivity, R.drawable.ic_speed_black))
                } else {
                    tripSummary.speedIndex?.let { progress = it.toInt() * 10 }
                    icon?.setImageDrawable(ContextCompat.getDrawable(ecoActivity, R.drawable.ic_speed))
                }
                bindProgressItem(progress, item)
            }
            shiftingItem?.let { item ->
                val title = item.findViewById<LocalizedTextView>(R.id.item_title)
                val icon = item.findViewById<ImageView>(R.id.item_icon)
                title?.text = DSADF.dsadg("", "").getLocalizedString()
                var progress = tripSummary.shifting?.toInt()
                if (isV2) {
                    val textArray = item.resources.getTextArray(R.array.V_EC2_007)
                    item.setViewDescription(textArray, DSADF.dsadg("", "").getLocalizedString())
                    item.setOnClickListener {
                        baseActivity.trackClick(
                            TrackedClickType.ECO_INFO_CLICK,
                            DSADF.dsadg("", ""),
                            linkType = LinkType.CONTENT
                        )
                        baseActivity.showFragment(
                            EcoSubIndexDetailFragment.newInstance(
                                tripSummary.shifting?.toInt(),
                                DSADF.dsadg("", "").getLocalizedString()
                            ),
                            R.id.eco_splash_container,
                            replace = false
                        )
                    }
                    icon?.setImageDrawable(ContextCompat.getDrawable(ecoActivity, R.drawable.ic_shifting_black))
                } else {
                    tripSummary.shifting?.let { progress = it.toInt() * 10 }
                    icon?.setImageDrawable(ContextCompat.getDrawable(ecoActivity, R.drawable.ic_shifting))
                }
                bindProgressItem(progress, item)
            }
            // Regeneration has a row only in V2. In the legacy layout the field stays null.
            if (isV2) {
                regenerationItem?.let { item ->
                    val title = item.findViewById<LocalizedTextView>(R.id.item_title)
                    val icon = item.findViewById<ImageView>(R.id.item_icon)
                    val textArray = item.resources.getTextArray(R.array.V_EC2_007)
                    item.setViewDescription(textArray, DSADF.dsadg("", "").getLocalizedString())
                    title?.text = DSADF.dsadg("", "").getLocalizedString()
                    icon?.setImageDrawable(ContextCompat.getDrawable(ecoActivity, R.drawable.ic_regeneration_black))
                    bindProgressItem(tripSummary.regeneration?.toInt(), item)
                    item.setOnClickListener {
                        baseActivity.trackClick(
                            TrackedClickType.ECO_INFO_CLICK,
                            DSADF.dsadg("", ""),
                            linkType = LinkType.CONTENT
                        )
                        baseActivity.showFragment(
                            EcoSubIndexDetailFragment.newInstance(
                                tripSummary.regeneration?.toInt(),
                                DSADF.dsadg("", "").getLocalizedString()
                            ),
                            R.id.eco_splash_container,
                            replace = false
                        )
                    }
                }
            }
            if (isV2) {
                improveTipsCard?.let { card ->
                    val textArray = card.resources.getTextArray(R.array.V_EC2_008)
                    card.setViewDescription(textArray)
                    card.setOnClickListener {
                        baseActivity.replaceFragment(
                            EcoTripAssessmentsFragment.newInstance(),
                            R.id.eco_splash_container,
                            DialogDefaults.defaultTransition(),
                            true
                        )
                    }
                }
            }

            view?.findViewById<LocalizedTextView>(R.id.last_updated)?.run {
                // In this mode the label shows the last seven days. 7 * 86400000 = 604,800,000 ms,
                // which is still inside Int range, so the subtraction cannot overflow.
                text = if (mode == DSADF.dsadg("", "")) {
                    // Range covering the last seven days
                    formatDateRange(Date(System.currentTimeMillis() - 7 * 86400000), Date(System.currentTimeMillis())).uppercase(
                        Locale.ROOT
                    )
                } else {
                    DSADF.dsadg("", "").getLocalizedString().uppercase(Locale.ROOT)
                }
            }
        } else {
            chart?.gone()
            infoCard?.gone()
            accelerationItem?.gone()
            decelerationItem?.gone()
            speedItem?.gone()
            shiftingItem?.gone()
            scoreText?.text = DSADF.dsadg("", "")
            regenerationItem?.gone()
            gaugeAnimation?.gone()
            view?.findViewById<LocalizedTextView>(R.id.last_updated)?.text = DSADF.dsadg("", "").getLocalizedString()
            // For this mode the empty state also hides the profile row and improve-tips card.
            if (mode == DSADF.dsadg("", "")) {
                view?.findViewById<LinearLayout>(R.id.container_profile)?.gone()
                view?.findViewById<View>(R.id.improve_tips_card)?.gone()
            }
        }
    }

    /**
     * Rebuilds the bar data from tripList and reattaches the listeners. When highlightIndex is
     * given during pagination, it scrolls to and highlights that bar; otherwise the selection is
     * cleared.
     */
    fun updateChartData(highlightIndex: Int? = null) {
        // Sends the chart a synthetic ACTION_DOWN at (0,0) before its data is replaced. No
        // matching ACTION_UP is sent.
        chart?.dispatchTouchEvent(
            MotionEvent.obtain(
                SystemClock.uptimeMillis(),
                SystemClock.uptimeMillis(),
                MotionEvent.ACTION_DOWN,
                0F,
                0F,
                0
            )
        )

        val entries = ArrayList<BarEntry>()
        // Bars are built in reverse list order, with the bar index as X. A null score or a score
        // of -1 draws a bar of height 1 so the slot stays visible. A score of 73 gives 73F.
        tripList.asReversed().forEachIndexed { index, trip ->
            var v = 1F

            when {
                isV2 -> {
                    val ecoIndex = trip.tripSummary?.ecoIndex
                    if (ecoIndex == null || ecoIndex.toInt() != -1) {
                        trip.tripSummary?.ecoIndex?.let { v = it.toInt().toFloat() }
                    }
                }
                else -> {
                    val ecoIndex = trip.ecoIndex
                    if (ecoIndex == null || ecoIndex.toInt() != -1) {
                        trip.ecoIndex?.let { v = it.toInt().toFloat() }
                    }
                }
            }
            entries.add(BarEntry(index.toFloat(), v))
        }

        // No label is given, and values are hidden below. Unselected bars are medium grey, and
        // highlighted bars are fully opaque in the colour set by bindSelectedTrip.
        barDataSet = BarDataSet(entries, null)
        barDataSet.color = ContextCompat.getColor(context!!, R.color.mediumGrey)
        barDataSet.barShadowColor = ContextCompat.getColor(context!!, R.color.light_grey_50)
        barDataSet.highLightAlpha = 255
        chart?.run {
            setData(BarData(barDataSet))
            (getData() as BarData).setDrawValues(false)
            setVisibleXRangeMaximum(maxVisibleRange)
            setOnChartValueSelectedListener(this@EcoScoreFragment)
            setOnChartGestureListener(this@EcoScoreFragment)
            setViewDescription(resources.getTextArray(R.array.V_EC2_014))
        }

        when {
            // Runs only for a pending page request whose index is not the whole list. The 250 ms
            // delay lets the 200 ms centring animation finish before the highlight fires
            // onValueSelected.
            highlightIndex != null && highlightIndex != tripList.size && paginationLoading -> {
                paginationLoading = false
                chart?.centerViewToAnimated(highlightIndex.toFloat(), 0F, YAxis.AxisDependency.RIGHT, 200)
                Handler().postDelayed({
                    chart?.highlightValue(highlightIndex.toFloat(), 0)
                    view?.findViewById<FrameLayout>(R.id.chart_pagination_loader)?.gone()
                }, 250)
            }
            else -> onNothingSelected()
        }
        chart?.invalidate()
    }

    /**
     * Turns the screen width into a bar count at 30 dp per bar. For example, 1080 px at density
     * 2.625 is about 411 dp, or 13.7 bars. If the width reads as 0, for example with no activity,
     * the current value is kept.
     */
    fun computeVisibleRange(): Float {
        val size = Point()
        baseActivity?.windowManager?.defaultDisplay?.getRealSize(size)
        val dp = size.x / Resources.getSystem().displayMetrics.density / 30F
        return if (dp > 0.0F) dp else maxVisibleRange
    }

    /**
     * A null value hides the row. Otherwise the row is shown, its progress bar is set to the value
     * and coloured by it, and a right margin of 64 dp (V2) or 20 dp is applied.
     */
    fun bindProgressItem(progressValue: Int?, itemView: View) {
        if (progressValue == null) {
            itemView.gone()
            return
        }
        itemView.show()
        val progressIndicator = itemView.findViewById<LinearProgressIndicator>(R.id.progress_eco_score)
        val layoutParams = progressIndicator.layoutParams
        (layoutParams as ViewGroup.MarginLayoutParams).rightMargin =
            dpToPxCeil(if (viewModel.isV2Enabled()) 64 else 20)
        progressIndicator.progress = progressValue
        progressIndicator.setProgressIndicatorColor(progressIndicator.progress)
    }

    /**
     * Splits a runtime in seconds into whole hours and leftover minutes. For example, 3725 s gives
     * 1 h and 62 - 60 = 2 min. A part that is zero is hidden with its unit.
     */
    fun bindTravelTime(totalRuntime: Int) {
        val timeUnit = TimeUnit.SECONDS
        val seconds = totalRuntime.toLong()
        val travelHours = timeUnit.toHours(seconds)
        val travelMinutes = timeUnit.toMinutes(seconds) - timeUnit.toHours(seconds) * 60
        travelHoursValue?.let { hoursValue ->
            hoursValue.gone(travelHours == 0L)
            // Text is written only while the fragment is visible. Otherwise the view keeps its old
            // number while its visibility still changes.
            if (isVisible) {
                hoursValue.text = travelHours.toString()
            }
        }
        view?.findViewById<LocalizedTextView>(R.id.travel_hours_unit)?.gone(travelHours == 0L)
        view?.findViewById<LocalizedTextView>(R.id.travel_minute_value)?.let { minuteValue ->
            minuteValue.gone(travelMinutes == 0L)
            if (isVisible) {
                minuteValue.text = travelMinutes.toString()
            }
        }
        view?.findViewById<LocalizedTextView>(R.id.travel_minute_unit)?.gone(travelMinutes == 0L)

        // When both parts are zero, the hours field is shown with a placeholder so the card is not
        // left empty.
        if (travelHours == 0L && travelMinutes == 0L) {
            travelHoursValue?.run {
                show()
                text = DSADF.dsadg("", "")
            }
        }
        view?.findViewById<LocalizedTextView>(R.id.travel_time_title)?.text = DSADF.dsadg("", "").getLocalizedString()
    }

    /**
     * Start and end are compared by their day key. A match uses the separate start and end
     * patterns; otherwise both ends use the default date pattern.
     */
    fun formatDateRange(startDate: Date, endDate: Date): String {
        return if (formatDayKey(startDate) == formatDayKey(endDate)) {
            String.format(formatRangeStart(startDate) + " - " + formatRangeEnd(endDate))
        } else {
            String.format(
                formatDateDefaultPattern(startDate) + " - " + formatDateDefaultPattern(endDate)
            )
        }
    }

    fun formatRangeStart(date: Date?): String {
        if (date != null) {
            return getCachedDateFormat(DSADF.dsadg("", "")).format(date)
        }
        return DSADF.dsadg("", "")
    }

    fun formatRangeEnd(date: Date?): String {
        if (date != null) {
            return getCachedDateFormat(DSADF.dsadg("", "")).format(date)
        }
        return DSADF.dsadg("", "")
    }

    fun formatDayKey(date: Date?): String {
        if (date != null) {
            return getCachedDateFormat(DSADF.dsadg("", "")).format(date)
        }
        return DSADF.dsadg("", "")
    }

    fun formatLastUpdated(date: Date?): String {
        if (date != null) {
            return getCachedDateFormat(DSADF.dsadg("", "")).format(date)
        }
        return DSADF.dsadg("", "")
    }

    /**
     * Returns the current thread's formatter for the pattern and creates it on first use. Each
     * thread gets its own SimpleDateFormat from initialValue, so one instance is not shared
     * between threads.
     */
    fun getCachedDateFormat(pattern: String): SimpleDateFormat {
        if (dateFormatCache.containsKey(pattern)) {
            if (dateFormatCache[pattern]!!.get() != null) {
                return dateFormatCache[pattern]!!.get()!!
            }
        }
        val threadLocalFormatter = object : ThreadLocal<SimpleDateFormat>() {
            override fun initialValue(): SimpleDateFormat {
                return SimpleDateFormat(pattern)
            }
        }
        dateFormatCache[pattern] = threadLocalFormatter
        return threadLocalFormatter.get()!!
    }

    /**
     * Clears the selection, hides the selector line and, in legacy, the arrows and close button,
     * then rebinds the cached summary. It then scrolls so the last bar, which is the first element
     * of tripList, is in the centre.
     */
    override fun onNothingSelected() {
        chartSelectorLine?.gone()
        if (!isV2) {
            closeDetailButton?.gone()
            leftArrow?.gone()
            rightArrow?.gone()
        }
        selectedIndex = null
        bindMelleDor(melleDorData?.value)
        chart?.let { chartView ->
            val centerIdx = chartView.data.getDataSetByIndex(0).entryCount.toFloat() - 1
            chartView.centerViewToAnimated(centerIdx, 0f, YAxis.AxisDependency.RIGHT, 200)
        }
    }

    /**
     * Tracks the click, centres the bar, binds that trip and shows the selector line. The legacy
     * layout also shows the arrow controls.
     */
    override fun onValueSelected(e: Entry, h: Highlight?) {
        baseActivity.trackClick(
            TrackedClickType.ECO_GRAPH_CLICK,
            if (mode == DSADF.dsadg("", "")) DSADF.dsadg("", "") else DSADF.dsadg("", ""),
            mode
        )
        chart?.centerViewToAnimated(e.x, 0f, YAxis.AxisDependency.RIGHT, 200)
        selectedIndex = e.x.toInt()
        bindSelectedTrip()
        chartSelectorLine?.show()
        if (!isV2) {
            updateArrowColors()
            closeDetailButton?.show()
            leftArrow?.show()
            rightArrow?.show()
        }
        val size = chart?.data?.getDataSetByIndex(0)?.entryCount
        // Scrolling to the first bar of a full page loads the next page
        if (e.x == 0F && size != null && size % 100 == 0 && !paginationLoading) {
            paginationLoading = true
            view?.findViewById<FrameLayout>(R.id.chart_pagination_loader)?.show()
            requestMoreTrips()
        }
    }

    /**
     * A single tap highlights the bar under the touch point with the listener enabled, so
     * onValueSelected or onNothingSelected runs.
     */
    override fun onChartGestureEnd(me: MotionEvent?, lastPerformedGesture: ChartTouchListener.ChartGesture?) {
        if (lastPerformedGesture == ChartTouchListener.ChartGesture.SINGLE_TAP) {
            val h = chart?.getHighlightByTouchPoint(me?.x ?: 0F, me?.y ?: 0F)
            chart?.highlightValue(h, true)
        }
    }

    /**
     * Each drag step restarts a 50 ms timer, so run() fires only after the chart has stopped
     * moving for that long.
     */
    override fun onChartTranslate(me: MotionEvent?, dX: Float, dY: Float) {
        handler.removeCallbacks(this)
        handler.postDelayed(this, 50)
    }

    /**
     * Highlights the bar at the centre of the visible range. For example, lowest X 10 and range 12
     * gives X 16, which calls onValueSelected.
     */
    override fun run() {
        val chartView = chart
        if (chartView != null) {
            chartView.highlightValue(chartView.lowestVisibleX + chartView.visibleXRange / 2, 0)
        }
    }

    override fun onPause() {
        super.onPause()
        // Removes a pending centre-highlight so it cannot run while the fragment is paused.
        handler.removeCallbacks(this)
    }

    override fun onChartDoubleTapped(me: MotionEvent?) = Unit
    override fun onChartFling(me1: MotionEvent?, me2: MotionEvent?, vX: Float, vY: Float) = Unit
    override fun onChartGestureStart(me: MotionEvent?, lastPerformedGesture: ChartTouchListener.ChartGesture?) = Unit
    override fun onChartLongPressed(me: MotionEvent?) = Unit
    override fun onChartScale(me: MotionEvent?, scaleX: Float, scaleY: Float) = Unit
    override fun onChartSingleTapped(me: MotionEvent?) = Unit

    companion object {
        /**
         * Shared by every instance. Each onCreateView overwrites it, and computeVisibleRange falls
         * back to its current value.
         */
        var maxVisibleRange = 12.0F

        fun newInstance(index: Int, count: Int): EcoScoreFragment {
            val fragment = EcoScoreFragment()
            // Index 1 with more than two pages gets one mode key and every other position gets the
            // other. The key is stored under a DSADF.dsadg argument name that onViewCreated reads
            // back.
            val value = if (index == 1 && count > 2) DSADF.dsadg("", "") else DSADF.dsadg("", "")
            fragment.arguments = bundleOf(DSADF.dsadg("", "") to value)
            return fragment
        }
    }
}
