/*
 * Shows the eco-driving report of the last trip as one page, inflating one of two layouts
 * depending on `ecoViewModel.isV2Enabled()`. `onViewCreated` looks up the views and starts
 * observing LiveData from two activity-scoped view models. Trip data reaches `bindAdvisement`,
 * `bindTripSummary` and `bindDriveSummary`, which fill the score gauge, the drive-data cards, the
 * sub-index bars and the travel time. The flags `kiriReady` and `ecoReady` are set by the
 * Kiri/marketplace observers and the trip observers respectively, and `updateKiriWidget` stops the
 * primary loader only once both are true. `newInstance` stores a fuel-type string in the
 * arguments, and the V1 info-icon click reads it when tracking.
 */
package app.melledor.lasttrip

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.core_layer.data_layer.model.tripreport.TripReportModel
import com.zaldetra.global.telrerio.model.LastTripEco2
import com.zaldetra.global.telrerio.model.MarketplaceModel
import com.zaldetra.global.telrerio.model.TripSummaryResponse
import com.zaldetra.global.telrerio.model.kiri.SubscriptionStatus
import com.zaldetra.global.telrerio.model.tripreport.mapper.toDomain
import com.zaldetra.global.telrerio.utils.LinkType
import com.zaldetra.global.telrerio.utils.TrackedClickType
import com.zaldetra.global.telrerio.view.LocalizedTextView
import com.google.android.material.progressindicator.LinearProgressIndicator
import com.xtn.seapsdk.DSADF
import app.base.BaseFragment
import app.banner.playProgressAnimation
import app.banner.setProgressIndicatorColor
import app.core.data.convertValueUnit
import app.core.data.dpToPxCeil
import app.core.data.formatValue
import app.core.data.getUnitSystem as readUnitSystem
import app.data.repository.ApiResult
import app.format.UnitPreferences2.System as UnitSystem
import app.format.getLocaleFor
import app.geometry.DialogDefaults
import app.util.gone
import app.util.getLocalizedString
import app.util.getOrNull
import app.util.goneIf
import app.util.setViewDescription
import app.util.show
import app.vehicle.viewmodel.MelleDorViewModel
import app.vehicle.viewmodel.MarketplaceViewModel
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * The view fields stay null until `onViewCreated` fills them, and a field is also null when the
 * inflated layout lacks that id. Because of this, the binders reach them through safe calls, so a
 * call made with no view, or for a view missing from the current layout, does nothing.
 */
class EcoPagerLastTripFragment : BaseFragment() {
    var ecoScoreText: LocalizedTextView? = null
    var gaugeAnimation: LottieAnimationView? = null
    /**
     * The five sub-index rows share child ids (`rightArrow`, `item_title`, `item_icon`,
     * `progress_eco_score`), so every child lookup is scoped to one row view rather than to the
     * whole fragment view.
     */
    var regenerationItem: View? = null
    var accelerationItem: View? = null
    var decelerationItem: View? = null
    var speedItem: View? = null
    var shiftingItem: View? = null
    /**
     * This is assigned only in the V2 branch of `onViewCreated`, so in V1 the visibility toggle in
     * `bindAdvisement` finds it null and skips it.
     */
    var improveTipsCard: View? = null
    var bestScoreValueText: LocalizedTextView? = null
    var bestScoreDateText: LocalizedTextView? = null
    var subindexTitle: LocalizedTextView? = null
    /**
     * Both view models are scoped to the activity, so values such as `profileNames` and the
     * current user outlive this fragment and are shared with the fragments it opens in
     * `eco_splash_container`.
     */
    private val ecoViewModel: MelleDorViewModel by activityViewModels()
    private val lastTripViewModel: MarketplaceViewModel by activityViewModels()
    /**
     * Each flag starts false and is only ever set to true, never reset. `updateKiriWidget` needs
     * both of them to stop the primary loader that `onViewCreated` (V2) or the marketplace loading
     * state started.
     */
    var kiriReady = false
    var ecoReady = false
    /**
     * This is copied from `isV2Enabled()` in `onViewCreated`, while `onCreateView` calls
     * `isV2Enabled()` on its own. The flag therefore matches the inflated layout only while the
     * view model keeps returning the same answer.
     */
    var isV2Layout = false
    /**
     * The same key is passed to `fetchMelleDorEntity` (V2) and `fetchMelleDorModel` (V1).
     */
    val queryKey = DSADF.dsadg("", "")
    /**
     * This is read on first use in `bindDriveSummary` and then cached for the life of this
     * fragment instance, so a later change of unit system is not seen until a new instance is
     * created.
     */
    val unitSystem: UnitSystem by lazy {
        readUnitSystem()
    }
    val dateFormatPattern = DSADF.dsadg("", "")
    /**
     * A single formatter, built when the fragment is constructed, is shared by `bindTripSummary`
     * and `bindDriveSummary`. Both callers uppercase its output with `Locale.ROOT`.
     */
    val dateFormat = SimpleDateFormat(dateFormatPattern, getLocaleFor(DSADF.dsadg("", "")))

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // `attachToRoot` is false because the fragment manager attaches the returned view to
        // `container` itself.
        return inflater.inflate(
            if (ecoViewModel.isV2Enabled()) R.layout.fragment_eco_pager_last_trip_v2 else R.layout.fragment_eco_pager_last_trip_v1,
            container,
            false
        )
    }

    @SuppressLint("")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Later binders branch on this flag instead of asking the view model again.
        isV2Layout = ecoViewModel.isV2Enabled()

        ecoScoreText = view.findViewById(R.id.eco_score_average)
        gaugeAnimation = view.findViewById(R.id.gauge_animation)

        accelerationItem = view.findViewById(R.id.acceleration_item)
        decelerationItem = view.findViewById(R.id.deceleration_item)
        speedItem = view.findViewById(R.id.speed_item)
        shiftingItem = view.findViewById(R.id.shifting_item)
        regenerationItem = view.findViewById(R.id.regeneration_item)

        bestScoreValueText = view.findViewById(R.id.tv_vehicle_best_score_value)
        bestScoreDateText = view.findViewById(R.id.tv_vehicle_best_score_date)
        subindexTitle = view.findViewById(R.id.tv_subindex_title)

        // V2 wiring: the rows get arrows, profile and tips navigation, vehicle-dependent cards,
        // and three data sources that all end in `bindAdvisement` or `bindTripSummary`.
        if (isV2Layout) {
            // The arrows are shown because, in V2, `bindDriveSummary` gives each sub-index row a
            // click listener that opens its detail page.
            accelerationItem?.findViewById<View>(R.id.rightArrow)?.show()
            decelerationItem?.findViewById<View>(R.id.rightArrow)?.show()
            speedItem?.findViewById<View>(R.id.rightArrow)?.show()
            shiftingItem?.findViewById<View>(R.id.rightArrow)?.show()
            regenerationItem?.findViewById<View>(R.id.rightArrow)?.show()

            improveTipsCard = view.findViewById(R.id.improve_tips_card)

            // A tap on the profile opens the profile page only when a current user has been
            // chosen; before the profiles arrive, the tap is ignored.
            view.findViewById<View?>(R.id.container_profile)?.setOnClickListener {
                if (ecoViewModel.getCurrentUserLiveData().value != null) {
                    baseActivity.replaceFragment(
                        EcoUserProfileFragment.newInstance(),
                        R.id.eco_splash_container,
                        DialogDefaults.defaultContainerTransform(),
                        true
                    )
                }
            }

            // The EV-mode and average-economy cards are only for PHEVs. Every other vehicle has
            // them hidden here, even though `bindDriveSummary` still fills them.
            if (isPhevVehicle()) {
                view.findViewById<CardView?>(R.id.ev_mode_item)?.show()
                view.findViewById<CardView?>(R.id.average_economy_item)?.show()
            } else {
                view.findViewById<CardView?>(R.id.ev_mode_item)?.gone()
                view.findViewById<CardView?>(R.id.average_economy_item)?.gone()
            }

            // CO2 and regeneration apply to vehicles with an electric drive. The regeneration row
            // hidden here is not re-shown by `bindScoreIndicator` for other vehicles, because the
            // regeneration binding in `bindDriveSummary` runs only for BEV or PHEV.
            if (isPhevVehicle() || isBevVehicle()) {
                view.findViewById<CardView?>(R.id.co2_item)?.show()
                regenerationItem?.show()
            } else {
                view.findViewById<CardView?>(R.id.co2_item)?.gone()
                regenerationItem?.gone()
            }

            // The load is requested before the loader starts. The loader is stopped later by
            // `updateKiriWidget`, once a trip result has set `ecoReady` and a Kiri or marketplace
            // result has set `kiriReady`.
            ecoViewModel.loadMelleDor(appSettings.getUserId(), appSettings.vehicle.vin)
            baseActivity.startPrimaryLoader()

            // Entries with a null `profileName` are dropped, and a null response gives an empty
            // list. A user is picked only while the current-user LiveData has no value: the last
            // name in the list, or the `DSADF.dsadg` value when the list is empty. After that,
            // later profile updates only refresh `profileNames`.
            ecoViewModel.getProfilesLiveData().observe(viewLifecycleOwner) { profiles ->
                ecoViewModel.profileNames = profiles?.profiles?.mapNotNull { it.profileName }.orEmpty()

                if (ecoViewModel.getCurrentUserLiveData().value == null) {
                    ecoViewModel.setCurrentUser(
                        if (ecoViewModel.profileNames.isNotEmpty()) {
                            ecoViewModel.profileNames.last()
                        } else {
                            DSADF.dsadg("", "")
                        }
                    )
                }
            }

            // The accessibility description is updated only for a non-null user, but the label
            // text is always assigned, so a null user clears the label.
            ecoViewModel.getCurrentUserLiveData().observe(viewLifecycleOwner) { currentUser ->
                if (currentUser != null) {
                    view.findViewById<LinearLayout?>(R.id.container_profile)?.apply {
                        setViewDescription(
                            this@EcoPagerLastTripFragment.resources.getTextArray(R.array.V_EC2_006),
                            currentUser
                        )
                    }
                }

                view.findViewById<LocalizedTextView?>(R.id.current_user_label)?.apply {
                    text = currentUser
                }
            }

            // Only `Success` is handled; loading and error states leave the best-score views as
            // they were. The cast assumes the success payload is a `LastTripEco2` and throws
            // `ClassCastException` otherwise.
            ecoViewModel.getTripSummaryStateLiveData().observe(viewLifecycleOwner) {
                when (it) {
                    is ApiResult.Success<*> -> {
                        val lastTripEco = (it.data as LastTripEco2)
                        bindTripSummary(tripSummary = lastTripEco.tripSummary)
                    }

                    else -> {}
                }
            }

            // Two sources feed `bindAdvisement`: this entity stream and the state LiveData below.
            // Whichever emits last decides what is shown. A null entity yields
            // `bindAdvisement(null, null)`, which hides the tips card and shows the empty trip
            // state.
            ecoViewModel.fetchMelleDorEntity(
                appSettings.getUserId(),
                appSettings.vehicle.vin,
                queryKey
            ).observe(viewLifecycleOwner) {
                bindAdvisement(
                    tripSummary = it?.tripSummary?.toDomain(),
                    advisement = it?.adviseStatement
                )
            }

            // Non-success states are ignored, so a failed refresh leaves whatever the entity
            // stream last bound.
            ecoViewModel.getMelleDorStateLiveData().observe(viewLifecycleOwner) {
                when (it) {
                    is ApiResult.Success<*> -> {
                        val lastTripEco = (it.data as LastTripEco2)
                        bindAdvisement(
                            tripSummary = lastTripEco.tripSummary?.toDomain(),
                            advisement = lastTripEco.adviseStatement
                        )
                    }

                    else -> {}
                }
            }

            // The description and click listener are set once. Whether the card is visible is
            // decided afterwards by each `bindAdvisement` call.
            improveTipsCard?.apply {
                setViewDescription(resources.getTextArray(R.array.V_EC2_008))
                setOnClickListener {
                    baseActivity.replaceFragment(
                        EcoTripAssessmentsFragment.newInstance(),
                        R.id.eco_splash_container,
                        DialogDefaults.defaultContainerTransform(),
                        true
                    )
                }
            }
        } else {
            // In V1 the rows have no click listeners, so their arrows are hidden.
            accelerationItem?.findViewById<View>(R.id.rightArrow)?.gone()
            decelerationItem?.findViewById<View>(R.id.rightArrow)?.gone()
            speedItem?.findViewById<View>(R.id.rightArrow)?.gone()
            shiftingItem?.findViewById<View>(R.id.rightArrow)?.gone()
            regenerationItem?.findViewById<View>(R.id.rightArrow)?.gone()

            // `requireArguments()` throws if the fragment was created without arguments, so this
            // click depends on the fragment having been built through `newInstance`, which always
            // sets a bundle.
            view.findViewById<ImageView>(R.id.info_icon).setOnClickListener {
                baseActivity.trackClick(
                    TrackedClickType.ECO_INFO_CLICK,
                    name = DSADF.dsadg("", ""),
                    value = requireArguments().getString(DSADF.dsadg("", ""))
                )

                baseActivity.replaceFragment(
                    EcoGuideFragment.newInstance(),
                    R.id.eco_splash_container,
                    DialogDefaults.defaultContainerTransform(),
                    true
                )
            }

            // V1 has a single data source. It marks `ecoReady` and asks `updateKiriWidget` to stop
            // the loader before binding, whether or not the emitted model is null.
            ecoViewModel.fetchMelleDorModel(
                appSettings.getUserId(),
                appSettings.vehicle.vin,
                queryKey
            ).observe(viewLifecycleOwner) {
                ecoReady = true
                updateKiriWidget(kiriReady, ecoReady)

                bindDriveSummary(it?.tripSummary)
            }
        }

        // This observer runs for both layouts. The Kiri icon is forced to 20dp by 20dp each time
        // the state changes, before `observeMarketplace` possibly loads a partner image into it.
        ecoViewModel.getKiriStateLiveData().observe(viewLifecycleOwner) {
            val kiriImage = view.findViewById<ImageView>(R.id.kiri_image)
            kiriImage?.apply {
                val params = layoutParams
                params.width = 20.dpToPxCeil
                params.height = 20.dpToPxCeil
                layoutParams = params
            }

            // The state object is destructured into its first three components, in this order:
            // subscription status, coin count and availability.
            val (status: SubscriptionStatus?, coins: Int?, isKiriAvailable: Boolean) = it

            // When Kiri is available the widget is shown, and `kiriReady` is not set here. The
            // loader then waits for a non-loading marketplace result to set it.
            if (isKiriAvailable) {
                view.findViewById<CardView>(R.id.kiri_widget)?.visibility = View.VISIBLE

                view.findViewById<LocalizedTextView>(R.id.last_trip_coins_label)
                    .setText(getLocalizedString(DSADF.dsadg("", "")))

                // Any status other than `SubscriptionStatus.On`, including null, takes the
                // no-coins path.
                if (status == SubscriptionStatus.On) {
                    // Subscription on
                    showKiriCoins(coins)
                } else {
                    // Subscription off
                    showKiriNoCoins()
                }
            } else {
                // When Kiri is unavailable, nothing else has to load for the widget, so readiness
                // is declared at once.
                kiriReady = true
                updateKiriWidget(true, ecoReady)
            }
        }

        // This is registered after the Kiri observer, so both can touch `kiri_image`; the Glide
        // load in `observeMarketplace` sets the picture, while the Kiri observer only sets the
        // size.
        observeMarketplace()
    }

    /**
     * This is the V2 entry point for trip data. It toggles the tips card on whether advice exists,
     * marks trip data ready, binds the whole drive summary (a null summary selects the empty
     * state), and then sets the advice text. A null advice sets null text, which clears the label.
     */
    fun bindAdvisement(tripSummary: TripReportModel.TripSummary?, advisement: String?) {
        improveTipsCard?.let {
            if (advisement == null) {
                it.gone()
            } else {
                it.show()
            }
        }

        // This is set before `updateKiriWidget`. The call passes `true` directly, so the loader
        // stops here as soon as `kiriReady` is already true.
        ecoReady = true
        updateKiriWidget(kiriReady, true)

        bindDriveSummary(tripSummary)

        // After the view has been destroyed, `view` is null and the advice text is skipped.
        view?.apply {
            findViewById<LocalizedTextView>(R.id.advisement_tv)?.text =
                advisement?.let { getLocalizedString(advisement) }
        }
    }

    /**
     * The best score is the integer part of `ecoIndex` (72.9 shows "72"). A missing index shows
     * the `DSADF.dsadg` placeholder. A missing `startDate` falls back to 0, so the formatter is
     * given the epoch instant instead of being skipped.
     */
    fun bindTripSummary(tripSummary: TripSummaryResponse?) {
        if (tripSummary?.ecoIndex == null) {
            bestScoreValueText?.text = DSADF.dsadg("", "")
        } else {
            bestScoreValueText?.text = tripSummary?.ecoIndex?.toInt().toString()
        }

        bestScoreDateText?.text = dateFormat
            .format(Date(tripSummary?.startDate ?: 0L))
            .uppercase(Locale.ROOT)
    }

    /**
     * This reads the vehicle stored in `appSettings`, so the result follows whichever vehicle is
     * current at call time.
     */
    private fun isBevVehicle(): Boolean {
        return appSettings.vehicle.isBev
    }

    fun isPhevVehicle(): Boolean {
        return appSettings.vehicle.isPhev
    }

    /**
     * This asks `appSettings` rather than the vehicle object. In `bindDriveSummary` it is checked
     * after the BEV/PHEV binding, so a true result hides the regeneration row last.
     */
    private fun isIceVehicle(): Boolean {
        return appSettings.isFuelVehicle()
    }

    /**
     * The image is loaded only for the partner whose id matches `KIRI_BEV`; other partners are
     * skipped. The loading state starts the primary loader, and every other emission, including
     * null and errors, marks Kiri as ready and may stop the loader.
     */
    private fun observeMarketplace() {
        lastTripViewModel.partnersResult.observe(viewLifecycleOwner) {
            if (it != null) {
                // A null result from `getOrNull` becomes an empty array, so the loop simply does
                // not run.
                val partners = it.getOrNull() as Array<MarketplaceModel.MarketplacePartner>?
                for (partner in partners.orEmpty()) {
                    if (partner.partnerID == MarketplaceModel.Partner.KIRI_BEV.id) {
                        val partnerImage = MarketplaceModel.getFormattedImageUrl(
                            partner.partnerThumbnail,
                            baseActivity.appConfig().imageFormat()
                        )

                        // `Glide.with(fragment)` ties the request to this fragment's lifecycle.
                        // The placeholder drawable is used both while loading and when loading
                        // fails.
                        view?.findViewById<ImageView>(R.id.kiri_image)?.run {
                            Glide.with(this@EcoPagerLastTripFragment)
                                .load(partnerImage)
                                .placeholder(R.drawable.marketplace_error_placeholder)
                                .error(R.drawable.marketplace_error_placeholder)
                                .into(this)
                        }
                    }
                }
            }

            if (it == ApiResult.AppointmentsLoadingState) {
                baseActivity.startPrimaryLoader()
            } else {
                kiriReady = true
                updateKiriWidget(kiriReady, ecoReady)
            }
        }
    }

    /**
     * This works on its parameters, not on the fields, so callers pass the current or just-set
     * values. It only ever stops the loader; starting it is left to `onViewCreated` and
     * `observeMarketplace`.
     */
    fun updateKiriWidget(
        kiriReady: Boolean,
        ecoReady: Boolean
    ) {
        if (kiriReady && ecoReady) {
            baseActivity.stopPrimaryLoader()
        }
    }

    /**
     * A tap on the widget shows `KiriFragment` in the splash container. A null coin count shows
     * the `DSADF.dsadg` placeholder instead of a number.
     */
    fun showKiriCoins(coins: Int?) {
        view?.findViewById<RelativeLayout>(R.id.kiri_last_trip_relative_layout)
            ?.setOnClickListener {
                baseActivity.showFragment(
                    KiriFragment.create(),
                    R.id.eco_splash_container
                )
            }

        view?.findViewById<LocalizedTextView>(R.id.last_trip_coins)
            ?.text = coins?.toString() ?: DSADF.dsadg("", "")
    }

    @SuppressLint("")
    private fun showKiriNoCoins() {
        view?.findViewById<RelativeLayout>(R.id.kiri_last_trip_relative_layout)
            ?.setOnClickListener {
                baseActivity.showFragment(
                    KiriFragment.create(),
                    R.id.eco_splash_container
                )
            }

        view?.findViewById<LocalizedTextView>(R.id.last_trip_coins_label)?.isGone = true
        view?.findViewById<LocalizedTextView>(R.id.last_trip_coins)?.isGone = true
        view?.findViewById<LocalizedTextView>(R.id.last_trip_coins_description)?.isVisible = true

        view?.findViewById<LocalizedTextView>(R.id.last_trip_coins_description)
            ?.apply {
                setText(getLocalizedString(DSADF.dsadg("", "")))
                setStyleFromJson(DSADF.dsadg("", ""))
            }
    }

    @SuppressLint("")
    fun bindDriveSummary(tripSummary: TripReportModel.TripSummary?) {
        if (tripSummary != null) {
            // The fraction is truncated (85.6 shows 85). A null index leaves the score text and
            // gauge as they were, while -1 switches to the placeholder and hides the gauge.
            val drivingScore = tripSummary.ecoIndex?.toInt()

            when (drivingScore) {
                null -> {}
                -1 -> {
                    ecoScoreText?.text = DSADF.dsadg("", "")
                    gaugeAnimation?.gone()
                }

                else -> {
                    ecoScoreText?.text = drivingScore.toString()
                    gaugeAnimation?.run {
                        playProgressAnimation(drivingScore)
                    }
                }
            }

            // Each conversion result carries a display `value` and `unit`. A null result, or a
            // null field inside it, falls back to a `DSADF.dsadg` placeholder when bound.
            val distanceFormatted = convertValueUnit(
                tripSummary.totalDistance?.value?.toDouble(),
                tripSummary.totalDistance?.unit,
                true,
                true
            )

            val averageSpeedFormatted = convertValueUnit(
                tripSummary.avgSpeed?.value?.toDouble(),
                tripSummary.avgSpeed?.unit,
                true,
            )

            val averageEconomyFormatted = convertValueUnit(
                tripSummary.avgFuelConsumption?.value?.toDouble(),
                tripSummary.avgFuelConsumption?.unit,
                rpm2 = true,
            )

            // The percentages are formatted without unit conversion. A null percentage leaves the
            // card showing the placeholder.
            val evModeFormatted = tripSummary.drivenElectricOnlyPercentage?.let { formatValue(it.toDouble()) }
            val co2SavedFormatted = tripSummary.CO2SavedPercentage?.let { formatValue(it.toDouble()) }

            // The runtime value is parsed as whole seconds. A null or non-integer text becomes 0,
            // which hides both the hour and minute values in `bindTravelTime`.
            bindTravelTime(tripSummary.totalRuntime?.value?.toIntOrNull() ?: 0)
            // This undoes the `gone()` from an earlier empty-state call.
            subindexTitle?.show()

            // The V2 cards reuse the ids `drive_data_title`, `drive_data_value` and
            // `drive_data_unit` inside each card, so each lookup runs within its card.
            if (isV2Layout) {

                view?.findViewById<CardView>(R.id.distance_item)?.apply {
                    findViewById<LocalizedTextView>(R.id.drive_data_title)?.setText(
                        getLocalizedString(DSADF.dsadg("", ""))
                    )
                    findViewById<LocalizedTextView>(R.id.drive_data_value)?.text =
                        distanceFormatted?.value ?: DSADF.dsadg("", "")

                    findViewById<LocalizedTextView>(R.id.drive_data_unit)?.apply {
                        // The unit is hidden whenever the value is null or blank, so a placeholder
                        // never appears with a unit after it. The unit text for distance comes
                        // from the unit system, not from the conversion result.
                        goneIf(distanceFormatted?.value.isNullOrBlank())
                        text = if (unitSystem == UnitSystem.METRIC) {
                            getLocalizedString(DSADF.dsadg("", ""))
                        } else {
                            getLocalizedString(DSADF.dsadg("", ""))
                        }
                    }
                }

                view?.findViewById<CardView>(R.id.average_speed_item)?.apply {
                    findViewById<LocalizedTextView>(R.id.drive_data_title)?.setText(
                        getLocalizedString(DSADF.dsadg("", ""))
                    )
                    findViewById<LocalizedTextView>(R.id.drive_data_value)?.text =
                        averageSpeedFormatted?.value ?: DSADF.dsadg("", "")

                    findViewById<LocalizedTextView>(R.id.drive_data_unit)?.apply {
                        goneIf(averageSpeedFormatted?.value.isNullOrBlank())
                        // Metric speed uses a localized label, while other systems show the unit
                        // returned by `convertValueUnit`.
                        text = if (unitSystem == UnitSystem.METRIC) {
                            getLocalizedString(DSADF.dsadg("", ""))
                        } else {
                            averageSpeedFormatted?.unit
                        }
                    }
                }

                view?.findViewById<CardView>(R.id.average_economy_item)?.apply {
                    findViewById<LocalizedTextView>(R.id.drive_data_title)?.setText(
                        getLocalizedString(DSADF.dsadg("", ""))
                    )
                    findViewById<LocalizedTextView>(R.id.drive_data_value)?.text =
                        averageEconomyFormatted?.value ?: DSADF.dsadg("", "")

                    findViewById<LocalizedTextView>(R.id.drive_data_unit)?.apply {
                        goneIf(averageEconomyFormatted?.value.isNullOrBlank())
                        // Economy always shows the unit returned by the conversion, whatever the
                        // unit system.
                        text = averageEconomyFormatted?.unit
                    }
                }

                view?.findViewById<CardView>(R.id.ev_mode_item)?.apply {
                    findViewById<LocalizedTextView>(R.id.drive_data_title)?.setText(
                        getLocalizedString(DSADF.dsadg("", ""))
                    )
                    findViewById<LocalizedTextView>(R.id.drive_data_value)?.text =
                        evModeFormatted ?: DSADF.dsadg("", "")

                    // The unit of this card is never hidden here, so after an empty-state call its
                    // `gone()` is not undone by this binding.
                    findViewById<LocalizedTextView>(R.id.drive_data_unit)?.apply {
                        text = DSADF.dsadg("", "")
                    }
                }

                view?.findViewById<CardView>(R.id.co2_item)?.apply {
                    findViewById<LocalizedTextView>(R.id.drive_data_title)?.setText(
                        getLocalizedString(DSADF.dsadg("", ""))
                    )
                    findViewById<LocalizedTextView>(R.id.drive_data_value)?.text =
                        co2SavedFormatted ?: DSADF.dsadg("", "")

                    findViewById<LocalizedTextView>(R.id.drive_data_unit)?.apply {
                        text = getLocalizedString(DSADF.dsadg("", ""))
                    }
                }

            } else {
                // V1 uses separate ids for each value and unit, but the same fallback and unit
                // rules as the V2 cards.
                view?.findViewById<LocalizedTextView>(R.id.distance_value)?.text =
                    distanceFormatted?.value ?: DSADF.dsadg("", "")

                view?.findViewById<LocalizedTextView>(R.id.distance_unit)?.let {
                    it.goneIf(distanceFormatted?.value.isNullOrBlank())
                    it.text = if (unitSystem == UnitSystem.METRIC) {
                        getLocalizedString(DSADF.dsadg("", ""))
                    } else {
                        getLocalizedString(DSADF.dsadg("", ""))
                    }
                }

                view?.findViewById<LocalizedTextView>(R.id.average_speed_value)?.text =
                    averageSpeedFormatted?.value ?: DSADF.dsadg("", "")
                view?.findViewById<LocalizedTextView>(R.id.average_speed_unit)?.let {
                    it.goneIf(averageSpeedFormatted?.value.isNullOrBlank())
                    it.text = if (unitSystem == UnitSystem.METRIC) {
                        getLocalizedString(DSADF.dsadg("", ""))
                    } else {
                        averageSpeedFormatted?.unit
                    }
                }

                view?.findViewById<LocalizedTextView>(R.id.average_economy_value)?.text =
                    averageEconomyFormatted?.value ?: DSADF.dsadg("", "")
                view?.findViewById<LocalizedTextView>(R.id.average_economy_unit)?.let {
                    it.goneIf(averageEconomyFormatted?.value.isNullOrBlank())
                    it.text = averageEconomyFormatted?.unit
                }
            }

            // Sub-index rows: in V2 the raw score drives the bar and a tap opens a detail page; in
            // V1 the score is multiplied by 10 (7 becomes a progress of 70). A null score hides
            // the row through `bindScoreIndicator`.
            view?.findViewById<View>(R.id.acceleration_item)?.apply {
                findViewById<LocalizedTextView>(R.id.item_title)?.text =
                    getLocalizedString(DSADF.dsadg("", ""))

                findViewById<ImageView>(R.id.item_icon)?.setImageDrawable(
                    ContextCompat.getDrawable(
                        baseActivity,
                        if (isV2Layout) R.drawable.ic_acceleration_black else R.drawable.ic_acceleration
                    )
                )

                var score = tripSummary.acceleration?.toInt()

                if (isV2Layout) {
                    setViewDescription(
                        resources.getTextArray(R.array.V_EC2_007),
                        getLocalizedString(DSADF.dsadg("", ""))
                    )

                    setOnClickListener {
                        baseActivity.trackClick(
                            TrackedClickType.ECO_INFO_CLICK,
                            name = DSADF.dsadg("", ""),
                            linkType = LinkType.CONTENT
                        )

                        // The detail page receives the unscaled index from the summary, not the
                        // local `score`.
                        baseActivity.showFragment(
                            fragment = EcoSubIndexDetailFragment.newInstance(
                                ecoIndex = tripSummary.acceleration?.toInt(),
                                ecoSubIndexDetailsTitle = getLocalizedString(DSADF.dsadg("", ""))
                            ),
                            containerId = R.id.eco_splash_container
                        )
                    }
                } else {
                    if (score != null) {
                        score *= 10
                    }
                }

                // `this` is the row view, which `bindScoreIndicator` shows or hides as a whole.
                bindScoreIndicator(score, this)
            }

            view?.findViewById<View>(R.id.deceleration_item)?.apply {
                findViewById<LocalizedTextView>(R.id.item_title)?.text =
                    getLocalizedString(DSADF.dsadg("", ""))

                findViewById<ImageView>(R.id.item_icon)?.setImageDrawable(
                    ContextCompat.getDrawable(
                        baseActivity,
                        if (isV2Layout) R.drawable.ic_deceleration_black else R.drawable.ic_deceleration
                    )
                )

                var score = tripSummary.deceleration?.toInt()

                if (isV2Layout) {
                    setViewDescription(
                        resources.getTextArray(R.array.V_EC2_007),
                        getLocalizedString(DSADF.dsadg("", ""))
                    )

                    setOnClickListener {
                        baseActivity.trackClick(
                            TrackedClickType.ECO_INFO_CLICK,
                            name = DSADF.dsadg("", ""),
                            linkType = LinkType.CONTENT
                        )

                        baseActivity.showFragment(
                            fragment = EcoSubIndexDetailFragment.newInstance(
                                ecoIndex = tripSummary.deceleration?.toInt(),
                                ecoSubIndexDetailsTitle = getLocalizedString(DSADF.dsadg("", ""))
                            ),
                            containerId = R.id.eco_splash_container
                        )
                    }
                } else {
                    // This is the same V1 scaling by 10 as for acceleration.
                    if (score != null) {
                        score *= 10
                    }
                }

                bindScoreIndicator(score, this)
            }

            view?.findViewById<View>(R.id.speed_item)?.apply {
                findViewById<LocalizedTextView>(R.id.item_title)?.text =
                    getLocalizedString(DSADF.dsadg("", ""))

                findViewById<ImageView>(R.id.item_icon)?.setImageDrawable(
                    ContextCompat.getDrawable(
                        baseActivity,
                        if (isV2Layout) R.drawable.ic_speed_black else R.drawable.ic_speed
                    )
                )

                var score = tripSummary.speedIndex?.toInt()

                if (isV2Layout) {
                    setViewDescription(
                        resources.getTextArray(R.array.V_EC2_007),
                        getLocalizedString(DSADF.dsadg("", ""))
                    )

                    setOnClickListener {
                        baseActivity.trackClick(
                            TrackedClickType.ECO_INFO_CLICK,
                            name = DSADF.dsadg("", ""),
                            linkType = LinkType.CONTENT
                        )

                        baseActivity.showFragment(
                            fragment = EcoSubIndexDetailFragment.newInstance(
                                ecoIndex = tripSummary.speedIndex?.toInt(),
                                ecoSubIndexDetailsTitle = getLocalizedString(DSADF.dsadg("", ""))
                            ),
                            containerId = R.id.eco_splash_container
                        )
                    }
                } else {
                    // This is the same V1 scaling by 10 as for acceleration.
                    if (score != null) {
                        score *= 10
                    }
                }

                bindScoreIndicator(score, this)
            }

            view?.findViewById<View>(R.id.shifting_item)?.apply {
                findViewById<LocalizedTextView>(R.id.item_title)?.text =
                    getLocalizedString(DSADF.dsadg("", ""))

                findViewById<ImageView>(R.id.item_icon)?.setImageDrawable(
                    ContextCompat.getDrawable(
                        baseActivity,
                        if (isV2Layout) R.drawable.ic_shifting_black else R.drawable.ic_shifting
                    )
                )

                var score = tripSummary.shifting?.toInt()

                if (isV2Layout) {
                    setViewDescription(
                        resources.getTextArray(R.array.V_EC2_007),
                        getLocalizedString(DSADF.dsadg("", ""))
                    )

                    setOnClickListener {
                        baseActivity.trackClick(
                            TrackedClickType.ECO_INFO_CLICK,
                            name = DSADF.dsadg("", ""),
                            linkType = LinkType.CONTENT
                        )

                        baseActivity.showFragment(
                            fragment = EcoSubIndexDetailFragment.newInstance(
                                ecoIndex = tripSummary.shifting?.toInt(),
                                ecoSubIndexDetailsTitle = getLocalizedString(DSADF.dsadg("", ""))
                            ),
                            containerId = R.id.eco_splash_container
                        )
                    }
                } else {
                    // This is the same V1 scaling by 10 as for acceleration.
                    if (score != null) {
                        score *= 10
                    }
                }

                bindScoreIndicator(score, this)
            }

            // For any other vehicle the regeneration row is not bound here, so it keeps the
            // visibility set earlier.
            if (isBevVehicle() || isPhevVehicle()) {
                regenerationItem?.apply {
                    findViewById<LocalizedTextView>(R.id.item_title)?.text =
                        getLocalizedString(DSADF.dsadg("", ""))

                    findViewById<ImageView>(R.id.item_icon)?.setImageDrawable(
                        ContextCompat.getDrawable(
                            baseActivity,
                            if (isV2Layout) R.drawable.ic_regeneration_black else R.drawable.ic_regeneration
                        )
                    )

                    var score = tripSummary.regeneration?.toInt()

                    if (isV2Layout) {
                        setViewDescription(
                            resources.getTextArray(R.array.V_EC2_007),
                            getLocalizedString(DSADF.dsadg("", ""))
                        )

                        setOnClickListener {
                            baseActivity.trackClick(
                                TrackedClickType.ECO_INFO_CLICK,
                                name = DSADF.dsadg("", ""),
                                linkType = LinkType.CONTENT
                            )

                            baseActivity.showFragment(
                                fragment = EcoSubIndexDetailFragment.newInstance(
                                    ecoIndex = tripSummary.regeneration?.toInt(),
                                    ecoSubIndexDetailsTitle = getLocalizedString(DSADF.dsadg("", ""))
                                ),
                                containerId = R.id.eco_splash_container
                            )
                        }
                    } else {
                        if (score != null) {
                            score *= 10
                        }
                    }

                    bindScoreIndicator(score, this)
                }
            }

            // A missing `startDate` shows the formatted epoch instant rather than the placeholder.
            val startDate = tripSummary.startDate ?: 0L
            val lastUpdateTimestamp = dateFormat.format(Date(startDate))
            view?.findViewById<LocalizedTextView>(R.id.last_updated_last_trip)
                ?.text = lastUpdateTimestamp.uppercase(Locale.ROOT)

            // This runs after the regeneration binding, so a fuel vehicle ends with the row hidden
            // even if that binding had shown it.
            if (isIceVehicle()) {
                regenerationItem?.gone()
            }
        } else {
            // Empty state: every card shows a placeholder and hides its unit. The hour value and
            // unit are hidden, the minute value gets a placeholder, and all sub-index rows are
            // hidden until a later non-null summary shows them again through `bindScoreIndicator`.
            ecoScoreText?.text = DSADF.dsadg("", "")
            gaugeAnimation?.gone()
            view?.findViewById<LocalizedTextView>(R.id.last_updated_last_trip)?.text = DSADF.dsadg("", "")
            view?.findViewById<CardView>(R.id.distance_item)?.apply {
                findViewById<LocalizedTextView>(R.id.drive_data_title)?.setText(
                    getLocalizedString(DSADF.dsadg("", ""))
                )
                findViewById<LocalizedTextView>(R.id.drive_data_value)?.text = DSADF.dsadg("", "")

                findViewById<LocalizedTextView>(R.id.drive_data_unit)?.gone()
            }

            view?.findViewById<CardView>(R.id.average_speed_item)?.apply {
                findViewById<LocalizedTextView>(R.id.drive_data_title)?.setText(
                    getLocalizedString(DSADF.dsadg("", ""))
                )
                findViewById<LocalizedTextView>(R.id.drive_data_value)?.text = DSADF.dsadg("", "")

                findViewById<LocalizedTextView>(R.id.drive_data_unit)?.gone()
            }

            view?.findViewById<CardView>(R.id.average_economy_item)?.apply {
                findViewById<LocalizedTextView>(R.id.drive_data_title)?.setText(
                    getLocalizedString(DSADF.dsadg("", ""))
                )
                findViewById<LocalizedTextView>(R.id.drive_data_value)?.text = DSADF.dsadg("", "")

                findViewById<LocalizedTextView>(R.id.drive_data_unit)?.gone()
            }

            view?.findViewById<CardView>(R.id.ev_mode_item)?.apply {
                findViewById<LocalizedTextView>(R.id.drive_data_title)?.setText(
                    getLocalizedString(DSADF.dsadg("", ""))
                )
                findViewById<LocalizedTextView>(R.id.drive_data_value)?.text = DSADF.dsadg("", "")

                findViewById<LocalizedTextView>(R.id.drive_data_unit)?.gone()
            }

            view?.findViewById<CardView>(R.id.co2_item)?.apply {
                findViewById<LocalizedTextView>(R.id.drive_data_title)?.setText(
                    getLocalizedString(DSADF.dsadg("", ""))
                )
                findViewById<LocalizedTextView>(R.id.drive_data_value)?.text = DSADF.dsadg("", "")

                findViewById<LocalizedTextView>(R.id.drive_data_unit)?.gone()
            }

            view?.findViewById<LocalizedTextView>(R.id.travel_hours_value)?.gone()
            view?.findViewById<View>(R.id.travel_hours_unit)?.gone()
            view?.findViewById<LocalizedTextView>(R.id.travel_minute_value)?.text = DSADF.dsadg("", "")
            view?.findViewById<View>(R.id.travel_minute_unit)?.gone()
            subindexTitle?.gone()
            regenerationItem?.gone()
            accelerationItem?.gone()
            decelerationItem?.gone()
            speedItem?.gone()
            shiftingItem?.gone()
        }
    }

    /**
     * A null score hides the whole row, while a non-null one shows it and fills its bar. The right
     * margin is 64dp in V2 and 20dp in V1, converted with `dpToPxCeil`.
     */
    fun bindScoreIndicator(score: Int?, view: View) {
        if (score == null) {
            view.gone()
        } else {
            view.show()

            val progressIndicator = view.findViewById<LinearProgressIndicator>(R.id.progress_eco_score)
            progressIndicator?.let {
                (progressIndicator.layoutParams as ViewGroup.MarginLayoutParams).rightMargin =
                    (if (isV2Layout) {
                        64
                    } else {
                        20
                    }).dpToPxCeil
                // The colour is computed from the progress read back from the indicator, so it
                // reflects any range limit the indicator applies rather than the raw score.
                progressIndicator.progress = score
                progressIndicator.setProgressIndicatorColor(progressIndicator.progress)
            }
        }
    }

    @SuppressLint("")
    fun bindTravelTime(totalDurationInSeconds: Int) {
        val hours = TimeUnit.SECONDS.toHours(totalDurationInSeconds.toLong())
        val minutes =
            TimeUnit.SECONDS.toMinutes(totalDurationInSeconds.toLong()) - TimeUnit.HOURS.toMinutes(
                hours
            )

        // Visibility is updated in every case, but the text only while the fragment is visible, so
        // a hidden fragment can keep an older number.
        view?.findViewById<LocalizedTextView?>(R.id.travel_hours_value)?.apply {
            goneIf(hours == 0L)
            // Only update the text while the fragment itself is visible
            if (this@EcoPagerLastTripFragment.isVisible) {
                text = hours.toString()
            }
        }

        view?.findViewById<View>(R.id.travel_hours_unit)?.apply {
            goneIf(hours == 0L)
        }

        view?.findViewById<LocalizedTextView?>(R.id.travel_minute_value)?.apply {
            goneIf(minutes == 0L)
            if (this@EcoPagerLastTripFragment.isVisible) {
                text = minutes.toString()
            }
        }

        view?.findViewById<View>(R.id.travel_minute_unit)?.apply {
            goneIf(minutes == 0L)
        }

        view?.findViewById<LocalizedTextView>(R.id.travel_time_title)
            ?.setText(getLocalizedString(DSADF.dsadg("", "")))
    }

    companion object {
        /**
         * Fuel types 1 and 2 map to their own strings, and every other value maps to a third. The
         * result is the only argument in the bundle.
         */
        fun newInstance(fuelType: Int): EcoPagerLastTripFragment {
            return EcoPagerLastTripFragment().apply {
                val fuelTypeString = when (fuelType) {
                    1 -> {
                        DSADF.dsadg("", "")
                    }

                    2 -> {
                        DSADF.dsadg("", "")
                    }

                    else -> {
                        DSADF.dsadg("", "")
                    }
                }
                arguments = bundleOf(
                    DSADF.dsadg("", "") to fuelTypeString
                )
            }
        }
    }
}
