/*
 * Runs the main signed-in screen: a toolbar with a garage top sheet and a notification bell, a
 * right-hand drawer menu, and a content container whose fragment is chosen from the state of the
 * selected vehicle. onCreate leaves at once when no user is logged in, picks the BLE provider,
 * handles launch extras, wires every drawer entry, and then registers LiveData observers that swap
 * fragments in R.id.content or push them onto R.id.dialog_content. The fragment shown is tracked
 * in currentFragment, which the routing observers, the PIN callbacks and the ZaltaVex next-step
 * observer all read and write. PIN, drive-alert and remote-operation results from the base
 * activity are sent to whichever dashboard fragment is current. The channel-status alert observer
 * is added in onResume and removed in onStop.
 */
package com.zaldetra.global.telrerio.activity

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.common.asDrawable
import app.core.data.GraphicStyleHelper
import app.core.data.DriveAlertUtils
import app.common.hasServiceViews
import app.common.isDebugBuild
import app.client.mobile.core.util.logDebug
import app.core.data.Logger.logError
import app.core.data.observeLiveData
import app.core.data.openExternalUri
import app.common.requestAppPermissions
import app.common.showLocalNotification
import app.data.repository.SpsSdkRepository
import app.data.ble.FcaBleServiceProviderImpl
import app.data.ble.SxmBleServiceProviderImpl
import app.banner.showAlertDialog
import app.demo.bridge.AppDemoHandlerImpl
import app.banner.showNotificationBanner
import app.vehicle.info.BiometricSettingsFragment
import app.fragment.DeviceStatusFragment
import app.fragment.EnrollmentStatusFragment
import app.fragment.GarageSheetListener
import app.fragment.HomeFragment
import app.vehicle.info.NoVehiclesFragment
import app.fragment.SvlaFragment
import app.fragment.VehicleSetupFragment
import app.base.BaseFragment
import app.clear.personaldata.ui.RemoteOperationFragment
import app.clear.personaldata.ui.Roc2DashboardFragment
import app.fragment.zaltavex.ZaltaVexBridgeFragment
import app.fragment.zaltavex.ZaltaVexDashboardFragment
import com.zaldetra.global.telrerio.fragment.sps.DashboardSpsFragment
import app.nfc.deeplink.SmartphoneStarter
import app.mqtt.MqttChannelEvent
import app.ui.base.BaseActivity
import app.util.combineLatest
import app.util.dcDeviceInfo
import app.util.gone
import app.util.isDcDevice
import app.util.isNotBlank
import app.util.isReconnectable
import app.util.getLocalizedString
import app.util.marketCode
import app.util.needsActivation
import app.util.needsSubscription
import app.util.observeOnce
import app.util.goneIf
import app.util.setViewDescription
import app.util.setVisible
import app.util.show
import app.vehicle.viewmodel.VehicleLegalViewModel
import app.viewmodel.MainViewModel
import app.vehicle.viewmodel.NavigationEvent
import app.viewmodel.PrivacyViewModel
import app.pritarex.viewmodel.PritarexViewModel
import app.zaltavex.viewmodel.ZaltaVexViewModel
import com.airbnb.lottie.LottieAnimationView
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.activity.enrollment.EnrollmentActivity
import com.zaldetra.global.telrerio.application.FcaApplication
import com.fca.myconnect.utils.PrivacyMode
import com.zaldetra.global.telrerio.application.SeapWrapper
import com.zaldetra.global.telrerio.data.local.NotificationData
import com.zaldetra.global.telrerio.data.local.VehicleDetails
import com.zaldetra.global.telrerio.entity.MqttChannelType
import com.zaldetra.global.telrerio.fragment.BannerType
import com.zaldetra.global.telrerio.fragment.DashboardDriveAlertFragment
import com.zaldetra.global.telrerio.fragment.DashboardScheduleV1Fragment
import com.zaldetra.global.telrerio.fragment.DashboardWidgetFragment
import com.zaldetra.global.telrerio.fragment.GenericDialogFragment
import com.zaldetra.global.telrerio.fragment.enrollment.addnewvehicle.AddNewVehicleVinEntryFragment
import com.zaldetra.global.telrerio.model.DiscoveryLegalDocument
import com.zaldetra.global.telrerio.model.enrollment.checkEnrollmentVisibility
import com.zaldetra.global.telrerio.model.enrollment.isConnectedVehicle
import com.zaldetra.global.telrerio.model.enrollment.isEnrollmentVisibleEmea
import com.zaldetra.global.telrerio.model.enrollment.isEnrollmentVisibleLatam
import com.zaldetra.global.telrerio.model.zaltavex.ZaltavexNextStepType
import com.zaldetra.global.telrerio.utils.TrackedClickType
import com.zaldetra.global.telrerio.view.LocalizedButton
import com.zaldetra.global.telrerio.view.LocalizedTextView
import com.zaldetra.global.telrerio.view.WarningBadgeFab
import com.github.techisfun.android.topsheet.TopSheetBehavior
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.security.ProviderInstaller
import com.xtn.seapsdk.DSADF
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import java.util.Locale

/**
 * Acts as the GarageSheetListener through showGarage and hideGarage, and as the Play services
 * security-provider listener, whose success and failure callbacks both end by requesting runtime
 * permissions.
 */
class MainActivity : BaseActivity(), GarageSheetListener, ProviderInstaller.ProviderInstallListener {

    companion object {
        const val MODE_DEFAULT = 0
        const val MODE_ALTERNATE = 1
        /**
         * Request code for the enrollment screens started from the dealer-link observer;
         * onActivityResult finishes this activity when such a result returns RESULT_OK.
         */
        const val ENROLLMENT_REQUEST_CODE = 54367
        /**
         * Compared with the value given to onActionResult; a match tells the ZaltaVex view model
         * that the PIN request has finished.
         */
        const val PIN_REQUEST_CODE = 20
    }

    /**
     * Stays null when the layout has no garage_top_sheet, so every use goes through a safe call.
     * It starts hidden in onCreate.
     */
    private var garageTopSheet: TopSheetBehavior<View>? = null
    /**
     * Lets only one channel-status alert show at a time: set when an alert opens, cleared only by
     * that alert's positive button.
     */
    private var alertShown: Boolean = false
    /**
     * Kept so the banner observer in observeGarageNotifications can dismiss the legal dialog once
     * the profile submission reports a result.
     */
    private var legalDialog: GenericDialogFragment? = null
    /**
     * Kept so onBackPressed can dismiss a visible privacy dialog and record that the popup was
     * shown.
     */
    private var privacyDialog: GenericDialogFragment? = null
    private var cachedVin: String? = null
    private var pinFlowActive: Boolean = false

    /**
     * Each view model is scoped to this activity through viewModels(), so fragments asking for the
     * activity's instance share it and it outlives configuration changes.
     */
    private val viewModel: MainViewModel by viewModels()
    private val secondaryViewModel: PritarexViewModel by viewModels()
    private val vehicleViewModel: VehicleLegalViewModel by viewModels()
    private val remoteViewModel2: PrivacyViewModel by viewModels()
    private val zaltaVexViewModel: ZaltaVexViewModel by viewModels()

    /**
     * Read again on every access from the current vehicle in settings, so each accessibility
     * description picks the privacy-mode array (V_PM_*) or the default one (V_DB_*) as things
     * stand at that moment.
     */
    private val privacyModeOn: Boolean
        get() = FcaApplication.settings.currentVehicle().privacyMode == PrivacyMode.ACTIVE

    /**
     * Created on first access and bound to this activity instance.
     */
    val activityHelper: SmartphoneStarter by lazy { SmartphoneStarter(this@MainActivity) }

    /**
     * The order matters: the login check comes before setContentView, the BLE provider is assigned
     * before the observers that read it, and the vehicle observers come after the drawer views
     * they update have been looked up.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no logged-in user, or a user id equal to the fixed value from DSADF.dsadg, this
        // leaves before any layout or observer is set up. At that point the drawer lookup returns
        // null and garageTopSheet and privacyDialog are still null, so onBackPressed falls through
        // to super.onBackPressed.
        if (FcaApplication.settings.userId == DSADF.dsadg("", "") || !FcaApplication.settings.isLoggedIn()) {
            onBackPressed()
            return
        }

        setContentView(R.layout.activity_v2_main)

        // FcaBleServiceProviderImpl is used only when neither checkEnrollmentVisibility nor
        // isEnrollmentVisibleLatam holds; any other case gets SxmBleServiceProviderImpl. The
        // pending-item and no-vehicle calls further down go through this application-wide field.
        FcaApplication.bleProvider = if (!checkEnrollmentVisibility() && !isEnrollmentVisibleLatam())
            FcaBleServiceProviderImpl() else SxmBleServiceProviderImpl()

        // A string extra names the entry point the app was opened from. Two values show the same
        // alert with a fixed, unlocalized title, a third value shows a fully localized one, and
        // any other value shows nothing.
        intent.extras?.getString(DSADF.dsadg("", ""), null)?.let { entry ->
            when (entry) {
                DSADF.dsadg("", ""), DSADF.dsadg("", "") -> {
                    showNotification(
                        DSADF.dsadg("", ""),
                        getLocalizedString(DSADF.dsadg("", "")),
                        getLocalizedString(DSADF.dsadg("", ""))
                    )
                }

                DSADF.dsadg("", "") -> {
                    showNotification(
                        getLocalizedString(DSADF.dsadg("", "")),
                        getLocalizedString(DSADF.dsadg("", "")),
                        getLocalizedString(DSADF.dsadg("", ""))
                    )
                }
            }
        }

        // Process push notification
        if (intent.hasExtra(DSADF.dsadg("", ""))) {
            // The safe cast turns an extra of another type into null, and handleNotification reads
            // every field through safe calls.
            handleNotification(intent.extras?.get(DSADF.dsadg("", "")) as? NotificationData)
        }

        // When the view model holds a pending SPS link, its VIN, vehicle code and link version are
        // passed on to launchSpsFlow.
        viewModel.pendingSpsLink()?.let { params ->
            launchSpsFlow(
                params.vin,
                params.vehicleCode,
                params.version
            )
        }

        // Hides the toolbar back arrow on this screen. The debug menu group below is hidden only
        // when one fixed string contains another and the build is not a debug build.
        findViewById<ImageView>(R.id.toolbar_back_arrow)?.gone()

        // Drawer
        findViewById<Group>(R.id.group_debug_menu)?.goneIf(
            DSADF.dsadg("", "").contains(DSADF.dsadg("", "")) && !isDebugBuild()
        )
        // The drawer lookup may be null, so the click handlers close it with a safe call before
        // they start their screen.
        val drawer = findViewById<DrawerLayout>(R.id.drawer_layout)
        // Opens DebugMenuActivity with a single boolean extra set to true, sliding the new screen
        // in from the left.
        findViewById<LocalizedTextView>(R.id.drawer_action_debug)?.setOnClickListener {
            drawer?.closeDrawer(GravityCompat.END)
            Intent(this@MainActivity, DebugMenuActivity::class.java)
                .also { it.putExtra(DSADF.dsadg("", ""), true) }.also { startActivity(it) }
            overridePendingTransition(R.anim.anim_slide_in_left, R.anim.no_animation)
        }

        // The company-car entry stays visible only while the current vehicle's VIN equals one
        // fixed value.
        findViewById<Group>(R.id.group_company_car_menu)?.goneIf(FcaApplication.settings.currentVehicle().vin != DSADF.dsadg("", ""))

        findViewById<LocalizedTextView>(R.id.drawer_action_company_car)?.setOnClickListener {
            drawer?.closeDrawer(GravityCompat.END)
            startActivity(Intent(this@MainActivity, ValvoFenActivity::class.java))
            overridePendingTransition(R.anim.anim_slide_in_left, R.anim.no_animation)
        }

        // Logs the click and opens the notification tray. updateNotificationsBell can also trigger
        // this handler through performClick.
        findViewById<LottieAnimationView>(R.id.toolbar_ic_notifications)?.setOnClickListener {
            trackClick(TrackedClickType.NOTIFICATION_CLICK, DSADF.dsadg("", ""))
            startActivity(Intent(this, NotificationsTrayActivity::class.java))
            overridePendingTransition(R.anim.anim_slide_in_left, R.anim.no_animation)
        }

        // The layout must contain toolbar_ic_menu, or the !! throws. The description array is
        // chosen once, here, from the privacy mode at creation time.
        val fab = findViewById<WarningBadgeFab>(R.id.toolbar_ic_menu)
        fab!!.setViewDescription(
            resources.getTextArray(if (privacyModeOn) R.array.V_PM_007 else R.array.V_DB_001)
        )
        fab.setOnClickListener {
            drawer?.openDrawer(GravityCompat.END)
            trackClick(TrackedClickType.HAMBURGER_OPEN, DSADF.dsadg("", ""))
        }

        // Shows the pending marker on the profile entry only while the provider reports a
        // non-empty list of pending profile items.
        FcaApplication.bleProvider?.pendingProfileItems()?.observe(this) { list ->
            findViewById<ImageView>(R.id.pending_icon_profile)?.goneIf(list.isEmpty())
        }

        // A null value counts as not pending and restores the plain menu icon.
        FcaApplication.bleProvider?.pendingMenu()?.observe(this) { pending ->
            if (pending == true) {
                fab?.setImageResource(R.drawable.ic_pending_menu)
            } else {
                fab?.setImageResource(R.drawable.ic_menu)
            }
        }

        // The intent is built on the application context, which needs FLAG_ACTIVITY_NEW_TASK to
        // start an activity. The Seap event is raised before the call-center list opens.
        findViewById<LocalizedTextView>(R.id.drawer_action_callcenter)?.setOnClickListener {
            val callCenterIntent = Intent(FcaApplication.getInstance(), CallCenterListActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            drawer?.closeDrawer(GravityCompat.END)
            trackClick(TrackedClickType.HAMBURGER_CALL_CENTER, DSADF.dsadg("", ""))
            SeapWrapper.generateSeapEvent(DSADF.dsadg("", ""))
            FcaApplication.getInstance().startActivity(callCenterIntent)
            overridePendingTransition(R.anim.anim_slide_in_left, R.anim.no_animation)
        }

        setupLogoutButton()

        // Like the call-center entry, this starts the profile screen from the application context,
        // so it needs the new-task flag.
        findViewById<LocalizedTextView>(R.id.drawer_action_profile)?.setOnClickListener {
            val profileIntent = Intent(FcaApplication.getInstance(), AccountProfileActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            drawer?.closeDrawer(GravityCompat.END)
            trackClick(TrackedClickType.HAMBURGER_ACCOUNT, DSADF.dsadg("", ""))
            FcaApplication.getInstance().startActivity(profileIntent)
            overridePendingTransition(R.anim.anim_slide_in_left, R.anim.no_animation)
        }

        // Opens the legal screen. Unlike the other entries, the click is logged after the
        // transition has been set.
        findViewById<LocalizedTextView>(R.id.drawer_action_about)?.setOnClickListener {
            drawer?.closeDrawer(GravityCompat.END)
            startActivity(Intent(this@MainActivity, LegalActivity::class.java))
            overridePendingTransition(R.anim.anim_slide_in_left, R.anim.no_animation)
            trackClick(TrackedClickType.HAMBURGER_LEGAL, DSADF.dsadg("", ""))
        }

        observeSessionState()

        // Delegates to openVideos, which starts the screen and logs the click, and then closes the
        // drawer.
        findViewById<LocalizedTextView>(R.id.drawer_action_videos)?.setOnClickListener {
            openVideos()
            drawer?.closeDrawer(GravityCompat.END)
        }

        // The same logo view gets its image later from the selected-vehicle observer. The tap that
        // opens the log dialog is attached only in debug builds.
        val drawerLogo = findViewById<ImageView>(R.id.drawer_logo_iv)
        if (isDebugBuild() && drawerLogo != null) {
            drawerLogo.setOnClickListener { showLogDialog() }
        }

        // With enrolled vehicles, notifications are loaded and the bell count is recomputed every
        // time a response arrives. Without vehicles, the count is set up once straight away.
        if (FcaApplication.settings.vehicles.isNotEmpty()) {
            viewModel.loadNotifications()
            viewModel.notificationResponse().observe(this) { loadNotificationCount() }
        } else loadNotificationCount()

        // The sheet starts hidden. The callback runs hideGarage each time the sheet reaches
        // STATE_HIDDEN, so a swipe, an overlay tap or a back press all reset the arrow, the title,
        // the toolbar background and the overlay in the same way.
        garageTopSheet = findViewById<LinearLayout>(R.id.garage_top_sheet)?.let { TopSheetBehavior.from<View>(it) }
        garageTopSheet?.state = TopSheetBehavior.STATE_HIDDEN
        garageTopSheet?.setTopSheetCallback(object : TopSheetBehavior.TopSheetCallback() {
            override fun onStateChanged(view: View, state: Int) {
                if (state == TopSheetBehavior.STATE_HIDDEN) {
                    logDebug(DSADF.dsadg("", ""))
                    hideGarage()
                }
            }

            override fun onSlide(view: View, v: Float) { }
        })

        val garageTitleArrow = findViewById<ImageView>(R.id.toolbar_garage_title_arrow)
        val toolbarTitle = findViewById<LocalizedTextView>(R.id.toolbar_title)

        // The garage arrow and the title click are active when there is more than one vehicle, or
        // when the list is not empty and another vehicle can be added. With one vehicle and
        // canAddVehicle true, showCarsTransition is true and the arrow shows. With an empty list,
        // showCarsTransition is false and size 0 ≤ 1, so the arrow is hidden and the click is
        // cleared.
        FcaApplication.repository.getVehicleDetailsLiveData().observe(this) { list ->
            val showCarsTransition = list.isNotEmpty() && viewModel.canAddVehicle()
            if (list.size <= 1 && !showCarsTransition) {
                garageTitleArrow?.gone()
                toolbarTitle?.setOnClickListener(null)
            } else {
                garageTitleArrow?.show()
                // Toggles the sheet. The description is first set to describe the resulting state:
                // the collapse variant when the sheet was expanded, the expand variant otherwise.
                toolbarTitle?.setOnClickListener {
                    trackClick(TrackedClickType.GARAGE_VEHICLE_CLICK, DSADF.dsadg("", ""))
                    if (garageTopSheet != null && garageTopSheet?.state == TopSheetBehavior.STATE_EXPANDED) {
                        toolbarTitle.setViewDescription(
                            resources.getTextArray(if (privacyModeOn) R.array.V_PM_009 else R.array.V_DB_005)
                        )
                        garageTopSheet?.state = TopSheetBehavior.STATE_HIDDEN
                    } else {
                        toolbarTitle.setViewDescription(
                            resources.getTextArray(if (privacyModeOn) R.array.V_PM_008 else R.array.V_DB_004)
                        )
                        showGarage()
                    }
                }
            }
        }

        // Tapping the dimmed overlay hides the sheet, and the sheet callback then runs hideGarage.
        findViewById<View>(R.id.overlay)?.setOnClickListener { garageTopSheet?.state = TopSheetBehavior.STATE_HIDDEN }
        // The emitted value must be non-null (visible!!) and the layout must contain
        // group_callcenter. observeZaltaVex also writes this group's visibility, so whichever
        // observer fires last decides what shows.
        viewModel.callCenterVisible().observe(this) { visible ->
            val callCenterGroup: View = findViewById(R.id.group_callcenter)
            callCenterGroup.setVisible(visible!!)
        }

        // The ZaltaVex fetch is started from a coroutine in the activity's lifecycle scope, once
        // per onCreate.
        lifecycleScope.launch {
            zaltaVexViewModel.fetchZaltaVex()
            repeatOnLifecycle(Lifecycle.State.STARTED) { }
        }

        // Neither this view nor drawer is null-checked here, so the layout must contain both. The
        // SPS dashboard is pushed onto the dialog container's back stack, so back returns to the
        // current content.
        findViewById<View>(R.id.drawer_action_sps).setOnClickListener {
            pushFragment(DashboardSpsFragment())
            drawer.closeDrawer(GravityCompat.END)
            trackClick(TrackedClickType.HAMBURGER_ACCOUNT, DSADF.dsadg("", ""))
        }

        // In demo mode this registers nothing, so no submission banners or loader changes are
        // shown.
        observeGarageNotifications()

        // Main routing: each emission of the selected vehicle decides which fragment fills
        // R.id.content. After the run block, Pritarex is refreshed and the screen is tracked on
        // every emission, including null.
        FcaApplication.repository.getSelectedVehicleLiveData().observe(this) { details: VehicleDetails? ->
            findViewById<ImageView>(R.id.drawer_sxm_brand_logo)?.goneIf(details?.vehicle?.sdp != DSADF.dsadg("", ""))

            // With a vehicle, the no-vehicle flags are cleared and the drawer logo comes from its
            // make and sub-make, with a fixed make used when none is set. The title is the
            // nickname when it is not blank, otherwise the model description. The status refresh
            // uses the VIN of the current vehicle in settings and the current time.
            if (details != null) {
                zaltaVexViewModel.setNoVehicle(false)
                FcaApplication.bleProvider?.setNoVehicle(false)
                drawerLogo?.setImageDrawable(
                    GraphicStyleHelper.getGraphicEntity(
                        details.vehicle?.make ?: DSADF.dsadg("", ""),
                        details.vehicle?.subMake
                    ).icons[DSADF.dsadg("", "")].asDrawable
                )
                toolbarTitle?.text =
                    (details.vehicle?.nickname?.takeIf { it.isNotBlank() } ?: details.vehicle?.modelDescription)
                FcaApplication.repository.refreshVehicleStatus(FcaApplication.settings.currentVehicle().vin, System.currentTimeMillis())
            } else if (isEnrollmentVisibleEmea()) {
                // Reached only when there is no vehicle and EMEA enrollment is visible: no-vehicle
                // mode is set, a default brand logo is used, and the pending markers are cleared.
                // With no vehicle outside EMEA, none of these views change.
                zaltaVexViewModel.setNoVehicle(true)
                FcaApplication.bleProvider?.setNoVehicle(true)
                drawerLogo?.setImageDrawable(
                    GraphicStyleHelper.getGraphicEntity(DSADF.dsadg("", ""), null).icons[DSADF.dsadg("", "")].asDrawable
                )
                fab?.setImageResource(R.drawable.ic_menu)
                findViewById<ImageView>(R.id.pending_icon_profile)?.gone()
            }

            // The run block lets each case end with return@run and still reach the refresh and
            // tracking calls after it.
            run {
                // With no vehicle, only the title is replaced with a fixed value. The fragment in
                // place is left as it is.
                if (details == null) {
                    toolbarTitle?.text = DSADF.dsadg("", "")
                    val fragment = currentFragment
                    if (fragment !is NoVehiclesFragment ||
                        fragment !is AddNewVehicleVinEntryFragment ||
                        fragment !is ZaltaVexDashboardFragment || fragment !is ZaltaVexBridgeFragment) {
                        lifecycleScope.launch { }
                    }
                    return@run
                }

                // An SVLA vehicle takes priority over every enrollment check. The replace happens
                // only when SvlaFragment is not already current, so repeated emissions do not
                // rebuild it. commitAllowingStateLoss lets the commit go through even after state
                // has been saved.
                if (details.vehicle?.svlaStatus == true) {
                    if (currentFragment !is SvlaFragment) {
                        currentFragment = SvlaFragment()
                        supportFragmentManager.beginTransaction()
                            .replace(R.id.content, currentFragment!!).commitAllowingStateLoss()
                    }
                    return@run
                }

                // A vehicle that isn't a DC device goes straight to the home screen, whatever its
                // enrollment status.
                if (!isDcDevice(details.vehicle)) {
                    showHomeFragment()
                    return@run
                }

                // Entered when the status is non-null and matches none of three fixed values. Here
                // the vehicle is a DC device and svlaStatus is not true, because the earlier cases
                // returned. For the first inner match, the market is marketCode or else the
                // settings country lowercased with Locale.ROOT, so "IT" becomes "it" whatever the
                // device locale. A local notification is posted and home is shown.
                val status = details.vehicle?.enrollmentStatus
                if (status != DSADF.dsadg("", "") && status != DSADF.dsadg("", "") &&
                    status != null && status != DSADF.dsadg("", "")) {
                    if (status == DSADF.dsadg("", "") && isDcDevice(details.vehicle)) {
                        val market = marketCode(details) ?: FcaApplication.settings.country.lowercase(Locale.ROOT)
                        showLocalNotification(
                            getLocalizedString(DSADF.dsadg("", "")),
                            getLocalizedString(DSADF.dsadg("", ""), market),
                            arrayListOf(getLocalizedString(DSADF.dsadg("", ""))),
                            DSADF.dsadg("", ""),
                            true
                        )
                        showHomeFragment()
                        return@run
                    }
                    if (status == DSADF.dsadg("", "") && details.vehicle?.svlaStatus != true) {
                        if (isDcDevice(details.vehicle)) {
                            val market = marketCode(details) ?: FcaApplication.settings.country.lowercase(Locale.ROOT)
                            showLocalNotification(
                                getLocalizedString(DSADF.dsadg("", "")),
                                getLocalizedString(DSADF.dsadg("", ""), market),
                                arrayListOf(getLocalizedString(DSADF.dsadg("", ""))),
                                DSADF.dsadg("", ""),
                                true
                            )
                            showHomeFragment()
                            return@run
                        }
                        showVehicleSetup()
                        return@run
                    }
                    // A status equal to this value opens the vehicle setup screen.
                    if (status == DSADF.dsadg("", "")) {
                        showVehicleSetup()
                        return@run
                    }
                    // Reconnectable vehicles go home before the last status check.
                    if (details.vehicle?.isReconnectable() == true) {
                        showHomeFragment()
                        return@run
                    }
                    // Home is shown only for this status with svlaStatus exactly false. A null
                    // svlaStatus, or any other status, leaves the current fragment in place.
                    if (status == DSADF.dsadg("", "") && details.vehicle?.svlaStatus == false) {
                        showHomeFragment()
                    }
                    return@run
                }

                // Reached when the status is null or one of the three excluded values. Outside
                // EMEA and LATAM enrollment visibility, a device-status screen is shown once.
                // Otherwise home is shown unless the vehicle needs activation or a subscription.
                // Unlike the other cases, the enrollment-status fragment is replaced on every
                // emission that reaches this branch.
                if (!checkEnrollmentVisibility() && !isEnrollmentVisibleLatam()) {
                    if (currentFragment !is DeviceStatusFragment) {
                        currentFragment = DeviceStatusFragment.newInstance(getLocalizedString(DSADF.dsadg("", "")))
                        supportFragmentManager.beginTransaction()
                            .replace(R.id.content, currentFragment!!).commitAllowingStateLoss()
                    }
                } else {
                    if (details.vehicle?.needsActivation() != true &&
                        details.vehicle?.needsSubscription() != true
                    ) {
                        showHomeFragment()
                        return@run
                    }
                    currentFragment = EnrollmentStatusFragment()
                    supportFragmentManager.beginTransaction()
                        .replace(R.id.content, currentFragment!!).commitAllowingStateLoss()
                }
            }

            secondaryViewModel.refreshPritarex()
            trackScreen()
        }

        // The security-provider install runs asynchronously and reports back through
        // onProviderInstalled or onProviderInstallFailed. Both callbacks request runtime
        // permissions, so the permission prompt comes after the install attempt.
        observeZaltaVex()
        ProviderInstaller.installIfNeededAsync(this, this)

        // Posts a discovery event once per onCreate, after the observers above are registered.
        postDiscoveryEvent()

        // The partner id is parsed as a Long: "123" opens the marketplace with 123, a non-numeric
        // id throws NumberFormatException and is only logged, and a null id does nothing.
        viewModel.promoDeeplink().observeLiveData(this) { promoDeeplinkData ->
            try {
                val vin = FcaApplication.settings.currentVehicle().vin
                val partnerID = promoDeeplinkData.partnerId
                if (partnerID != null) {
                    val partnerId = partnerID.toLong()
                    logDebug("Email Promotional Deeplink : Loading Market Place with $partnerId")
                    goToMarketplace(partnerId)
                }
            } catch (nfe: NumberFormatException) {
                logDebug(DSADF.dsadg("", ""))
                logError(nfe)
            }
        }

        // Nothing happens unless a logged-in email is present. SMS enrollment is always started
        // for a result with ENROLLMENT_REQUEST_CODE, so a successful return finishes this screen.
        viewModel.dealerLinkEnrollment().observeLiveData(this) { data ->
            logDebug("DYNAMIC_LINK - " + this.javaClass.simpleName + " - dealer info: " + data)
            if (data.currentLoggedEmail != null) {
                if (data.smsEnrollment) {
                    startActivityForResult(
                        EnrollmentActivity.enrollmentIntent(
                            this@MainActivity,
                            data.smsEnrollment,
                            data.currentLoggedEmail!!,
                            data.newUser,
                            data.vehicleDetails,
                            newUserProfileDetails = data.newUserProfileDetails,
                            legalTermsToUpdate = data.legalTermsToUpdate
                        ),
                        ENROLLMENT_REQUEST_CODE
                    )
                } else {
                    val vehicleDetailsFromVIN = data.vehicleDetails
                    // The standard flow runs when the user is new, or there are no VIN details, or
                    // the vehicle isn't connected, or it belongs to this user, and also the user
                    // is not a new user who already has an enrolled vehicle. For example, an
                    // existing user scanning a connected vehicle owned by another user id fails
                    // the first part and gets the other-user flow, which is started for a result.
                    if ((data.newUser || vehicleDetailsFromVIN == null ||
                                !vehicleDetailsFromVIN.isConnectedVehicle() ||
                                vehicleDetailsFromVIN.userId == FcaApplication.settings.userId) &&
                        (!data.newUser || !FcaApplication.settings.hasEnrolledVehicle)
                    ) {
                        // Started without a result, so returning from this flow does not finish
                        // MainActivity.
                        startActivity(
                            EnrollmentActivity.enrollmentIntent(
                                this@MainActivity,
                                data.smsEnrollment,
                                data.currentLoggedEmail!!,
                                data.newUser,
                                data.vehicleDetails,
                                true,
                                newUserProfileDetails = data.newUserProfileDetails,
                                legalTermsToUpdate = data.legalTermsToUpdate
                            )
                        )
                    } else {
                        startActivityForResult(
                            EnrollmentActivity.otherUserEnrollmentIntent(
                                this@MainActivity,
                                data.currentLoggedEmail!!,
                                data.newUser,
                                data.userEmail ?: DSADF.dsadg("", ""),
                                data.vehicleDetails,
                                data.newUserProfileDetails,
                                data.legalTermsToUpdate,
                                data.smsEnrollment
                            ),
                            ENROLLMENT_REQUEST_CODE
                        )
                    }
                }
            }
        }

        // A null visibility value is treated as hidden.
        secondaryViewModel.videoMenu.observeLiveData(this) { visible ->
            setDigitalPritaRexMenuVisible(visible == true)
        }
    }

    private fun observeSessionState() {
        lifecycleScope.launch { }
    }

    /**
     * Opens the given URL in WebViewActivity under a fixed localized title.
     */
    fun openWebView(url: String) {
        startActivity(WebViewActivity.createIntent(this@MainActivity, url, getLocalizedString(DSADF.dsadg("", ""))))
    }

    fun openVideos() {
        startActivity(Intent(this@MainActivity, VideosActivity::class.java))
        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.no_animation)
        trackClick(TrackedClickType.HAMBURGER_VIDEOS, DSADF.dsadg("", ""))
    }

    private fun setDigitalPritaRexMenuVisible(visible: Boolean) {
        logDebug("DigitalPritaRex video menu visibility: $visible")
        findViewById<Group>(R.id.group_video_menu)?.setVisible(visible)
    }

    /**
     * Registers the three ZaltaVex observers. The first two write the same call-center group that
     * callCenterVisible also controls.
     */
    fun observeZaltaVex() {
        zaltaVexViewModel.response.observeLiveData(this) { response ->
            findViewById<Group>(R.id.group_callcenter)?.goneIf(response.assistance.isNullOrEmpty())
        }
        zaltaVexViewModel.hideCallCenterEvent().observeLiveData(this) {
            findViewById<Group>(R.id.group_callcenter)?.gone()
        }
        zaltaVexViewModel.nextStepInfo.observeLiveData(this) { info ->
            val fragment: BaseFragment = when (info.nextStepType) {
                ZaltavexNextStepType.sps_zaltavexBridge -> ZaltaVexBridgeFragment()
                ZaltavexNextStepType.zaltavexDashboard -> {
                    zaltaVexViewModel.onDashboardShown()
                    ZaltaVexDashboardFragment()
                }
                ZaltavexNextStepType.addNewVehicleVin -> AddNewVehicleVinEntryFragment()
                ZaltavexNextStepType.latam_iap_addNewVehicleVin -> {
                    zaltaVexViewModel.setLatamInAppPurchase(true)
                    AddNewVehicleVinEntryFragment()
                }
                ZaltavexNextStepType.noVehicle -> NoVehiclesFragment()
            }
            currentFragment = fragment
            // On a skip click the fragment is pushed onto the dialog container's back stack, so
            // back returns to the previous screen. Otherwise it replaces the main content without
            // a back-stack entry. currentFragment is updated in both cases.
            if (info.isSkipClick) {
                currentFragment?.let { pushFragment(it) }
            } else {
                supportFragmentManager.beginTransaction()
                    .replace(R.id.content, currentFragment!!).commitAllowingStateLoss()
            }
        }
    }

    // Sets up the logout button of the drawer
    private fun setupLogoutButton() {
        // The button must be in the layout, because its lookup has no safe call. Its label depends
        // on whether demo mode is enabled, and a tap calls launchLogout.
        findViewById<TextView>(R.id.drawer_btn_logout).apply {
            text = if (AppDemoHandlerImpl().isEnabled()) getLocalizedString(DSADF.dsadg("", ""))
            else getLocalizedString(DSADF.dsadg("", ""))
        }.also { button ->
            button.setOnClickListener {
                launchLogout()
            }
        }
    }

    /**
     * The view model builds the document titles, and the message gets them twice as format
     * arguments. The main label uses one key for several documents and another for exactly one.
     * The dialog can't be cancelled, so the user has to accept or open the documents.
     */
    fun showLegalDialog(legalDocument: List<DiscoveryLegalDocument>) {
        val documentNames = vehicleViewModel.buildDocumentTitles(legalDocument)
        val fragment = GenericDialogFragment.newInstance(
            title = getLocalizedString(DSADF.dsadg("", "")),
            image = DSADF.dsadg("", ""),
            msg = getLocalizedString(DSADF.dsadg("", ""), documentNames, documentNames),
            mainCTATitle = DSADF.dsadg("", ""),
            mainText = getLocalizedString(
                if (legalDocument.size > 1) DSADF.dsadg("", "") else DSADF.dsadg("", "")
            ),
            mainStyle = LocalizedButton.Style.BLACK,
            secondText = getLocalizedString(DSADF.dsadg("", "")),
            secondStyle = LocalizedButton.Style.TRANSPARENT,
            marginStart = 22,
            marginEnd = 22,
            cancelable = false
        )
        legalDialog = fragment

        if (fragment != null) {
            // Accepting submits the profile with these documents. The outcome comes back through
            // vehicleViewModel.banner, whose observer shows a banner and dismisses this dialog.
            fragment.setOnMainButtonClickListener {
                trackClick(TrackedClickType.LEGAL_AGREEMENT_ACCEPT_CLICK)
                vehicleViewModel.submitProfile(docs = legalDocument)
            }
            // The documents are passed as an array to the terms screen through termsLauncher,
            // whose success result shows a banner. The dialog is dismissed as the terms screen
            // opens.
            fragment.setOnSecondaryButtonClickListener {
                trackClick(TrackedClickType.LEGAL_AGREEMENT_GO_TO_DOCUMENT_CLICK)
                val intent = Intent(this@MainActivity, TermsAndConditionsActivity::class.java)
                    .putExtra(DSADF.dsadg("", ""), legalDocument.toTypedArray())
                termsLauncher.launch(intent)
                overridePendingTransition(R.anim.anim_slide_in_left, R.anim.no_animation)
                fragment.dismiss()
            }

            val fragManager = supportFragmentManager

            trackPopup(DSADF.dsadg("", ""))

            trackClick(TrackedClickType.LEGAL_AGREEMENT_OPEN_POPUP)
            // Showing a dialog fragment after the manager is destroyed, or after state has been
            // saved, throws, so the show is guarded and any exception is only logged.
            try {
                if (!fragManager.isDestroyed) {
                    fragment.show(fragManager)
                }
            } catch (e: Exception) {
                logDebug(DSADF.dsadg("", ""))
                logError(e)
            }
        }
    }

    /**
     * The popup is marked as shown for the VIN both when preferences are opened and when it is
     * closed, and only when a VIN is given. The close click is logged only in that case too.
     */
    fun showPrivacyDialog(vin: String?) {
        val fragment = GenericDialogFragment.newInstance(
            title = getLocalizedString(DSADF.dsadg("", "")),
            image = DSADF.dsadg("", ""),
            msg = getLocalizedString(DSADF.dsadg("", "")),
            mainCTATitle = DSADF.dsadg("", ""),
            mainText = getLocalizedString(DSADF.dsadg("", "")),
            mainStyle = LocalizedButton.Style.BLACK,
            marginStart = 22,
            marginEnd = 22
        )
        privacyDialog = fragment

        if (fragment != null) {
            fragment.setOnMainButtonClickListener {
                trackClick(TrackedClickType.PRIVACY_POPUP_PREFERENCES_CLICK)
                // The profile screen is opened with the new-task flag and one boolean extra set to
                // true, and it is started through the dialog fragment rather than the activity.
                val intent = Intent(this, AccountProfileActivity::class.java).apply {
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    putExtra(DSADF.dsadg("", ""), true)
                }
                fragment.startActivity(intent)
                overridePendingTransition(R.anim.anim_slide_in_left, R.anim.no_animation)
                if (vin != null) {
                    remoteViewModel2.markPrivacyPopupShown(vin)
                }
            }

            val fragManager = supportFragmentManager

            trackPopup(DSADF.dsadg("", ""))

            trackClick(TrackedClickType.PRIVACY_POPUP_OPEN)
            try {
                if (!fragManager.isDestroyed) {
                    fragment.show(fragManager)
                }
            } catch (e: Exception) {
                logDebug(DSADF.dsadg("", ""))
                logError(e)
            }

            // The close listener is attached after show has been called, inside the same non-null
            // check.
            fragment.setOnCloseButtonClickListener {
                if (vin != null) {
                    remoteViewModel2.markPrivacyPopupShown(vin)
                    trackClick(TrackedClickType.PRIVACY_POPUP_PREFERENCES_DATASHARING_CLOSE_CLICK)
                }
            }
        }
    }

    /**
     * Registered in a property initializer, so registration happens while the activity is being
     * built, before it is started, as registerForActivityResult requires. Only RESULT_OK shows the
     * success banner.
     */
    private val termsLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == RESULT_OK) {
            showNotificationBanner(
                supportFragmentManager,
                BannerType.SUCCESS,
                getLocalizedString(DSADF.dsadg("", "")),
                getLocalizedString(DSADF.dsadg("", ""))
            )
        }
    }

    private fun showVehicleSetup() {
        dcDeviceInfo(viewModel.vehicleDetails().value)
        // The setup fragment is created and committed only when it isn't already current, so
        // repeated vehicle emissions keep the existing instance.
        if (currentFragment !is VehicleSetupFragment) {
            currentFragment = VehicleSetupFragment.newInstance(
                getLocalizedString(DSADF.dsadg("", "")),
                false,
                DSADF.dsadg("", "")
            )

            supportFragmentManager.beginTransaction()
                .replace(
                    R.id.content,
                    currentFragment!!
                ).commitAllowingStateLoss()
        }
    }

    /**
     * Picks a localized device-type label from the vehicle's sdp. Two fixed values have their own
     * labels, and any other value, including a null vehicle or sdp, gets the default label.
     */
    fun getDeviceTypeLabel(state: VehicleDetails): String {
        return when (state.vehicle?.sdp) {
            DSADF.dsadg("", "") -> getLocalizedString(DSADF.dsadg("", ""))
            DSADF.dsadg("", "") -> getLocalizedString(DSADF.dsadg("", ""))
            else -> getLocalizedString(DSADF.dsadg("", ""))
        }
    }

    // Logout
    // -------------------------------------------------------------------------
    private fun launchLogout() {
        lifecycleScope.launch {
        }
    }

    /**
     * Demo mode returns before anything is observed.
     */
    fun observeGarageNotifications() {
        if (AppDemoHandlerImpl().isEnabled()) return
        lifecycleScope.launch {
        }

        // SUCCESS, ALERT and ERROR each show a matching banner and dismiss the legal dialog only
        // when it is still added. Any other banner type is ignored.
        vehicleViewModel.banner.observeLiveData(this) { type ->
            when (type) {
                BannerType.SUCCESS -> {
                    showNotificationBanner(
                        supportFragmentManager,
                        BannerType.SUCCESS,
                        getLocalizedString(DSADF.dsadg("", "")),
                        getLocalizedString(DSADF.dsadg("", ""))
                    )
                    if (legalDialog?.isAdded == true) {
                        legalDialog?.dismiss()
                    }
                }

                BannerType.ALERT -> {
                    showNotificationBanner(
                        supportFragmentManager,
                        BannerType.ALERT,
                        getLocalizedString(DSADF.dsadg("", "")),
                        getLocalizedString(DSADF.dsadg("", ""))
                    )
                    if (legalDialog?.isAdded == true) {
                        legalDialog?.dismiss()
                    }
                }

                BannerType.ERROR -> {
                    showNotificationBanner(
                        supportFragmentManager,
                        BannerType.ERROR,
                        getLocalizedString(DSADF.dsadg("", "")),
                        getLocalizedString(DSADF.dsadg("", ""))
                    )
                    if (legalDialog?.isAdded == true) {
                        legalDialog?.dismiss()
                    }
                }

                else -> {}
            }
        }

        // The primary loader follows the view model's loading flag.
        vehicleViewModel.loading.observe(this) { loading ->
            if (loading) {
                startPrimaryLoader()
            } else {
                stopPrimaryLoader()
            }
        }
    }

    /**
     * Replaces the content with a home fragment only when one isn't already current, so repeated
     * vehicle emissions keep the existing instance.
     */
    private fun showHomeFragment() {
        if (currentFragment !is HomeFragment) {
            currentFragment = HomeFragment()
            supportFragmentManager.beginTransaction()
                .replace(R.id.content, currentFragment!!).commitAllowingStateLoss()
        }
    }

    /**
     * Only a successful enrollment result closes this screen. All other results are handled by the
     * base class alone.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == ENROLLMENT_REQUEST_CODE && resultCode == RESULT_OK) {
            finish()
        }
    }

    /* GMS Security Provider Installer Callbacks. */
    override fun onProviderInstallFailed(errorCode: Int, recoveryIntent: Intent?) {
        // A non-resolvable error shows no dialog. In either case the runtime permissions are
        // requested.
        val availability = GoogleApiAvailability.getInstance()
        if (availability.isUserResolvableError(errorCode)) {
            // Recoverable error: let the user fix Google Play services.
            availability.showErrorDialogFragment(this, errorCode, 1)
        }

        requestRuntimePermissions()
    }

    override fun onProviderInstalled() {
        requestRuntimePermissions()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * One permission is always requested. A second one is appended on API 33 (TIRAMISU) and above,
     * and += builds a new array because Kotlin arrays have a fixed size. The request code is 0.
     */
    private fun requestRuntimePermissions() {
        var permissions = arrayOf(
            DSADF.dsadg("", "")
        )

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions += DSADF.dsadg("", "")
        }

        requestAppPermissions(this, 0, *permissions)
    }

    private fun postDiscoveryEvent() {
        // The discovery event carries the DISCOVERY channel type, a fixed payload, the current
        // time and a null last argument, and it goes to the default EventBus subscribers.
        val event = MqttChannelEvent(
            MqttChannelType.DISCOVERY,
            DSADF.dsadg("", ""),
            System.currentTimeMillis(),
            null
        )

        EventBus.getDefault().post(event)
    }

    /**
     * Each press closes one layer, in this order: the drawer, then the expanded garage sheet, then
     * a visible privacy dialog, which is also marked as shown for the current vehicle. For
     * example, with the drawer open and the sheet expanded, the first press closes only the
     * drawer. Only when none of these applies does the default back handling run.
     */
    override fun onBackPressed() {
        val drawer = findViewById<DrawerLayout>(R.id.drawer_layout)
        if (drawer?.isDrawerOpen(GravityCompat.END) == true) {
            drawer.closeDrawer(GravityCompat.END)
        } else if (garageTopSheet?.state == TopSheetBehavior.STATE_EXPANDED) {
            garageTopSheet?.state = TopSheetBehavior.STATE_HIDDEN
        } else {
            if (privacyDialog != null && privacyDialog!!.isVisible) {
                try {
                    if (privacyDialog?.isAdded == true) {
                        privacyDialog?.dismiss()
                        remoteViewModel2.markPrivacyPopupShown(FcaApplication.settings.currentVehicle().vin)
                    }
                } catch (e: Exception) {
                    logDebug(DSADF.dsadg("", ""))
                    logError(e)
                }
            } else {
                super.onBackPressed()
            }
        }
    }

    /**
     * Runs both on direct calls and from the sheet callback. It turns the arrow from 180° back to
     * 0°, restores the vehicle's nickname, or its model description when the nickname is blank,
     * clears the toolbar background and hides the overlay.
     */
    override fun hideGarage() {
        garageTopSheet?.state = TopSheetBehavior.STATE_HIDDEN
        findViewById<ImageView>(R.id.toolbar_garage_title_arrow)?.startAnimation(
            AnimationUtils.loadAnimation(this, R.anim.rotation_180_0)
        )
        findViewById<LocalizedTextView>(R.id.toolbar_title)?.text =
            if (FcaApplication.settings.currentVehicle().nickname.isNotBlank()) FcaApplication.settings.currentVehicle().nickname
            else FcaApplication.settings.currentVehicle().modelDescription
        findViewById<Toolbar>(R.id.toolbar_main)?.background = null
        findViewById<View>(R.id.overlay)?.gone()
    }

    @SuppressLint("")
    override fun showGarage() {
        findViewById<ImageView>(R.id.toolbar_garage_title_arrow)?.startAnimation(
            AnimationUtils.loadAnimation(this, R.anim.rotation_0_180)
        )
        garageTopSheet?.state = TopSheetBehavior.STATE_EXPANDED
        findViewById<LocalizedTextView>(R.id.toolbar_title)?.text =
            getLocalizedString(DSADF.dsadg("", ""))
        findViewById<Toolbar>(R.id.toolbar_main)?.setBackgroundColor(
            ContextCompat.getColor(
                this,
                R.color.black_31
            )
        )
        findViewById<View>(R.id.overlay)?.show()
    }

    // ---- Notification ------------------------------------------------------
    private fun loadNotificationCount() {
        // Combines the user's total notification count with the refresh signal. Each emission of
        // either one reads the read-count once and passes both numbers to the bell. The refresh
        // flag itself only serves as a trigger.
        FcaApplication.repository.notificationDao.getRowCount(FcaApplication.settings.userId).combineLatest(
            viewModel.notificationsRefresh()
        ) { count, flag ->
            Pair(count, flag)
        }.observe(this) { pair ->
            val count = pair.first
            FcaApplication.repository.notificationDao
                .getRowCountByRead(FcaApplication.settings.userId, true)
                .observeOnce { readCount ->
                    updateNotificationsBell(count, readCount)
                }
        }
    }

    /**
     * The bell is hidden when the total count is 0 and no notification group in settings has
     * items. It is also hidden when there are no vehicles. Otherwise it plays an animation chosen
     * below.
     */
    private fun updateNotificationsBell(countNotifications: Int?, readCount: Int?) {
        val raw = R.raw.lottie_bell_ring01
        findViewById<LottieAnimationView>(R.id.toolbar_ic_notifications)?.apply {
            setViewDescription(
                resources.getTextArray(
                    if (privacyModeOn) {
                        R.array.V_PM_006
                    } else {
                        R.array.V_DB_000
                    }
                )
            )

            visibility = when {
                countNotifications == 0 &&
                        FcaApplication.settings.notifications.notifications?.any { (it.items?.size ?: 0) > 0 } != true -> View.GONE
                FcaApplication.settings.vehicles.isNotEmpty() -> {
                    // The view's tag keeps the last animation resource. A read-count of 0 selects
                    // the still bell. A pending ring clears shouldRingBell and switches between
                    // the two ring animations, so ring01 is followed by ring02 and any other tag
                    // by ring01. Otherwise the still bell with a dot is used.
                    if (readCount == 0) {
                        tag = R.raw.lottie_bell_still
                    } else if (FcaApplication.settings.shouldRingBell) {
                        FcaApplication.settings.shouldRingBell = false
                        tag = if (tag == raw) R.raw.lottie_bell_ring02 else raw
                    } else {
                        tag = R.raw.lottie_bell_still_dot
                    }
                    setAnimation(tag as Int)
                    playAnimation()
                    View.VISIBLE
                }

                else -> View.GONE
            }

            // When the activity was opened from a notification whose event name matches a fixed
            // value, the visible bell is clicked once to open the tray, and the flag is cleared.
            // With any other event name the flag stays set.
            if (isFromNotification) {
                if (notificationType(intent) != null && notificationType(intent) == DSADF.dsadg("", "")) {
                    if (visibility == View.VISIBLE) {
                        performClick()
                    }
                    isFromNotification = false
                }
            }
        }
    }

    /** Event name of the push notification carried by [intent], if any. */
    private fun notificationType(intent: Intent?): String? {
        // Scans every extra and returns the event name of the first NotificationData value. It
        // returns null when there are no extras or none of them holds a NotificationData.
        val extras = intent?.extras ?: return null
        return extras.keySet().firstNotNullOfOrNull { key -> extras.get(key) as? NotificationData }?.eventName
    }

    /**
     * A widget dashboard is told that the PIN was cancelled first. PIN setup then starts whatever
     * fragment is current.
     */
    private fun setupPinNotSet() {
        if (currentFragment is DashboardWidgetFragment) {
            logDebug("Pin Authenticate flow: " + MainActivity::class.java.simpleName + "  : setupPinNotSet() - DashboardWidgetFragment - MainActivity")
            (currentFragment as DashboardWidgetFragment).onPinCancelled()
        } else {
            logDebug("Pin Authenticate flow: " + MainActivity::class.java.simpleName + "  : setupPinNotSet() - MainActivity")
        }
        startPinSetup()
    }

    /**
     * Same as setupPinNotSet, except that PIN setup is skipped while the biometric settings
     * fragment is current.
     */
    private fun setupIsPinConfiguredErrorEvent() {
        if (currentFragment is DashboardWidgetFragment) {
            logDebug("Pin Authenticate flow: " + MainActivity::class.java.simpleName + "  : setupIsPinConfiguredErrorEvent() - DashboardWidgetFragment - MyBaseActivity")
            (currentFragment as DashboardWidgetFragment).onPinCancelled()
            startPinSetup()
        } else {
            logDebug("Pin Authenticate flow: " + MainActivity::class.java.simpleName + "  : setupIsPinConfiguredErrorEvent() - MainActivity")
            if (currentFragment !is BiometricSettingsFragment) {
                startPinSetup()
            }
        }
    }

    fun handleNotification(notification: NotificationData? = null) {
        val action = notification?.notification?.inApp?.action
        // Under the first action, only one event name opens the theft-alarm screen, and other
        // events under it do nothing. The second action opens a web view with the notification's
        // clickable URL, which may be null. Both paths clear isFromNotification so the bell won't
        // auto-click later.
        if (action == DSADF.dsadg("", "")) {
            if (notification?.eventName == DSADF.dsadg("", "")) {
                startActivity(
                    Intent(
                        this,
                        TheftAlarmNotificationActivity::class.java
                    )
                )
                overridePendingTransition(R.anim.anim_slide_in_left, R.anim.no_animation)
                isFromNotification = false
                return
            }
        } else if (action == DSADF.dsadg("", "")) {
            startActivity(
                Intent(
                    this,
                    NotificationWebViewActivity::class.java
                ).apply {
                    putExtra(
                        DSADF.dsadg("", ""),
                        notification?.notification?.data?.clickableURL
                    )
                }
            )
            overridePendingTransition(R.anim.anim_slide_in_left, R.anim.no_animation)
            isFromNotification = false
            DSADF.dsadg("", "")
            DSADF.dsadg("", "")
        }
    }

    fun launchSpsFlow(vin: String?, key: String?, spsLinkVer: SpsSdkRepository.SpsNfcLinkVersion?) {
        lifecycleScope.launch {
        }
    }

    /** Informs the user about the entry point the app was opened from. */
    private fun showNotification(title: String, message: String, positive: String) {
        // The only button just dismisses the alert.
        showAlertDialog(
            title = title,
            message = message,
            positive = positive,
            onPositive = DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() }
        )
    }

    /**
     * The retry action runs before the dialog is dismissed. The negative button only dismisses,
     * and the dialog can be cancelled without running the action.
     */
    fun showRetryDialog(retryAction: () -> Unit) {
        showAlertDialog(
            message = getLocalizedString(DSADF.dsadg("", "")),
            positive = getLocalizedString(DSADF.dsadg("", "")),
            negative = getLocalizedString(DSADF.dsadg("", "")),
            onPositive = DialogInterface.OnClickListener { dialog, _ ->
                retryAction()
                dialog.dismiss()
            },
            onNegative = DialogInterface.OnClickListener { dialog, _ ->
                dialog.dismiss()
            },
            icon = 0,
            cancelable = true
        )
    }

    override fun onResume() {
        super.onResume()
        // The map is checked for a fixed key first and then for a key taken from a localized
        // string. Posting null clears the status so the same alert isn't raised again, and
        // alertShown blocks new alerts until the positive button of the non-cancellable dialog is
        // tapped.
        channelStatus.observe(this) { map ->
            if (!map.isNullOrEmpty() && !alertShown) {
                if (map[DSADF.dsadg("", "")] == true) {
                    channelStatus.postValue(null)
                    alertShown = true
                    showAlertDialog(
                        title = DSADF.dsadg("", ""),
                        message = getLocalizedString(DSADF.dsadg("", "")),
                        positive = getLocalizedString(DSADF.dsadg("", "")),
                        onPositive = DialogInterface.OnClickListener { _, _ ->
                            alertShown = false
                        },
                        cancelable = false
                    )
                } else if (map[getLocalizedString(DSADF.dsadg("", ""))] == true) {
                    channelStatus.postValue(null)
                    alertShown = true
                    showAlertDialog(
                        title = getLocalizedString(DSADF.dsadg("", "")),
                        message = getLocalizedString(DSADF.dsadg("", "")),
                        positive = getLocalizedString(DSADF.dsadg("", "")),
                        onPositive = DialogInterface.OnClickListener { _, _ ->
                            alertShown = false
                        },
                        cancelable = false
                    )
                }
            }
        }

        GlobalScope.launch(Dispatchers.IO) { }
    }

    override fun onStop() {
        super.onStop()
        // Removes every channelStatus observer owned by this activity, including the one added in
        // onResume.
        channelStatus.removeObservers(this)
    }

    /**
     * Adds the fragment over the current content in the dialog container rather than replacing it.
     * The class's canonical name serves as both the tag and the back-stack name, so back pops it.
     */
    fun pushFragment(fragment: Fragment) {
        val backStateName = fragment.javaClass.canonicalName
        supportFragmentManager.beginTransaction().apply {
            add(R.id.dialog_content, fragment, backStateName)
            addToBackStack(backStateName)
        }.commitAllowingStateLoss()
    }

    /**
     * The background toolbar shows only when asked to, and its colour comes from the
     * navigation-bar colour of a fixed graphic style.
     */
    fun updateToolbarBackground(showBackground: Boolean) {
        findViewById<Toolbar>(R.id.toolbar_background_main)?.apply {
            goneIf(showBackground.not())
            setBackgroundColor(GraphicStyleHelper.getGraphicStyle(DSADF.dsadg("", "")).navigationBarColor)
        }
    }

    /**
     * Only the new intent is read here; onNewIntent does not replace the intent returned by
     * getIntent. The first flag wins if both are set, and the second flag's banner text depends on
     * whether a retry is allowed.
     */
    override fun onNewIntent(newIntent: Intent) {
        super.onNewIntent(newIntent)
        if (newIntent.getBooleanExtra(DSADF.dsadg("", ""), false)) {
            showNotificationBanner(
                supportFragmentManager,
                BannerType.SUCCESS,
                getLocalizedString(DSADF.dsadg("", "")),
                getLocalizedString(DSADF.dsadg("", ""))
            )
        } else if (newIntent.getBooleanExtra(DSADF.dsadg("", ""), false)) {
            val canRetry = newIntent.getBooleanExtra(DSADF.dsadg("", ""), false)
            showNotificationBanner(
                supportFragmentManager,
                BannerType.SUCCESS,
                getLocalizedString(DSADF.dsadg("", "")),
                if (canRetry) {
                    getLocalizedString(DSADF.dsadg("", ""))
                } else {
                    getLocalizedString(DSADF.dsadg("", ""))
                })
        }
    }

    override fun observeDismissals() {
        // A pin-not-set event from promoViewModel leads to PIN setup through setupPinNotSet.
        promoViewModel.pinNotSetEvent().observeLiveData(this) { setupPinNotSet() }
    }

    override fun observeRetries() {
        // A PIN configuration error may start PIN setup, depending on the current fragment.
        promoViewModel.pinConfiguredErrorEvent().observeLiveData(this) {
            setupIsPinConfiguredErrorEvent()
        }
    }

    override fun onIntentResult(event: NavigationEvent) {
        val fragment = event.fragment
        // For the drive-alert fragment, the alerts are deep-copied and the valet part is copied
        // again on its own before being given to the fragment as PIN-authenticated. If the event
        // has no drive alerts, nothing is done, and the base class isn't called either.
        if (fragment is DashboardDriveAlertFragment) {
            logDebug("Pin Authenticate flow: " + MainActivity::class.java.simpleName + "  : eventPinSetHandler() - DashboardDriveAlertFragment - MainActivity")
            val drivealerts = event.driveAlerts
            if (drivealerts != null) {
                val driveAlertResponse = DriveAlertUtils.deepCopy(drivealerts)
                driveAlertResponse?.driveAlerts?.valet =
                    DriveAlertUtils.deepCopy(drivealerts.driveAlerts?.valet)
                fragment.setPinAuthenticated(true)
                fragment.updateDriveAlerts(driveAlertResponse)
                overridePendingTransition(R.anim.anim_slide_in_left, R.anim.no_animation)
                return
            }
        } else if (fragment is RemoteOperationFragment) {
            logDebug("Pin Authenticate flow: " + MainActivity::class.java.simpleName + "  : eventPinSetHandler() - DashboardRemoteOperationFragment - MainActivity")
            // For remote operations with services: a pending quick action starts the PIN screen
            // with a fixed purpose. Otherwise the PIN screen starts only when the fragment's
            // layout exists and contains views for these services.
            event.services?.let {
                if (FcaApplication.settings.isQuickActionPending) {
                    fragment.startPinActivity(it, reqPurpose = DSADF.dsadg("", ""))
                    return
                }
                val servicesLayout = fragment.remoteControlLayout
                if (servicesLayout != null && hasServiceViews(servicesLayout, it)) {
                    fragment.startPinActivity(it)
                }
            }
        } else {
            logDebug("Pin Authenticate flow: " + MainActivity::class.java.simpleName + "  : eventPinSetHandler()")
            super.onIntentResult(event)
        }
    }

    override fun onPinReceived2(pinToken: String, fragmentName: String?) {
        // The target is the fragment found by name, falling back to currentFragment when no name
        // is given or the lookup finds nothing. The three dashboard types receive the token
        // directly, and anything else goes to the base class.
        val fragment = fragmentName?.let { findFragmentByName(it) } ?: currentFragment

        if (fragment is Roc2DashboardFragment) {
            logDebug("Pin Authenticate flow: " + MainActivity::class.java.simpleName + "  : onPinReceived() - DashboardRoc2Fragment - MainActivity")
            fragment.onPinReceived(pinToken)
        } else if (fragment is DashboardWidgetFragment) {
            logDebug("Pin Authenticate flow: " + MainActivity::class.java.simpleName + "  : onPinReceived() - DashboardWidgetFragment - MainActivity")
            fragment.onPinReceived(pinToken)
        } else if (fragment is DashboardScheduleV1Fragment) {
            logDebug("Pin Authenticate flow: " + MainActivity::class.java.simpleName + "  : onPinReceived() - DashboardScheduleV1Fragment - MainActivity")
            fragment.onPinReceived(pinToken)
        } else {
            logDebug("Pin Authenticate flow: " + MainActivity::class.java.simpleName + "  : onPinReceived() - MainActivity")
            super.onPinReceived2(pinToken, fragmentName)
        }
    }

    override fun onFragmentActivityResult(requestCode: Int, resultCode: Int, data: Intent?, fragment: Fragment?) {
        // A cancelled result tells the widget dashboard that the PIN was cancelled. The base class
        // then handles every result, whatever the fragment.
        when (fragment) {
            is DashboardWidgetFragment -> {
                logDebug("Pin Authenticate flow: " + MainActivity::class.java.simpleName + "  : onPinRequestResult() - DashboardWidgetFragment - MainActivity")
                when (resultCode) {
                    RESULT_CANCELED -> {
                        fragment.onPinCancelled()
                    }
                    else -> {}
                }
            }
        }
        super.onFragmentActivityResult(requestCode, resultCode, data, fragment)
    }

    override fun onActionResult(resultCode: Any) {
        super.onActionResult(resultCode)
        // The result can be of any type. A match with the fixed value opens the URI held as the
        // second element of dcDeviceInfo's result, which must be a String or the cast throws. The
        // PIN check uses equals, so only an Int 20 matches, not a Long 20.
        if (resultCode == DSADF.dsadg("", "")) {
            (dcDeviceInfo(viewModel.vehicleDetails().value).second as String).openExternalUri()
            return
        }
        if (resultCode == PIN_REQUEST_CODE) {
            zaltaVexViewModel.onPinRequestCompleted(true)
        }
    }
}
