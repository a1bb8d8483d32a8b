package app.vehicle.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.network.api.CNowModels
import com.fca.myconnect.utils.VehicleServiceType
import com.zaldetra.global.telrerio.model.ScheduleWrapperV3
import kotlinx.coroutines.launch

/**
 * Activity-scoped view model of the V3 schedule screens: the schedules being edited, the one
 * currently opened, the loading state and the failed result of the last save.
 */
class ScheduleV3ViewModel : BaseViewModel() {

    private val loadingLive = MutableLiveData(false)
    private val schedulesLive = MutableLiveData<List<ScheduleWrapperV3>>(emptyList())
    private var currentScheduleWrapper: ScheduleWrapperV3? = null

    val loading: LiveData<Boolean> = loadingLive

    /** Failure of the last save; the activity resets it to null once shown. */
    val failedRequest = MutableLiveData<CNowModels.CNowRequestState.Failed?>()

    val schedules: LiveData<List<ScheduleWrapperV3>> = schedulesLive

    fun setSchedules(wrappers: List<ScheduleWrapperV3>) {
        schedulesLive.value = wrappers
    }

    fun currentSchedule(): ScheduleWrapperV3? = currentScheduleWrapper

    fun selectSchedule(wrapper: ScheduleWrapperV3?) {
        currentScheduleWrapper = wrapper
    }

    /** Sends the schedules to the vehicle. */
    fun saveSchedules() {
        val vin = session.vehicle.vin
        val payload = schedulesLive.value.orEmpty().map { it.toScheduleV3() }.toTypedArray()
        loadingLive.value = true
        viewModelScope.launch {
            try {
                repository.sendSchedules(vin, vin, payload, VehicleServiceType.CPCHRG2)
                schedulesLive.value?.forEach { it.isModified = false }
            } catch (e: Exception) {
                failedRequest.value = CNowModels.CNowRequestState.Failed(e)
            } finally {
                loadingLive.value = false
            }
        }
    }
}
