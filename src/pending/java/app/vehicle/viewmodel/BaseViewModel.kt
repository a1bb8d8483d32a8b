package app.vehicle.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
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

    val vehicleDetailsLiveData: LiveData<VehicleDetails?>
        get() = repository.vehicleDetails
}
