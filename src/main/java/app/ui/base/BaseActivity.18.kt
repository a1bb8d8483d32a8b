package app.ui.base

import android.annotation.SuppressLint
import androidx.lifecycle.LifecycleObserver
import app.base.BaseFragment
import app.core.data.ActivityLauncher
import app.core.data.Selectable
import app.mvp.BaseMvpActivity
import app.network.api.RemoteApiClient
import app.vehicle.info.BottomSheetHost

/**
 * Silences lint's warning that this Activity is not declared in the manifest; the class is open as
 * a base for subclasses.
 */
@SuppressLint("Registered")
open class BaseActivity : BaseMvpActivity<RemoteApiClient>(), Selectable,
        BaseFragment.Host, ActivityLauncher, BottomSheetHost.ResultListener, LifecycleObserver {
    /**
     * Created on first use.
     */
    val apiLazy: Lazy<RemoteApiClient> = lazy { RemoteApiClient() }

    /**
     * Always `false` by default. Can be overridden at runtime.
     */
    var adEnabled: Boolean = false

    /**
     * Built once on the first read of value under Kotlin's default synchronized lazy mode, then
     * reused.
     */
    val eventNameMapper: Lazy<EventNameMapper> = lazy { EventNameMapper() }
}
