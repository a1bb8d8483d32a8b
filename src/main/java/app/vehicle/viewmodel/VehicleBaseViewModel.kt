package app.vehicle.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.data.repository.VehicleRepository
import app.network.api.UserSession
import com.fca.myconnect.utils.VehicleServiceType
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.model.ScheduleWrapperV3
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Base of the view models editing the schedules of the selected vehicle: keeps the schedule list,
 * the schedule being edited and the loading state, and sends the schedules through the repository.
 */
open class VehicleBaseViewModel(
    val repository: VehicleRepository = FcaApplication.repository
) : ViewModel() {

    private val schedules = MutableLiveData<MutableList<ScheduleWrapperV3>>(mutableListOf())
    private val loadingState: LiveData<Boolean> = MutableLiveData(false)
    private var currentSchedule: ScheduleWrapperV3? = null

    /** Session holding the selected vehicle. */
    fun getVehicleManager(): UserSession = FcaApplication.settings

    /** Identifier (VIN) of the selected vehicle. */
    fun getVehicleId(): String = getVehicleManager().selectedVehicle().vin

    fun getLoadingState(): LiveData<Boolean> = loadingState

    /** Whether a schedule request is running. */
    val loading: LiveData<Boolean>
        get() = loadingState

    private val submitActivated = MutableLiveData(false)
    private val submitVisible = MutableLiveData(true)

    /** Whether the submit action is enabled. */
    fun submitActivated(): LiveData<Boolean> = submitActivated

    /** Whether the submit action is shown. */
    fun submitVisible(): LiveData<Boolean> = submitVisible

    /** Enables the submit action when [enabled]; [visible] tells whether it is shown at all. */
    fun setSubmitActivated(enabled: Boolean, visible: Boolean = true) {
        submitActivated.postValue(enabled)
        submitVisible.postValue(visible)
    }

    fun getSchedules(): LiveData<MutableList<ScheduleWrapperV3>> = schedules

    fun currentSchedule(): ScheduleWrapperV3? = currentSchedule

    /** Makes [schedule] the one being edited, replacing the stored entry at the same position. */
    fun editSchedule(schedule: ScheduleWrapperV3) {
        currentSchedule = schedule
        val list = schedules.value ?: mutableListOf()
        if (schedule.elemPos in list.indices) list[schedule.elemPos] = schedule else list.add(schedule)
        schedules.value = list
    }

    /** Sends all schedules of the selected vehicle for the service named [serviceType]. */
    fun sendSchedules(serviceType: String) {
        val list = schedules.value ?: return
        val vin = getVehicleId()
        val payload = list.map { it.toScheduleV3() }.toTypedArray()
        viewModelScope.launch(Dispatchers.IO) {
            repository.sendSchedules(vin, vin, payload, VehicleServiceType.valueOf(serviceType))
        }
    }
}
