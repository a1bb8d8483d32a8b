/*
 * The view model exposes a trackingEnabled flag that startTracking sets and stopTracking clears.
 * startTracking subscribes through the PimsManager, and the subscription's callback only logs each
 * result. stopTracking resets the manager's connection in a coroutine tied to the view model.
 */
package app.core.mobile.common.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.core.data.DebugLog
import app.data.repository.PimsManager
import com.zaldetra.global.telrerio.application.FcaApplication
import kotlinx.coroutines.launch

/**
 * Tracks a PIMS vehicle over its live subscription: [startTracking] subscribes to the
 * vehicle information of a VIN, [stopTracking] closes the connection.
 */
class TrackingViewModel(
    private val pimsManager: PimsManager? = FcaApplication.pimsSession,
) : ViewModel() {

    private val mutableTrackingEnabled = MutableLiveData(false)
    val trackingEnabled: LiveData<Boolean> = mutableTrackingEnabled

    fun startTracking(vin: String) {
        // With no PIMS session the call returns before the flag is set, so trackingEnabled stays
        // false.
        val manager = pimsManager ?: return
        // Set before any subscription result arrives, and the results never change it; it reflects
        // the request, not a confirmed subscription.
        mutableTrackingEnabled.value = true
        // setValue above requires the main thread, so startTracking must be called from it.
        manager.subscribeWithCallback(vin, object : PimsManager.PimsCallback {
            override fun onResult(result: Result<Any?>) {
                DebugLog.log("PIMS_LOG: tracking $vin result: $result")
            }
        })
    }

    fun stopTracking() {
        // The flag is cleared immediately, while the reset runs later and is cancelled if the view
        // model is cleared first.
        mutableTrackingEnabled.value = false
        viewModelScope.launch {
            pimsManager?.resetConnectionState()
        }
    }
}
