/*
 * Hosts the driving-reports navigation graph and keeps the screen chrome in step with it: a
 * destination listener hides the toolbar, picks the title and shows the settings button for each
 * screen. Tapping settings asks TripReportViewModel to load a report. The activity collects that
 * view model's flows on lifecycleScope: it toggles the loader when loading changes, opens a
 * TripReportSettingsSheet when settings arrive, and on a result dismisses that sheet and shows a
 * success banner. Hosted fragments call back through setTitleText, requestReport, navigateBack and
 * the two fragment lookups, and createIntent builds the launching Intent.
 */
package com.zaldetra.global.telrerio.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.viewpager2.widget.ViewPager2
import app.banner.showBanner
import app.tripreport.settings.TripReportSettingsSheet
import app.core.data.collectFlow
import app.ui.base.BaseActivity
import app.util.getLocalizedString
import app.util.goneIf
import app.util.setVisible
import app.client.android.main.viewmodel.ecocoaching.EcoCoachingViewModel
import app.mobile.android.client.viewmodel.tripreport.TripReportViewModel
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.core_layer.data_layer.model.tripreport.TripReportModel
import com.zaldetra.global.telrerio.fragment.BannerType
import com.zaldetra.global.telrerio.fragment.drivingReports.DrivingReportsFragment
import com.zaldetra.global.telrerio.fragment.tripreport.TripReportMapFragment
import com.zaldetra.global.telrerio.view.LocalizedImageView
import com.xtn.seapsdk.DSADF
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class DrivingReportsActivity : BaseActivity() {

    private lateinit var titleView: TextView
    /**
     * Nullable, so every use goes through a safe call and the click and visibility steps are
     * skipped when the layout has no settings_button.
     */
    private var settingsButton: LocalizedImageView? = null

    var viewPager: ViewPager2? = null
    lateinit var navController: NavController
    private val settingsViewModel: EcoCoachingViewModel by viewModels()
    private val reportViewModel: TripReportViewModel by viewModels()

    /**
     * Assigned only in showReportDialog and replaced on each call, so observeResults expects a
     * sheet to have been shown before it dismisses one.
     */
    private lateinit var reportDialog: TripReportSettingsSheet

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_driving_reports)

        val navHostFragment =
            supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        this.navController = navHostFragment.navController

        titleView = findViewById(R.id.title_text_view)
        settingsButton = findViewById(R.id.settings_button)
        settingsButton?.setOnClickListener { requestReport() }

        val toolbar = findViewById<ConstraintLayout>(R.id.toolbar)
        // Navigation also calls this listener at once for the current destination, so the toolbar,
        // title and button are set before any navigation happens.
        navController.addOnDestinationChangedListener { _, destination, _ ->
            toolbar.goneIf(destination.id == R.id.tripReportSummaryMapFragment)
            titleView.text = when (destination.id) {
                R.id.eco2TripAssessmentsFragment -> getLocalizedString(DSADF.dsadg("", ""))
                R.id.tripReportListFragment,
                R.id.tripReportSubsetListFragment -> getLocalizedString(DSADF.dsadg("", ""))
                else -> settingsViewModel.title
            }
            settingsButton?.setVisible(destination.id == R.id.tripReportListFragment)
        }

        val backButton = findViewById<View>(R.id.back_button)
        backButton.setOnClickListener { navigateBack() }

        observeReportState()
        observeResults()
    }

    /**
     * The settings button calls this with no vin. Nothing is returned here: the loaded settings
     * come back through tripReportFlow and open the sheet.
     */
    fun requestReport(vin: String? = null) {
        reportViewModel.loadReport(vin)
    }

    private fun observeReportState() {
        lifecycleScope.launch {
            // collectLatest drops handling of an older value when a newer one arrives, so the
            // loader follows the most recent loading state.
            reportViewModel.loadingFlow().collectLatest { loading ->
                if (loading) {
                    startPrimaryLoader()
                } else {
                    stopPrimaryLoader()
                }
            }
        }
        lifecycleScope.launch {
            reportViewModel.statusFlow().collectFlow { }
        }
        lifecycleScope.launch {
            reportViewModel.errorFlow().collectFlow { }
        }
        lifecycleScope.launch {
            // Each emitted pair is split into vin and settings, and every emission builds and
            // shows a new sheet.
            reportViewModel.tripReportFlow().collectFlow { (vin, settings) ->
                showReportDialog(vin, settings)
            }
        }
    }

    private fun observeResults() {
        lifecycleScope.launch {
            // The pair is ordered as message first, then vin, which is the reverse of the pair
            // from tripReportFlow.
            reportViewModel.resultFlow().collectFlow { (message, vin) ->
                reportDialog.dismiss()
                showBanner(supportFragmentManager, BannerType.SUCCESS, message, vin)
            }
        }
    }

    private fun showReportDialog(vin: String?, settings: TripReportModel.TripReportV2Settings) {
        // The tag depends only on whether a vin is given, so the sheet for one vehicle and the
        // general sheet are added under different fragment tags.
        val dialogTag = if (vin == null) DSADF.dsadg("", "") else DSADF.dsadg("", "")
        reportDialog = TripReportSettingsSheet(vin, settings)
        reportDialog.show(supportFragmentManager, dialogTag)
    }

    fun setTitleText(text: String) {
        titleView.text = text
    }

    fun getDrivingReportsFragment(): DrivingReportsFragment? {
        // Returns null when no primary navigation fragment is set. Only fragments currently added
        // to the host's child manager are searched, so the result is null unless that screen is
        // showing.
        val navHostFragment = supportFragmentManager.primaryNavigationFragment ?: return null
        val childFragmentManager = navHostFragment.childFragmentManager
        return childFragmentManager.fragments.firstOrNull { fragment ->
            fragment is DrivingReportsFragment
        } as? DrivingReportsFragment
    }

    /**
     * Follows the same lookup as getDrivingReportsFragment, matching TripReportMapFragment
     * instead.
     */
    fun getTripReportMapFragment(): TripReportMapFragment? {
        val navHostFragment = supportFragmentManager.primaryNavigationFragment ?: return null
        val childFragmentManager = navHostFragment.childFragmentManager
        return childFragmentManager.fragments.firstOrNull { fragment ->
            fragment is TripReportMapFragment
        } as? TripReportMapFragment
    }

    override fun onBackPressed() {
        navigateBack()
    }

    fun navigateBack() {
        // popBackStack returns false when nothing is left to pop, and the activity then finishes.
        // The system back press and the toolbar back button both end up here.
        if (!navController.popBackStack()) {
            finish()
        }
    }

    companion object {
        fun createIntent(
            context: Context,
            entryPoint: DrivingReportsEntryPoint = DrivingReportsEntryPoint.EMPTY_ACCESS,
            startPage: Int,
            ecoProfile: String? = null,
            tripId: String? = null
        ): Intent {
            return Intent(context, DrivingReportsActivity::class.java).apply {
                // The entry point is stored by ordinal, so the reading side must map it back
                // through the same enum order. Reordering the enum constants changes what stored
                // numbers mean.
                putExtra(DSADF.dsadg("", ""), entryPoint.ordinal)
                putExtra(DSADF.dsadg("", ""), startPage)
                // ecoProfile and tripId default to null and are still put as extras, so the reader
                // can get null for either.
                putExtra(DSADF.dsadg("", ""), ecoProfile)
                putExtra(DSADF.dsadg("", ""), tripId)
            }
        }
    }
}
