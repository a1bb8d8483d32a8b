package app.client.android.common.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.core.data.Event
import app.data.repository.ApiResult
import app.vehicle.viewmodel.BaseViewModel
import com.android.volley.TimeoutError
import com.fca.myconnect.utils.RDAConfirmation
import com.zaldetra.global.telrerio.data.local.NotificationData
import com.zaldetra.global.telrerio.data.local.VehicleDetails
import com.zaldetra.global.telrerio.model.remoteConfirmation.RemoteDiagnosticConfirmationBody
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * View model of the remote diagnostic request confirmation: the user approves or denies the
 * remote diagnostic request received as a notification.
 */
class RemoteDiagnosticViewModel : BaseViewModel() {

    private var notificationData: NotificationData? = null
    private val iconName = MutableLiveData<String?>()

    private val loading = MutableStateFlow(false)
    private val alert = MutableStateFlow(false)
    private val errors = MutableSharedFlow<Event<Unit>>(extraBufferCapacity = 1)
    private val dismiss = MutableSharedFlow<Event<Unit>>(replay = 1)

    /** The notification carrying the request. */
    fun setNotificationData(data: NotificationData) {
        notificationData = data
        iconName.value = data.notification?.data?.notificationId
    }

    fun getVehicleDetails(): LiveData<VehicleDetails?> = vehicleDetailsLiveData

    /** Name of the icon of the request, null for the default icon. */
    fun getIconName(): LiveData<String?> = iconName

    /** True while the answer is being sent. */
    fun getLoadingFlow(): Flow<Boolean> = loading

    /** True when sending the answer timed out. */
    fun getAlertFlow(): Flow<Boolean> = alert

    /** Emitted when sending the answer failed. */
    fun getErrorFlow(): Flow<Event<Unit>> = errors

    /** Emitted once the answer was sent and the screen can be closed. */
    fun getDismissFlow(): Flow<Event<Unit>> = dismiss

    /** Sends the user's answer to the remote diagnostic request. */
    fun setConfirmation(confirmation: RDAConfirmation) {
        if (loading.value) return
        val userId = notificationData?.userId ?: session.getUserId()
        val vin = notificationData?.vin ?: session.vehicle.vin
        loading.value = true
        alert.value = false
        viewModelScope.launch {
            val result = repository.sendRemoteDiagnosticConfirmation(userId, vin, RemoteDiagnosticConfirmationBody())
            loading.value = false
            when {
                result is ApiResult.Success -> dismiss.emit(Event(Unit))
                result is ApiResult.Failure && result.error is TimeoutError -> alert.value = true
                else -> errors.emit(Event(Unit))
            }
        }
    }
}
