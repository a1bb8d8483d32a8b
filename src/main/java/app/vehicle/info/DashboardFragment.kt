/*
 * Hosts the vehicle dashboard. In onCreate it sends a pending push-notification action to the
 * matching screen. It then builds a list of card views: their order comes from a stored organizer
 * preference and their visibility from the activity-scoped DashboardViewModel. The card views are
 * inflated once into cardViews and only re-added when the organizer changes, with the visibility
 * observer detached while that happens. Separate LiveData streams for the vehicle, the service
 * entity, kiri visibility and enrollment each drive one part of the screen, and the
 * remote-operation container is refreshed on every vehicle emission and on every resume.
 */
package app.vehicle.info

import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.liveData
import app.core.data.GraphicStyleHelper
import app.core.data.PrefsHelper
import app.base.BaseFragment
import app.pims.vehicle.PimsViewModel
import app.util.VehicleHelper
import app.util.getLocalizedString
import app.util.getReminderLabel
import app.util.getVehicleMakeLabel
import app.util.goneIf
import app.util.setLinkText
import app.util.setVisible
import app.vehicle.viewmodel.DashboardViewModel
import app.clear.personaldata.ui.Roc2DashboardFragment
import app.clear.personaldata.ui.RemoteOperationFragment
import com.fca.myconnect.fiat.R
import com.fca.myconnect.utils.VehicleServiceType
import com.zaldetra.global.telrerio.activity.DashboardOrganizerActivity
import com.zaldetra.global.telrerio.activity.DkDeleteKeyAuthorizationActivity
import com.zaldetra.global.telrerio.activity.MainActivity
import com.zaldetra.global.telrerio.activity.SecureDeliveryServiceActivity
import com.zaldetra.global.telrerio.activity.ServiceStatusActivity
import com.zaldetra.global.telrerio.activity.enrollment.AddNewVehicleActivity
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.data.local.NotificationData
import com.zaldetra.global.telrerio.data.local.VehicleDetails
import com.zaldetra.global.telrerio.databinding.FragmentV2DashboardBinding
import com.zaldetra.global.telrerio.fragment.DashboardDriveAlertFragment
import com.zaldetra.global.telrerio.model.DashboardCard
import com.zaldetra.global.telrerio.model.DashboardOrganizerObj
import com.zaldetra.global.telrerio.model.pims.TopolinoEntity
import com.zaldetra.global.telrerio.utils.TrackedClickType
import com.zaldetra.global.telrerio.view.FixedAppBarLayoutBehavior
import com.google.android.material.appbar.AppBarLayout
import com.xtn.seapsdk.DSADF
import kotlinx.coroutines.channels.Channel
import app.core.data.DebugLog
import java.util.ArrayList
import java.util.Locale
import kotlin.math.abs

/**
 * Both view models come from activityViewModels, so they are shared with the host activity; state
 * such as card visibility and enrollmentPending outlives this fragment's view.
 */
class DashboardFragment : BaseFragment() {
    val mViewModel: DashboardViewModel by activityViewModels()
    val serviceViewModel: PimsViewModel by activityViewModels()
    /**
     * Set in onCreateView, so every method that touches binding must run after the view exists.
     */
    private lateinit var binding: FragmentV2DashboardBinding
    /**
     * Holds one inflated view per DashboardCard at index ordinal, plus one extra slot at the end
     * for the edit-dashboard footer. For example, if DashboardCard had 3 values, slots 0 to 2
     * would hold the cards and slot 3 the footer.
     */
    private lateinit var cardViews: Array<View?>
    /**
     * Read once at construction; the organizer liveData block uses it both to read the stored
     * order and to register a change listener.
     */
    private val sharedPref = PrefsHelper.getDefaultPreferences()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Notification routing runs before any view exists, so its branches only start activities
        // or call host methods and never touch binding.
        handleNotificationIntent()
    }

    /**
     * Does nothing unless the host is MainActivity, isFirstRun is still true, and both a VIN and
     * an action are present. The action comes from clickAction first and falls back to the in-app
     * action. Every matched branch clears isFirstRun before navigating, so the same launch intent
     * is not acted on twice; an unmatched action leaves the flag set.
     */
    private fun handleNotificationIntent() {
        val activity = getBaseActivity() as? MainActivity ?: return
        if (!activity.isFirstRun) return
        val data =
            activity.intent.extras?.getSerializable(DSADF.dsadg("", "")) as? NotificationData
        val vin = data?.vin ?: return
        val action = data.notification?.clickAction ?: data.notification?.inApp?.action ?: return

        // These local helpers capture activity, data and action, so that several keys routing to
        // one destination behave the same, including clearing isFirstRun.
        fun openDriveAlert() {
            activity.isFirstRun = false
            DebugLog.log("[checkPushNotificationAction] Open Drive Alert: $action")
            activity.openDriverAlert(action)
        }

        fun openDkDeleteKey() {
            activity.isFirstRun = false
            val intent = Intent(getBaseActivity().applicationContext, DkDeleteKeyAuthorizationActivity::class.java)
            intent.putExtra(DSADF.dsadg("", ""), data)
            // The boolean extra records whether the action equals one specific key, so this one
            // authorization screen receives both actions that route to it and can tell them apart.
            intent.putExtra(DSADF.dsadg("", ""), action == DSADF.dsadg("", ""))
            getBaseActivity().startActivity(intent)
        }

        fun openPritaRex() {
            activity.isFirstRun = false
            DebugLog.log("[checkPushNotificationAction] open Digital PritaRex: $action")
            activity.openDigitalPritaRex(action)
        }

        // Branches are tested in order with equality, so the first matching key wins.
        when (action) {
            DSADF.dsadg("", "") -> {
                activity.isFirstRun = false
                // Opens the vehicle named in the notification by its VIN, not the currently
                // selected vehicle.
                getBaseActivity().openVehicleByVin(vin)
            }
            DSADF.dsadg("", "") -> openPritaRex()
            DSADF.dsadg("", "") -> {
                activity.isFirstRun = false
                DebugLog.log(DSADF.dsadg("", ""))
                getBaseActivity().onSunsetForeground(true)
            }
            DSADF.dsadg("", "") -> openPritaRex()
            DSADF.dsadg("", "") -> {
                activity.isFirstRun = false
                getBaseActivity().goToMaintenanceAccess(getBaseActivity())
            }
            DSADF.dsadg("", "") -> {
                activity.isFirstRun = false
                DebugLog.log(DSADF.dsadg("", ""))
                activity.openClimateSchedule()
            }
            DSADF.dsadg("", "") -> {
                activity.isFirstRun = false
                DebugLog.log(DSADF.dsadg("", ""))
                activity.openDrivingReports()
            }
            DSADF.dsadg("", "") -> openDkDeleteKey()
            DSADF.dsadg("", "") -> {
                activity.isFirstRun = false
                DebugLog.log(DSADF.dsadg("", ""))
                activity.openRemoteControl()
            }
            DSADF.dsadg("", ""), DSADF.dsadg("", "") -> openDriveAlert()
            DSADF.dsadg("", "") -> {
                activity.isFirstRun = false
                getBaseActivity().openVehicleByVin(vin)
            }
            DSADF.dsadg("", "") -> {
                activity.isFirstRun = false
                val callAction = Intent(getBaseActivity().applicationContext, ServiceStatusActivity::class.java)
                getBaseActivity().startActivity(callAction)
            }
            DSADF.dsadg("", "") -> {
                activity.isFirstRun = false
                // When the notification object is null, the flag is still cleared but no
                // assistance screen opens.
                data.notification?.let { getBaseActivity().goToCallNowAssistance(it) }
            }
            DSADF.dsadg("", "") -> openPritaRex()
            DSADF.dsadg("", "") -> {
                activity.isFirstRun = false
                // The reminder label built from the notification is passed as the title, together
                // with the appointment and department ids; the first argument is null.
                val departmentsTitle = getReminderLabel(data)
                getBaseActivity().launchAsyncTask(
                    null,
                    data.notification?.data?.appointmentId,
                    data.notification?.data?.departmentId,
                    departmentsTitle
                )
            }
            DSADF.dsadg("", ""), DSADF.dsadg("", "") -> openDriveAlert()
            DSADF.dsadg("", "") -> {
                activity.isFirstRun = false
                DebugLog.log(DSADF.dsadg("", ""))
                activity.openDigitalKey()
            }
            DSADF.dsadg("", "") -> {
                activity.isFirstRun = false
                val intent = Intent(getBaseActivity().applicationContext, SecureDeliveryServiceActivity::class.java)
                // Only the nested notification object is passed, not the whole NotificationData.
                intent.putExtra(DSADF.dsadg("", ""), data.notification)
                getBaseActivity().startActivity(intent)
            }
            DSADF.dsadg("", "") -> openPritaRex()
            DSADF.dsadg("", "") -> {
                activity.isFirstRun = false
                getBaseActivity().goToServiceAndMaintenance(null)
            }
            DSADF.dsadg("", "") -> {
                activity.isFirstRun = false
                val intent = Intent(context, AddNewVehicleActivity::class.java)
                getBaseActivity().startActivity(intent)
            }
            DSADF.dsadg("", "") -> openPritaRex()
            DSADF.dsadg("", "") -> {
                activity.isFirstRun = false
                val promotionId = data.notification?.data?.partnerId
                val vinObj = data.vin
                DebugLog.log("Promotional Push Notification Click : $promotionId")
                // partnerId is parsed with toLong. A non-numeric id throws NumberFormatException,
                // which is logged and swallowed: "42" calls goToMarketplace(42), while "abc" only
                // logs.
                try {
                    promotionId?.let { getBaseActivity().goToMarketplace(it.toLong()) }
                } catch (e: NumberFormatException) {
                    DebugLog.logError(e)
                }
            }
            DSADF.dsadg("", "") -> openDkDeleteKey()
            else -> {}
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned root itself.
        binding = FragmentV2DashboardBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.toolbarBackground.setBackgroundColor(
            GraphicStyleHelper.getGraphicStyle(DSADF.dsadg("", "")).navigationBarColor
        )
        // Every app bar scroll step feeds onAppBarOffsetChanged, which fades the window
        // background.
        binding.appbar.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            onAppBarOffsetChanged(
                appBarLayout,
                verticalOffset
            )
        })
        // Each emission of the application repository's selected vehicle expands the app bar
        // again, including repeats of the same vehicle.
        FcaApplication.repository.getSelectedVehicleLiveData().observe(viewLifecycleOwner) { vehicleDetails: VehicleDetails? ->
            expandAppBar(
                vehicleDetails
            )
        }
        val cardValues = DashboardCard.values()
        cardViews = arrayOfNulls(cardValues.size + 1)
        val cardsContainerLayout = binding.cardsContainerLayout
        // Sorting by ordinal stores each card at cardViews[ordinal], the index that
        // onOrganizerChanged and onEditDashboardClick rely on; until the organizer emits, cards
        // appear in ordinal order.
        cardValues.sortedBy { it.ordinal }.forEachIndexed { i, card ->
            cardViews[i] =
                layoutInflater.inflate(card.layoutId, cardsContainerLayout, false)
            cardViews[i]?.let { cardsContainerLayout.addView(it) }
        }
        // The footer always takes the last slot, so onOrganizerChanged can re-add it with
        // cardViews.last().
        cardViews[cardViews.size - 1] =
            layoutInflater.inflate(R.layout.edit_dashboard_layout, cardsContainerLayout, false)
        cardViews[cardViews.size - 1]?.let { cardsContainerLayout.addView(it) }

        val editBtn = cardViews[cardViews.size - 1]?.findViewById<LinearLayout>(R.id.edit_dashboard_btn)
        editBtn?.setOnClickListener(this::onEditDashboardClick)

        // The root is cast to CoordinatorLayout and its first child is taken as the app bar. If
        // the behavior is of another type, behavior is null and applyCardVisibility never toggles
        // dragging.
        val appBar = (view as CoordinatorLayout).getChildAt(0)
        val params = appBar?.layoutParams as? CoordinatorLayout.LayoutParams
        val behavior = params?.behavior as? FixedAppBarLayoutBehavior

        // A single observer instance is kept so that onOrganizerChanged can remove and re-add
        // exactly this one.
        val observer: Observer<Array<Boolean>> =
            Observer { applyCardVisibility(view, behavior, editBtn, it) }

        val organizerKey = DSADF.dsadg("", "")
        val defaultOrganizer = DashboardOrganizerObj.getDefault()
        // The block runs while the resulting LiveData has an active observer and is cancelled
        // after observers go away, at which point the finally clause runs.
        liveData<DashboardOrganizerObj> {
            // Re-emit the stored organizer whenever its preference changes
            val channel = Channel<DashboardOrganizerObj>(Channel.CONFLATED)
            val listener = SharedPreferences.OnSharedPreferenceChangeListener { _, changedKey ->
                if (changedKey == organizerKey) {
                    // trySend does not suspend, so it can be called from the preference callback,
                    // and on a conflated channel it never fails for lack of space.
                    channel.trySend(readPreference(sharedPref, organizerKey, defaultOrganizer))
                }
            }
            val storedOrganizer = readPreference(sharedPref, organizerKey, defaultOrganizer)
            // When the block restarts, latestValue still holds the last emission, so an unchanged
            // organizer is not emitted again.
            if (latestValue == null || latestValue != storedOrganizer) {
                emit(storedOrganizer)
            }
            sharedPref.registerOnSharedPreferenceChangeListener(listener)
            try {
                for (organizer in channel) {
                    emit(organizer)
                }
            } finally {
                // Unregisters the listener when the coroutine is cancelled, so no callback
                // outlives the observation.
                sharedPref.unregisterOnSharedPreferenceChangeListener(listener)
            }
        }
            .observe(viewLifecycleOwner) {
                // Each organizer value rebuilds the order of the cards in the container.
                onOrganizerChanged(observer, cardsContainerLayout, it)
            }
        mViewModel.getVehicleDetailsLiveData()
            .observe(viewLifecycleOwner) { vehicleDetails: VehicleDetails? ->
                onVehicleUpdated(
                    vehicleDetails
                )
            }
        serviceViewModel.entityLiveData
            .observe(viewLifecycleOwner) { entity: TopolinoEntity? ->
                onTopolinoUpdated(
                    view,
                    entity
                )
            }
        val kiriCardView = view.findViewById<View>(R.id.kiriFragment)
        mViewModel.kiriVisibilityLiveData
            .observe(viewLifecycleOwner) { visible: Boolean -> setKiriVisibility(kiriCardView, visible) }
        val vehicle = mViewModel.getVehicleDetailsLiveData().value?.vehicle
        // Enrollment is observed only when the vehicle's enrollmentStatus equals one of two keys,
        // or when the vehicle has no connected TCU. This check reads the LiveData value once, at
        // view creation.
        if (vehicle?.enrollmentStatus == DSADF.dsadg("", "") ||
            vehicle?.enrollmentStatus == DSADF.dsadg("", "") ||
            !VehicleHelper.hasConnectedTcu(vehicle)
        ) {
            observeEnrollmentStatus()
        }
    }

    // Reads a stored preference of type T, decoding other types from JSON
    private inline fun <reified T : Any> readPreference(
        preferences: SharedPreferences,
        key: String,
        defaultValue: T
    ): T =
        when (T::class) {
            // Primitive types use the matching getter, with the default cast to that type and a
            // fallback of -1 or false. Any other type is read as a JSON string and decoded with
            // the shared Gson, returning defaultValue when nothing is stored. The organizer call
            // here therefore takes the JSON branch.
            String::class -> preferences.getString(key, defaultValue as? String) as T
            Int::class -> preferences.getInt(key, (defaultValue as? Int) ?: -1) as T
            Boolean::class -> preferences.getBoolean(key, (defaultValue as? Boolean) ?: false) as T
            Float::class -> preferences.getFloat(key, (defaultValue as? Float) ?: -1f) as T
            Long::class -> preferences.getLong(key, (defaultValue as? Long) ?: -1L) as T
            else -> preferences.getString(key, null)
                ?.let { PrefsHelper.getGson().fromJson(it, T::class.java) }
                ?: defaultValue
        }

    private fun onAppBarOffsetChanged(appBarLayout: AppBarLayout, i: Int) {
        if (isAdded) {
            // verticalOffset runs from 0 when the bar is expanded to -totalScrollRange when it is
            // collapsed, so alpha goes from 0 to 1; an offset of -150 with a range of 300 gives
            // 0.5. isAdded skips callbacks that arrive after the fragment is detached.
            binding.windowBackground.alpha = abs(i.toFloat() / appBarLayout.totalScrollRange)
        }
    }

    private fun expandAppBar(vehicleDetails: VehicleDetails?) {
        binding.appbar.setExpanded(true)
    }

    /**
     * Looks up each card's container by id and shows or hides it from the array entry at that
     * card's ordinal; a container not found in the view is skipped.
     */
    private fun applyCardVisibility(
        view: View,
        behavior: FixedAppBarLayoutBehavior?,
        editBtn: LinearLayout?,
        bs: Array<Boolean>
    ) {
        view.findViewById<View>(R.id.spsFragment)
            ?.let { it.setVisible(bs[DashboardCard.Sps.ordinal]) }
        view.findViewById<View>(R.id.serviceSchedulerFragment)
            ?.let { it.setVisible(bs[DashboardCard.ServiceScheduler.ordinal]) }
        view.findViewById<View>(R.id.mapFragment)
            ?.let { it.setVisible(bs[DashboardCard.Map.ordinal]) }
        view.findViewById<View>(R.id.driveAlertFragment)
            ?.let { it.setVisible(bs[DashboardCard.DriverAlerts.ordinal]) }
        view.findViewById<View>(R.id.offRoadPagesFragment)
            ?.let { it.setVisible(bs[DashboardCard.OffRoadPages.ordinal]) }
        view.findViewById<View>(R.id.marketplaceFragment)
            ?.let { it.setVisible(bs[DashboardCard.MobilityServices.ordinal]) }
        view.findViewById<View>(R.id.xevoMarketplaceFragment)
            ?.let { it.setVisible(bs[DashboardCard.XevoMarket.ordinal]) }
        view.findViewById<View>(R.id.scheduleV1Fragment)
            ?.let { it.setVisible(bs[DashboardCard.ChargeSchedule.ordinal]) }
        view.findViewById<View>(R.id.scheduleV2Fragment)
            ?.let { it.setVisible(bs[DashboardCard.EventSchedule.ordinal]) }
        view.findViewById<View>(R.id.brimenoFragment)
            ?.let { it.setVisible(bs[DashboardCard.BrimenoSchedule.ordinal]) }
        view.findViewById<View>(R.id.tripReportFragment)
            ?.let { it.setVisible(bs[DashboardCard.TripReport.ordinal]) }
        view.findViewById<View>(R.id.noSubscriptionFragment)
            ?.let { it.setVisible(bs[DashboardCard.NoSubscription.ordinal]) }
        view.findViewById<View>(R.id.calendarSyncFragment)
            ?.let { it.setVisible(bs[DashboardCard.CalendarSync.ordinal]) }
        view.findViewById<View>(R.id.scheduleVentilationFragment)
            ?.let { it.setVisible(bs[DashboardCard.VentilationSchedule.ordinal]) }
        // The sheet can be dragged only while at least one card is visible.
        behavior?.setIsDraggable(bs.any { it })
        // Reordering needs at least two visible cards: [true,false,true] shows the edit button,
        // while [true,false,false] hides it.
        editBtn?.setVisible(bs.filter { it }.size > 1)
    }

    /**
     * Adds the cached views in the order of the organizer's readable card list, then the footer
     * last. Cards missing from that list stay out of the container. A null organizer, or one with
     * no card list, leaves only the footer.
     */
    private fun onOrganizerChanged(
        observer: Observer<Array<Boolean>>,
        cardsContainerLayout: ViewGroup,
        obj: DashboardOrganizerObj?
    ) {
        // Detach the visibility observer while the cards are re-added
        mViewModel.getCardVisibilityLiveData().removeObserver(observer)
        // The views are only detached; cardViews still holds them, so they can be added back
        // without inflating again.
        cardsContainerLayout.removeAllViews()
        obj?.toReadObj()?.cards?.forEach { card ->
            cardViews[card.ordinal]?.let {
                cardsContainerLayout.addView(it)
            }
        }
        cardViews.last()?.let { cardsContainerLayout.addView(it) }
        // If the LiveData already holds an array, observing again delivers it to the active
        // observer, so the re-added views get their visibility straight away.
        mViewModel.getCardVisibilityLiveData().observe(viewLifecycleOwner, observer)
    }

    private fun onVehicleUpdated(vehicleDetails: VehicleDetails?) {
        // Called on every vehicle-details emission, before the service reload and the MQTT check.
        updateRocContainer(vehicleDetails)

        vehicleDetails?.vehicle?.let {
            // Only vehicles whose isPIMSVehicle returns true reload service data; the result comes
            // back through entityLiveData to the entity observer set up in onViewCreated.
            if (it.isPIMSVehicle()) {
                serviceViewModel.loadVehicle(bypassBoth = true)
            }
        }
        val mqttFallbackSyncEnabled = mViewModel.mqttFallbackSyncEnabled
        DebugLog.log("MQTT_FALLBACK_LOG:  mqttFallbackSyncEnabled :$mqttFallbackSyncEnabled")
        // The fallback sync runs only while the view model's flag is on; the flag is read on each
        // emission.
        if (mqttFallbackSyncEnabled) {
            performMqttFallbackSync(vehicleDetails)
        }
    }

    private fun onTopolinoUpdated(view: View, entity: TopolinoEntity?) {
        val spsFragment = view.findViewById<View>(R.id.spsFragment)
        // Shown only when spsVisibility is exactly true; a null entity, null data or false hides
        // it. This observer and applyCardVisibility both set this same view, so whichever runs
        // last decides.
        spsFragment?.setVisible(entity?.data?.spsVisibility == true)
        serviceViewModel.updateVehicleVersion(entity)
    }

    private fun setKiriVisibility(kiriCardView: View, visible: Boolean) {
        kiriCardView.goneIf(!visible)
    }

    /**
     * Passes the vehicle's service eligibility to the view model for the MQTT fallback sync.
     *
     * @param vehicleDetails details of the selected vehicle
     */
    fun performMqttFallbackSync(vehicleDetails: VehicleDetails?) {
        DebugLog.log("MQTT_FALLBACK_LOG:  onDashboard performMqttFallbackSync check for " + vehicleDetails?.vehicle?.vin)

        // A null vehicleDetails only logs, and nothing is sent to the view model.
        if (vehicleDetails != null) {
            // Paired service types are joined with ||, so a vehicle with either variant counts:
            // having VHSG but not VHS still makes vhsEligible true.
            val vhsEligible = VehicleHelper.hasAllDetailServices(
                vehicleDetails, VehicleServiceType.VHS
            ) || VehicleHelper.hasAllDetailServices(vehicleDetails, VehicleServiceType.VHSG)
            val driveLogActive = VehicleHelper.hasAllDetailServices(
                vehicleDetails, VehicleServiceType.TRIPREPORT
            ) || VehicleHelper.hasAllDetailServices(vehicleDetails, VehicleServiceType.TRIPREPORTADA)
            val ecoCoachESActive = VehicleHelper.hasAllDetailServices(
                vehicleDetails, VehicleServiceType.ECOCOACHINGR1
            ) || VehicleHelper.hasAllDetailServices(vehicleDetails, VehicleServiceType.ECODRIVE)
            val ecoCoachEEActiveOrLocked = VehicleHelper.hasAllDetailServices(
                vehicleDetails, VehicleServiceType.MELLEDOR20
            )
            val isVrcActive = VehicleHelper.hasAllDetailServices(
                vehicleDetails, VehicleServiceType.VRC
            )

            mViewModel.updateVehicleServices(
                vehicleDetails.vehicle?.vin,
                vhsEligible,
                driveLogActive,
                ecoCoachESActive,
                ecoCoachEEActiveOrLocked,
                isVrcActive
            )
        }
    }

    override fun onResume() {
        super.onResume()
        // Re-evaluates with the current vehicle value each time the fragment resumes, replacing
        // the child fragment whenever the container is shown.
        updateRocContainer(mViewModel.getVehicleDetailsLiveData().value)
    }

    private fun observeEnrollmentStatus() {
        mViewModel.enrollmentStatusLiveData
            .observe(viewLifecycleOwner) { enrollmentComplete: Boolean? ->
                onEnrollmentChanged(
                    enrollmentComplete
                )
            }
    }

    /**
     * enrollmentComplete must be non-null, because the !! throws otherwise. An incomplete
     * enrollment shows the message: with a connected TCU it gets link text naming the model, and
     * without one only enrollmentPending is set. A complete enrollment hides the message and
     * clears the flag.
     */
    private fun onEnrollmentChanged(enrollmentComplete: Boolean?) {
        binding.dashboardEnrollmentStatusMessage.setVisible(!enrollmentComplete!!)
        if (!enrollmentComplete) {
            val vehicleDetails = mViewModel.getVehicleDetailsLiveData().value
            val vehicle = vehicleDetails?.vehicle
            if (VehicleHelper.hasConnectedTcu(vehicle)) {
                val vehicleDetailsOfSelectedVehicle = mViewModel.getVehicleDetailsLiveData().value
                // The second element of the localized name pair is the model name placed into the
                // link text.
                val modelName = VehicleHelper.getLocalizedNamePair(vehicleDetailsOfSelectedVehicle).second
                val urlKey = vehicleDetailsOfSelectedVehicle?.getVehicleMakeLabel()
                    ?: FcaApplication.settings.country.lowercase(Locale.ROOT)
                val enrollmentPendingText = getLocalizedString(DSADF.dsadg("", ""))
                binding.dashboardEnrollmentStatusMessage.setLinkText(
                    enrollmentPendingText,
                    modelName
                )
            } else {
                mViewModel.enrollmentPending = true
            }
        } else {
            mViewModel.enrollmentPending = false
        }
    }

    fun updateRocContainer(vehicleDetails: VehicleDetails?) {
        // The result is pushed to setRocVisible and to the container, so the view model and the
        // view agree.
        val isRocVehicle = mViewModel.isVehicleEligible(vehicleDetails?.vehicle)
        val handsFreeCapable =
            if (isRocVehicle)
                // Eligible vehicles are capable unless isFlightModeBrimeno returns true; a null
                // vehicle that passed eligibility also counts as capable, because null != true.
                vehicleDetails?.vehicle?.let { VehicleHelper.isFlightModeBrimeno(it) } != true
            else false
        mViewModel.setRocVisible(handsFreeCapable)
        binding.rocContainer.setVisible(handsFreeCapable)
        if (handsFreeCapable) {
            // Vehicles with the ROC2 service get Roc2DashboardFragment; all others, and a null
            // vehicleDetails, get RemoteOperationFragment.
            val fragment =
                if (vehicleDetails != null && VehicleHelper.hasAllDetailServices(vehicleDetails, VehicleServiceType.ROC2))
                    Roc2DashboardFragment()
                else
                    RemoteOperationFragment()
            // replace removes any previous child in the container. commit is asynchronous, so the
            // new child is attached after this call returns.
            childFragmentManager.beginTransaction()
                .replace(
                    R.id.roc_container,
                    fragment
                ).commit()
        }
    }

    /**
     * Tracks the click, then opens the organizer screen with the cards that are currently hidden.
     * The visibility array must already be set, because the !! throws when it is null.
     */
    fun onEditDashboardClick(view: View) {
        val parent = requireActivity()
        getBaseActivity().trackClick(TrackedClickType.DASHBOARD_EDIT_CLICK)
        val intent = Intent(parent, DashboardOrganizerActivity::class.java)
        val array = mViewModel.getCardVisibilityLiveData().value
        val visibility = array!!
        // Hidden cards are picked by ordinal: visibility [true,false,true] yields the card whose
        // ordinal is 1.
        val hidden = ArrayList(DashboardCard.values().filter { !visibility[it.ordinal] }) // ArrayList so it can be passed as a Serializable extra
        intent.putExtra(DSADF.dsadg("", ""), hidden)
        parent.startActivity(intent)
        // The organizer slides in from the left while the dashboard leaves without animation.
        parent.overridePendingTransition(R.anim.anim_slide_in_left, R.anim.no_animation)
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        intent: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, intent)
        // Results reach DashboardDriveAlertFragment.instance only when it is non-null; otherwise
        // only the base handling runs.
        DashboardDriveAlertFragment.instance?.onActivityResult(
            requestCode,
            resultCode,
            intent
        )
    }

    companion object {
        const val REQUEST_CODE = 1
    }
}
