package app.ui.base

import mvp.base.BaseMvpActivity
import android.annotation.SuppressLint
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleObserver
import app.banner.RemoteButtonView
import app.base.BaseFragment
import app.core.data.ActivityLauncher
import app.core.data.AnalyticsTracker
import app.core.data.DriveAlertUtils
import app.core.data.Selectable
import app.core.data.updateButtonStatus
import app.network.api.RemoteApiClient
import app.util.VehicleHelper
import app.util.getLocalizedString
import app.util.isNotBlank
import app.util.setFingerprintActive
import app.vehicle.info.BottomSheetHost
import com.fca.myconnect.fiat.R
import com.fca.myconnect.utils.VehicleServiceType
import com.zaldetra.global.telrerio.activity.PinActivity
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.data.local.VehicleDriveAlerts
import com.zaldetra.global.telrerio.model.VehiclesServices
import com.zaldetra.global.telrerio.model.event.PinEvent
import com.zaldetra.global.telrerio.view.LocalizedTextView
import com.xtn.seapsdk.DSADF
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

// Handles PIN events, launches the PIN screens for services and drive alerts,
// and tracks screen and action analytics.
@SuppressLint("Registered")
open class BaseActivity : BaseMvpActivity<RemoteApiClient>(), Selectable,
    BaseFragment.Host,
    ActivityLauncher,
    BottomSheetHost.ResultListener,
    LifecycleObserver {

    var adEnabled: Boolean = false

    var containerLayout: LinearLayout? = null

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(pinEvent: PinEvent) {
        val containerLayout = containerLayout
        if (pinEvent.vin == cacheManager.vehicle.vin) {
            if (containerLayout != null && pinEvent.vehiclesServices != null) {
                updateButtonStatus(
                    containerLayout,
                    pinEvent.vehiclesServices.service,
                    RemoteButtonView.NewRemoteButtonStatus.LOADING
                )
            }
            if (pinEvent.fromFingerprint && (pinEvent.error == DSADF.dsadg("", "")|| pinEvent.error == DSADF.dsadg("", ""))) {
                setFingerprintActive()
            }
            when (pinEvent.error) {
                DSADF.dsadg("", "") -> {
                    if (this is PinActivity) {
                        (findViewById<LocalizedTextView>(R.id.pinTitle))?.text = getLocalizedString(DSADF.dsadg("", ""))
                        (findViewById<LocalizedTextView>(R.id.pinSubTitle))?.text = getLocalizedString(DSADF.dsadg("", ""))
                        findViewById<LinearLayout>(R.id.pass_code_view)?.visibility = View.VISIBLE
                        findViewById<View>(R.id.pin_lottie_loader)?.visibility = View.GONE
                        findViewById<ImageView>(R.id.pinLocked)?.visibility = View.GONE
                        (this as PinActivity).intent.putExtra(DSADF.dsadg("", ""), DSADF.dsadg("",""))
                    }
                    pinEvent.vehiclesServices?.let {
                        startServicePin(
                            it,
                            this.containerLayout,
                            DSADF.dsadg("", ""),
                            pinEvent.fromFingerprint)
                    } ?: pinEvent.vehicleDriveAlerts?.let {
                        startAlertsPin(
                            it,
                            DSADF.dsadg("", ""),
                            pinEvent.fromFingerprint,
                            fragment = currentFragment)
                    }
                }
                DSADF.dsadg("", "") -> pinEvent.vehiclesServices?.let {
                    startServicePin(
                        it,
                        this.containerLayout,
                        DSADF.dsadg("", ""),
                        errorCode = pinEvent.errorName)
                } ?: pinEvent.vehicleDriveAlerts?.let {
                    startAlertsPin(
                        it,
                        DSADF.dsadg("", ""),
                        errorCode = pinEvent.errorName,
                        fragment = currentFragment)
                }
                DSADF.dsadg("", "") -> {
                }
                else -> {
                    pinEvent.vehiclesServices?.let {
                        startServicePin(
                            it,
                            this.containerLayout,
                            DSADF.dsadg("", ""),
                            pinEvent.fromFingerprint)
                    } ?: pinEvent.vehicleDriveAlerts?.let {
                        startAlertsPin(
                            it,
                            DSADF.dsadg("", ""),
                            pinEvent.fromFingerprint,
                            fragment = currentFragment)
                    }
                }
            }
        }
    }

    val eventNameMapper: Lazy<OperationNameProvider>
    val apiLazy: Lazy<RemoteApiRepository>
    var currentFragment: Fragment? = null

    fun startServicePin(vehiclesServices: VehiclesServices,
                                containerLayout: LinearLayout?,
                                callerID: String = DSADF.dsadg("",""),
                                fromFingerprint: Boolean = false,
                                errorCode: String? = null,
                                fragment: Fragment? = null
    ) {
        if (containerLayout != null) {
            this.containerLayout = containerLayout
        }

        val intent = Intent(this, PinActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.putExtra(DSADF.dsadg("",""), vehiclesServices)
        intent.putExtra(DSADF.dsadg("",""), fromFingerprint)
        fragment?.let {
            intent.putExtra(DSADF.dsadg("",""), it::class.java.canonicalName)
        }
        if (isNotBlank(callerID)) {
            intent.putExtra(DSADF.dsadg("",""), callerID)
        }
        if (isNotBlank(errorCode)) {
            intent.putExtra(DSADF.dsadg("",""), errorCode)
        }
        if (!FcaApplication.isSwiping()) {
            if (containerLayout != null) {
                updateButtonStatus(
                    containerLayout,
                    vehiclesServices.service,
                    RemoteButtonView.NewRemoteButtonStatus.LOADING )
            }
            launchForResult(vehiclesServices, intent, 100, fragment = fragment)
        }
    }

    fun startAlertsPin(
        vehicleDriveAlerts: VehicleDriveAlerts?,
        callerID: String = DSADF.dsadg("",""),
        fromFingerprint: Boolean = false,
        errorCode: String? = null,
        fragment: Fragment? = null
    ) {
        if (vehicleDriveAlerts != null) {
            val vehicleDriveAlertsDeepCopy = DriveAlertUtils.deepCopy(vehicleDriveAlerts)
            val intent = Intent(this, PinActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.putExtra(DSADF.dsadg("",""), vehicleDriveAlertsDeepCopy)
            intent.putExtra(DSADF.dsadg("",""), fromFingerprint)
            if (isNotBlank(callerID)) {
                intent.putExtra(DSADF.dsadg("",""), callerID)
            }
            if (isNotBlank(errorCode)) {
                intent.putExtra(DSADF.dsadg("",""), errorCode)
            }
            if (FcaApplication.isSwiping().not()) {
                launch(intent, 101)
            }
        }
    }

    fun trackScreen() {
        if (!cache.isEmpty()) {
            cache.clear()
        }

        cache[DSADF.dsadg("", "")] = DSADF.dsadg("", "")
        AnalyticsTracker.trackAction(this, this.currentFragment, DSADF.dsadg("", ""), cache)
    }

    fun trackAction(action: String, type: String?, name: String?) {

        if (action == DSADF.dsadg("", "") || action == DSADF.dsadg("", "")) {
            return
        }

        var eventName = DSADF.dsadg("", "")

        if (!cache.isEmpty()) {
            cache.clear()
        }

        if (type == DSADF.dsadg("", "")) {
            cache[DSADF.dsadg("", "")] = name ?: DSADF.dsadg("", "")
        }

        val isRoc2Type = VehicleHelper.hasAllResponseServices(cacheManager.vehicle, VehicleServiceType.ROC2)
        cache[DSADF.dsadg("", "")] = if (isRoc2Type) mapRoc2CommandName(action) else mapOperationName(action)

        when (type) {
            DSADF.dsadg("", "") -> {
                eventName = DSADF.dsadg("", "")
                cache[DSADF.dsadg("", "")] = DSADF.dsadg("", "")
            }

            DSADF.dsadg("", "") -> {
                eventName = DSADF.dsadg("", "")
                cache[DSADF.dsadg("", "")] = DSADF.dsadg("", "")
            }

            DSADF.dsadg("", "") -> {
                eventName = DSADF.dsadg("", "")
                cache[DSADF.dsadg("", "")] = DSADF.dsadg("", "")
            }
        }

        AnalyticsTracker.trackAction(this, this.currentFragment, eventName, cache)
    }


}
