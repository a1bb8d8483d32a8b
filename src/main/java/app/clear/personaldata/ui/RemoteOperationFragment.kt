/*
 * Shows a row of remote-operation buttons for the current vehicle and moves each button through
 * loading, done, failed, timeout and enabled states. Vehicle details from the repository are
 * filtered into the services LiveData. Each change rebuilds the buttons and reapplies any
 * non-enabled states cached per VIN in appSettings.remoteButtons. A tap may first open a
 * disclaimer (request 104), then goes to submitPin; PIN outcomes arrive as PinEvent on the
 * EventBus and can open PinActivity (request 100), whose result marks the button loading or
 * enabled. The final outcome arrives as a notification row, which counts only when its correlation
 * ID is pending; it sets the button state and clears that ID.
 */
package app.clear.personaldata.ui

import app.core.data.PrefsHelper

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.viewModels
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import app.banner.RemoteButtonView.NewRemoteButtonStatus
import app.banner.RemoteButtonView.NewRemoteButtonStatus.DONE
import app.banner.RemoteButtonView.NewRemoteButtonStatus.ENABLED
import app.banner.RemoteButtonView.NewRemoteButtonStatus.FAILED
import app.banner.RemoteButtonView.NewRemoteButtonStatus.LOADING
import app.banner.RemoteButtonView.NewRemoteButtonStatus.TIMEOUT
import app.base.BaseFragment
import app.core.data.CommandUtils
import app.core.data.DebugLog
import app.core.data.buildButtonModel
import app.core.data.isButtonEnabled
import app.core.data.populateButtons
import app.core.data.startForResult
import app.core.data.updateButtonStatus
import app.core.data.updateFirstButtonStatus
import app.util.gone
import app.util.handleFingerprintError
import app.util.isNotBlank
import app.util.reemit
import app.util.show
import app.vehicle.viewmodel.RemoteOperationViewModel
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.activity.PinActivity
import com.zaldetra.global.telrerio.activity.RemoteControlStartDisclaimerActivity
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.application.SeapWrapper
import com.zaldetra.global.telrerio.data.local.NotificationData
import com.zaldetra.global.telrerio.data.local.Service
import com.zaldetra.global.telrerio.data.local.VehicleDetails
import com.zaldetra.global.telrerio.model.VehiclesServices
import com.zaldetra.global.telrerio.model.event.PinEvent
import com.zaldetra.global.telrerio.model.graphic.RemoteButtonModel
import com.zaldetra.global.telrerio.utils.TrackedClickType
import com.google.firebase.Firebase
import com.google.firebase.remoteconfig.remoteConfig
import com.xtn.seapsdk.DSADF
import org.apache.commons.codec.binary.Hex
import org.apache.commons.codec.digest.DigestUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class RemoteOperationFragment : BaseFragment(), View.OnClickListener {

    /**
     * Used here only to map raw notification event names through mapEventName.
     */
    private val viewModel by viewModels<RemoteOperationViewModel>()
    /**
     * Assigned in onViewCreated and null before that, so every method that changes buttons checks
     * it or calls through it with a safe call.
     */
    var remoteControlLayout: LinearLayout? = null
        private set
    /**
     * Holds the last filtered service list; findServiceByName reads its current value, so a tap
     * only resolves services in the list most recently delivered.
     */
    private val services = MutableLiveData<List<Service>>()

    /**
     * Whitelist of eight service names; updateServiceList drops every service whose name is not in
     * it.
     */
    private val allowedServices : List<String> = listOf(
        DSADF.dsadg("", ""),
        DSADF.dsadg("", ""),
        DSADF.dsadg("", ""),
        DSADF.dsadg("", ""),
        DSADF.dsadg("", ""),
        DSADF.dsadg("", ""),
        DSADF.dsadg("", ""),
        DSADF.dsadg("", "")
    )

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_dashboard_remote_operation_v1, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        remoteControlLayout = view.findViewById(R.id.remote_control_layout)
        observeLiveData()
    }

    /**
     * Writes only when the VIN has no cached list or an empty one, so states already cached (for
     * example LOADING from an operation in flight) are not replaced by fresh ENABLED models.
     * Services for which buildButtonModel returns null are skipped, and a null vin writes nothing.
     */
    private fun cacheServices(vin: String?, serviceList: List<Service>) {
        // cache the RO button list for this vehicle
        if (!appSettings.remoteButtons[vin].isNullOrEmpty()) {
            return
        }
        if (serviceList.isNotEmpty()) {
            val listToCache: MutableList<RemoteButtonModel> = ArrayList()
            for (service in serviceList) {
                val button = buildButtonModel(context, service.service, NewRemoteButtonStatus.ENABLED)
                if (button != null) {
                    listToCache.add(button)
                }
            }
            vin?.let { appSettings.remoteButtons.put(it, listToCache) }
        }
    }

    /**
     * Falls back to the VIN of the repository's current vehicle when vin is blank; if there is no
     * vehicle either, the cache is left unchanged.
     */
    private fun updateButtonForVin(model: RemoteButtonModel?, vin: String? = null) {
        if (isNotBlank(vin)) {
            updateButtonStatus(model, vin!!)
        } else {
            val vehicleData = FcaApplication.repository.vehicleDetails.value
            if (vehicleData != null && vehicleData.vehicle != null) {
                updateButtonStatus(model, vehicleData.vehicle!!.vin!!)
            }
        }
    }

    /**
     * Copies the status of model onto every cached model with the same tag for that VIN, changing
     * those objects in place; a null model or a VIN with no cached list does nothing.
     */
    private fun updateButtonStatus(model: RemoteButtonModel?, vin: String) {
        if (model != null) {
            val modelsInPref = appSettings.remoteButtons[vin]
            if (null != modelsInPref) {
                for (modelInPref in modelsInPref) {
                    if (modelInPref.tag == model.tag) {
                        modelInPref.status = model.status
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Re-emitting the list lets onServicesChanged rebuild the buttons and reapply cached
        // states that may have changed while the fragment was paused.
        services.reemit()
    }

    private fun observeLiveData() {

        // All three observers are bound to viewLifecycleOwner, so they stop delivering once the
        // view is destroyed.
        services.observe(viewLifecycleOwner, Observer { onServicesChanged(it) })

        FcaApplication.repository.vehicleDetails
            .observe(viewLifecycleOwner, Observer { onVehicleChanged(it) })

        // The user ID is read once here, so the notification query stays tied to the user present
        // when the view was created.
        val userId = appSettings.getUserId()
        FcaApplication.repository.notificationDao.getLastByUserId(userId)
            .observe(viewLifecycleOwner, Observer { onNotificationReceived(it) })
    }

    /**
     * Order matters: the list is cached first, the buttons are rebuilt as enabled, and then cached
     * non-enabled states are applied on top, so a button that was LOADING before the view was
     * rebuilt still shows LOADING. A null or empty list hides the whole layout.
     */
    private fun onServicesChanged(services: List<Service>?) {
        if (services != null && services.isNotEmpty()) {
            val vehicleData = FcaApplication.repository.vehicleDetails.value
            if (vehicleData != null && vehicleData.vehicle != null) {
                cacheServices(vehicleData.vehicle!!.vin, services)
            }
            DebugLog.log(javaClass.simpleName + " RO DASHBOARD VISIBLE")
            // Passing this as the listener routes every button tap to onClick, with the service
            // name read from the view tag.
            val layout = populateButtons(context, remoteControlLayout, services, this)
            layout?.invalidate()

            //update loading buttons from cache
            if (vehicleData != null && vehicleData.vehicle != null) {
                val modelsInPref =
                    appSettings.remoteButtons[vehicleData.vehicle!!.vin]
                if (null != modelsInPref) {
                    for (modelInPref in modelsInPref) {
                        // Enum constants are single instances, so the identity check behaves like
                        // equality here.
                        if (modelInPref.status !== NewRemoteButtonStatus.ENABLED) {
                            updateButtonStatus(
                                remoteControlLayout,
                                modelInPref.tag,
                                modelInPref.status
                            )
                        }
                    }
                }
            }

            remoteControlLayout?.show()

        } else {
            DebugLog.log(javaClass.simpleName + " RO DASHBOARD GONE")
            remoteControlLayout?.gone()
        }
    }

    private fun onVehicleChanged(vehicleData: VehicleDetails?) {
        DebugLog.log(javaClass.simpleName + " RO DASHBOARD UPDATE SERVICE LIST : " + vehicleData?.vehicle?.vin)
        updateServiceList(vehicleData)
    }

    /**
     * Ignores null rows, three excluded event names, rows for another VIN and rows whose
     * correlation ID is not in the pending set. For example, a matching row with an unrecognised
     * or null status keeps finalStatus FAILED from the else branch.
     */
    private fun onNotificationReceived(notificationData: NotificationData?) {
        // if not for me then ignore
        if (null != notificationData) {
            val isEventFromMyApp =
                appSettings.getPendingIds().contains(notificationData.correlationId)
            val eventName = notificationData.eventName
            if (null != eventName && (eventName != DSADF.dsadg("", "") && eventName != DSADF.dsadg("", ""))
                && eventName != DSADF.dsadg("", "")
            ) {
                val eventNameClean = viewModel.mapEventName(eventName)
                DebugLog.log(javaClass.simpleName + String.format(" RO DASHBOARD EVENT NAME $eventNameClean"))

                if (notificationData.vin == appSettings.currentVehicle().vin && isEventFromMyApp) {
                    if (eventNameClean!!.isNotEmpty()) {
                        DebugLog.log(javaClass.simpleName + String.format(" RO DASHBOARD EVENT RESPONSE " + notificationData.notification?.data?.status))

                        var finalStatus = DONE
                        val notificationId = notificationData.notification?.data?.notificationId
                        // Upper-casing makes the match against the listed status values
                        // case-insensitive.
                        val notificationStatus = notificationData.notification?.data?.status?.uppercase()
                        when (notificationStatus) {
                            // Only this status refreshes the vehicle (except for two event names)
                            // and shows the result screen; finalStatus stays DONE.
                            DSADF.dsadg("", "") -> {
                                if (eventNameClean != DSADF.dsadg("", "")
                                    && eventNameClean != DSADF.dsadg("", "")
                                ) {
                                    FcaApplication.getInstance().vehicleManager().refresh()
                                }
                                baseActivity.showRemoteOperationResult(eventNameClean, notificationData.notification?.data?.status, notificationId)

                            }
                            DSADF.dsadg("", "") -> finalStatus = FAILED
                            DSADF.dsadg("", "") -> finalStatus = TIMEOUT
                            DSADF.dsadg("", "") -> finalStatus = FAILED
                            DSADF.dsadg("", "") -> finalStatus = TIMEOUT
                            DSADF.dsadg("", "") -> finalStatus = TIMEOUT
                            else -> finalStatus = FAILED
                        }
                        // The view shows finalStatus, but the returned model is then reset to
                        // ENABLED before it is cached, so the next rebuild shows the button
                        // enabled again.
                        val model = updateButtonStatus(
                            remoteControlLayout,
                            eventNameClean,
                            finalStatus
                        )
                        model?.status = NewRemoteButtonStatus.ENABLED
                        updateButtonForVin(model, notificationData.vin)

                        //we have the response. REMOVE THE CORRELATION ID from the cache
                        appSettings.cancelOperationTimers(eventNameClean, notificationData.correlationId)
                        appSettings.getPendingIds().remove(notificationData.correlationId)
                    }
                }
            }
        }
    }

    /**
     * Vibrates for 50 ms, resolves the service from the view tag and tracks the tap except for two
     * service names. When shouldShowDisclaimer starts the disclaimer instead, launching waits for
     * the request-104 result.
     */
    override fun onClick(view: View?) {
        baseActivity.vibrate(50)
        val vehiclesServices = findServiceByName(view?.tag as String?)
        if (vehiclesServices != null) {
            if (vehiclesServices.service != DSADF.dsadg("", "") && vehiclesServices.service != DSADF.dsadg("", "")) {
                baseActivity.trackClick(TrackedClickType.REMOTE_OPS_CLICK,vehiclesServices.service)
            }
            if (!shouldShowDisclaimer(vehiclesServices)) {
                launchRemoteOperation(VehiclesServices(vehiclesServices))
            }
        }
    }

    /**
     * Request 104 with RESULT_OK looks up one fixed service by name and launches it; if that
     * service is absent from the list, nothing happens. Request 100 needs result data: RESULT_OK
     * logs an event and sets the returned service's button to LOADING. Any other result code
     * resets the first button and that service's button to ENABLED, unless a string extra equals
     * one fixed value.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 104 && resultCode == Activity.RESULT_OK) {
            val vehiclesServices = findServiceByName(DSADF.dsadg("", ""))
            if (vehiclesServices != null) {
                launchRemoteOperation(VehiclesServices(vehiclesServices))
                return
            }
        } else if (requestCode == 100 && data != null) {
            val returnedIntent = data.getSerializableExtra(DSADF.dsadg("", "")) as VehiclesServices
            val layout: LinearLayout?
            when (resultCode) {
                Activity.RESULT_OK -> {
                    layout = remoteControlLayout
                    if (layout != null) {
                        SeapWrapper.generateSeapEvent(
                            seapEventCategory = DSADF.dsadg("", ""),
                            seapEventKey = DSADF.dsadg("", ""),
                            seapEventValue = returnedIntent.service,
                        )
                        // No VIN is passed, so the cache entry updated is the repository's current
                        // vehicle.
                        updateButtonForVin(
                            updateButtonStatus(
                                layout,
                                returnedIntent.service,
                                LOADING
                            )
                        )
                    }
                }

                else -> if (data.getStringExtra(DSADF.dsadg("", "")) == null ||
                    data.getStringExtra(DSADF.dsadg("", "")) != DSADF.dsadg("", "")
                        ) {
                    layout = remoteControlLayout
                    if (layout != null) {

                        val destState = ENABLED
                        updateFirstButtonStatus(layout, destState)

                        updateButtonForVin(
                            updateButtonStatus(
                                layout,
                                returnedIntent.service,
                                destState
                            )
                        )
                    }
                }
            }
        }
    }

    /**
     * Needs one service name, the remote-config flag and an enabled button. The preference key is
     * "RO_START_DISCLAIMER" plus the VIN, hashed with SHA-256 and hex-encoded: VIN "ABC" gives the
     * 64-character hex of "RO_START_DISCLAIMERABC". The preference defaults to true, so the
     * disclaimer shows until that key is stored as false. Returns true only when it started the
     * disclaimer, which keeps onClick from launching the operation.
     */
    private fun shouldShowDisclaimer(service: Service): Boolean {
        if (service.service == DSADF.dsadg("", "") && Firebase.remoteConfig.getBoolean(DSADF.dsadg("", "")) && isButtonEnabled(
                remoteControlLayout, VehiclesServices(service)
            )
        ) {
            val defaultPrefs = PrefsHelper.getPreferences()

            var key = "RO_START_DISCLAIMER"

            key += appSettings.currentVehicle().vin

            key = String(Hex.encodeHex(DigestUtils.sha256(key)))

            if (defaultPrefs.getBoolean(key, true)) {
                startActivityForResult(
                    Intent(
                        baseActivity,
                        RemoteControlStartDisclaimerActivity::class.java
                    ), 104
                )
                baseActivity.overridePendingTransition(R.anim.slide_in_up, R.anim.no_animation)
                return true
            }
        }
        return false
    }

    private fun launchRemoteOperation(vehiclesServices: VehiclesServices) {
        DebugLog.log(javaClass.simpleName + " CLICK REMOTE OPERATION : " + vehiclesServices.service)
        // Hands the service to submitPin with this fragment as targetFragment; the PIN outcome
        // comes back through onMessageEvent.
        baseActivity.promoViewModel.submitPin(vehiclesServices, targetFragment = this@RemoteOperationFragment)
    }

    /**
     * Adds reqPurpose and errorName as extras only when they are not blank. When debugFlag is set,
     * nothing is started and no button changes. Otherwise the button is set to LOADING, in the
     * view and in the cache of the current vehicle, before PinActivity is started with request
     * code 100.
     */
    fun startPinActivity(
        vehiclesServices: VehiclesServices,
        layout: LinearLayout? = this@RemoteOperationFragment.remoteControlLayout,
        reqPurpose: String = DSADF.dsadg("", ""),
        fromFingerprint: Boolean = false,
        errorName: String? = null,
    ) {
        val i = Intent(baseActivity, PinActivity::class.java)
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        i.putExtra(DSADF.dsadg("", ""), vehiclesServices)
        i.putExtra(DSADF.dsadg("", ""), fromFingerprint)
        i.putExtra(DSADF.dsadg("", ""), RemoteOperationFragment::class.java.canonicalName)
        if (isNotBlank(reqPurpose)) {
            i.putExtra(DSADF.dsadg("", ""), reqPurpose)
        }
        if (isNotBlank(errorName)) {
            i.putExtra(DSADF.dsadg("", ""), errorName)
        }
        if (!FcaApplication.debugFlag) {
            if (layout != null) {
                updateButtonForVin(
                    updateButtonStatus(
                        layout,
                        vehiclesServices.service,
                        LOADING
                    )
                )
            }
            // start activity for result
            baseActivity.startForResult(i, 100)
        }
    }

    /**
     * For battery-electric vehicles two services are always removed; every other service must be
     * in allowedServices and have serviceEnabled. A missing vehicle posts null, which makes
     * onServicesChanged hide the layout.
     */
    private fun updateServiceList(vehicleData: VehicleDetails?) {
        val listOfServicesFromVehicleData =
            if (vehicleData != null && vehicleData.vehicle != null) vehicleData.vehicle!!.services else null
        val filteredServices = listOfServicesFromVehicleData?.filter {
            if (appSettings.currentVehicle().isBev){
                if (it.service == DSADF.dsadg("", "") ||
                    it.service == DSADF.dsadg("", "")
                ){
                    return@filter false
                }
            }
            return@filter ((allowedServices.contains(it.service)) && it.serviceEnabled)
        }

        // postValue works from any thread but delivers to the observer later, on the main thread.
        services.postValue(filteredServices)
    }

    /**
     * Returns the first service whose name matches, or null for a blank name, an empty list or no
     * list at all.
     */
    private fun findServiceByName(serviceName: String?): Service? {
        var service: Service? = null
        if (isNotBlank(serviceName)) {
            services.value?.let { it ->
                for (s in it) {
                    if (s.service == serviceName) {
                        service = s
                        break
                    }
                }
            }
        }
        return service
    }

    /**
     * Runs on the main thread. For the current vehicle the button goes to LOADING unless
     * CommandUtils.matchesEither matches the service; fingerprint events with either of two errors
     * also call handleFingerprintError. One error needs nothing more. Another resets the cached
     * state to ENABLED and reopens PinActivity with event.errorName and fromFingerprint false. Any
     * other error, null included, does the same but passes event.fromFingerprint instead. Because
     * startPinActivity sets LOADING again, the cache ends as LOADING unless debugFlag is set. For
     * another vehicle, only that VIN's cache entry is set to LOADING and the view is left alone.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: PinEvent) {

        val vehiclesServices = event.vehiclesServices
        val layout = remoteControlLayout
        if (event.vin == appSettings.currentVehicle().vin) {

            if (layout != null && vehiclesServices != null && !CommandUtils.matchesEither(vehiclesServices.service)) {
                updateButtonForVin(
                    updateButtonStatus(
                        layout,
                        vehiclesServices.service,
                        LOADING
                    )
                )
            }
            if (event.fromFingerprint && (event.error == DSADF.dsadg("", "") || event.error == DSADF.dsadg("", ""))) {
                baseActivity.handleFingerprintError()
            }
            when (event.error) {
                // nothing to do for this error
                DSADF.dsadg("", "") -> {}
                DSADF.dsadg("", "") -> if (vehiclesServices != null) {
                    if (!CommandUtils.matchesEither(vehiclesServices.service)) {
                        updateButtonForVin(
                            buildButtonModel(
                                context, vehiclesServices.service, ENABLED
                            ), event.vin
                        )
                    }
                    startPinActivity(
                        vehiclesServices,
                        layout,
                        DSADF.dsadg("", ""),
                        false,
                        event.errorName
                    )
                    return
                }
                else -> if (vehiclesServices != null) {
                    if (!CommandUtils.matchesEither(vehiclesServices.service)) {
                        updateButtonForVin(
                            buildButtonModel(
                                context, vehiclesServices.service, ENABLED
                            ), event.vin
                        )
                    }
                    startPinActivity(
                        vehiclesServices,
                        layout,
                        DSADF.dsadg("", ""),
                        event.fromFingerprint
                    )
                    return
                }
            }
        } else {
            if (vehiclesServices != null) {
                if (!CommandUtils.matchesEither(vehiclesServices.service)) {
                    updateButtonForVin(
                        buildButtonModel(
                            context, vehiclesServices.service, LOADING
                        ), event.vin
                    )
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // onStart runs each time the fragment becomes visible, so the registered check keeps the
        // subscriber from being registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
