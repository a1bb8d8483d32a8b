package app.vehicle.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import app.core.data.Event
import app.data.repository.ApiResult
import com.zaldetra.global.telrerio.core_layer.data_layer.model.digitalkey.DigitalKeyApprovalBody
import com.zaldetra.global.telrerio.data.local.NotificationData
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * View model of the digital key deletion authorization: the user approves or denies the
 * deletion request received as a notification.
 */
class DeleteKeyViewModel : BaseViewModel() {

    private var notificationData: NotificationData? = null

    private val toggling = MutableStateFlow(false)
    private val errors = MutableSharedFlow<Event<Unit>>(extraBufferCapacity = 1)
    private val status = MutableSharedFlow<Event<Boolean>>(replay = 1)

    /** Image of the selected vehicle. */
    val vehicleIcon: LiveData<String?> get() = vehicleImageUrlLiveData

    /** True while the answer is being sent. */
    val toggleState: StateFlow<Boolean> = toggling

    /** Emitted when sending the answer failed. */
    val errorState: Flow<Event<Unit>> = errors

    /** Emitted with the answer (true: approved) once it was sent. */
    val statusState: Flow<Event<Boolean>> = status

    /** The notification carrying the deletion request. */
    fun setNotificationData(data: NotificationData) {
        notificationData = data
    }

    /** Sends the user's answer to the deletion request. */
    fun setApproved(approved: Boolean) {
        if (toggling.value) return
        val userId = notificationData?.userId ?: session.getUserId()
        val vin = notificationData?.vin ?: session.vehicle.vin
        toggling.value = true
        viewModelScope.launch {
            val result = repository.requestDigitalKeyApproval(
                userId,
                vin,
                notificationData?.correlationId,
                DigitalKeyApprovalBody()
            )
            toggling.value = false
            if (result is ApiResult.Success) {
                status.emit(Event(approved))
            } else {
                errors.emit(Event(Unit))
            }
        }
    }
}
