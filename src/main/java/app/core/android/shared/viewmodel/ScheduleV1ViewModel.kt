package app.core.android.shared.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.network.api.CNowModels
import app.vehicle.viewmodel.BaseViewModel
import app.vehicle.viewmodel.ScheduleV1Wrapper
import com.zaldetra.global.telrerio.model.EvScheduleModel
import java.util.UUID
import kotlinx.coroutines.launch

/**
 * Activity-scoped view model of the V1 charge schedule screens: the schedules being edited, the
 * loading state and the failure of the last save, which the activity shows as a dialog.
 */
class ScheduleV1ViewModel : BaseViewModel() {

    private val loadingLive = MutableLiveData(false)
    private val navigationLive = MutableLiveData<CNowModels.CNowRequestState.Failed>()
    private val schedulesLive = MutableLiveData<List<ScheduleV1Wrapper>>(emptyList())

    val loadingState: LiveData<Boolean> = loadingLive

    /** Emits the failure of a save; the activity opens the result dialog. */
    val navigationEvent: LiveData<CNowModels.CNowRequestState.Failed> = navigationLive

    val schedules: LiveData<List<ScheduleV1Wrapper>> = schedulesLive

    fun setSchedules(wrappers: List<ScheduleV1Wrapper>) {
        schedulesLive.value = wrappers
    }

    /** Sends the schedules to the vehicle. */
    fun saveSchedules() {
        val vin = session.vehicle.vin
        val payload = schedulesLive.value.orEmpty().map {
            EvScheduleModel.ScheduleV1(
                enableChargeSchedule = it.enableScheduleType,
                scheduleType = it.scheduleType,
                chargeUntilFull = it.chargeUntilFull,
                scheduleStartTime = it.startTime,
                scheduleEndTime = it.endTime
            )
        }.toTypedArray()
        loadingLive.value = true
        viewModelScope.launch {
            try {
                repository.syncScheduleV1(vin, UUID.randomUUID().toString(), payload)
            } catch (e: Exception) {
                navigationLive.value = CNowModels.CNowRequestState.Failed(e)
            } finally {
                loadingLive.value = false
            }
        }
    }
}
