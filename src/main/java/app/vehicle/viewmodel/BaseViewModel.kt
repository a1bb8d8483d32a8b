/*
 * Base for the vehicle view models: it exposes the repository, the remote config and the app-wide
 * session. It forwards session updates to the repository's current vehicle state and derives the
 * selected vehicle's image URL from the repository's vehicle details.
 */
package app.vehicle.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import androidx.lifecycle.switchMap
import app.data.repository.ApiResult2
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import app.data.repository.VehicleRepository
import app.network.api.UserSession
import com.google.firebase.Firebase
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.remoteConfig
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.data.local.VehicleDetails
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

open class BaseViewModel(
    val repository: VehicleRepository = FcaApplication.repository,
    val remoteConfig: FirebaseRemoteConfig = Firebase.remoteConfig,
    private val accountService: Any? = null,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
) : ViewModel() {

    val session: UserSession
        get() = FcaApplication.settings

    /** Hands the updated [session] to the observers of the current session. */
    fun publishSession(session: UserSession) {
        // postValue allows calls off the main thread; when several posts come quickly, observers
        // get only the latest one.
        repository.currentVehicleState.postValue(session)
    }

    val vehicleDetailsLiveData: LiveData<VehicleDetails?>
        get() = repository.vehicleDetails

    /** Image URL of the selected vehicle: null while it loads or when the request fails. */
    val vehicleImageUrlLiveData: LiveData<String?> by lazy {
        // switchMap drops the previous request's LiveData when the details change, so a late image
        // for an older vehicle never reaches observers.
        vehicleDetailsLiveData.switchMap { details ->
            liveData {
                // Null goes out first, so the old image is cleared before the lookup; a missing
                // VIN or image size stops here.
                emit(null)
                val vin = details?.vehicle?.vin ?: return@liveData
                val size = FcaApplication.imageSize?.toIntOrNull() ?: return@liveData
                // Bridges the callback API to a suspend call; LOADING updates are skipped, and the
                // isActive check prevents a second resume.
                emit(suspendCancellableCoroutine { continuation ->
                    repository.fetchVehicleImage(vin, true, size) { result ->
                        if (result.status != ApiResult2.Status.LOADING && continuation.isActive) {
                            continuation.resume(result.data?.items?.getOrNull(0)?.preciseImageURL)
                        }
                    }
                })
            }
        }
    }
}
