package app.ui.base

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.SharedPreferences
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.lifecycleScope
import app.banner.createAlertDialog
import app.banner.showAlertDialog
import app.base.BaseFragment
import app.core.data.ActivityLauncher
import app.core.data.AnalyticsTracker
import app.core.data.DebugLog
import app.core.data.Selectable
import app.data.repository.ApiResult
import app.demo.bridge.AppDemoHandlerImpl
import app.mvp.BaseMvpActivity
import app.network.ConnectivityChecker
import app.util.getError
import app.util.getLocalizedString
import app.vehicle.info.BottomSheetHost
import com.android.volley.VolleyError
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.application.SeapWrapper
import com.zaldetra.global.telrerio.connect.request.gson.base.ApiException
import com.zaldetra.global.telrerio.utils.TrackedClickType
import com.xtn.seapsdk.DSADF
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

// This file holds a section of the BaseActivity class: the logout flow, with its confirmation
// dialog, its launch, its run and its restart, plus clearing the stored preferences.
// Members declared in other sections that this section uses:
// fun startPrimaryLoader()
// fun stopPrimaryLoader()
// val cache: MutableMap<String, String>
// val cacheManager: UserSession
// suspend fun deleteFcmToken(): ApiResult<Unit>?
// suspend fun restartApp(clearPrefs: Boolean, restart: Boolean, unregister: Boolean): ApiResult<Unit>?
// fun trackScreen()
// fun trackClick(type: TrackedClickType, category: String?, label: String?, linkType: LinkType?, action: String?, value: String?, params: Map<String, String>?)
// fun sendLowercaseRequest(value: String)
@SuppressLint("Registered")
open class BaseActivity :
    BaseMvpActivity<AppDemoHandlerImpl>(),
    Selectable,
    BaseFragment.Host,
    ActivityLauncher,
    BottomSheetHost.ResultListener,
    LifecycleObserver {
    var adEnabled = false
    var connectionRequested = false
    var currentFragment: Fragment? = null
    val connectivityChecker: ConnectivityChecker
    lateinit var hostActivity: BaseActivity
    val appPrefs: SharedPreferences
    val userPrefs: SharedPreferences
    val preferences: SharedPreferences

    companion object {
        private fun confirmLogout(activity: BaseActivity, offline: Boolean, clearPrefs: Boolean, unregisterNotifications: Boolean, restartApp: Boolean, dialog: DialogInterface, which: Int) {
            activity.connectionRequested = true
            val vehicleLiveData = FcaApplication.instance.dataModule.getSelectedVehicleLiveData()
            vehicleLiveData.removeObservers(activity)

            SeapWrapper.generateSeapEvent(DSADF.dsadg("", ""))
            activity.launchLogout(
                offline = offline,
                clearPrefs = clearPrefs,
                unregisterNotifications = unregisterNotifications,
                restartApp = restartApp
            )
        }

        private fun cancelDialog(dialog: DialogInterface, which: Int) {
            dialog.cancel()
        }
    }

    suspend fun logout(
        silent: Boolean = false,
        clearPrefs: Boolean = true,
        unregisterNotifications: Boolean = true,
        restartApp: Boolean = true,
        offline: Boolean = !connectivityChecker.isEnabled(),
    ) {
        val connected = connectivityChecker.isEnabled()

        if (!connected) {
            trackClick(TrackedClickType.HAMBURGER_LOGOUT, DSADF.dsadg("", ""))
            sendLowercaseRequest(DSADF.dsadg("", ""))
        }

        if (!connected && !silent) {
            showAlertDialog(
                DSADF.dsadg("", ""),
                getLocalizedString(DSADF.dsadg("", "")),
                getLocalizedString(DSADF.dsadg("", "")),
                getLocalizedString(DSADF.dsadg("", "")),
                onPos = { dialog, which -> confirmLogout(this, offline, clearPrefs, unregisterNotifications, restartApp, dialog, which) },
                onNeg = ::cancelDialog,
                isCancelable = true,
            )

            return
        }

        connectionRequested = true

        val vehicleLiveData = FcaApplication.instance.dataModule.getSelectedVehicleLiveData()
        vehicleLiveData.removeObservers(this)

        runLogoutFlow(
            offline = offline,
            clearPrefs = clearPrefs,
            unregisterNotifications = unregisterNotifications,
            restartApp = restartApp,
        )
    }

    suspend fun unregisterNotifications(force: Boolean = false) {
        startPrimaryLoader()
        withContext(Dispatchers.IO) {
            WearSync(this@BaseActivity, force)
        }
    }

    fun sendAnalyticsEvent(actionId: String, userId: String? = null) {
        if (cache.isNotEmpty()) {
            cache.clear()
        }
        val user: String = if (userId.isNullOrEmpty()) {
            DSADF.dsadg("", "")
        } else {
            userId
        }
        cache[DSADF.dsadg("", "")] = user + "|" + actionId
        cache[DSADF.dsadg("", "")] = DSADF.dsadg("", "")
        AnalyticsTracker.trackAction(
            activity = this,
            fragment = currentFragment,
            nameId = DSADF.dsadg("", ""),
            params = cache,
        )
    }

    suspend fun runLogoutFlow(
        offline: Boolean,
        clearPrefs: Boolean = true,
        unregisterNotifications: Boolean = true,
        restartApp: Boolean = true,
    ) {
        startPrimaryLoader()
        DebugLog.log(DSADF.dsadg("", ""))
        if (!offline) {
            this.restartApp(clearPrefs, restartApp, unregisterNotifications)
            return
        }

        DebugLog.log(DSADF.dsadg("", ""))
        var result: ApiResult<*> = FcaApplication.instance.dataModule.registerNotifications(cacheManager.getUserId())
        if (result is ApiResult.Success) {
            result = deleteFcmToken() ?: ApiResult.Error(Exception(DSADF.dsadg("", "")))
        }
        if (result is ApiResult.Success) {
            result = this.restartApp(clearPrefs, restartApp, unregisterNotifications)
                ?: ApiResult.Error(Exception(DSADF.dsadg("", "")))
        }

        if (result is ApiResult.Success) {
            DebugLog.log(DSADF.dsadg("", ""))
            trackScreen()
        } else {
            DebugLog.log(DSADF.dsadg("", ""))
            stopPrimaryLoader()
            result.getError()?.cause?.let { cause ->
                ((cause as? ApiException)?.exception as? VolleyError)?.networkResponse?.let { response ->
                    if (response.statusCode == 403) {
                        DebugLog.log(DSADF.dsadg("", ""))
                        runLogoutFlow(
                            offline = false,
                            clearPrefs = clearPrefs,
                            unregisterNotifications = unregisterNotifications,
                            restartApp = restartApp,
                        )
                        createAlertDialog(
                            hostActivity,
                            DSADF.dsadg("", ""),
                            getLocalizedString(DSADF.dsadg("", "")),
                            getLocalizedString(DSADF.dsadg("", "")),
                            isCancelable = true,
                        )
                    }
                }
            }
        }
    }

    fun launchLogout(
        offline: Boolean,
        clearPrefs: Boolean = true,
        unregisterNotifications: Boolean = true,
        restartApp: Boolean = true,
    ) {
        this.lifecycleScope.launch {
            runLogoutFlow(
                offline = offline,
                clearPrefs = clearPrefs,
                unregisterNotifications = unregisterNotifications,
                restartApp = restartApp,
            )
        }
    }

    fun clearPreferences(flush: Boolean = false) {
        appPrefs.edit().let {
            it.remove(DSADF.dsadg("", ""))
            it.remove(DSADF.dsadg("", ""))
            it.remove(DSADF.dsadg("", ""))
            it.remove(DSADF.dsadg("", ""))

            if (flush) {
                it.commit()
            } else {
                it.apply()
            }
        }
        userPrefs.edit().let {
            it.remove(DSADF.dsadg("", ""))
            it.remove(DSADF.dsadg("", ""))
            if (flush) {
                it.commit()
            } else {
                it.apply()
            }
        }
    }
}
