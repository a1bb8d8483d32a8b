package app.core.android.common.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.network.api.CNowModels
import app.vehicle.viewmodel.BaseViewModel
import com.zaldetra.global.telrerio.model.EvScheduleModel
import com.zaldetra.global.telrerio.model.ScheduleWrapperV2
import java.util.UUID
import kotlinx.coroutines.launch

/**
 * Activity-scoped view model of the V2 schedule screens: the schedules being edited, the one
 * currently opened, the loading state and the failed result of the last save.
 */
class ScheduleV2ViewModel : BaseViewModel() {

    private val loadingLive = MutableLiveData(false)
    private val resultLive = MutableLiveData<CNowModels.CNowRequestState.Failed?>()
    private val scheduleWrappersLive = MutableLiveData<List<ScheduleWrapperV2>>(emptyList())
    private var currentScheduleWrapper: ScheduleWrapperV2? = null

    fun loadingState(): LiveData<Boolean> = loadingLive

    /** Failure of the last save; the activity resets it to null once shown. */
    fun resultState(): MutableLiveData<CNowModels.CNowRequestState.Failed?> = resultLive

    fun scheduleWrappers(): LiveData<List<ScheduleWrapperV2>> = scheduleWrappersLive

    fun setScheduleWrappers(wrappers: List<ScheduleWrapperV2>) {
        scheduleWrappersLive.value = wrappers
    }

    fun currentSchedule(): ScheduleWrapperV2? = currentScheduleWrapper

    fun selectSchedule(wrapper: ScheduleWrapperV2?) {
        currentScheduleWrapper = wrapper
    }

    /** No navigation back while a save is in progress. */
    fun canGoBack(): Boolean = loadingLive.value != true

    /** Drops the pending edits: the opened schedule and the modified flags. */
    fun clearPendingState() {
        currentScheduleWrapper = null
        scheduleWrappersLive.value?.forEach { it.isModified = false }
        scheduleWrappersLive.value = scheduleWrappersLive.value
    }

    /** Sends the schedules to the vehicle. */
    fun saveSchedules() {
        val vin = session.vehicle.vin ?: return
        val schedules = scheduleWrappersLive.value.orEmpty().map {
            EvScheduleModel.ScheduleV2(
                scheduleType = it.scheduleType,
                enableScheduleType = it.enableScheduleType,
                startTime = it.startTime,
                endTime = it.endTime,
                scheduledDays = it.scheduledDays,
                chargeToFull = it.chargeToFull,
                repeatSchedule = it.repeatSchedule,
            )
        }.toTypedArray()
        loadingLive.value = true
        viewModelScope.launch {
            try {
                repository.syncScheduleV2(vin, UUID.randomUUID().toString(), schedules)
                scheduleWrappersLive.value?.forEach { it.isModified = false }
            } catch (e: Exception) {
                resultLive.value = CNowModels.CNowRequestState.Failed(e)
            } finally {
                loadingLive.value = false
            }
        }
    }
}
