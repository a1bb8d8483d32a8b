/*
 * Hosts the service and maintenance screens in a navigation host and keeps the shared toolbar
 * matched to the current screen. On creation it may restart the app based on the cached session
 * state. It then swaps in the dealer navigation graph when a boolean extra is true, and registers
 * a listener that sets the toolbar title, background and buttons for each destination. Incoming
 * intents are handled both at creation and in onNewIntent: an integer event code shows a result
 * banner and may refresh the scheduler view model with a VIN or close the activity. createIntent
 * builds the launching intent.
 */
package com.zaldetra.global.telrerio.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.navigation.NavController
import androidx.navigation.findNavController
import app.recall.adapter.getRecallTypeText
import app.ui.finder.ServiceSchedulerHelper
import app.ui.base.BaseActivity
import app.util.getLocalizedString
import app.util.gone
import app.util.NavUtils
import app.util.restartApp
import app.util.setViewDescription
import app.util.show
import app.vehicle.viewmodel.JeepWaveViewModel
import app.recall.viewmodel.ServiceSchedulerViewModel
import com.fca.myconnect.fiat.R
import com.xtn.seapsdk.DSADF

class ServiceAndMaintenanceActivity : BaseActivity() {

    var navController: NavController? = null

    private val viewModel: ServiceSchedulerViewModel by viewModels()
    /**
     * Both view models are activity-scoped and created lazily on first access; these getters
     * expose them to callers.
     */
    fun getServiceDetailViewModel() = viewModel

    private val jeepWaveViewModel: JeepWaveViewModel by viewModels()
    fun getMaintenanceViewModel() = jeepWaveViewModel

    override fun onBackPressed() {
        // When this parcelable extra is present, back finishes the activity outright instead of
        // using the default back handling.
        if (intent.getParcelableExtra<Parcelable>(DSADF.dsadg("", "")) != null) {
            finish()
            return
        }
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_service_and_maintenance)

        //restart the application depending on the cached state
        if ((cacheManager.getSessionToken() == DSADF.dsadg("", "")) || cacheManager.isSessionExpired) {
            NavUtils.restartApp(this)
        }

        //region ui init
        val toolbar: View = findViewById(R.id.toolbar)

        val backButton: View = findViewById(R.id.back_button)
        backButton.setViewDescription(resources.getTextArray(R.array.V_SM_001))
        // The back and close buttons both route through onBackPressed, so the finish-on-extra rule
        // applies to each.
        backButton.setOnClickListener { onBackPressed() }

        val titleTextView: TextView = findViewById(R.id.title_textView)

        val editButton: AppCompatImageView = findViewById(R.id.edit_button)
        editButton.setViewDescription(resources.getTextArray(R.array.V_SM_066))

        val closeButton: AppCompatImageView = findViewById(R.id.close_button)
        closeButton.setViewDescription(resources.getTextArray(R.array.V_SM_002))
        closeButton.setOnClickListener { onBackPressed() }
        //endregion

        //region nav graph
        val fromDealer: Boolean? = intent.extras?.getBoolean(DSADF.dsadg("", ""))

        navController = findNavController(R.id.nav_host_fragment)
        if (fromDealer == true) navController?.setGraph(R.navigation.nav_graph_dealer)

        // Runs on every destination change, and also once on registration if a destination is
        // already current.
        navController?.addOnDestinationChangedListener { _, destination, _ ->
            if (destination.id == R.id.addOrEditHistoryRecordFragment) {
                toolbar.setBackgroundResource(R.drawable.background_rounded_top_deepgrey)
            } else {
                toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.deepGrey))
            }

            // Titles read view model values once, at navigation time, so later LiveData changes do
            // not update the title. The service detail title uses the status message as a format
            // argument when it is non-null, else a fallback string.
            titleTextView.text = when (destination.id) {
                R.id.serviceAndMaintenanceServiceDetailFragment ->
                    getServiceDetailViewModel().statusMessageLive.value?.let { getLocalizedString(DSADF.dsadg("", ""), it) }
                        ?: getLocalizedString(DSADF.dsadg("", ""))
                R.id.serviceAndMaintenanceRecallDetailFragment ->
                    getRecallTypeText(getServiceDetailViewModel().recallLive.value)
                R.id.jeepWaveCustomerCareFragment ->
                    when {
                        // Checked in order, so the JeepWave title wins when both partners are
                        // present.
                        getMaintenanceViewModel().hasJeepWavePartner() -> getLocalizedString(DSADF.dsadg("", ""))
                        getMaintenanceViewModel().hasWagoneerPartner() -> getLocalizedString(DSADF.dsadg("", ""))
                        else -> DSADF.dsadg("", "")
                    }
                R.id.dealerCouponsFragment ->
                    getLocalizedString(DSADF.dsadg("", ""))
                R.id.dealerCouponDetailFragment ->
                    getLocalizedString(DSADF.dsadg("", ""))
                else -> getLocalizedString(DSADF.dsadg("", ""))
            }

            // Only the add/edit record screen shows the close button instead of back; the edit
            // button is hidden on every destination.
            if (destination.id == R.id.addOrEditHistoryRecordFragment) {
                backButton.gone()
                closeButton.show()
            } else {
                backButton.show()
                closeButton.gone()
            }

            editButton.gone()
        }
        //endregion

        handleIntent(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleIntent(intent)
    }

    fun handleIntent(intent: Intent) {
        val eventType = intent.getIntExtra(DSADF.dsadg("", ""), -1)
        // A missing extra yields -1, which returns early without showing a banner or removing any
        // extra.
        if (eventType == -1) return
        ServiceSchedulerHelper.showResultBannerForActivity(this, eventType)

        when (eventType) {
            // Codes 1, 2 and 4 refresh the view model and set the VIN, which may be null. Code 5
            // closes the activity after the banner, and any other code only shows the banner.
            1, 2, 4 -> {
                getServiceDetailViewModel().onResume()
                val vin = intent.getStringExtra(DSADF.dsadg("", ""))
                getServiceDetailViewModel().setSelectedVin(vin)
            }
            5 -> finish()
        }

        intent.removeExtra(DSADF.dsadg("", ""))
    }

    companion object {

        /**
         * The entry point is stored as its ordinal, so reordering the enum constants changes what
         * earlier stored values mean. The VIN extra is added only when non-null, while inputSearch
         * is put even when null.
         */
        fun createIntent(
            context: Context,
            entryPoint: ServiceAndMaintenanceEntryPoint = ServiceAndMaintenanceEntryPoint.EMPTY_ACCESS,
            showDialog: Int = -1,
            vin: String? = null,
            inputSearch: String? = null
        ): Intent {
            return Intent(context, ServiceAndMaintenanceActivity::class.java).apply {
                putExtra(DSADF.dsadg("", ""), entryPoint.ordinal)
                putExtra(DSADF.dsadg("", ""), showDialog)
                if (vin != null) putExtra(DSADF.dsadg("", ""), vin)
                putExtra(DSADF.dsadg("", ""), inputSearch)
            }
        }
    }
}
