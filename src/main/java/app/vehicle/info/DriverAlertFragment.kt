/*
 * Shows a vehicle's drive alerts as a list and drives the host activity's toolbar title and save
 * controls while this screen is visible. Alert data comes through the view model it shares with
 * the host activity. Each load builds a new adapter, and a tap on a section records the section on
 * the activity, tracks it and forwards it to the activity as a callback. Saving clears pending
 * changes and launches PinActivity with request code 101; a result other than OK restores them.
 * DriveAlertLoadingEvent messages on the EventBus keep the loading state, the alert reload and the
 * save button in step.
 */
package app.vehicle.info

import android.annotation.SuppressLint
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.banner.createAlertDialog
import app.base.BaseFragment
import app.core.data.launchActivityForResult
import app.core.data.Resource
import app.ui.finder.DriverAlertViewModel
import app.util.fadeIn
import app.util.getLocalizedString
import app.util.gone
import app.util.goneIf
import app.util.setViewDescription
import app.util.show
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.activity.DriverAlertActivity
import com.zaldetra.global.telrerio.activity.DriverAlertSections
import com.zaldetra.global.telrerio.activity.PinActivity
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.data.local.VehicleDriveAlerts
import com.zaldetra.global.telrerio.model.event.DriveAlertLoadingEvent
import com.zaldetra.global.telrerio.utils.StringUtils
import com.zaldetra.global.telrerio.utils.TrackedClickType
import com.zaldetra.global.telrerio.view.LocalizedLottieAnimation
import com.zaldetra.global.telrerio.view.LocalizedTextView
import com.zaldetra.global.telrerio.view.WarningBadgeFab
import com.xtn.seapsdk.DSADF
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DriverAlertFragment : BaseFragment() {

    // region properties

    val driverAlertActivity by lazy { host as DriverAlertActivity }
    lateinit var viewModel: DriverAlertViewModel
    lateinit var sectionSelectedListener: (DriverAlertSections) -> Unit
    lateinit var adapter: DriveAlertsAdapter

    /**
     * Set on the first null or error status so the blocking error dialog is shown at most once per
     * fragment instance.
     */
    private var saveDialogShown = false

    // endregion

    // region life cycle

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_driver_alert, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reuses the activity's view model instead of creating one, so the fragment and activity
        // read the same alerts and pending-changes state.
        viewModel = driverAlertActivity.viewModel
        // Unchecked cast that fails unless the host activity is also a one-argument function,
        // which then receives the chosen section.
        sectionSelectedListener = activity as (DriverAlertSections) -> Unit
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.driveAlertsLiveData.observe(viewLifecycleOwner, ObserverAdapter {
            // LiveData can still deliver after the fragment is detached; touching host or views
            // then would fail.
            if (!isAdded) return@ObserverAdapter

            when (it?.status) {
                // LOADING with data is handled like SUCCESS, so data already held stays listed
                // while a reload runs.
                Resource.Status.SUCCESS, Resource.Status.LOADING -> it?.data?.also { driveAlerts ->
                    adapter = DriveAlertsAdapter { section ->
                        driverAlertActivity.run {
                            // The adapter reports a position that is used as an ordinal, so
                            // position 2 selects the third DriverAlertSections constant, and a
                            // position past the last constant throws.
                            sectionName = DriverAlertSections.values()[section].name.lowercase()
                            trackFormattedEvent(
                                DSADF.dsadg("", ""),
                                DriverAlertSections.values()[section].name.lowercase()
                            )
                        }
                        sectionSelectedListener(DriverAlertSections.values()[section])
                    }
                    // If the list view is missing, the adapter is still built and given the alerts
                    // but never attached.
                    view.findViewById<RecyclerView>(R.id.driver_alert_rv)?.also { recyclerView ->
                        recyclerView.adapter = adapter
                        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
                    }
                    adapter.alerts = driveAlerts
                }
                Resource.Status.ERROR -> {
                }
                null -> {
                }
            }
            // A null resource counts as a failure here, just like ERROR.
            if ((it?.status == null || it.status == Resource.Status.ERROR) && !saveDialogShown) {
                saveDialogShown = true
                // Finishing the host is the only way out, because the dialog is not cancelable.
                val listener =
                    DialogInterface.OnClickListener { dialog, _ ->
                        host.finish()
                    }
                host.sendLowercaseRequest(getLocalizedString(DSADF.dsadg("", "")))
                createAlertDialog(
                    host,
                    DSADF.dsadg("", ""),
                    getLocalizedString(DSADF.dsadg("", "")),
                    getLocalizedString(DSADF.dsadg("", "")),
                    onPositive = listener,
                    icon = 0,
                    cancelable = false
                )
            }
        })
        viewModel.pendingChangesLiveData.observe(viewLifecycleOwner, ObserverAdapter {
            // The pending-changes banner is visible only while the flag is true.
            requireView().findViewById<ConstraintLayout>(R.id.drive_alert_pending_layout)?.goneIf(!it)
        })
    }

    override fun onResume() {
        super.onResume()
        // The toolbar belongs to the activity, so it is set up again each time this fragment
        // resumes.
        setupToolbar()
    }

    @SuppressLint("")
    private fun setupToolbar() {
        val activity = driverAlertActivity
        // Matches the cached current vehicle by VIN; the non-null assertion throws if the list is
        // null.
        activity.viewModel.vehiclesLiveData.observe(activity, ObserverAdapter {
            val vin = activity.cacheManager.currentVehicle().vin
            val vehicle =
                it!!.find { vehicleDetails -> vehicleDetails.vehicle?.vin == vin }?.vehicle
        })
        activity.findViewById<LocalizedTextView>(R.id.toolbar_title)?.text =
            getLocalizedString(DSADF.dsadg("", ""))
        activity.findViewById<LocalizedTextView>(R.id.toolbar_save)?.text =
            StringUtils.getStringfromJson(DSADF.dsadg("", ""))
        activity.findViewById<LocalizedTextView>(R.id.toolbar_title)?.also {
            it.show()
            it.setOnClickListener {
                requestSave()
            }
            it.resources.getTextArray(R.array.V_DA_000).let { description ->
                it.setViewDescription(description)
            }
        }
        // Syncs the save button with the pending flag before its click handler is wired.
        updateSaveButton()

        // Save button
        activity.findViewById<LocalizedTextView>(R.id.toolbar_save)?.also {
            it.setOnClickListener {
                // Saving goes through the activity's view model, with this fragment passed as the
                // target.
                host.promoViewModel.submitPin(targetFragment = this)
                host.trackClick(TrackedClickType.DRIVE_ALERT_SAVE_CLICK)
            }
            it.resources.getTextArray(R.array.V_DA_017).let { description ->
                it.setViewDescription(description)
            }
        }

        activity.findViewById<WarningBadgeFab>(R.id.toolbar_ic_menu)?.gone()
        activity.findViewById<ImageView>(R.id.toolbar_garage_title_arrow)?.gone()
        activity.findViewById<LocalizedLottieAnimation>(R.id.toolbar_ic_notifications)?.gone()
        activity.findViewById<ConstraintLayout>(R.id.toolbar_layout)?.fadeIn(100)
        activity.findViewById<ConstraintLayout>(R.id.toolbar_title_layout)?.also {
            it.show()
            it.setOnClickListener {
                requestSave()
            }
        }
    }

    // endregion

    // region pin activity

    fun launchPinActivity(driverAlerts: VehicleDriveAlerts?) {
        // With no alerts nothing is launched, and the pending flag is left as it is.
        if (driverAlerts == null) return
        val intent = Intent(context, PinActivity::class.java)
        // CLEAR_TOP reuses an existing PinActivity instead of stacking a second one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.putExtra(
            DSADF.dsadg("", ""),
            driverAlerts
        )
        intent.putExtra(
            DSADF.dsadg("", ""),
            DriverAlertFragment::class.java.canonicalName
        )
        // While the application is already processing, the launch is skipped and the pending flag
        // stays set.
        if (!FcaApplication.isProcessing) {
            // Pending changes are cleared before the result arrives; onActivityResult sets them
            // again if PinActivity does not return OK.
            viewModel.setPendingChanges(false)
            updateSaveButton()
            // Posting only when a subscriber exists; this fragment is one from onStart until
            // onDestroy, and handling the event reloads the alerts.
            if (EventBus.getDefault().hasSubscriberForEvent(DriveAlertLoadingEvent::class.java)) {
                EventBus.getDefault().post(DriveAlertLoadingEvent(true))
            }
            // Request code 101 is matched in onActivityResult below.
            host.launchActivityForResult(intent, 101)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // An OK result without data returns early, so pending changes stay cleared; a cancelled
        // result is handled even without data.
        if (data == null && resultCode == Activity.RESULT_OK) return

        when (requestCode) {
            101 -> {
                // Not OK: the save did not go through, so the changes become pending again and the
                // loading event is posted with false.
                if (resultCode != Activity.RESULT_OK) {
                    viewModel.setPendingChanges(true)
                    updateSaveButton()
                    if (EventBus.getDefault().hasSubscriberForEvent(DriveAlertLoadingEvent::class.java)) {
                        EventBus.getDefault().post(DriveAlertLoadingEvent(false))
                    }
                }
            }
            else -> {
            }
        }
    }

    // endregion

    // region event bus

    override fun onStart() {
        super.onStart()
        // onStart runs each time the fragment returns to the foreground, while unregistering
        // happens only in onDestroy; EventBus rejects registering the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Suppress("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: DriveAlertLoadingEvent) {
        // Every event updates the loading state and asks the activity to reload alerts; the
        // pending flag changes only when canSave is non-null.
        viewModel.setLoading(event.loading)
        (host as DriverAlertActivity).loadDriveAlerts()
        event.canSave?.apply {
            viewModel.setPendingChanges(this)
            updateSaveButton()
        }
    }

    // endregion

    // region misc

    private fun updateSaveButton() {
        // No pending changes gives canSave true, so the save button is hidden; it shows only while
        // changes are pending.
        val canSave = !viewModel.isPendingChanges
        host.findViewById<LocalizedTextView>(R.id.toolbar_save)?.goneIf(canSave)
    }

    private fun requestSave() {
        // With unsaved changes the user confirms first; a positive answer returns OK with the
        // pending value, false if unset, and closes the screen, while a negative answer keeps the
        // screen open.
        if (viewModel.isPendingChanges) {
            // save pending
            host.sendLowercaseRequest(getLocalizedString(DSADF.dsadg("", "")))
            createAlertDialog(
                host,
                getLocalizedString(DSADF.dsadg("", "")),
                getLocalizedString(DSADF.dsadg("", "")),
                getLocalizedString(DSADF.dsadg("", "")),
                getLocalizedString(DSADF.dsadg("", "")),
                onPositive = { _, _ ->
                    host.setResult(Activity.RESULT_OK, Intent().putExtra(DSADF.dsadg("", ""), viewModel.pendingChangesLiveData.value ?: false))
                    host.onBackPressed()
                },
                onNegative = { dialog, _ ->
                    dialog.cancel()
                },
                icon = 0,
                cancelable = true
            )
        } else {
            // Nothing is pending, so the same OK result is returned and the screen closes without
            // asking.
            host.setResult(Activity.RESULT_OK, Intent().putExtra(DSADF.dsadg("", ""), viewModel.pendingChangesLiveData.value ?: false))
            host.onBackPressed()
        }
    }

    // endregion
}
