/*
 * EMEA / Maserati variant of the scheduler for one dealer code. Each SchedulerViewModel operation
 * maps to an EMEA endpoint of VehicleRepository. Booking, update, cancel, summary, appointment
 * lookup and history go through schedulerCall. Time slots and service options return the
 * repository's ApiResult directly, so exceptions thrown there reach the caller.
 */
package app.scheduler.appointment

import app.data.repository.ApiResult
import app.data.repository.VehicleRepository
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.model.servicescheduler.AppointmentSummaryDetails
import com.zaldetra.global.telrerio.model.servicescheduler.BookOrUpdateAppointmentParams
import com.zaldetra.global.telrerio.model.servicescheduler.CustomAppointment
import com.zaldetra.global.telrerio.model.servicescheduler.Service
import com.zaldetra.global.telrerio.model.servicescheduler.emeamaserati.BookOrUpdateAppointmentParamsEmeaMase
import com.zaldetra.global.telrerio.model.servicescheduler.emeamaserati.BookOrUpdateAppointmentRequestEmeaMase
import com.zaldetra.global.telrerio.model.servicescheduler.emeamaserati.TimeFence
import java.util.Locale

/** EMEA / Maserati service scheduler of one dealer. */
class EmeaSchedulerImpl(
    private val dealerCode: String,
    private val repository: VehicleRepository = FcaApplication.repository,
) : SchedulerViewModel(schedulerService = repository) {

    /**
     * Device default locale tag, read on each access and sent both as the language and as the
     * locale to the service list.
     */
    private val language: String get() = Locale.getDefault().toLanguageTag()

    /**
     * Only the first selected service's id is sent; null services or an empty list send a null
     * serviceId. postalCode, category and date are not used by this scheduler.
     */
    override suspend fun fetchTimeSlots(services: MutableList<Service>?, postalCode: Long?, category: Long?, fence: TimeFence, date: Long?): ApiResult<*> =
        repository.getAgenda(vin, dealerCode, language, timeFence = fence, serviceId = services?.firstOrNull()?.id)

    override suspend fun fetchServiceOptions(): ApiResult<*> =
        repository.getServiceListEmea(vin, language, language, dealerCode)

    override suspend fun getAppointmentSummary(service: MutableList<Service>): ApiResult<AppointmentSummaryDetails> = schedulerCall {
        val odometer = getOdometer()
        // Mileage is editable when the reading came from the remote service or has no value, a
        // wider rule than the LATAM scheduler's.
        AppointmentSummaryDetails(fetchProfile(), getOssVehicle(), odometer.isFromRemote || odometer.value == null)
    }

    override suspend fun cancelAppointment(scheduleId: String?, customerId: String): ApiResult<Unit> = schedulerCall {
        // A null scheduleId is sent as an empty string, and customerId is not part of the EMEA
        // delete.
        repository.deleteEmea(vin, dealerCode, scheduleId.orEmpty())
        Unit
    }

    override suspend fun bookAppointment(customerId: String?, serviceParams: BookOrUpdateAppointmentParams?, emeaParams: BookOrUpdateAppointmentParamsEmeaMase?): ApiResult<*> = schedulerCall {
        repository.bookEmea(vin, dealerCode, BookOrUpdateAppointmentRequestEmeaMase())
    }

    override suspend fun updateAppointment(appointmentId: String, customerId: String?, serviceParams: BookOrUpdateAppointmentParams?, emeaMaseParams: BookOrUpdateAppointmentParamsEmeaMase?): ApiResult<*> = schedulerCall {
        repository.updateEmea(vin, dealerCode, appointmentId, BookOrUpdateAppointmentRequestEmeaMase())
    }

    override suspend fun getCustomAppointment(customerId: String?, scheduleId: String?): ApiResult<CustomAppointment> = schedulerCall {
        // The EMEA response goes into emeaMaseratiAppointment, not appointmentDetailsResponse.
        val details = repository.getAppointmentDetailsEmea(vin, dealerCode, scheduleId.orEmpty())
        CustomAppointment(
            appointmentId = scheduleId.orEmpty(),
            vin = vin,
            ossVehicle = getOssVehicle(),
            profile = fetchProfile(),
            emeaMaseratiAppointment = details,
        )
    }

    override suspend fun fetchAvailableSlots(vin: String): ApiResult<*> = schedulerCall {
        repository.getServiceAppointmentHistoryEmea(vin, dealerCode)
    }
}
