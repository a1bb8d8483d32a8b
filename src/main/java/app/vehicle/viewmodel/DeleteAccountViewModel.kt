package app.vehicle.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.core.data.Event
import app.data.repository.ApiResult
import app.data.repository.VehicleRepository
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.model.DefaultResponse
import kotlinx.coroutines.launch

/** Deletes the user's account once the PIN was confirmed on the delete account screen. */
class DeleteAccountViewModel(
    private val repository: VehicleRepository = FcaApplication.repository
) : ViewModel() {

    private val mutableLoading = MutableLiveData(false)
    val loading: LiveData<Boolean> = mutableLoading

    private val mutableDeleteResult = MutableLiveData<Event<ApiResult<DefaultResponse>>>()

    /** One event per deletion request, with its result. */
    val deleteResult: LiveData<Event<ApiResult<DefaultResponse>>> = mutableDeleteResult

    /** Requests the deletion with the authorization [pin] returned by the PIN screen. */
    fun submitPin(pin: String) {
        mutableLoading.value = true
        viewModelScope.launch {
            val result = repository.deleteAccount(pin)
            mutableDeleteResult.value = Event(result)
            mutableLoading.value = false
        }
    }
}
