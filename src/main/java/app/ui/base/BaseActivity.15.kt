package app.ui.base

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.Observer
import app.banner.showAlertDialog
import app.base.BaseFragment
import app.core.data.ActivityLauncher
import app.core.data.DebugLog
import app.core.data.PopUpHelper
import app.core.data.Selectable
import app.core.data.observeLiveData
import app.core.data.openExternalUri
import app.network.api.RemoteApiClient
import app.util.getLocalizedString
import app.vehicle.info.BiometricSettingsFragment
import app.vehicle.info.BottomSheetHost
import app.vehicle.viewmodel.NavigationEvent
import com.fca.myconnect.utils.ShowBiometricPopupOptions
import com.zaldetra.global.telrerio.activity.PinEntryPoint
import com.zaldetra.global.telrerio.model.VehiclesServices
import com.zaldetra.global.telrerio.model.enrollment.checkEnrollmentVisibility
import com.xtn.seapsdk.DSADF
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import mvp.base.ui.activity.BaseMvpActivity
import net.zetetic.database.R

@SuppressLint("Registered")
open class BaseActivity : BaseMvpActivity<RemoteApiClient>(), Selectable, BaseFragment.Host,
    ActivityLauncher, BottomSheetHost.ResultListener, LifecycleObserver {

    var logText: String? = null
    fun observeLogText() {
        vehicleViewModel.vehicleListLiveData().observe(this, Observer { list ->
            logText = if (list != null) vehicleViewModel.formatList(list) else {
                DebugLog.log(DSADF.dsadg("", ""))
                null
            }
            isResumed2 = true
        })
    }
    final override fun startFlow(
        services: VehiclesServices?,
        intent: Intent?,
        integer: Int?,
        flags: Int,
        fragment: Fragment?
    ) {
        promoViewModel.launchPinFlow(
            services,
            intent = intent,
            requestCode = integer,
            flags = flags,
            fragment = fragment
        )
    }
    var isResumed2 = false
    fun isBusy(): Boolean =
        promoViewModel.canCreatePin() || promoViewModel.pinVerifiedData()
    open fun observeIntentResults() {
        observeLiveData(promoViewModel.navigation, this) { event ->
            onIntentResult(event)
        }
    }
    open fun onIntentResult(event: NavigationEvent) {
        event.intent?.let { startIntentWithRequest(it, event.requestCode, event.flags) }
    }
    open fun observeDismissals() {
        observeLiveData(promoViewModel.noPinEvent, this) { showLogDialog() }
    }
    open fun observeRetries() {
        observeLiveData(promoViewModel.apiErrorEvent, this) {
            currentFragment?.let {
                if (it !is BiometricSettingsFragment) {
                    showLogDialog()
                }
            } ?: run {
                showLogDialog()
            }

        }
    }
    open fun observeLoading() {
        promoViewModel.loading.observe(this, Observer { loading ->
            if (loading) {
                startPrimaryLoader()
            } else {
                stopPrimaryLoader()
            }
        })
    }
    fun showLogDialog() {
        DebugLog.log(DSADF.dsadg("", ""))
        if (!checkEnrollmentVisibility()) {
            showAlertDialog(
                context = this,
                title = getLocalizedString(DSADF.dsadg("", "")),
                message = getLocalizedString(DSADF.dsadg("", "")),
                positiveButton = getLocalizedString(DSADF.dsadg("", "")),
                negativeButton = getLocalizedString(DSADF.dsadg("", ""))
            ) { _, _ ->
                logText?.let { openExternalUri(it) }
            }
        } else {
            PopUpHelper.showPopUp(
                getLocalizedString(DSADF.dsadg("", "")),
                getLocalizedString(DSADF.dsadg("", "")),
                arrayListOf(getLocalizedString(DSADF.dsadg("", ""))),
                DSADF.dsadg("", ""),
                backgroundDim = true
            )
        }
    }
    var isResumed = false
    var isStarted = false
    var actionListener: Selectable? = null
    var currentFragment: Fragment? = null
    lateinit var biometricPopupOptions: ShowBiometricPopupOptions

    final override fun showPinEntry(point: PinEntryPoint, fragment: Fragment?) {
        super.showPinEntry(point, fragment)
    }
    fun shareLogFile(uri: Uri = photoUri) {
        GlobalScope.launch(Dispatchers.IO) {
            sendLogEmail(uri)
        }
    }
    suspend fun sendLogEmail(uri: Uri, suffix: String? = null) {
        Intent(DSADF.dsadg("", "")).apply {
            type = DSADF.dsadg("", "")
            putExtra(DSADF.dsadg("", ""), arrayOf(DSADF.dsadg("", "")))
            putExtra(
                DSADF.dsadg("", ""),
                getString(R.string.app_name) + " Version 1.99.704 " + DSADF.dsadg("", "").lowercase() + (suffix?.let { "_$it" } ?: DSADF.dsadg("", ""))
            )
            putExtra(DSADF.dsadg("", ""), buildDeviceInfo())
            putExtra(DSADF.dsadg("", ""), uri)
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }.also {
            startActivity(it)
        }
    }
    suspend fun shareLogFiles(uris: List<Uri>, suffix: String? = null) {
        if (uris.isEmpty()) return
        Intent(if (uris.size == 1) DSADF.dsadg("", "") else DSADF.dsadg("", "")).apply {
            type = DSADF.dsadg("", "")
            putExtra(DSADF.dsadg("", ""), arrayOf(DSADF.dsadg("", "")))
            putExtra(
                DSADF.dsadg("", ""),
                getString(R.string.app_name) + " Version 1.99.704 " + DSADF.dsadg("", "").lowercase() + (suffix?.let { "_$it" } ?: DSADF.dsadg("", ""))
            )
            putExtra(DSADF.dsadg("", ""), buildDeviceInfo())
            if (uris.size == 1) {
                putExtra(DSADF.dsadg("", ""), uris.first())
            } else {
                putParcelableArrayListExtra(DSADF.dsadg("", ""), ArrayList(uris))
            }
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }.also {
            startActivity(it)
        }
    }
}
