/*
 * Hosts the driver alert screens: it shows the alert list fragment with a progress indicator,
 * loads the selected vehicle's drive alerts in a coroutine, stores them in the view model and
 * fills the speed, curfew and geofence schedule grids. Once the fragment container has laid out, a
 * section passed in the intent opens its detail fragment. The activity also observes the selected
 * vehicle and closes itself when privacy mode turns active. The analytics helpers share the
 * inherited `cache` map, emptying it before building each event, and the pin-authentication result
 * for the list fragment is answered with a pruned copy of the loaded alerts.
 */
package com.zaldetra.global.telrerio.activity

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import app.core.data.AnalyticsTracker
import app.core.data.DebugLog
import app.core.data.DriveAlertUtils
import app.core.data.GraphicStyleHelper
import app.vehicle.viewmodel.NavigationEvent
import app.data.repository.ApiResult
import app.core.data.Resource
import app.ui.finder.DriverAlertViewModel
import app.ui.base.BaseActivity
import app.util.onGlobalLayout
import app.util.NavUtils
import app.vehicle.info.DriverAlertDetailFragment
import app.vehicle.info.DriverAlertFragment
import com.fca.myconnect.fiat.R
import com.fca.myconnect.utils.PrivacyMode
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.data.local.Vehicle
import com.zaldetra.global.telrerio.data.local.VehicleDriveAlerts
import com.xtn.seapsdk.DSADF
import kotlinx.coroutines.launch

class DriverAlertActivity : BaseActivity(), (DriverAlertSections) -> Unit {

    val viewModel: DriverAlertViewModel by lazy {
        createViewModel()
    }

    /**
     * Lowercased enum name of the section opened from the intent (SPEED gives "speed"); it stays
     * null until that happens and is sent with every fragment-attach tracking event.
     */
    var sectionName: String? = null

    companion object {
        private fun createViewModel(): DriverAlertViewModel {
            return DriverAlertViewModel()
        }

        private fun applyDriveAlerts(
            activity: DriverAlertActivity,
            viewModel: DriverAlertViewModel
        ) {
            activity.bindAlertSchedules(viewModel)
        }

        private fun finishIfPrivacyActive(activity: DriverAlertActivity, vehicle: Vehicle?) {
            if (vehicle?.privacyMode == PrivacyMode.ACTIVE && !activity.isFinishing) activity.finish()
        }

        private fun restoreSectionFromIntent(activity: DriverAlertActivity) {
            if (activity.intent.hasExtra(DSADF.dsadg("", ""))) {
                val section =
                    activity.intent.getSerializableExtra(DSADF.dsadg("", "")) as DriverAlertSections
                activity.sectionName = section.name.lowercase()
                activity.showSection(section)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_driver_alert)
        // The rest of onCreate still runs after the restart call, since nothing returns here.
        if (cacheManager.getUserId() == DSADF.dsadg("", "") || cacheManager.isLoggedOut()) {
            NavUtils.restartApp(this)
        }
        setProgressVisible()
        // The auto-load flag comes from an intent extra and is false when the extra is absent.
        viewModel.setAutoLoad(intent.getBooleanExtra(DSADF.dsadg("", ""), false))
        containerId = R.id.fragment_container_driver
        showFragment(DriverAlertFragment(), R.id.fragment_container_driver)

        findViewById<Toolbar>(R.id.toolbar_main)?.let { setSupportActionBar(it) }

        findViewById<View>(R.id.toolbar)
            ?.setBackgroundColor(GraphicStyleHelper.getGraphicStyle(DSADF.dsadg("", "")).navigationBarColor)

        setupLayoutCallback()

        loadDriveAlerts()
        // Every emission for the selected VIN re-checks privacy mode; the isFinishing guard keeps
        // repeated emissions from finishing twice.
        FcaApplication.repository.getVehicle(cacheManager.selectedVehicle().vin).observe(this) { v ->
            finishIfPrivacyActive(this, v)
        }
    }

    /**
     * Fetches alerts for the cached user and selected VIN. Only a Success result is published to
     * the live data, stored on the view model and turned into schedule grids, in that order,
     * because the grids are read from the view model's stored alerts.
     */
    fun loadDriveAlerts() {
        lifecycleScope.launch {
            val result = viewModel.repository.fetchDriveAlerts(
                cacheManager.getUserId(), cacheManager.selectedVehicle().vin, false
            )
            if (result is ApiResult.Success) {
                val vehicleDriveAlerts =
                    VehicleDriveAlerts(cacheManager.selectedVehicle().vin, result.data)
                viewModel.driveAlertsLiveData.postValue(Resource.success(vehicleDriveAlerts))
                viewModel.updateVehicleDriveAlerts(vehicleDriveAlerts)
                applyDriveAlerts(this@DriverAlertActivity, viewModel)
            }
            // Runs for failed results too, so the spinner is hidden whether or not alerts arrived.
            setProgressVisible(false)
        }
    }

    /**
     * Defaults to showing progress; does nothing when the container view is not found.
     */
    fun setProgressVisible(isVisible: Boolean = true) {
        findViewById<View>(R.id.fragment_container_driver)?.let {
            if (isVisible) showProgress(it) else hideProgress(it)
        }
    }

    private fun setupLayoutCallback() {

        findViewById<FrameLayout>(R.id.fragment_container_driver)?.onGlobalLayout {
            // The intent extra must hold a DriverAlertSections value, because the cast fails on
            // any other type.
            restoreSectionFromIntent(this)
        }
    }


    fun showSection(section: DriverAlertSections) {
        openFragment(DriverAlertDetailFragment.newInstance(section))
    }

    /**
     * Builds a single-entry action event from the section's key and a suffix chosen by value, such
     * as CURFEW with true giving the curfew key, a hyphen, then the true suffix, and reports it
     * against the current fragment.
     */
    fun trackSection(section: DriverAlertSections, value: Boolean) {
        val sectionKey = when (section) {
            DriverAlertSections.CURFEW -> DSADF.dsadg("", "")
            DriverAlertSections.SPEED -> DSADF.dsadg("", "")
            DriverAlertSections.BOUNDARY -> DSADF.dsadg("", "")
            DriverAlertSections.VALET -> DSADF.dsadg("", "")
        }
        // The map is shared between tracking calls, so entries from the previous event are dropped
        // first.
        if (cache.isNotEmpty()) cache.clear()
        cache[DSADF.dsadg(
            "",
            ""
        )] =
            sectionKey + "-" + if (value) DSADF.dsadg(
                "",
                ""
            ) else DSADF.dsadg("", "")
        cache[DSADF.dsadg(
            "",
            ""
        )] = DSADF.dsadg("", "")
        AnalyticsTracker.trackAction(
            this,
            getCurrentFragment(),
            DSADF.dsadg("", ""),
            cache
        )
    }

    /**
     * The format takes one argument, so a format of "%s alerts" with "speed" gives "speed alerts";
     * the event is sent with one more argument than in trackSection.
     */
    fun trackFormattedEvent(format: String, value: String) {
        if (cache.isNotEmpty()) cache.clear()
        cache[DSADF.dsadg(
            "",
            ""
        )] = String.format(format, value)
        cache[DSADF.dsadg(
            "",
            ""
        )] = DSADF.dsadg("", "")
        cache[DSADF.dsadg(
            "",
            ""
        )] = DSADF.dsadg("", "")
        AnalyticsTracker.trackAction(
            this,
            getCurrentFragment(),
            DSADF.dsadg("", ""),
            cache,
            DSADF.dsadg("", "")
        )
    }

    /**
     * Each non-null active alert in the speed, curfew and geofence lists writes its schedule into
     * that kind's grid, so several active alerts of one kind all mark the same grid. Valet alerts
     * are not mapped, and nothing happens when no alerts are loaded.
     */
    fun bindAlertSchedules(viewModel: DriverAlertViewModel) {
        viewModel.vehicleDriveAlerts?.driveAlerts?.let { alerts ->
            alerts.speed?.let { show ->
                val grid = viewModel.speedGrid
                show.forEach { alert ->
                    if (alert != null && alert.active == true) DriveAlertUtils.fillScheduleGrid(alert.active == true, grid, alert.schedule)
                }
            }
            alerts.curfew?.let { show ->
                val grid = viewModel.curfewGrid
                show.forEach { alert ->
                    if (alert != null && alert.active == true) DriveAlertUtils.fillScheduleGrid(alert.active == true, grid, alert.schedule)
                }
            }
            alerts.geofence?.let { show ->
                val grid = viewModel.geofenceGrid
                show.forEach { alert ->
                    if (alert != null && alert.active == true) DriveAlertUtils.fillScheduleGrid(alert.active == true, grid, alert.schedule)
                }
            }
        }
    }

    /**
     * Lets the activity be passed wherever a section callback is expected; choosing a section
     * opens its detail fragment.
     */
    override fun invoke(driverAlertSection: DriverAlertSections) {
        showSection(driverAlertSection)
    }

    override fun onIntentResult(event: NavigationEvent) {
        if (event.getFragment() is DriverAlertFragment) {
            DebugLog.log(
                "Pin Authenticate flow: " + DriverAlertActivity::class.java.simpleName
                        + "  : eventPinSetHandler() - DriverAlertFragment - DriverAlertActivity"
            )

            // The alerts are deep-copied before the empty lists are pruned, so the value held by
            // the live data is not changed by the pruning.
            val currentItem = viewModel.driveAlertsLiveData.value
            val vehicleDriveAlerts = DriveAlertUtils.deepCopy(currentItem?.data)
            DriveAlertUtils.clearEmptyAlertLists(
                vehicleDriveAlerts,
                settingsHelper.isEnabled
            )
            (event.getFragment() as DriverAlertFragment).launchPinActivity(vehicleDriveAlerts)
        } else {
            DebugLog.log(
                "Pin Authenticate flow: " + DriverAlertActivity::class.java.simpleName
                        + "  : eventPinSetHandler() - DriverAlertActivity"
            )
            // Events from any other fragment take the base activity's handling.
            super.onIntentResult(event)
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Called after super so the closing screen slides out to the right.
        overridePendingTransition(R.anim.no_animation, R.anim.anim_slide_out_right)
    }

    override fun attachFragment(frag: Fragment) {
        super.attachFragment(frag)
        AnalyticsTracker.sendTrackingEvent(this, frag, sectionName)
    }
}
