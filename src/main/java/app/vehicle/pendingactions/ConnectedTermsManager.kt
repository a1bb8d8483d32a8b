/*
 * Contract for the connected-services terms flow: account and email verification, the configured
 * PIN fetched from the backend, live pending actions and banner visibility, the terms status of
 * each vehicle, and removal of an action by its id. The suspend members must be called from a
 * coroutine.
 */
package app.vehicle.pendingactions

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.data.repository.ApiResult
import com.zaldetra.global.telrerio.data.local.Vehicle
import com.zaldetra.global.telrerio.data.pendingactions.ConnectedTermsStatus
import com.zaldetra.global.telrerio.model.ConfiguredPin
import com.zaldetra.global.telrerio.model.PendingActionData

interface ConnectedTermsManager {
    fun setAccountVerified(isAccountVerified: Boolean?)

    suspend fun checkPendingPin(): ApiResult<ConfiguredPin>

    suspend fun fetchConfiguredPin(): ApiResult<ConfiguredPin>

    fun getPendingActions(): MutableLiveData<MutableList<PendingActionData>>

    fun getShowPendingBanner(): LiveData<Boolean>

    fun onVehicleUpdated(vehicle: Vehicle?)

    fun getTermsStatus(vehicle: Vehicle?): ConnectedTermsStatus

    suspend fun isAccountVerified(): Boolean

    suspend fun checkEmailVerified()

    suspend fun runPendingFlow()

    fun removePendingAction(id: String)
}
