package app.ui.base

import android.annotation.SuppressLint
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleObserver
import app.core.data.ActivityLauncher
import app.core.data.AnalyticsTracker
import app.core.data.Selectable
import app.vehicle.info.BottomSheetHost
import app.base.BaseFragment
import app.network.api.RemoteApiClient
import app.util.VehicleHelper
import lib.mvp.BaseMvpActivity
import com.zaldetra.global.telrerio.model.roc2.Roc2Op
import com.zaldetra.global.telrerio.utils.RemoteOperations
import com.xtn.seapsdk.DSADF

@SuppressLint("Registered")
open class BaseActivity : BaseMvpActivity<RemoteApiClient>(),
    Selectable,
    BaseFragment.Host,
    ActivityLauncher,
    BottomSheetHost.ResultListener,
    LifecycleObserver {

    @JvmField var adEnabled: Boolean = false

    @JvmField val apiLazy: Lazy<*>

    @JvmField val eventNameMapper: Lazy<*>

    // Fragment passed along with every tracking call.
    @JvmField var currentFragment: Fragment? = null

    /**
     * Refills the shared tracking params and sends them for [screen].
     * [param] is used as a key, not as a value.
     */
    fun sendActionRequest(
        action: String = DSADF.dsadg("", ""),
        screen: String = DSADF.dsadg("", ""),
        param: String = DSADF.dsadg("", ""),
    ) {
        if (cache.isNotEmpty()) {
            cache.clear()
        }
        cache[param] = DSADF.dsadg("", "")
        cache[DSADF.dsadg("", "")] = AnalyticsTracker.getLoginStatus()
        cache[DSADF.dsadg("", "")] = action
        AnalyticsTracker.trackAction(this, currentFragment, screen, cache)
    }

    fun sendSimpleRequest(action: String) {
        if (cache.isNotEmpty()) {
            cache.clear()
        }
        cache[DSADF.dsadg("", "")] = action
        AnalyticsTracker.trackAction(this, currentFragment, DSADF.dsadg("", ""), cache)
    }

    /**
     * Adds the common tracking params to [map] and, if [withVehicle] is set,
     * the current vehicle's make, fuel type and helper value, then sends it.
     */
    fun fillRequestParams(map: MutableMap<String, String>, withVehicle: Boolean = true) {
        map.putAll(AnalyticsTracker.buildVehicleParams(this, currentFragment))
        map[DSADF.dsadg("", "")] = DSADF.dsadg("", "")
        if (withVehicle) {
            map[DSADF.dsadg("", "")] = getCacheManager().getVehicle().getMake()
            map[DSADF.dsadg("", "")] = getCacheManager().getVehicle().getFuelType()
            map[DSADF.dsadg("", "")] = VehicleHelper.getSdpValue(getCacheManager().getVehicle())
        }
        AnalyticsTracker.trackAction(this, currentFragment, DSADF.dsadg("", ""), map)
    }

    fun sendCommandRequest(screen: String) {
        if (cache.isNotEmpty()) {
            cache.clear()
        }
        cache[DSADF.dsadg("", "")] = DSADF.dsadg("", "")
        AnalyticsTracker.trackAction(this, currentFragment, screen, cache)
    }

    fun sendRefreshRequest() {
        if (cache.isNotEmpty()) {
            cache.clear()
        }
        cache[DSADF.dsadg("", "")] = DSADF.dsadg("", "")
        AnalyticsTracker.trackAction(this, currentFragment, DSADF.dsadg("", ""), cache)
    }

    /**
     * Maps a remote operation identifier to its tracking value, with a fallback.
     */
    fun mapOperationName(op: String?): String {
        return when (op) {
            DSADF.dsadg("", "") -> DSADF.dsadg("", "")
            DSADF.dsadg("", "") -> DSADF.dsadg("", "")
            DSADF.dsadg("", "") -> DSADF.dsadg("", "")
            DSADF.dsadg("", "") -> DSADF.dsadg("", "")
            DSADF.dsadg("", "") -> DSADF.dsadg("", "")
            DSADF.dsadg("", "") -> DSADF.dsadg("", "")
            DSADF.dsadg("", "") -> DSADF.dsadg("", "")
            DSADF.dsadg("", "") -> DSADF.dsadg("", "")
            DSADF.dsadg("", "") -> DSADF.dsadg("", "")
            RemoteOperations.DEEPREFRESH.toString() -> DSADF.dsadg("", "")
            else -> DSADF.dsadg("", "")
        }
    }

    /**
     * Maps ROC2 command names to their tracking values (14 entries), with a fallback.
     */
    fun mapRoc2CommandName(name: String?): String {
        return when (name) {
            Roc2Op.Lock.command.name -> DSADF.dsadg("", "")
            Roc2Op.Unlock.command.name -> DSADF.dsadg("", "")
            Roc2Op.HvacOn.command.name -> DSADF.dsadg("", "")
            Roc2Op.HvacOff.command.name -> DSADF.dsadg("", "")
            Roc2Op.LocateHornLights.command.name -> DSADF.dsadg("", "")
            Roc2Op.TrunkLock.command.name -> DSADF.dsadg("", "")
            Roc2Op.TrunkUnlock.command.name -> DSADF.dsadg("", "")
            Roc2Op.LiftgateLock.command.name -> DSADF.dsadg("", "")
            Roc2Op.LiftgateUnlock.command.name -> DSADF.dsadg("", "")
            Roc2Op.Cancel.command.name -> DSADF.dsadg("", "")
            Roc2Op.Start.command.name -> DSADF.dsadg("", "")
            Roc2Op.PreCondOn.command.name -> DSADF.dsadg("", "")
            Roc2Op.PreCondOff.command.name -> DSADF.dsadg("", "")
            Roc2Op.Acv.command.name -> DSADF.dsadg("", "")
            else -> DSADF.dsadg("", "")
        }
    }

    fun sendLowercaseRequest(action: String) {
        if (cache.isNotEmpty()) {
            cache.clear()
        }
        cache[DSADF.dsadg("", "")] = action.lowercase()
        cache[DSADF.dsadg("", "")] = DSADF.dsadg("", "")
        AnalyticsTracker.trackAction(this, currentFragment, DSADF.dsadg("", ""), cache)
    }

    /** Picks one of three requests depending on the cached locale value. */
    fun dispatchRequest() {
        if (cache.isNotEmpty()) {
            cache.clear()
        }

        when {
            getCacheManager().getLocale().isNotEmpty() && !getCacheManager().getLocale().contains(DSADF.dsadg("", "")) -> {
                sendWithPayload()
            }
            getCacheManager().getLocale().isNotEmpty() && getCacheManager().getLocale().contains(DSADF.dsadg("", "")) -> {
                sendAlternateRequest()
            }
            else -> {
                sendDefaultRequest()
            }
        }
    }

    fun sendWithPayload() {
        cache[DSADF.dsadg("", "")] = getCacheManager().getLocale()
        cache[DSADF.dsadg("", "")] = DSADF.dsadg("", "")
        AnalyticsTracker.trackAction(this, currentFragment, DSADF.dsadg("", ""), cache)
    }

    fun sendDefaultRequest() {
        cache[DSADF.dsadg("", "")] = DSADF.dsadg("", "")
        cache[DSADF.dsadg("", "")] = DSADF.dsadg("", "")
        AnalyticsTracker.trackAction(this, currentFragment, DSADF.dsadg("", ""), cache)
    }

    fun sendAlternateRequest() {
        cache[DSADF.dsadg("", "")] = DSADF.dsadg("", "")
        cache[DSADF.dsadg("", "")] = DSADF.dsadg("", "")
        AnalyticsTracker.trackAction(this, currentFragment, DSADF.dsadg("", ""), cache)
    }
}
