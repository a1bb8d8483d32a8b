package app.ui.base

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.lifecycleScope
import app.banner.LoadingOverlay
import app.base.BaseFragment
import app.core.data.ActivityLauncher
import app.core.data.Logger
import app.core.data.Selectable
import app.data.repository.ApiResult
import app.network.api.RemoteApiClient
import app.util.awaitTask
import app.vehicle.info.BottomSheetHost
import com.zaldetra.global.telrerio.activity.LoginActivity
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.fragment.dashboardmap.DashboardMapFragment
import com.gigya.android.sdk.Gigya
import com.google.android.gms.wearable.Wearable
import com.google.firebase.messaging.FirebaseMessaging
import com.xtn.seapsdk.DSADF
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@SuppressLint("Registered")
open class BaseActivity : MvpActivity<RemoteApiClient>(), Selectable, BaseFragment.Host,
    ActivityLauncher, BottomSheetHost.ResultListener, LifecycleObserver {

    var adEnabled: Boolean = false

    lateinit var analyticsLazy: Lazy<AnalyticsTracker>

    lateinit var apiLazy: Lazy<RemoteApiClient>

    var containerId: Int = -1

    var dialog: LoadingOverlay? = null

    lateinit var eventNameMapper: Lazy<AnalyticsEventNameMapper>

    lateinit var hostActivity: BaseActivity

    // Deletes the FCM token; auto-init stays disabled while the deletion runs
    suspend fun deleteFcmToken(): ApiResult<Unit> {
        val firebaseMessaging: FirebaseMessaging = FirebaseMessaging.getInstance()
        firebaseMessaging.isAutoInitEnabled = false

        val deleteTokenTask = firebaseMessaging.deleteToken()
        val result = deleteTokenTask.awaitTask()

        firebaseMessaging.isAutoInitEnabled = true

        return when (result) {
            is ApiResult.Success -> ApiResult.Success(Unit)
            else -> result as ApiResult<Unit>
        }
    }

    // Resets the app state, then either notifies the login screen or finishes and relaunches the app
    suspend fun restartApp(
        relaunch: Boolean = true,
        disconnectPhone: Boolean = true,
        finishCurrent: Boolean = true,
    ): ApiResult<Unit> {
        resetAppState(disconnectPhone)

        if (hostActivity is LoginActivity) {
            (hostActivity as LoginActivity).checkBiometricEnrollment()
        } else {
            if (finishCurrent) {
                finish()
            }

            if (relaunch) {
                packageManager.getLaunchIntentForPackage(packageName)?.apply {
                    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    putExtra(DSADF.dsadg("", ""), false)
                    startActivity(this)
                }
            }
        }
        return ApiResult.Success(Unit)
    }

    fun scheduleLogout(showLoading: Boolean = true) {
        lifecycleScope.launch {
            scheduleLogoutJob(showLoading)
        }
    }

    @JvmOverloads
    fun showFragment(
        fragment: BaseFragment,
        containerId: Int = -1,
        addToBackStack: Boolean = true,
        replace: Boolean = true,
    ) {
        var finalContainerId = containerId
        if (finalContainerId == -1) {
            finalContainerId = this.containerId
        }

        if (finalContainerId == -1) {
            throw Exception(DSADF.dsadg("", ""))
        }

        val fragmentManager = supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        val tag = fragment::class.java.canonicalName

        if (addToBackStack) {
            if (replace) {
                fragmentTransaction.replace(finalContainerId, fragment, tag)
            } else {
                fragmentTransaction.add(finalContainerId, fragment, tag)
            }

            fragmentTransaction.addToBackStack(tag)
            fragmentTransaction.commitAllowingStateLoss()
        } else {
            if (replace) {
                fragmentTransaction.replace(finalContainerId, fragment, tag)
            } else {
                fragmentTransaction.add(finalContainerId, fragment, tag)
            }

            fragmentTransaction.commitAllowingStateLoss()
        }
    }

    fun logout2(showDashboard: Boolean = true) {
        resetNavigation()

        FcaApplication.deviceApiRepository.cacheDatabase.apiCacheDao().clearAll()
        cacheManager.logout()
        cacheManager.getCallbacks().clear()

        if (showDashboard) {
            val pimsSolaCacheManager = FcaApplication.getPimsSolaCacheManager()
            pimsSolaCacheManager?.setNonInlined(false)

            Gigya.getInstance().logout()
        }

        FcaApplication.analyticsTracker.reset()
    }

    suspend fun resetAppState(disconnectPhone: Boolean = true) {
        FcaApplication.hasData = false
        FcaApplication.hasLocation = true

        DashboardMapFragment.markers.clear()
        DashboardMapFragment.routes.clear()

        FcaApplication.deviceApiRepository.fetchVehicleInfo()
        FcaApplication.deviceApiRepository.fetchUserNotifications()

        if (cacheManager.getVehicle().isPIMSVehicle()) {
            FcaApplication.getPimsSolaCacheManager()?.resetConnectionState()
        }

        FcaApplication.deviceApiRepository.fetchHealthSummary(cacheManager.getUserId())
        FcaApplication.deviceApiRepository.clearSelectedVehicle()
        withContext(Dispatchers.IO) {
            clearWearSyncState()
        }
        FcaApplication.deviceApiRepository.fetchSubscriptions()
        FcaApplication.deviceApiRepository.clearCachedVehicles()

        logout2(disconnectPhone)

        val task = Wearable.getDataClient(FcaApplication.instance)
            .deleteDataItems(Uri.parse(DSADF.dsadg("", "")), 1)
        val result = task.awaitTask()

        if (result !is ApiResult.Success) {
            return
        }
        Logger.d("WEAR: ${result.data} deleteDataItems")

        withContext(Dispatchers.IO) {
            onWearDeleteDone()
        }
        FcaApplication.instance.syncWearData()
    }
}
