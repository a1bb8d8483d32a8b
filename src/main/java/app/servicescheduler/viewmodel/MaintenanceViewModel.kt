/*
 * Loads the maintenance view for the current session's vehicle as soon as the view model is
 * created. The recommended plans and the odometer feed one MaintenanceServiceDetail. The service
 * history then gives the last service date and whether a service is recommended. The loading flag
 * wraps the whole sequence, and any Exception clears the detail and posts a loyalty error event.
 * Two UI flags are kept through savedState, with false as their default.
 */
package app.servicescheduler.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import app.base.BaseViewModel
import app.core.data.Event
import app.data.repository.VehicleRepository
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.model.servicescheduler.MaintenancePlansResponse
import com.zaldetra.global.telrerio.model.servicescheduler.MaintenanceServiceDetail
import kotlinx.coroutines.launch

/** Maintenance schedule of the selected vehicle: recommended plans, odometer and last service. */
class MaintenanceViewModel @JvmOverloads constructor(
    handle: SavedStateHandle,
    private val repository: VehicleRepository = FcaApplication.repository,
) : BaseViewModel(handle) {

    /** True once the loyalty enrollment was asked for in this screen. */
    var enrollmentRequested: Boolean by savedState(default = false)

    /** State the maintenance card switches to on the next tap. */
    var shouldExpand: Boolean by savedState(default = false)

    /** Image of the selected vehicle; null when it has none. */
    val vin: LiveData<String?> = repository.getSelectedVehicleLiveData().map { it?.vehicle?.vehicleImageURL }

    private val serviceDetail = MutableLiveData<MaintenanceServiceDetail?>()
    val serviceDetailData: LiveData<MaintenanceServiceDetail?> = serviceDetail

    private val lastService = MutableLiveData<String?>()
    val lastServiceDate: LiveData<String?> = lastService

    private val recommended = MutableLiveData(false)
    val serviceRecommended: LiveData<Boolean> = recommended

    private val enrollmentLoading = MutableLiveData(false)
    val loyaltyEnrollment: LiveData<Boolean> = enrollmentLoading

    private val loyaltyError = MutableLiveData<Event<Unit>>()
    val showLoyaltyErrorBanner: LiveData<Event<Unit>> = loyaltyError

    init {
        loadServiceDetail()
    }

    fun loadServiceDetail() {
        // The session and vin are taken once, before the coroutine starts, so a vehicle change
        // during loading does not affect this run.
        val session = repository.getCurrentState()
        val vin = session.vehicle.vin
        viewModelScope.launch {
            enrollmentLoading.value = true
            try {
                val plans = repository.getMaintenanceRecommended(vin, session.userId, session.brand, session.country, session.locale)
                // The odometer is optional: its failure is swallowed into null, whereas a failing
                // plans or history request aborts the whole load.
                val odometer = runCatching { repository.getOdometer(vin, session.country) }.getOrNull()
                serviceDetail.value = MaintenanceServiceDetail(plans, odometer)
                val history = repository.getServiceHistory(vin, session.userId)?.serviceHistory
                // Entries with a null or empty date are skipped, and the greatest date string
                // wins, compared as text.
                val last = history?.filter { !it.date.isNullOrEmpty() }?.maxByOrNull { it.date.orEmpty() }
                lastService.value = last?.date
                // True only when both readings exist and the current one is larger, with
                // non-numeric text counting as 0.0. For example, current "12000" over last "10000"
                // gives true, while current "n/a" gives false.
                recommended.value = last?.odometer != null && odometer?.value != null &&
                    (odometer.value.toDoubleOrNull() ?: 0.0) > (last.odometer.toDoubleOrNull() ?: 0.0)
            } catch (e: Exception) {
                // lastService and recommended keep whatever they held before the failure.
                serviceDetail.value = null
                loyaltyError.value = Event(Unit)
            }
            enrollmentLoading.value = false
        }
    }

    /** Plan of the recommended maintenance with the given engine [title]. */
    fun findPlan(title: String?): MaintenancePlansResponse? =
        serviceDetail.value?.maintenanceRecommendedResponse?.maintenancePlans?.let { plans ->
            plans.firstOrNull { it.title == title } ?: plans.firstOrNull()
        }
}
