/*
 * Shows a dashboard card summarising a vehicle's drive alerts (speed, curfew, boundary and valet)
 * and sends taps either to the drive-alert detail activity or to the pin screen. The view model's
 * alertState flow drives bindAlerts, which shows exactly one of three layouts: the alert summary,
 * a privacy-mode panel or a fallback panel. Visibility of the pending text is shared state that
 * several sources set: the view model's pendingVisible LiveData, DriveAlertLoadingEvent posts on
 * EventBus, the pin-screen result and the detail activity's result. The fragment stores itself in
 * a companion field from onViewCreated until onDestroy, which gives outside callers access to
 * openPinScreen, setPinAuthenticated and updateDriveAlerts. EventBus delivery happens only between
 * onStart and onStop.
 */
package com.zaldetra.global.telrerio.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import app.base.BaseFragment
import app.core.data.ActivityLauncher
import app.core.data.DriveAlertUtils
import app.core.data.GraphicStyleHelper
import app.core.data.getUnitSystem
import app.format.UnitPreferences2
import app.util.getDrawableCompat
import app.util.getLocalizedString
import app.util.gone
import app.util.isNotBlank
import app.util.goneIf
import app.util.setViewDescription
import app.util.setupGeolocationInfo
import app.util.show
import app.vehicle.drivealert.DriveAlertViewModel
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.activity.DriverAlertActivity
import com.zaldetra.global.telrerio.activity.DriverAlertSections
import com.zaldetra.global.telrerio.activity.PinActivity
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.data.local.VehicleDriveAlerts
import com.zaldetra.global.telrerio.model.event.DriveAlertLoadingEvent
import com.zaldetra.global.telrerio.utils.TrackedClickType
import com.zaldetra.global.telrerio.view.LocalizedTextView
import com.xtn.seapsdk.DSADF
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DashboardDriveAlertFragment : BaseFragment() {

    /**
     * Alerts from the most recent bindAlerts call, or null when a non-summary panel is shown;
     * onResume rebinds from it, and the Updated branch compares against it so equal data is not
     * rebound.
     */
    private var alerts: VehicleDriveAlerts? = null

    private lateinit var dashboardCard: View

    private lateinit var speedStatusText: LocalizedTextView
    private lateinit var speedIcon: ImageView

    private lateinit var curfewStatusText: LocalizedTextView
    private lateinit var curfewIcon: ImageView

    private lateinit var boundaryStatusText: LocalizedTextView
    private lateinit var boundaryIcon: ImageView

    private lateinit var valetSwitch: SwitchCompat
    private lateinit var valetIcon: ImageView

    private lateinit var infoImage: View
    /**
     * Nullable, and passed as-is to setupGeolocationInfo, unlike the lateinit views.
     */
    private var geoOffLayout: View? = null

    /**
     * After each bindAlerts call, exactly one of koLayout, okLayout and privacyModeLayout is
     * visible.
     */
    private lateinit var koLayout: View
    private lateinit var okLayout: View
    private lateinit var privacyModeLayout: View
    private lateinit var pendingText: LocalizedTextView

    private val viewModel: DriveAlertViewModel by viewModels()

    /**
     * Reset to null each time openPinScreen runs, and set by setPinAuthenticated to the inverse of
     * the pin result.
     */
    private var pinPending: Boolean? = null

    companion object {
        /**
         * Holds the fragment from onViewCreated until onDestroy, and is null outside that window.
         */
        var instance: DashboardDriveAlertFragment? = null
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_v2_dashboard_drivealert, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        instance = this

        dashboardCard = view.findViewById(R.id.dashboard_card_drive_alert)
        speedStatusText = view.findViewById(R.id.card_drive_speed_onoff)
        speedIcon = view.findViewById(R.id.card_drive_speed_icon)
        curfewStatusText = view.findViewById(R.id.card_drive_curfew_onoff)
        curfewIcon = view.findViewById(R.id.card_drive_curfew_icon)
        boundaryStatusText = view.findViewById(R.id.card_drive_boundary_onoff)
        boundaryIcon = view.findViewById(R.id.card_drive_boundary_icon)
        valetSwitch = view.findViewById(R.id.card_drive_valet_switch)
        valetIcon = view.findViewById(R.id.card_drive_valet_real_switch)
        infoImage = view.findViewById(R.id.info_image)
        geoOffLayout = view.findViewById(R.id.geo_off_layout)

        koLayout = view.findViewById(R.id.card_drive_layout_ko)
        okLayout = view.findViewById(R.id.card_drive_layout_ok)
        privacyModeLayout = view.findViewById(R.id.card_drive_layout_privacy_mode)
        pendingText = view.findViewById(R.id.card_drive_pending)

        // Collection is tied to the view lifecycle, so the lateinit views are never touched once
        // the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.alertState.collect { state ->
                if (state == DriveAlertViewModel.State.Idle) {
                    bindAlerts(null, false)
                } else if (state is DriveAlertViewModel.State.Ready) {
                    dashboardCard.show()
                    speedStatusText.show()
                    speedIcon.setImageDrawable(context.getDrawableCompat(R.drawable.ic_speed))
                    curfewStatusText.show()
                    curfewIcon.setImageDrawable(context.getDrawableCompat(R.drawable.ic_clock))
                    boundaryStatusText.show()
                    boundaryIcon.setImageDrawable(context.getDrawableCompat(R.drawable.ic_boundary))
                    valetSwitch.show()
                    // The valet icon is drawn transparent but is still the click target for the
                    // valet switch.
                    valetIcon.setImageDrawable(context.getDrawableCompat(R.drawable.transparent))
                    this@DashboardDriveAlertFragment.setupGeolocationInfo(geoOffLayout, state.geolocationEnabled)
                    bindAlerts(null, true)
                } else if (state is DriveAlertViewModel.State.Updated) {
                    dashboardCard.show()
                    speedStatusText.show()
                    speedIcon.setImageDrawable(context.getDrawableCompat(R.drawable.ic_speed))
                    curfewStatusText.show()
                    curfewIcon.setImageDrawable(context.getDrawableCompat(R.drawable.ic_clock))
                    boundaryStatusText.show()
                    boundaryIcon.setImageDrawable(context.getDrawableCompat(R.drawable.ic_boundary))
                    valetSwitch.show()
                    valetIcon.setImageDrawable(context.getDrawableCompat(R.drawable.transparent))
                    // Skips rebinding when the new alerts equal the stored ones by equals.
                    if (alerts != state.alerts) {
                        bindAlerts(state.alerts, false)
                    }
                }
            }
        }

        viewModel.pendingVisible.observe(viewLifecycleOwner) { visible ->
            setPendingVisible(visible!!)
        }
    }

    /**
     * The default privacyMode is evaluated at each call from the current state, so onResume and
     * updateDriveAlerts show the privacy panel only while the state is Ready. The summary is shown
     * only when alerts is non-null and svlaStatus is not true; a null vehicle or a null status
     * also allows it.
     */
    private fun bindAlerts(alerts: VehicleDriveAlerts?, privacyMode: Boolean = viewModel.alertState.value is DriveAlertViewModel.State.Ready) {
        this.alerts = alerts
        val vehicle = viewModel.vehicleDetails.value?.vehicle
        if (alerts != null && vehicle?.svlaStatus != true) {
            val driveAlerts = alerts.driveAlerts
            // True whenever the timestamp is missing, including when driveAlerts itself is null;
            // every status below then renders in the modified form.
            val modified = driveAlerts?.timestamp == null
            koLayout.gone()
            privacyModeLayout.gone()
            okLayout.show()

            // The top bar opens the detail activity with no section preselected.
            view?.findViewById<View>(R.id.card_drive_topbar_btn)?.let { topbar ->
                topbar.setOnClickListener { openSection() }
                setViewDescription(topbar, topbar.resources.getTextArray(R.array.V_DA_001))
            }

            // filterNotNullTo drops null entries, and a null list stays null through the safe
            // call, so the hasActive check receives either null or a clean list.
            DriveAlertUtils.updateViewState(speedStatusText, DriveAlertUtils.hasActiveSpeed(driveAlerts?.speed?.filterNotNullTo(ArrayList())), modified)
            view?.findViewById<View>(R.id.card_drive_speed_group)?.let { layout ->
                layout.setOnClickListener {
                    baseActivity.trackClick(TrackedClickType.DASHBOARD_CARD_DRIVE_ALERT_CLICK, DSADF.dsadg("", ""))
                    openSection(DriverAlertSections.SPEED)
                }
                // The description is picked by comparing the text that updateViewState has just
                // written, so it must stay after that call.
                setViewDescription(speedStatusText, speedStatusText.resources.getTextArray(
                    if (speedStatusText.text == getLocalizedString(DSADF.dsadg("", ""))) {
                        R.array.V_DA_002
                    } else {
                        R.array.V_DA_040
                    }
                ))
            }

            // Same pattern as speed: update the status text, then attach tracking and navigation
            // to the group, then pick the description from the resulting text.
            DriveAlertUtils.updateViewState(curfewStatusText, DriveAlertUtils.hasActiveCurfew(driveAlerts?.curfew?.filterNotNullTo(ArrayList())), modified)
            view?.findViewById<View>(R.id.card_drive_curfew_group)?.let { layout ->
                layout.setOnClickListener {
                    baseActivity.trackClick(TrackedClickType.DASHBOARD_CARD_DRIVE_ALERT_CLICK, DSADF.dsadg("", ""))
                    openSection(DriverAlertSections.CURFEW)
                }
                setViewDescription(curfewStatusText, curfewStatusText.resources.getTextArray(
                    if (curfewStatusText.text == getLocalizedString(DSADF.dsadg("", ""))) {
                        R.array.V_DA_003
                    } else {
                        R.array.V_DA_041
                    }
                ))
            }

            // Geofence entries go through the same null filtering before the active check.
            DriveAlertUtils.updateViewState(boundaryStatusText, DriveAlertUtils.hasActiveGeofence(driveAlerts?.geofence?.filterNotNullTo(ArrayList())), modified)
            view?.findViewById<View>(R.id.card_drive_boundary_group)?.let { layout ->
                layout.setOnClickListener {
                    baseActivity.trackClick(TrackedClickType.DASHBOARD_CARD_DRIVE_ALERT_CLICK, DSADF.dsadg("", ""))
                    openSection(DriverAlertSections.BOUNDARY)
                }
                setViewDescription(boundaryStatusText, boundaryStatusText.resources.getTextArray(
                    if (boundaryStatusText.text == getLocalizedString(DSADF.dsadg("", ""))) {
                        R.array.V_DA_004
                    } else {
                        R.array.V_DA_041
                    }
                ))
            }

            valetSwitch.setOnClickListener {
                // Clicks are handled by valetIcon
            }
            // Checked only when valet is active and the data has a timestamp; for example, active
            // = true with a null timestamp leaves the switch unchecked.
            GraphicStyleHelper.setSwitchCheckedSilently(valetSwitch, driveAlerts?.valet?.active == true && !modified)
            // Reads isChecked after it has been set on the line above, so the description follows
            // the bound data.
            setViewDescription(valetIcon, valetIcon.resources.getTextArray(
                    if (valetSwitch.isChecked) {
                        R.array.V_DA_007
                    } else {
                        R.array.V_DA_011
                    }
            ))
            // Submits a pin request for the alerts passed to this bind call, with this fragment as
            // the target.
            valetIcon.setOnClickListener {
                baseActivity.promoViewModel.submitPin(vehicleDriveAlerts = alerts, targetFragment = this@DashboardDriveAlertFragment)
            }
            // Null when there is no valet entry.
            val valetRadius = driveAlerts?.valet?.let {
                DriveAlertUtils.formatValetRadius(it)
            }
            view?.findViewById<TextView>(R.id.card_drive_valet_radius)?.apply {
                // Modified data shows a localized placeholder instead of the formatted radius.
                text = if (modified) {
                    getLocalizedString(DSADF.dsadg("", ""))
                } else {
                    valetRadius
                }
            }
            view?.findViewById<View>(R.id.card_drive_valet_group)?.let { layout ->
                layout.setOnClickListener {
                    baseActivity.trackClick(TrackedClickType.DASHBOARD_CARD_DRIVE_ALERT_CLICK, DSADF.dsadg("", ""))
                    openSection(DriverAlertSections.VALET)
                }
                // Only METRIC selects V_DA_006, and every other unit system selects V_DA_005; the
                // radius string is passed as an argument.
                setViewDescription(layout, layout.resources.getTextArray(
                    when (getUnitSystem()) {
                        UnitPreferences2.System.METRIC -> R.array.V_DA_006
                        else -> R.array.V_DA_005
                    }
                ), valetRadius.toString())
            }
        } else {
            // Reached when alerts is null or svlaStatus is true. The empty listeners keep taps
            // from reaching the views underneath the panel.
            if (privacyMode) {
                okLayout.gone()
                koLayout.gone()
                privacyModeLayout.show()
                privacyModeLayout.setOnClickListener {
                    // Consume clicks
                }
            } else {
                okLayout.gone()
                privacyModeLayout.gone()
                koLayout.show()
                koLayout.setOnClickListener {
                    // Consume clicks
                }
            }
        }
    }

    /**
     * Handles request code 101, which openPinScreen uses for the pin screen. A non-OK result that
     * carries data undoes the loading state set at launch: it posts loading = false only when
     * someone subscribes, then hides the pending text.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        if (intent != null && requestCode == 101 && resultCode != Activity.RESULT_OK) {
            if (EventBus.getDefault().hasSubscriberForEvent(DriveAlertLoadingEvent::class.java)) {
                EventBus.getDefault().post(DriveAlertLoadingEvent(false))
            }
            setPendingVisible(false)
        }
    }

    private fun setPendingVisible(visible: Boolean) {
        // Hidden when visible is false, and shown otherwise.
        pendingText.goneIf(!visible)
    }

    /**
     * Delivered on the main thread, so it can change pendingText directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: DriveAlertLoadingEvent) {
        setPendingVisible(event.loading)
    }

    override fun onStart() {
        super.onStart()
        // EventBus throws if the same subscriber is registered twice, hence the guard.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this)
    }

    override fun onStop() {
        // Pairs with onStart, so loading events posted while the fragment is stopped do not reach
        // it.
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    override fun onDestroy() {
        instance = null
        super.onDestroy()
    }

    private fun openSection(destination: DriverAlertSections? = null) {
        val intent = Intent(baseActivity, DriverAlertActivity::class.java).apply {
            // With no destination, the section extra is left out and the activity opens without a
            // preselected section.
            if (destination != null) {
                putExtra(DSADF.dsadg("", ""), destination)
            }
            // Always sends the current pending flag, or false when the LiveData has no value yet.
            putExtra(DSADF.dsadg("", ""), viewModel.pendingVisible.value ?: false)
        }
        activityLauncher.launch(intent)
        // Called after launch so the slide-in animation applies to the activity that was just
        // started.
        baseActivity.overridePendingTransition(R.anim.anim_slide_in_left, R.anim.no_animation)
    }

    /**
     * Registered as a property initializer, that is, during construction, as the Activity Result
     * API requires registration before the fragment is created.
     */
    private val activityLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { activityResult ->
        if (activityResult.resultCode == Activity.RESULT_OK) {
            activityResult.data?.let {
                setPendingVisible(it.getBooleanExtra(DSADF.dsadg("", ""), false))
            }
        }
    }

    fun openPinScreen(alertsFromActivity: VehicleDriveAlerts?, pnContext: String = DSADF.dsadg("", "")) {
        // Clears any earlier pin outcome before a new attempt. A null alerts argument makes the
        // whole call a no-op.
        pinPending = null
        if (alertsFromActivity != null) {
            val pinIntent = Intent(context, PinActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                // Runs on the alerts object before it is attached to the intent, using the
                // connectivity checker's current state.
                DriveAlertUtils.clearEmptyAlertLists(alertsFromActivity, baseActivity.connectivityChecker.isEnabled())
                putExtra(DSADF.dsadg("", ""), alertsFromActivity)
                putExtra(DSADF.dsadg("", ""), DashboardDriveAlertFragment::class.java.canonicalName)

                // The context extra is added only when pnContext passes isNotBlank.
                if (pnContext.isNotBlank()) {
                    putExtra(DSADF.dsadg("", ""), pnContext)
                }
            }

            // The intent is always built, but it is launched only when no pin screen is already
            // shown. The loading event goes out first so the pending text appears, and
            // onActivityResult resets it on a non-OK result.
            if (!FcaApplication.isPinScreenShown()) {
                if (EventBus.getDefault().hasSubscriberForEvent(DriveAlertLoadingEvent::class.java)) {
                    EventBus.getDefault().post(DriveAlertLoadingEvent(true))
                }
                ActivityLauncher.startForResult(baseActivity, pinIntent, 101)
            }
        }
    }

    /** Pin flow finished: [authenticated] true means no pin request is pending any more. */
    fun setPinAuthenticated(authenticated: Boolean) {
        // For example, false gives pinPending = true and makes the pending text visible.
        pinPending = !authenticated
        setPendingVisible(!authenticated)
    }

    /** Shows the drive alerts edited behind the pin screen. */
    fun updateDriveAlerts(driveAlerts: VehicleDriveAlerts?) {
        // Uses the default privacy flag, so if the state is Ready and driveAlerts is null, the
        // privacy panel is shown.
        bindAlerts(driveAlerts)
    }

    override fun onResume() {
        super.onResume()
        // Rebinds the stored alerts on every resume so that status texts, descriptions and click
        // listeners reflect the current unit system and view-model state.
        bindAlerts(alerts)
    }
}
