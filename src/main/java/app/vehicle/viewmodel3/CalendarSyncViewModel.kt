package app.vehicle.viewmodel3

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.data.repository.ApiResult
import app.data.repository.VehicleRepository
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.model.calendarsync.CiAssociateStatusResponseData
import kotlinx.coroutines.launch

/** Calendar sync screen: links the user's calendar and handles the answers of its confirmation dialog. */
class CalendarSyncViewModel(
    private val repository: VehicleRepository = FcaApplication.repository
) : ViewModel() {

    private val mutableLoading = MutableLiveData(false)
    val loading: LiveData<Boolean> = mutableLoading

    private val mutableAssociateStatus = MutableLiveData<ApiResult<CiAssociateStatusResponseData>>()

    /** The calendar association status as last read from the server. */
    val associateStatus: LiveData<ApiResult<CiAssociateStatusResponseData>> = mutableAssociateStatus

    private val userId: String
        get() = repository.getCurrentState().userId

    /** Confirmed in the dialog: the calendar is unlinked, then the status is read again. */
    fun onConfirmAction() {
        mutableLoading.value = true
        viewModelScope.launch {
            repository.unlinkCi(userId)
            mutableAssociateStatus.value = repository.getCiAssociateStatus(userId)
            mutableLoading.value = false
        }
    }

    /** The alternate answer keeps the calendar linked: the status is only refreshed. */
    fun onAlternateAction() {
        mutableLoading.value = true
        viewModelScope.launch {
            mutableAssociateStatus.value = repository.getCiAssociateStatus(userId)
            mutableLoading.value = false
        }
    }
}
