package app.vehicle.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.asFlow
import androidx.lifecycle.viewModelScope
import app.core.data.Event
import app.data.repository.ApiResult
import app.data.repository.VehicleRepository
import app.network.api.UserSession
import app.util.getVehicleMakeLabel
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.core_layer.data_layer.model.digitalkey.DigitalKeyModel
import com.zaldetra.global.telrerio.core_layer.data_layer.model.digitalkey.DigitalKeyVehicleState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/** Digital key screen of the selected vehicle: pairing state, owner key and shared keys. */
class DigitalKeyViewModel(
    private val repository: VehicleRepository = FcaApplication.repository,
    private val session: UserSession = FcaApplication.settings,
) : ViewModel() {

    private val vin: String get() = session.getVehicle().vin

    /** Id of the key the screen was opened for (e.g. from a notification), or null. */
    var keyId: String? = null
        private set

    /** Pairing state of the vehicle, as last stored. */
    val vehicleState: StateFlow<DigitalKeyVehicleState?> =
        repository.observeVehicleKeyState(vin).asFlow().stateIn(viewModelScope, SharingStarted.Eagerly, null)

    /** True once the vehicle is paired with a digital key. */
    val isDigitalKeyPaired: Flow<Boolean> = vehicleState.map { it == DigitalKeyVehicleState.PAIRED }

    private val mutableOwnerKey = MutableStateFlow<DigitalKeyModel.DigitalKeyObject?>(null)

    /** The owner's key, null while unknown. */
    val ownerKey: StateFlow<DigitalKeyModel.DigitalKeyObject?> = mutableOwnerKey

    private val mutableKeyList = MutableStateFlow<DigitalKeyModel.DigitalKeyObjectList?>(null)

    /** The keys shared from the owner's key. */
    val digitalKeyList: StateFlow<DigitalKeyModel.DigitalKeyObjectList?> = mutableKeyList

    private val mutablePairingPassword = MutableSharedFlow<String>(extraBufferCapacity = 1)

    /** One pairing password per [beginPairing] request. */
    val pairingPassword: Flow<String> = mutablePairingPassword

    init {
        loadKeys()
    }

    fun setKeyId(id: String?) {
        keyId = id
    }

    /** Brand and model of the selected vehicle (they pick the dashboard picture). */
    fun brandAndModel(): Pair<String, String> {
        val vehicle = session.getVehicle()
        return vehicle.getVehicleMakeLabel().orEmpty() to vehicle.model.orEmpty()
    }

    private val mutableLoading = MutableStateFlow(false)

    /** True while the keys are reloaded after the pairing (see [onPaired]). */
    val loadingFlow: StateFlow<Boolean> = mutableLoading

    private val mutableErrorBanner = MutableSharedFlow<Event<Unit>>(extraBufferCapacity = 1)

    /** Emitted when the pairing state of the vehicle could not be refreshed. */
    val errorBannerFlow: Flow<Event<Unit>> = mutableErrorBanner

    private val mutableAltErrorBanner = MutableSharedFlow<Event<Unit>>(extraBufferCapacity = 1)

    /** Emitted when the vehicle is paired but its owner key could not be loaded. */
    val altErrorBannerFlow: Flow<Event<Unit>> = mutableAltErrorBanner

    /** The pairing state of the vehicle (see [vehicleState]). */
    val vehicleStateFlow: StateFlow<DigitalKeyVehicleState?> get() = vehicleState

    /** The vehicle was paired with the phone: refreshes its pairing state, then reloads the owner key and the shared keys. */
    fun onPaired() {
        viewModelScope.launch {
            mutableLoading.value = true
            val userId = session.getUserId()
            when {
                repository.fetchDigitalKeyVehicleState(userId, vin) !is ApiResult.Success -> mutableErrorBanner.tryEmit(Event(Unit))
                repository.getDigitalKeyOwnerKeyId(userId, vin) !is ApiResult.Success -> mutableAltErrorBanner.tryEmit(Event(Unit))
                else -> loadKeysNow()
            }
            mutableLoading.value = false
        }
    }

    /** Refreshes the pairing state, then loads the owner key and the keys shared from it. */
    fun loadKeys() {
        viewModelScope.launch {
            loadKeysNow()
        }
    }

    private suspend fun loadKeysNow() {
        val userId = session.getUserId()
        repository.fetchDigitalKeyVehicleState(userId, vin)
        val ownerKeyId = (repository.getDigitalKeyOwnerKeyId(userId, vin) as? ApiResult.Success)?.data?.keyId
            ?: return
        val sharedKeys = (repository.getDigitalKeySharedKeys(userId, vin, ownerKeyId, null) as? ApiResult.Success)
            ?.data?.keys.orEmpty()
        mutableOwnerKey.value = sharedKeys.find { it.keyId == ownerKeyId }
            ?: DigitalKeyModel.DigitalKeyObject(keyId = ownerKeyId)
        mutableKeyList.value = DigitalKeyModel.DigitalKeyObjectList(sharedKeys.filter { it.keyId != ownerKeyId })
    }

    /** Requests the password the phone needs to pair with the vehicle. */
    fun beginPairing() {
        viewModelScope.launch {
            val result = repository.getDigitalKeyPairingPassword(session.getUserId(), vin)
            val password = (result as? ApiResult.Success)?.data?.password ?: return@launch
            mutablePairingPassword.tryEmit(password)
        }
    }
}
