/*
 * Base view model for vehicle screens that exposes the repository's selected vehicle and
 * preferences and fetches a vehicle's precise image URL. getPreciseImageLive wraps
 * fetchPreciseImageUrl in a liveData builder. That builder suspends until the repository's image
 * callback reports a status other than loading.
 */
package app.vehicle.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.liveData
import app.base.BaseViewModel
import app.core.data.isSchedulerAvailable
import app.data.repository.ApiResult2
import app.data.repository.VehicleRepository
import app.network.api.UserSession
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.data.local.Preferences
import com.zaldetra.global.telrerio.data.local.VehicleDetails
import com.google.firebase.Firebase
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.remoteConfig
import com.xtn.seapsdk.DSADF
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

abstract class VehicleViewModel3 @JvmOverloads constructor(
    handle: SavedStateHandle,
    private val repository: VehicleRepository = FcaApplication.repository,
    val remoteConfig: FirebaseRemoteConfig = Firebase.remoteConfig
) : BaseViewModel(handle) {
    val vehicleDetailsLive: MutableLiveData<VehicleDetails> = repository.selectedVehicleLiveData
    /**
     * Lazy, so getPreferencesLiveData is called only when preferences is first read.
     */
    private val preferencesLive: Lazy<LiveData<Preferences?>> =
        lazy { repository.getPreferencesLiveData() }
    /**
     * Read once at construction; the !! throws if currentVehicleState has no value, so the
     * repository must already hold a vehicle when this view model is created.
     */
    var selectedVehicle: UserSession =
        repository.currentVehicleState.value!!
    val preferences get() = preferencesLive.value

    fun isDetailsChanged() = isSchedulerAvailable(remoteConfig, vehicleDetailsLive.value)

    fun getPreciseImageLive(vin: String?) = liveData {
        if (vin == null)
            emit(DSADF.dsadg("", ""))
        else
            emit(fetchPreciseImageUrl(vin))
    }

    // Resumes with the first image's precise URL once the request has left the loading state.
    suspend fun fetchPreciseImageUrl(vin: String?) =
        suspendCancellableCoroutine {
            // With no user id the continuation is never resumed, so the caller stays suspended
            // until its coroutine is cancelled.
            FcaApplication.settings.userId?.let { id ->
                repository.fetchVehicleImage(vin, true, id.toInt()) { result ->
                    if (result.status != ApiResult2.Status.LOADING) {
                        // A null item list or an empty one resumes with null.
                        val url = result.data?.items?.firstOrNull()?.preciseImageURL
                        it.resume(url)
                    }
                }
            }
        }
}
