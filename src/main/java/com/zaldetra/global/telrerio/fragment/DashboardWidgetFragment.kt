/*
 * Builds the vehicle dashboard, a RecyclerView of status cards whose membership and order follow
 * LiveData from several view models. Every card is created in onActivityCreated and attached to
 * the shared cardItems list. Observers then add or remove cards as show flags and data arrive, and
 * each change ends in refreshCards, which sorts the list, notifies the adapter, updates the
 * vehicle info link and reports whether any card is visible. The fragment also drives the PIN flow
 * for a remote refresh, through PinActivity results and PinEvent messages received from EventBus
 * while the view exists. A loyalty area shows a program entry or, for PIMS vehicles, a dongle
 * connection control that needs location permission and GPS.
 */
package com.zaldetra.global.telrerio.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.cardview.widget.CardView
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.shared.mobile.core.adapter.DashboardCardAdapter
import app.banner.showBanner
import app.shared.mobile.core.dashboard.card.BatteryCard
import app.shared.mobile.core.dashboard.card.ChargeCard
import app.shared.mobile.core.dashboard.card.DashboardCard
import app.shared.mobile.core.dashboard.card.MelleDorCard
import app.shared.mobile.core.dashboard.card.EvCard
import app.shared.mobile.core.dashboard.card.FuelCard
import app.shared.mobile.core.dashboard.card.HealthCard
import app.shared.mobile.core.dashboard.card.JeepWaveCard
import app.shared.mobile.core.dashboard.card.OilCard
import app.shared.mobile.core.dashboard.card.OwnersManualCard
import app.shared.mobile.core.dashboard.card.PimsCard
import app.shared.mobile.core.dashboard.card.RecallCard
import app.shared.mobile.core.dashboard.card.ServiceStatusCard
import app.shared.mobile.core.dashboard.card.TyreCard
import app.util.addIfAbsent
import app.util.combineAll
import app.util.TextHelper
import app.util.VehicleHelper
import app.util.ViewHelper
import app.shared.mobile.core.helper.resetFingerprint
import app.core.data.Resource
import app.base.BaseFragment
import app.shared.mobile.core.util.LiveEventHelper
import app.core.data.Logger
import app.shared.mobile.core.util.NotificationTextHelper
import app.shared.mobile.core.util.PermissionHelper
import app.shared.mobile.core.util.ServiceHelper
import app.shared.mobile.core.util.handlePinActivityResult
import app.shared.mobile.core.util.startPinActivityForResult
import app.vehicle.viewmodel.DashboardViewModel
import app.vehicle.viewmodel.JeepWaveViewModel
import app.pims.vehicle.PimsViewModel
import app.vehicle.viewmodel.RecallViewModel
import app.vehicle.viewmodel3.VehicleViewModel
import com.airbnb.lottie.LottieAnimationView
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.activity.PinActivity
import com.zaldetra.global.telrerio.activity.ServiceAndMaintenanceActivity
import com.zaldetra.global.telrerio.activity.ServiceAndMaintenanceEntryPoint
import com.zaldetra.global.telrerio.activity.VehicleInfoActivity
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.core_layer.data_layer.model.melledor.MelleDorModel
import com.zaldetra.global.telrerio.data.local.BatteryInfo
import com.zaldetra.global.telrerio.data.local.Fuel
import com.zaldetra.global.telrerio.data.local.OilLevel
import com.zaldetra.global.telrerio.data.local.TyrePressure
import com.zaldetra.global.telrerio.data.local.UnitPreferences
import com.zaldetra.global.telrerio.data.local.VehicleDetails
import com.zaldetra.global.telrerio.data.local.VehicleHealthReport
import com.zaldetra.global.telrerio.data.local.VehicleInfoReport
import com.zaldetra.global.telrerio.model.MarketplaceModel
import com.zaldetra.global.telrerio.model.RecallConfigData
import com.zaldetra.global.telrerio.model.RecallList
import com.zaldetra.global.telrerio.model.VehiclesServices
import com.zaldetra.global.telrerio.model.event.NotificationCountChangeEvent
import com.zaldetra.global.telrerio.model.event.PinEvent
import com.zaldetra.global.telrerio.model.servicestatus.ServiceStatusGlobal
import com.zaldetra.global.telrerio.model.tripreport.mapper.toPresentation
import com.zaldetra.global.telrerio.model.utils.ValueUnit
import com.zaldetra.global.telrerio.utils.LinkType
import com.zaldetra.global.telrerio.utils.TrackedClickType
import com.zaldetra.global.telrerio.view.LocalizedTextView
import com.zaldetra.global.telrerio.viewmodel.CNowStatus
import com.zaldetra.global.telrerio.viewmodel.LoyaltyProgramCase
import com.google.firebase.Firebase
import com.google.firebase.remoteconfig.remoteConfig
import com.xtn.seapsdk.DSADF
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.Locale

/**
 * Cards are plain objects held in cardItems; the adapter renders whatever that list contains after
 * refreshCards runs, so adding a card to the screen means adding it to the list and then
 * refreshing.
 */
class DashboardWidgetFragment : BaseFragment() {

    /**
     * Companion state is static, so every instance of this fragment reads and writes the same map
     * and flags, even after the view is recreated.
     */
    companion object {
        /**
         * Connection state of each vehicle, keyed by VIN.
         */
        var connectedByVin: HashMap<String, Boolean> = HashMap<String, Boolean>()

        /**
         * Reads the entry for the VIN currently selected in settings; a VIN that has never been
         * stored yields false, so an unknown vehicle counts as disconnected.
         */
        fun isConnected(): Boolean {
            return connectedByVin[FcaApplication.settings.currentVehicle().vin] ?: false
        }

        /**
         * Writes only the entry for the current VIN, so entries for other vehicles keep their last
         * value when the user switches vehicles.
         */
        fun setConnected(connected: Boolean) {
            connectedByVin[FcaApplication.settings.currentVehicle().vin] = connected
        }

        /**
         * Written only through setOperationPending, which onPinReceived sets to true and
         * onPinCancelled clears.
         */
        private var operationPending: Boolean = false

        fun setOperationPending(pending: Boolean) {
            operationPending = pending
        }

        /**
         * Written only through setLoaded; no method in this class reads it.
         */
        private var loaded: Boolean = false

        fun setLoaded(isLoaded: Boolean) {
            loaded = isLoaded
        }
    }

    /**
     * The views below stay null until onActivityCreated looks them up, and stay null if the layout
     * lacks the id, so every use goes through a safe call.
     */
    private var loyaltyCard: CardView? = null
    private var loyaltyLogo: AppCompatImageView? = null
    private var loyaltyName: LocalizedTextView? = null
    /**
     * Shown by observePims while the dongle is loading, in place of the loyalty logo.
     */
    private var loadingAnimation: LottieAnimationView? = null
    /**
     * Assigned only when vehicle_info_rv exists in the layout; updateVehicleInfo checks
     * vehicleInfoList for null before touching it, which keeps an unassigned adapter from
     * throwing.
     */
    lateinit var adapter: DashboardCardAdapter

    private var vehicleInfoList: RecyclerView? = null
    private var vehicleInfoContainer: FrameLayout? = null
    private var vehicleInfoLayout: LinearLayout? = null
    private var vehicleInfoLink: ImageView? = null

    // Cards
    lateinit var healthCard: HealthCard
    /**
     * All card fields are assigned in onActivityCreated before any observer is registered; reading
     * one earlier throws UninitializedPropertyAccessException.
     */
    lateinit var batteryCard: BatteryCard
    lateinit var fuelCard: FuelCard
    lateinit var oilCard: OilCard
    lateinit var evCard: EvCard
    lateinit var melleDorCard: MelleDorCard
    lateinit var serviceStatusCard: ServiceStatusCard
    lateinit var chargeCard: ChargeCard
    lateinit var recallCard: RecallCard
    lateinit var tyreCard: TyreCard
    lateinit var ownersManualCard: OwnersManualCard
    lateinit var jeepWaveCard: JeepWaveCard
    lateinit var pimsCard: PimsCard
    /**
     * The list handed to the adapter; observers mutate it in place and must call refreshCards
     * afterwards, or the RecyclerView shows stale contents. Cards are added only after a contains
     * check, so each card appears at most once.
     */
    val cardItems: MutableList<DashboardCard> = mutableListOf()

    /**
     * The recall and vehicle view models are scoped to this fragment, while the PIMS, dashboard
     * and loyalty view models are scoped to the activity and shared with other fragments hosted
     * there.
     */
    private val recallViewModel: RecallViewModel by viewModels()
    val vehicleViewModel: VehicleViewModel by viewModels()
    val pimsViewModel: PimsViewModel by activityViewModels()
    val dashboardViewModel: DashboardViewModel by activityViewModels()
    val jeepWaveViewModel: JeepWaveViewModel by activityViewModels()

    /**
     * Only inflates the layout; view lookups happen in onActivityCreated, after the view exists.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_v2_dashboard_widget, container, false)
    }

    /**
     * Order matters: cards must exist before observers are registered, because a LiveData that
     * already holds a value delivers it to a new observer once the view lifecycle is started.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Health Card
        healthCard = HealthCard(hostActivity())
        batteryCard = BatteryCard(hostActivity())
        oilCard = OilCard(hostActivity())
        fuelCard = FuelCard(hostActivity())
        evCard = EvCard(hostActivity())
        melleDorCard = MelleDorCard(hostActivity(), vehicleViewModel)
        tyreCard = TyreCard(hostActivity())
        // isBrimeNo is read once here; switching vehicles later does not change it on this card.
        chargeCard =
            ChargeCard(hostActivity(), isBrimeNo = FcaApplication.settings.currentVehicle().isBrimeNo)
        recallCard = RecallCard(hostActivity())
        ownersManualCard = OwnersManualCard(hostActivity())
        jeepWaveCard = JeepWaveCard(hostActivity())
        serviceStatusCard = ServiceStatusCard(hostActivity())
        pimsCard = PimsCard(hostActivity())
        // Clearing first keeps cards from a previous view out of the list when the view is
        // recreated; health and fuel are seeded so the list starts non-empty before any observer
        // runs.
        cardItems.clear()
        cardItems.add(healthCard)
        cardItems.add(fuelCard)
        // view is nullable here, so if it is missing every lookup below yields null and the
        // matching feature is skipped.
        vehicleInfoList = view?.findViewById(R.id.vehicle_info_rv)
        vehicleInfoContainer = view?.findViewById(R.id.vehicle_info_cl)
        vehicleInfoLayout = view?.findViewById(R.id.ll_vehicle_info)
        vehicleInfoLink = view?.findViewById(R.id.img_vehicle_info_link)
        // The adapter gets cardItems itself, so later mutations plus notifyDataSetChanged in
        // updateVehicleInfo are enough to redraw.
        vehicleInfoList?.let { list ->
            adapter = DashboardCardAdapter(list, cardItems)
            list.adapter = adapter
        }

        // MelleDorCard is absent from this block because it received the view model in its
        // constructor.
        fuelCard.setViewModel(vehicleViewModel)
        tyreCard.setViewModel(vehicleViewModel)
        healthCard.setViewModel(vehicleViewModel)
        batteryCard.setViewModel(vehicleViewModel)
        oilCard.setViewModel(vehicleViewModel)
        evCard.setViewModel(vehicleViewModel)
        chargeCard.setViewModel(vehicleViewModel)
        recallCard.setViewModel(vehicleViewModel)
        ownersManualCard.setViewModel(vehicleViewModel)
        jeepWaveCard.setViewModel(vehicleViewModel)
        serviceStatusCard.setViewModel(vehicleViewModel)
        pimsCard.setViewModel(vehicleViewModel)

        loyaltyCard = view?.findViewById(R.id.loyalty_program_dashboard_layout)
        loyaltyLogo = view?.findViewById(R.id.loyalty_program_dashboard_logo)
        loyaltyName = view?.findViewById(R.id.loyalty_program_dashboard_name)
        loadingAnimation = view?.findViewById(R.id.loader)

        // Sets the arrow image of the vehicle info link; updateVehicleInfoLink decides later
        // whether the link is visible.
        vehicleInfoLink?.setImageResource(R.drawable.round_circle_next)

        // initializeObservers also calls updateVehicleInfoLink and observeNotifications, so those
        // start here as well.
        initializeObservers()
        initClickListeners()

        // Dashboard Loyalty Program
        observeLoyaltyProgram()
        initLoyaltyClickListener()
        observeJeepWaveInfo()
        observeJeepWaveErrors()

        // For PIMS vehicles the dongle streams are observed and a connection attempt starts at
        // once. For other vehicles, a dongle still marked connected in the activity-scoped view
        // model, for example from a previously selected vehicle, is refreshed instead.
        if (FcaApplication.settings.currentVehicle().isPIMSVehicle()) {
            observePims()
            connectDongle()
        } else {
            if (pimsViewModel.dongleConnected().value == true) {
                pimsViewModel.refreshDongle()
            }
        }
    }


    // ***************** Dashboard Widget Card Observers ***************** //
    private fun initializeObservers() {
        // A null config counts as disabled, which removes the recall card.
        val recallConfigObserver = Observer<RecallConfigData?> {
            updateRecallCard(it?.isEnabled ?: false)
        }
        // A null preference or key is ignored and leaves units and cards untouched. Otherwise each
        // of the three cards receives one of two unit strings, chosen by a case-insensitive match
        // of the key, and the list is refreshed so the cards redraw.
        val unitPreferenceObserver = Observer<UnitPreferences?> {
            val key = it?.key
            if (key != null) {
                fuelCard.setUnit(
                    if (key.equals(DSADF.dsadg("", ""), true)) DSADF.dsadg("", "")
                    else DSADF.dsadg("", "")
                )
                evCard.setUnit(
                    if (key.equals(DSADF.dsadg("", ""), true)) DSADF.dsadg("", "")
                    else DSADF.dsadg("", "")
                )
                chargeCard.setUnit(
                    if (key.equals(DSADF.dsadg("", ""), true)) DSADF.dsadg("", "")
                    else DSADF.dsadg("", "")
                )
                refreshCards(cardItems)
            }
        }
        // A trip summary is passed only for SUCCESS with data; every other status passes null.
        val melleDorObserver = Observer<Resource<MelleDorModel.MelleDorV2>> {
            melleDorCard.setTripSummary(
                if (it.status() == Resource.Status.SUCCESS && it.data() != null) it.data()?.tripSummary else null
            )

            // The card is dropped only when there is no summary and loading has finished. While
            // LOADING the else branch runs, so the card is added, and marked shown, even though
            // its summary is still null; for example, a LOADING resource on an empty list adds the
            // card and calls setMelleDorShown(true).
            if (melleDorCard.tripSummary() == null && it.status() != Resource.Status.LOADING) {
                vehicleViewModel.setMelleDorShown(false)
                cardItems.remove(melleDorCard)
            } else {
                if (!cardItems.contains(melleDorCard)) {
                    vehicleViewModel.setMelleDorShown(true)
                    cardItems.add(melleDorCard)
                }
            }
            refreshCards(cardItems)
        }

        // Fed by the combined availability LiveData below, so it can add or remove the same card
        // independently of the trip data observer.
        val showMelleDorObserver = Observer<Boolean> {
            if (it) {
                if (!cardItems.contains(melleDorCard)) cardItems.add(melleDorCard)
            } else {
                cardItems.remove(melleDorCard)
            }
            refreshCards(cardItems)
        }

        // A null flag is ignored, so the list keeps its state until the flag is known.
        val showHealthObserver = Observer<Boolean?> {
            it?.let { ok ->
                if (ok) {
                    if (!cardItems.contains(healthCard)) cardItems.add(healthCard)
                } else {
                    cardItems.remove(healthCard)
                }
                refreshCards(cardItems)
            }
        }

        // Same pattern as the health flag: null is ignored, true adds the battery card once, false
        // removes it.
        val showBatteryObserver = Observer<Boolean?> {
            it?.let { ok ->
                if (ok) {
                    if (!cardItems.contains(batteryCard)) cardItems.add(batteryCard)
                } else {
                    cardItems.remove(batteryCard)
                }
                refreshCards(cardItems)
            }
        }

        // Passes the resource data without checking its status, so a loading or failed resource
        // can hand null to the card.
        val batteryObserver = Observer<Resource<BatteryInfo>?> {
            it?.let { life -> batteryCard.setBatteryInfo(life.data()) }
        }

        val healthObserver = Observer<VehicleHealthReport?> {
            it?.let { life -> healthCard.showReport(life) }
        }

        // addIfAbsent is given the card and the list and is used here in place of the contains
        // check the other observers write out.
        val showOilObserver = Observer<Boolean> {
            if (it) {
                addIfAbsent(oilCard, cardItems)
            } else {
                cardItems.remove(oilCard)
            }
            refreshCards(cardItems)
        }

        val oilObserver = Observer<Resource<OilLevel>?> {
            it?.let { life -> oilCard.setOilLevel(life.data()) }
        }

        // A false flag removes the fuel card only for non-fuel vehicles, so a fuel vehicle keeps
        // the card even when the flag turns off.
        val showFuelObserver = Observer<Boolean> {
            if (it) {
                if (!cardItems.contains(fuelCard)) cardItems.add(fuelCard)
            } else {
                if (!FcaApplication.settings.isFuelVehicle()) cardItems.remove(fuelCard)
            }
            refreshCards(cardItems)
        }

        // Acts only while the show flag is true. SUCCESS keeps the card only if both the distance
        // to empty value and the fuel level are present; LOADING leaves the list as it is; any
        // other status, including a null resource, removes the card.
        val fuelObserver = Observer<Resource<Fuel>?> {
            if (vehicleViewModel.showFuelCard().value == true) {
                when (it?.status()) {
                    Resource.Status.LOADING -> {
                    }
                    Resource.Status.SUCCESS -> {
                        val distanceToEmptyValid = it?.data()?.distanceToEmpty?.value != null

                        if (distanceToEmptyValid && it?.data()?.fuelAmountLevel != null) {
                            fuelCard.setFuel(it.data())
                            if (!cardItems.contains(fuelCard)) cardItems.add(fuelCard)
                        } else {
                            cardItems.remove(fuelCard)
                        }
                    }
                    else -> {
                        cardItems.remove(fuelCard)
                    }
                }
            } else if (!FcaApplication.settings.isFuelVehicle()) {
                cardItems.remove(fuelCard)
            }

            refreshCards(cardItems)
        }

        val showTyreObserver = Observer<Boolean?> {
            it?.let {
                if (it) {
                    if (!cardItems.contains(tyreCard)) cardItems.add(tyreCard)
                } else {
                    cardItems.remove(tyreCard)
                }

                refreshCards(cardItems)
            }
        }

        // Returns before refreshCards when the tyre card is not enabled, so in that case the list
        // is left exactly as it was.
        val tyreObserver = Observer<Resource<ArrayList<TyrePressure>>?> {
            if (vehicleViewModel.showTyreCard().value != true) {
                return@Observer
            }

            when (it?.status()) {
                Resource.Status.LOADING -> {
                }
                Resource.Status.SUCCESS -> {
                    val tyrePressureList = it?.data()

                    if (tyrePressureList != null && tyrePressureList.isNotEmpty()) {
                        // The card is shown as soon as one tyre needs attention
                        var displayTyrePressureCard = false
                        for (tyrePressureItem in tyrePressureList) {
                            // When the per-VIN feature check is on, a tyre qualifies only with a
                            // valid pressure and one of three listed statuses; when it is off, a
                            // tyre qualifies only if its warning flag is set.
                            val isDupeTileEnabled = vehicleViewModel.isDupeTileEnabled(
                                FcaApplication.settings.currentVehicle().vin
                            )

                            // hasValidValue rejects blank pressures and three fixed placeholder
                            // values, so such tyres are skipped before their status is considered.
                            if (!hasValidValue(tyrePressureItem.pressure.toPresentation()) && isDupeTileEnabled) {
                                continue
                            }
                            if (isDupeTileEnabled) {
                                when (tyrePressureItem.status) {
                                    DSADF.dsadg("", ""),
                                    DSADF.dsadg("", ""),
                                    DSADF.dsadg("", "") -> {
                                    }
                                    else -> continue
                                }
                            } else if (!tyrePressureItem.warning) {
                                continue
                            }

                            // The whole list is passed, not just the qualifying tyre. With four
                            // tyres and the check off, if only the third has a warning, the first
                            // two are skipped, all four are set on the card at the third, and the
                            // loop ends.
                            tyreCard.setTyrePressures(
                                tyrePressureList,
                                vehicleViewModel.pressureUnit()
                            )
                            if (!cardItems.contains(tyreCard)) cardItems.add(tyreCard)
                            displayTyrePressureCard = true
                            break
                        }

                        // Reached with the flag still false when no tyre qualified, for example
                        // when every tyre has an invalid pressure with the check on.
                        if (!displayTyrePressureCard) {
                            cardItems.remove(tyreCard)
                        }
                    } else {
                        cardItems.remove(tyreCard)
                    }
                }
                else -> {
                    cardItems.remove(tyreCard)
                }
            }

            refreshCards(cardItems)
        }

        // A null flag is ignored. The EV card is also withheld when the current vehicle's sdp
        // equals a fixed value. It is inserted at index 0, but refreshCards sorts right after, so
        // its final place comes from compareTo.
        val isPhevObserver = Observer<Boolean?> {
            if (it == null) return@Observer

            if (it && FcaApplication.settings.currentVehicle().sdp != DSADF.dsadg("", "")) {
                if (!cardItems.contains(evCard)) cardItems.add(0, evCard)
            } else {
                cardItems.remove(evCard)
            }
            refreshCards(cardItems)
        }

        // Same handling for the charge card: null is ignored, true inserts it at the front, and
        // sorting then fixes its position.
        val isEvObserver = Observer<Boolean?> {
            if (it == null) return@Observer

            if (it) {
                if (!cardItems.contains(chargeCard)) cardItems.add(0, chargeCard)
            } else {
                cardItems.remove(chargeCard)
            }
            refreshCards(cardItems)
        }

        // Runs, and refreshes, only while the EV or the charge card is enabled; otherwise report
        // updates are ignored here.
        val sdpResourceObserver = Observer<Resource<VehicleInfoReport>?> {
            val phevOrSbsCode =
                vehicleViewModel.showEvCard().value == true || vehicleViewModel.showChargeCard().value == true

            if (phevOrSbsCode) {
                when (it?.status()) {
                    Resource.Status.LOADING -> {
                    }
                    Resource.Status.SUCCESS -> {
                        val vehicleInfoReport = it?.data()

                        // A report with no timestamp counts as having no usable data.
                        if (vehicleInfoReport?.timestamp != null) {
                            vehicleInfoContainer?.let { cl ->
                                ViewHelper.show(cl)
                            }

                            // Vehicles that are neither BrimeNo nor BEV feed the fuel card when
                            // they are fuel vehicles and the EV card otherwise; BrimeNo and BEV
                            // vehicles feed the charge card with the converted battery voltage.
                            if (!FcaApplication.settings.currentVehicle().isBrimeNo && !FcaApplication.settings.currentVehicle().isBev) {
                                if (FcaApplication.settings.isFuelVehicle()) {
                                    fuelCard.setFuel(vehicleInfoReport.vehicleInfo?.fuel)
                                } else {
                                    // The second argument is the current value of the separate
                                    // fuel LiveData, which may be null if fuel has not loaded yet.
                                    evCard.setEvInfo(
                                        vehicleInfoReport.phevInfo,
                                        vehicleViewModel.fuel().value?.data(),
                                        FcaApplication.settings.currentVehicle().fuelType,
                                        vehicleInfoReport.vehicleInfo?.estRange
                                    )
                                }
                            } else {
                                val batteryVoltage = vehicleInfoReport.vehicleInfo?.batteryInfo?.batteryVoltage
                                val valueUnit = batteryVoltage?.toPresentation()
                                chargeCard.setEvInfo(
                                    vehicleInfoReport.phevInfo,
                                    valueUnit,
                                    FcaApplication.settings.currentVehicle().isBrimeNo
                                )
                            }

                            // If none of the three energy cards is listed yet, one is added: BEV
                            // vehicles get the charge card, fuel vehicles the fuel card, and
                            // others the EV card; the checks run in that order, so a BEV fuel
                            // vehicle gets the charge card.
                            if (!cardItems.contains(evCard) && !cardItems.contains(
                                    chargeCard
                                ) && !cardItems.contains(fuelCard)
                            ) {

                                val itemToAdd = when {
                                    FcaApplication.settings.currentVehicle().isBev -> {
                                        chargeCard
                                    }
                                    FcaApplication.settings.isFuelVehicle() -> {
                                        fuelCard
                                    }
                                    else -> {
                                        evCard
                                    }
                                }
                                cardItems.add(itemToAdd)
                            }
                        } else if (FcaApplication.settings.currentVehicle().isBev) {
                            cardItems.remove(chargeCard)
                        } else {
                            cardItems.remove(evCard)
                        }
                    }
                    else -> {
                        // Failed or null resources remove both electric cards at once.
                        cardItems.remove(chargeCard)
                        cardItems.remove(evCard)
                    }
                }
                refreshCards(cardItems)
            }
        }

        // Any status other than CHARGE_PENDING, including null, clears the pending state on both
        // cards.
        val chargeStateObserver = Observer<CNowStatus?> {
            chargeCard.setChargeState(pending = it == CNowStatus.CHARGE_PENDING)
            evCard.setChargeState(pending = it == CNowStatus.CHARGE_PENDING)
        }

        val ownersManualObserver = Observer<String?> {
            // Falls back to a fixed VIN value when vehicle details are not loaded yet.
            val selectedVin = vehicleViewModel.vehicleDetails().value?.vehicle?.vin ?: DSADF.dsadg("", "")
            ownersManualCard.setVin(selectedVin)
            ownersManualCard.setLink(it ?: DSADF.dsadg("", ""))

            // The card is kept only when both the incoming link and the URL the card derives are
            // valid, so a valid link that the card cannot turn into a URL still removes it.
            if (TextHelper.isValid(it) && TextHelper.isValid(ownersManualCard.manualUrl())) {
                if (!cardItems.contains(ownersManualCard))
                    cardItems.add(ownersManualCard)
                refreshCards(cardItems)
            } else {
                Logger.debug("ownersManualDeepLink is not valid: " + ownersManualCard.deepLink() + " or Market is US")
                cardItems.remove(ownersManualCard)
                refreshCards(cardItems)
            }
        }

        // A null flag is ignored; otherwise setJeepWaveCardVisible updates and refreshes the list.
        val showJeepWaveObserver = Observer<Boolean?> {
            if (it == null) {
                return@Observer
            }
            setJeepWaveCardVisible(it)
        }

        // true adds the service status card once; false removes it.
        val showServiceStatusObserver = Observer<Boolean> {
            if (it) {
                if (!cardItems.contains(serviceStatusCard)) cardItems.add(serviceStatusCard)
            } else {
                cardItems.remove(serviceStatusCard)
            }
            refreshCards(cardItems)
        }

        // A null status is ignored, so the card keeps its last progress value.
        val serviceStatusObserver = Observer<ServiceStatusGlobal?> {
            if (it == null) return@Observer
            serviceStatusCard.setProgress(it.getServiceStatusProgress())
        }

        // A null flag leaves the list untouched; true adds the PIMS card once and false removes
        // it.
        val showPIMSObserver = Observer<Boolean?> {
            if (it == null) {
                return@Observer
            }
            if (it) {
                if (!cardItems.contains(pimsCard))
                    cardItems.add(pimsCard)
            } else {
                cardItems.remove(pimsCard)
            }

            refreshCards(cardItems)
        }


        //***************** Vehicle Health Observers *****************//
        val vehicleDetailsObserver = Observer<VehicleDetails?> { details ->

            // ******* Fuel ******* //
            val fuel = vehicleViewModel.fuel().value?.data()
            // A privacy-restricted vehicle makes the fuel card ignore locally held values; missing
            // details count as not restricted.
            val ignoreLocalFuelValue =
                details?.vehicle?.run {
                    VehicleHelper.isPrivacyRestricted(
                        this
                    )
                } ?: false

            // The fuel value comes from the fuel LiveData's current value, not from the details,
            // so this observer only re-applies it with the privacy rule.
            fuelCard.updateFuel(fuel, ignoreLocalFuelValue)
            // ******* Health ******* //
            val healthData = vehicleViewModel.healthReport().value
            val ignoreLocalHealthValue =
                details?.vehicle?.run {
                    VehicleHelper.isPrivacyRestricted(
                        this
                    )
                } ?: false

            // Same privacy rule for the health report, again read from its own LiveData rather
            // than from the details.
            healthCard.updateReport(healthData, ignoreLocalHealthValue)
        }


        // All observers use viewLifecycleOwner, so they are removed when the view is destroyed and
        // registered again on the next onActivityCreated.
        vehicleViewModel.unitPreferences().observe(viewLifecycleOwner, unitPreferenceObserver)
        vehicleViewModel.showHealthCard().observe(viewLifecycleOwner, showHealthObserver)
        vehicleViewModel.showBatteryCard().observe(viewLifecycleOwner, showBatteryObserver)
        vehicleViewModel.batteryInfo().observe(viewLifecycleOwner, batteryObserver)
        vehicleViewModel.healthReport().observe(viewLifecycleOwner, healthObserver)
        vehicleViewModel.showOilCard().observe(viewLifecycleOwner, showOilObserver)
        vehicleViewModel.oilLevel().observe(viewLifecycleOwner, oilObserver)
        vehicleViewModel.showFuelCard().observe(viewLifecycleOwner, showFuelObserver)
        vehicleViewModel.fuel().observe(viewLifecycleOwner, fuelObserver)
        vehicleViewModel.showTyreCard().observe(viewLifecycleOwner, showTyreObserver)
        vehicleViewModel.tyrePressures().observe(viewLifecycleOwner, tyreObserver)
        vehicleViewModel.vehicleInfoReport().observe(viewLifecycleOwner, sdpResourceObserver)
        vehicleViewModel.showEvCard().observe(viewLifecycleOwner, isPhevObserver)
        vehicleViewModel.showChargeCard().observe(viewLifecycleOwner, isEvObserver)
        vehicleViewModel.melleDor().observe(viewLifecycleOwner, melleDorObserver)
        // The combined value is true only when both sources hold exactly true; null or false in
        // either one hides the card.
        combineAll(
            arrayOf<LiveData<*>>(
                vehicleViewModel.melleDorAvailable(),
                vehicleViewModel.servicesAvailable()
            )
        ) { values ->
            values[0] == true && values[1] == true
        }.apply {
            observe(viewLifecycleOwner, showMelleDorObserver)
        }
        recallViewModel.recallData.observe(viewLifecycleOwner, recallConfigObserver)
        vehicleViewModel.chargeNowStatus().observe(viewLifecycleOwner, chargeStateObserver)
        vehicleViewModel.ownersManualLink().observe(viewLifecycleOwner, ownersManualObserver)
        vehicleViewModel.showJeepWaveCard().observe(viewLifecycleOwner, showJeepWaveObserver)
        vehicleViewModel.showServiceStatusCard().observe(viewLifecycleOwner, showServiceStatusObserver)
        vehicleViewModel.serviceStatus().observe(viewLifecycleOwner, serviceStatusObserver)
        vehicleViewModel.showPimsCard().observe(viewLifecycleOwner, showPIMSObserver)

        // Reads the current vehicle details once; it runs before the details observer is
        // registered and does not follow later changes.
        updateVehicleInfoLink()

        vehicleViewModel.vehicleDetails().observe(viewLifecycleOwner, vehicleDetailsObserver)
        //*************************** NOTIFICATIONS OBSERVERS *************************//
        observeNotifications()
    }

    /**
     * When enabled, the card follows two sources: the recall data itself and the combined recall
     * and service availability. When disabled, the card is removed straight away.
     */
    private fun updateRecallCard(show: Boolean) {
        if (show) {
            vehicleViewModel.recalls().observe(viewLifecycleOwner) { recallData: Resource<RecallList>? ->
                recallCard.setRecalls(
                    (
                        if (recallData?.status() == Resource.Status.SUCCESS &&
                            recallData?.data() != null
                        ) recallData.data() else null
                        )
                )
                val recallsData = recallCard.recalls()

                // As with the trip card, removal waits until loading has finished; a LOADING
                // resource without details still adds the card and marks it shown.
                if (recallsData?.recallDetails == null &&
                    recallData?.status() != Resource.Status.LOADING
                ) {
                    vehicleViewModel.setRecallsShown(false)
                    cardItems.remove(recallCard)
                } else {
                    if (!cardItems.contains(recallCard)) {
                        vehicleViewModel.setRecallsShown(true)
                        cardItems.add(recallCard)
                    }
                }
                refreshCards(cardItems)
            }
            combineAll(
                arrayOf<LiveData<*>>(
                    vehicleViewModel.recallsAvailable(),
                    vehicleViewModel.servicesAvailable()
                )
            ) { serviceData ->
                serviceData[0] == true && serviceData[1] == true
            }.apply {
                // The combined value is true only when both availability values are exactly true.
                observe(viewLifecycleOwner) {
                    if (it) {
                        if (!cardItems.contains(recallCard)) cardItems.add(recallCard)
                    } else {
                        cardItems.remove(recallCard)
                    }
                    refreshCards(cardItems)
                }
            }
        } else {
            cardItems.remove(recallCard)
            refreshCards(cardItems)
        }
    }

    /**
     * Called both by the show flag observer and by the PIMS entity observer, so the last of the
     * two to fire decides visibility.
     */
    private fun setJeepWaveCardVisible(show: Boolean) {
        if (show) {
            if (!cardItems.contains(jeepWaveCard))
                cardItems.add(jeepWaveCard)
        } else {
            cardItems.remove(jeepWaveCard)
        }
        refreshCards(cardItems)
    }

    /**
     * A value is valid only if the text helper accepts it, it differs from two fixed values, and
     * it does not match a third fixed value ignoring case.
     */
    fun hasValidValue(unit: ValueUnit): Boolean {
        return TextHelper.isValid(unit.value) &&
            unit.value != DSADF.dsadg("", "") &&
            unit.value != DSADF.dsadg("", "") &&
            !unit.value.equals(DSADF.dsadg("", ""), true)
    }

    // ***************** Dashboard Widgets Onclick Listeners *****************

    /** Sets the click listeners that open the vehicle info screen. */
    private fun initClickListeners() {
        // Both views share the same rule: the tap does nothing for a privacy-restricted vehicle.
        vehicleInfoContainer?.setOnClickListener {
            val selectedVehicle = vehicleViewModel.vehicleDetails().value
            if (!VehicleHelper.isPrivacyRestricted(selectedVehicle?.vehicle)) {
                openVehicleInfo()
            }
        }

        vehicleInfoLayout?.setOnClickListener {
            val selectedVehicle = vehicleViewModel.vehicleDetails().value
            if (!VehicleHelper.isPrivacyRestricted(selectedVehicle?.vehicle)) {
                openVehicleInfo()
            }
        }
    }

    /**
     * Removes the sticky NotificationCountChangeEvent, if any, so it is not delivered again to
     * subscribers that register later.
     */
    override fun onStart() {
        super.onStart()
        val stickyEvent = EventBus.getDefault().getStickyEvent(NotificationCountChangeEvent::class.java)
        if (stickyEvent != null) {
            EventBus.getDefault().removeStickyEvent(stickyEvent)
        }
    }

    /**
     * Redraws the whole list, then decides whether the vehicle info layout is visible.
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun updateVehicleInfo() {
        if (vehicleInfoList != null) {
            adapter.notifyDataSetChanged()
        }
        vehicleInfoLayout?.let { layout ->
            var showVehicleInfo = false

            // With the remote config flag off, showVehicleInfo stays false and the layout is
            // hidden. With it on, the layout shows if fuel is enabled with data, else if tyres are
            // enabled with a non-empty list, else if an electric card is enabled and report data
            // exists.
            if (Firebase.remoteConfig.getBoolean(DSADF.dsadg("", ""))) {
                if (vehicleViewModel.showFuelCard().value == true && vehicleViewModel.fuel().value?.data() != null) {
                    showVehicleInfo = true
                }

                if (!showVehicleInfo) {
                    val tyrePressureList = vehicleViewModel.tyrePressures().value?.data()

                    showVehicleInfo =
                        (vehicleViewModel.showTyreCard().value == true && tyrePressureList != null && tyrePressureList.isNotEmpty())
                }

                if (!showVehicleInfo) {
                    showVehicleInfo = if (vehicleViewModel.showEvCard().value == true || vehicleViewModel.showChargeCard().value == true) {
                        val vehicleInfoReport = vehicleViewModel.vehicleInfoReport().value?.data()
                        vehicleInfoReport != null
                    } else {
                        false
                    }
                }
            }

            ViewHelper.setVisible(layout, showVehicleInfo)
        }
    }

    /**
     * Lists of zero or one card need no sort. sortWith is stable, so cards that compare equal keep
     * their insertion order. The adapter notification and visibility updates run after sorting, so
     * they see the final order.
     */
    fun refreshCards(itemsList: MutableList<DashboardCard>) {
        if (itemsList.size > 1) {
            itemsList.sortWith { first, second -> first.compareTo(second) }
        }

        updateVehicleInfo()
        updateCardsVisibility(itemsList)
    }

    /**
     * Publishes whether any card exists to the activity-scoped dashboard view model, and hides the
     * list when it is empty.
     */
    private fun updateCardsVisibility(items: List<DashboardCard>) {
        val itemsEmpty = items.isEmpty()

        dashboardViewModel.setHasCards(!itemsEmpty)
        vehicleInfoList?.let { ViewHelper.setVisible(it, !itemsEmpty) }

        // Opens the vehicle info screen when the activity was started for it
        if (!itemsEmpty && hostActivity().hasPendingVehicleInfo()) {
            val intent = hostActivity().intent
            if (hostActivity().deepLinkTarget(intent) != null &&
                hostActivity().deepLinkTarget(intent) == DSADF.dsadg("", "")
            ) {
                openVehicleInfoFromDeepLink()
                hostActivity().setPendingVehicleInfo(false)
            }
        }
    }

    /**
     * Records the click, passes the selected VIN as an extra, and starts the screen with a
     * slide-in transition.
     */
    private fun openVehicleInfo() {
        val vehicleInfoActivityIntent =
            Intent(
                hostActivity(),
                VehicleInfoActivity::class.java
            )
        hostActivity().trackClick(
            TrackedClickType.VEHICLE_INFO_CLICK,
            DSADF.dsadg("", "")
        )
        vehicleInfoActivityIntent.putExtra(
            DSADF.dsadg("", ""),
            vehicleViewModel.selectedVin()
        )
        startActivity(vehicleInfoActivityIntent)

        hostActivity().overridePendingTransition(R.anim.anim_slide_in_left, R.anim.no_animation)
    }

    /**
     * Unlike openVehicleInfo, this adds no VIN extra to the intent.
     */
    private fun openVehicleInfoFromDeepLink() {
        val vehicleInfoActivityIntent =
            Intent(
                hostActivity(),
                VehicleInfoActivity::class.java
            )
        hostActivity().trackClick(
            TrackedClickType.VEHICLE_INFO_CLICK,
            DSADF.dsadg("", "")
        )

        // The coroutine belongs to the view lifecycle scope, so it is cancelled if the view is
        // destroyed before it runs; the activity start itself switches to the main thread.
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            withContext(Dispatchers.Main) {
                startActivity(vehicleInfoActivityIntent)
                hostActivity().overridePendingTransition(R.anim.anim_slide_in_left, R.anim.no_animation)
            }
        }
    }

    /**
     * Delegates to the vehicle view model, whose LiveData then drives the observers above.
     */
    fun selectVehicle(vin: String) {
        vehicleViewModel.selectVehicle(vin)
    }

    /**
     * Opens the PIN screen for the selected vehicle.
     */
    fun showPinActivity(vin: String? = null, fromFingerprint: Boolean = false, correlationId: String? = null) {
        // Service descriptor and flags forwarded to the PIN screen along with the other extras.
        val vehiclesServices = VehiclesServices(DSADF.dsadg("", ""), false, true, false)
        val intent = Intent(hostActivity(), PinActivity::class.java)
        intent.putExtra(
            DSADF.dsadg(
                "",
                ""
            ), fromFingerprint
        )
        intent.putExtra(DSADF.dsadg("", ""), vehiclesServices)
        // FLAG_ACTIVITY_CLEAR_TOP reuses an existing PinActivity in the task instead of stacking a
        // second one on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // The VIN and correlation id are added only when valid, so the PIN screen receives no
        // blank values.
        if (TextHelper.isValid(vin)) {
            intent.putExtra(DSADF.dsadg("", ""), vin)
        }
        if (TextHelper.isValid(correlationId)) {
            intent.putExtra(
                DSADF.dsadg("", ""),
                correlationId
            )
        }
        // Passes this class's name to the PIN screen together with the other extras.
        intent.putExtra(
            DSADF.dsadg("", ""),
            DashboardWidgetFragment::class.java.canonicalName
        )
        // Request code 100; the result comes back through onActivityResult, which forwards it to
        // the host's PIN result handler.
        hostActivity().startPinActivityForResult(
            null,
            intent,
            100,
            fragment = this
        )
    }

    /** Starts a deep refresh of the selected vehicle; the request goes through the PIN screen. */
    fun refresh() = showPinActivity(FcaApplication.settings.currentVehicle().vin)

    /** Pin screen closed without a pin: the pending operation is dropped. */
    fun onPinCancelled() {
        // Clears the pending flag and the charge state for the current vehicle.
        Companion.setOperationPending(false)
        resetChargeState()
    }

    /** Pin entered: the deep refresh asked through [refresh] goes on. */
    fun onPinReceived(pinToken: String) {
        // A blank token is handled exactly like a cancelled PIN entry.
        if (pinToken.isBlank()) return onPinCancelled()
        Companion.setOperationPending(true)
        // Asks the repository to refresh the current vehicle, passing the current time in
        // milliseconds.
        FcaApplication.repository.refreshVehicleStatus(FcaApplication.settings.currentVehicle().vin, System.currentTimeMillis())
    }

    /**
     * Marks the current VIN disconnected and resets both charge-capable cards, called with default
     * arguments.
     */
    fun resetChargeState() {
        Companion.setConnected(false)
        chargeCard.setChargeState()
        evCard.setChargeState()
    }

    // ****** PIN EVENT ******** //
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: PinEvent) {
        // Events for other vehicles, or for services that need no PIN, are ignored.
        if (event.vin == FcaApplication.settings.currentVehicle().vin) {
            val vehiclesServices = event.vehiclesServices
            if (ServiceHelper.requiresPin(
                    vehiclesServices?.service
                )
            ) {
                // Fingerprint state is reset only for fingerprint-originated events with one of
                // two error values.
                if (event.fromFingerprint &&
                    (event.error == DSADF.dsadg("", "") || event.error == DSADF.dsadg("", ""))
                ) {
                    hostActivity().resetFingerprint()
                }

                // One error value needs no action; another reopens the PIN screen carrying the
                // event's errorName as correlation id; every other value reopens it keeping the
                // fingerprint flag. Both reopen paths first clear the charge state.
                when (event.error) {
                    DSADF.dsadg("", "") -> {
                        // Nothing to do
                    }
                    DSADF.dsadg("", "") -> {
                        Companion.setConnected(false)
                        chargeCard.setChargeState()
                        evCard.setChargeState()
                        showPinActivity(DSADF.dsadg("", ""), correlationId = event.errorName)
                    }
                    else -> {
                        Companion.setConnected(false)
                        chargeCard.setChargeState()
                        evCard.setChargeState()
                        showPinActivity(DSADF.dsadg("", ""), event.fromFingerprint)
                    }
                }
            }
        }
    }

    /**
     * Registering here and unregistering in onDestroyView ties PinEvent delivery to the view's
     * lifetime; EventBus throws if the same subscriber registers twice, so the two calls must stay
     * paired.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        org.greenrobot.eventbus.EventBus.getDefault().register(this)
    }

    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    // **** Dashboard: Notifications Handling **** //
    private fun observeNotifications() {
        // Follows the latest notification stored for the signed-in user and ignores it when it is
        // missing or its event name differs from a fixed value.
        vehicleViewModel
            .repository()
            .notificationDao()
            .getLastByUserId(FcaApplication.settings.getUserId())
            .observe(viewLifecycleOwner) { data ->
                val eventName = data?.eventName
                if (eventName != DSADF.dsadg("", "") || data == null) {
                    return@observe
                }

                if (data.vin == FcaApplication.settings.currentVehicle().vin) {
                    // Banners appear only for operations whose correlation id is still pending, so
                    // a notification already handled, or started elsewhere, shows none.
                    if (FcaApplication.settings.getPendingIds().contains(data.correlationId)) {
                        // The status comes from the status field, else the response field, else a
                        // fixed value; uppercasing with Locale.US keeps the comparison independent
                        // of the device locale.
                        val status =
                            (data.notification?.data?.status?.uppercase(Locale.US)
                                ?: (data.notification?.data?.response?.uppercase(Locale.US) ?: DSADF.dsadg("", "")))
                        // One status shows a success banner, eight listed statuses show an error
                        // banner, and anything else shows an alert; each branch also records a
                        // tracked action with the status and notification id.
                        when (status) {
                            DSADF.dsadg("", "") -> {
                                hostActivity().trackAction(
                                    DSADF.dsadg("", ""),
                                    status,
                                    data.notification?.data?.notificationId
                                )
                                showBanner(
                                    hostActivity().supportFragmentManager,
                                    BannerType.SUCCESS,
                                    TextHelper.localized(DSADF.dsadg("", "")),
                                    NotificationTextHelper.message(eventName, status)
                                )
                            }
                            DSADF.dsadg("", ""),
                            DSADF.dsadg("", ""),
                            DSADF.dsadg("", ""),
                            DSADF.dsadg("", ""),
                            DSADF.dsadg("", ""),
                            DSADF.dsadg("", ""),
                            DSADF.dsadg("", ""),
                            DSADF.dsadg("", "") -> {
                                hostActivity().trackAction(
                                    DSADF.dsadg("", ""),
                                    status,
                                    data.notification?.data?.notificationId
                                )
                                showBanner(
                                    hostActivity().supportFragmentManager,
                                    BannerType.ERROR,
                                    TextHelper.localized(DSADF.dsadg("", "")),
                                    NotificationTextHelper.message(eventName, status)
                                )
                            }
                            else -> {
                                hostActivity().trackAction(
                                    DSADF.dsadg("", ""),
                                    status,
                                    data.notification?.data?.notificationId
                                )
                                showBanner(
                                    hostActivity().supportFragmentManager,
                                    BannerType.ALERT,
                                    TextHelper.localized(DSADF.dsadg("", "")),
                                    NotificationTextHelper.message(eventName, status)
                                )
                            }
                        }
                        // Once handled, the operation's timers are cancelled and its id is dropped
                        // from the pending set, so the same notification does not produce a second
                        // banner.
                        FcaApplication.settings.cancelOperationTimers(DSADF.dsadg("", ""), data.correlationId)
                        (FcaApplication.settings.getPendingIds() as MutableCollection<String?>).remove(data.correlationId)
                        Companion.setConnected(false)
                        resetChargeState()
                    }
                    // Runs for every notification about the current vehicle, pending or not, and
                    // clears the charge state on both cards.
                    chargeCard.setChargeState()
                    evCard.setChargeState()
                }
            }
    }

    // ***************** Dashboard Loyalty Program / Dongle Handling ***************** //
    @SuppressLint("")
    private fun observeLoyaltyProgram() {
        // Two program cases show the card with their own logo and name. In any other case, PIMS
        // vehicles load their data and show the card as a dongle control, while other vehicles
        // hide the card.
        jeepWaveViewModel.loyaltyProgramCase.observe(
            viewLifecycleOwner
        ) { loyaltyProgramCase ->
            when (loyaltyProgramCase) {
                LoyaltyProgramCase.JEEP_WAVE -> {
                    loyaltyCard?.let { ViewHelper.show(it) }
                    loyaltyLogo?.setImageResource(R.drawable.ic_jeep_wave_dashboard_logo)
                    loyaltyName?.text = TextHelper.localized(DSADF.dsadg("", ""))
                }
                LoyaltyProgramCase.WAGONEER_CLIENT_SERVICES -> {
                    loyaltyCard?.let { ViewHelper.show(it) }
                    loyaltyLogo?.setImageResource(R.drawable.ic_wagoneer_client_services_logo)
                    loyaltyName?.text = TextHelper.localized(DSADF.dsadg("", ""))
                }
                else -> {
                    if (FcaApplication.settings.currentVehicle().isPIMSVehicle()) {
                        pimsViewModel.loadVehicle(true, true)
                        // Show loyalty card
                        loyaltyCard?.let { loyaltyCardView ->
                            ViewHelper.show(loyaltyCardView)
                        }

                        // An unknown dongle state is shown as disconnected.
                        updateDongleState(pimsViewModel.dongleConnected().value ?: false)
                    } else {
                        loyaltyCard?.let { loyaltyCardView ->
                            ViewHelper.hide(loyaltyCardView)
                        }
                    }
                }
            }
        }
    }

    /**
     * Registered only for PIMS vehicles. Entity visibility toggles the loyalty card in the list,
     * and the loading flag swaps the loader for the logo.
     */
    private fun observePims() {
        pimsViewModel.entityLiveData
            .observe(viewLifecycleOwner) {
                val isDigitalPritarexVisible = (it?.data?.digitalPritarexVisibility == true)
                setJeepWaveCardVisible(isDigitalPritarexVisible)
            }

        pimsViewModel.dongleLoading()
            .observe(viewLifecycleOwner) {
                loadingAnimation?.let { loadingAnimation ->
                    ViewHelper.setVisible(
                        loadingAnimation,
                        it
                    )
                }

                loyaltyLogo?.let { loyaltyLogo ->
                    ViewHelper.setVisible(
                        loyaltyLogo,
                        !it
                    )
                }
            }

        // A true result shows a success banner and false an error banner.
        LiveEventHelper.observeEvent(pimsViewModel.dongleConnectionResult(), viewLifecycleOwner) {
            if (it) {
                showDongleConnectionSuccess()
            } else {
                showDongleConnectionError()
            }
        }

        pimsViewModel.dongleConnected()
            .observe(viewLifecycleOwner) {
                updateDongleState(it)
            }
    }

    /**
     * The same view pair serves both states: the name text and the logo switch between connected
     * and not connected.
     */
    private fun updateDongleState(connected: Boolean) {
        loyaltyName?.run { this.text = if (connected) TextHelper.localized(DSADF.dsadg("", "")) else TextHelper.localized(DSADF.dsadg("", "")) }
        loyaltyLogo?.setImageResource(
            if (connected) R.drawable.ic_dashboard_dongle_connected else
                R.drawable.ic_dashboard_connectdongle
        )
    }

    private fun showDongleConnectionError() {
        showBanner(requireActivity().supportFragmentManager, BannerType.ERROR, TextHelper.localized(DSADF.dsadg("", "")), TextHelper.localized(DSADF.dsadg("", "")))
    }

    private fun showDongleConnectionSuccess() {
        showBanner(requireActivity().supportFragmentManager, BannerType.SUCCESS, TextHelper.localized(DSADF.dsadg("", "")), TextHelper.localized(DSADF.dsadg("", "")))
    }

    /**
     * For PIMS vehicles, a connection starts only when the dongle state is exactly false; an
     * unknown state falls to the alert banner. Other vehicles refresh enrollment, whose result
     * arrives through observeJeepWaveInfo.
     */
    private fun initLoyaltyClickListener() {
        loyaltyCard?.setOnClickListener {
            if (FcaApplication.settings.currentVehicle().isPIMSVehicle()) {
                // A null value, meaning not yet known, is treated like connected here and does not
                // start a connection.
                if (pimsViewModel.dongleConnected().value == false) {
                    connectDongle()
                } else {
                    showBanner(requireActivity().supportFragmentManager, BannerType.ALERT, TextHelper.localized(DSADF.dsadg("", "")), TextHelper.localized(DSADF.dsadg("", "")))
                }
            } else {
                if (jeepWaveViewModel.loyaltyProgramCase.value == LoyaltyProgramCase.JEEP_WAVE) {
                    // Records a tracked click only for the first program case.
                    hostActivity().trackClick(TrackedClickType.GENERIC_CLICK, DSADF.dsadg("", ""), linkType = LinkType.CONTENT)
                }
                jeepWaveViewModel.refreshEnrollment(true)
            }
        }
    }

    /**
     * The location permission check comes first, then GPS. If permission is missing, only a debug
     * line is logged here; onRequestPermissionsResult repeats the checks for PIMS vehicles and
     * connects from there.
     */
    private fun connectDongle() {
        val showSettingsGPS = PermissionHelper.checkLocationPermission(this)
        if (showSettingsGPS) {
            val gpsEnabled = PermissionHelper.isGpsEnabled(context)
            if (gpsEnabled) {
                val response = FcaApplication.settings.currentVehicle()
                pimsViewModel
                    .connectDongle(response.vin)
            } else {
                showBanner(requireActivity().supportFragmentManager, BannerType.ERROR, TextHelper.localized(DSADF.dsadg("", "")), TextHelper.localized(DSADF.dsadg("", "")))
            }
        } else {
            Logger.debug(DSADF.dsadg("", ""))
        }
    }

    /**
     * An enrollment status matching either of two fixed values opens the service and maintenance
     * screen; any other status opens the partner page for the current program case.
     */
    private fun observeJeepWaveInfo() {
        LiveEventHelper.observeEvent(jeepWaveViewModel.jeepWaveResult, viewLifecycleOwner) { jeepWaveInfo ->

            if (jeepWaveInfo.enrollmentStatusCode == DSADF.dsadg("", "") || jeepWaveInfo.enrollmentStatusCode == DSADF.dsadg("", "")) {
                val intent = ServiceAndMaintenanceActivity.createIntent(
                    hostActivity().applicationContext,
                    ServiceAndMaintenanceEntryPoint.MAINTENANCE_ACCESS
                )
                hostActivity().startActivity(
                    intent
                )
            } else {
                openLoyaltyPartner()
            }
        }
    }

    /**
     * Cases other than the two programs do nothing, so no page opens.
     */
    private fun openLoyaltyPartner() {
        when (jeepWaveViewModel.loyaltyProgramCase.value) {
            LoyaltyProgramCase.JEEP_WAVE -> {
                hostActivity().goToMarketplace(MarketplaceModel.Partner.JEEPWAVE.id)
            }
            LoyaltyProgramCase.WAGONEER_CLIENT_SERVICES -> {
                hostActivity().goToMarketplace(MarketplaceModel.Partner.WAGONEER_CLIENT_SERVICES.id)
            }
            else -> {}
        }
    }

    @SuppressLint("")
    private fun observeJeepWaveErrors() {
        // Each profile error shows an error banner.
        LiveEventHelper.observeEvent(jeepWaveViewModel.profileError, viewLifecycleOwner) {
            showBanner(requireActivity().supportFragmentManager, BannerType.ERROR, TextHelper.localized(DSADF.dsadg("", "")), TextHelper.localized(DSADF.dsadg("", "")))
        }
    }

    /**
     * A cancelled result resets the charge state; every result, including a cancelled one, is
     * still forwarded to the host's PIN result handler.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_CANCELED) {
            resetChargeState()
        }
        hostActivity().handlePinActivityResult(
            requestCode,
            resultCode,
            data
        )
    }

    /**
     * The coroutine runs on the main dispatcher of the view lifecycle scope and reads the vehicle
     * details once; a privacy-restricted vehicle hides the link.
     */
    private fun updateVehicleInfoLink() {
        viewLifecycleOwner.lifecycleScope.launch {
            val vehicle = vehicleViewModel.vehicleDetails().value?.vehicle
            vehicleInfoLink?.let { ViewHelper.setVisible(it, !VehicleHelper.isPrivacyRestricted(vehicle)) }
        }
    }

    /**
     * The request code is not checked, so any permission result re-runs the dongle flow for a PIMS
     * vehicle; non-PIMS vehicles are left alone.
     */
    @SuppressLint("MissingPermission")
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (FcaApplication.settings.currentVehicle().isPIMSVehicle()) {
            // Checks the permission again instead of reading grantResults, then needs GPS enabled
            // before connecting; a missing permission or disabled GPS shows an error banner.
            val showSettingsGPS = PermissionHelper.hasLocationPermission(context)
            if (showSettingsGPS) {
                val gpsEnabled = PermissionHelper.isGpsEnabled(context)
                if (!gpsEnabled) {
                    showBanner(requireActivity().supportFragmentManager, BannerType.ERROR, TextHelper.localized(DSADF.dsadg("", "")), TextHelper.localized(DSADF.dsadg("", "")))
                    return
                }
                val response = FcaApplication.settings.currentVehicle()
                pimsViewModel
                    .connectDongle(response.vin)
            } else {
                showBanner(requireActivity().supportFragmentManager, BannerType.ERROR, TextHelper.localized(DSADF.dsadg("", "")), TextHelper.localized(DSADF.dsadg("", "")))
            }
        }
    }
}
