/*
 * Service scheduler implementations built on SchedulerViewModel and VehicleRepository.
 * schedulerCall wraps each remote step so that a thrown Exception becomes ApiResult.Failure
 * instead of reaching the caller. AppointmentRepository serves one dealer code.
 * AppointmentRepository2 reuses it for an OSS dealer id, replaces how a single appointment is
 * loaded and adds NAFTA booking. The extension getAppointment rethrows an inner failure so that
 * the outer wrapper reports it. The three Fetch classes expose the profile, odometer and vehicle
 * lookups as suspend blocks that take a CoroutineScope.
 */
package app.scheduler.appointment

import app.data.repository.ApiResult
import app.data.repository.VehicleRepository
import app.data.repository.scheduler.SchedulerRepository
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.model.servicescheduler.AppointmentDetails
import com.zaldetra.global.telrerio.model.servicescheduler.AppointmentSummaryDetails
import com.zaldetra.global.telrerio.model.servicescheduler.AppointmentSummaryResponse
import com.zaldetra.global.telrerio.model.servicescheduler.BookOrUpdateAppointmentParams
import com.zaldetra.global.telrerio.model.servicescheduler.BookOrUpdateAppointmentRequest
import com.zaldetra.global.telrerio.model.servicescheduler.CustomAppointment
import com.zaldetra.global.telrerio.model.servicescheduler.CustomProfile
import com.zaldetra.global.telrerio.model.servicescheduler.NaftaBookAppointmantParams
import com.zaldetra.global.telrerio.model.servicescheduler.OssVehicleResponse
import com.zaldetra.global.telrerio.model.servicescheduler.Service
import com.zaldetra.global.telrerio.model.servicescheduler.ServiceSchedulerCase
import com.zaldetra.global.telrerio.model.servicescheduler.ServiceType
import com.zaldetra.global.telrerio.model.servicescheduler.Slot
import com.zaldetra.global.telrerio.model.servicescheduler.emeamaserati.BookOrUpdateAppointmentParamsEmeaMase
import com.zaldetra.global.telrerio.model.servicescheduler.emeamaserati.BookOrUpdateAppointmentRequestEmeaMase
import com.zaldetra.global.telrerio.model.servicescheduler.emeamaserati.TimeFence
import com.zaldetra.global.telrerio.model.servicescheduler.Odometer
import kotlinx.coroutines.CoroutineScope
import java.util.Date
import java.util.Locale

/** Runs a scheduler call, wrapping its answer (or its error) in an ApiResult. */
internal suspend fun <T> schedulerCall(block: suspend () -> T): ApiResult<T> =
    try {
        // Only Exception subclasses are turned into Failure; an Error thrown by block still
        // propagates to the caller.
        ApiResult.Success(block())
    } catch (ex: Exception) {
        ApiResult.Failure(ex)
    }

/** Summary of the services picked for a new appointment, with the customer's data. */
data class ServicesSummaryInfo(
    val ossVehicle: OssVehicleResponse?,
    val profile: CustomProfile?,
    val summary: AppointmentSummaryResponse?,
    val isMileageEditable: Boolean?,
)

/** LATAM service scheduler of one dealer. */
open class AppointmentRepository(
    private val dealerCode: String,
    private val repository: VehicleRepository = FcaApplication.repository,
) : SchedulerViewModel(schedulerService = repository) {

    /**
     * Read on each access from the device default locale, for example "en-US". It is sent both as
     * the language and as the second locale argument in several calls.
     */
    protected val language: String get() = Locale.getDefault().toLanguageTag()

    fun serviceSchedulerCase(): ServiceSchedulerCase? = serviceCase

    /** Formats a slot timestamp as a time (short) or date label. */
    fun formatLabel(text: String, isTimeFormat: Boolean): String = formatTimestamp(text, isTimeFormat)

    /**
     * Parses the raw time as a Long: "1700000000000" gives that number, while null, "" or "10:30"
     * give null.
     */
    fun scheduledTimeMillis(time: String?): Number? = time?.toLongOrNull()

    fun findSlotFromService(time: String): Slot? = getSlotsByTime()?.get(time)

    /**
     * The odometer is read first, and mileage is editable only when that reading has no value. Any
     * failing step fails the whole summary.
     */
    suspend fun getSummaryForServices(services: List<Service>): ApiResult<ServicesSummaryInfo> = schedulerCall {
        val odometer = getOdometer()
        ServicesSummaryInfo(
            ossVehicle = getOssVehicle(),
            profile = fetchProfile(),
            summary = repository.getAppointmentSummary(services, dealerCode),
            isMileageEditable = odometer.value == null,
        )
    }

    suspend fun getAppointmentDetails(appointmentId: String?): ApiResult<CustomAppointment> = schedulerCall {
        // A null appointmentId is sent as an empty string and is stored the same way in the
        // result.
        val details = repository.getAppointmentDetails(vin, dealerCode, language, appointmentId.orEmpty())
        val odometer = getOdometer()
        CustomAppointment(
            appointmentId = appointmentId.orEmpty(),
            vin = vin,
            isMileageEditable = odometer.value == null,
            ossVehicle = getOssVehicle(),
            profile = fetchProfile(),
            appointmentDetailsResponse = details,
        )
    }

    suspend fun updateVehicleForAppointment(vin: String?, appointmentId: String?): ApiResult<*> = schedulerCall {
        // A null vin falls back to the scheduler's own vin.
        repository.updateAppointmentWithRequest(vin ?: this.vin, language, language, dealerCode, appointmentId, BookOrUpdateAppointmentRequest())
    }

    override suspend fun fetchTimeSlots(services: MutableList<Service>?, postalCode: Long?, category: Long?, fence: TimeFence, date: Long?): ApiResult<*> = schedulerCall {
        // Without a date, the current time in milliseconds is used, and that same day is both
        // formatted as the label and sent for the segments. The category falls back to the first
        // service's id parsed as a Long, then to 0. For example, a null category with a first
        // service id of "12" sends 12, and with an id of "A1" sends 0.
        val day = date ?: Date().time
        AppointmentDetails(
            date = formatTimestamp(day.toString(), false),
            segmentsResponse = repository.getTimeSegments(vin, dealerCode, day, category ?: services?.firstOrNull()?.id?.toLongOrNull() ?: 0L),
            advisorsResponse = null,
            transportationResponse = repository.getTransportationOptions(vin, dealerCode),
        )
    }

    override suspend fun fetchServiceOptions(): ApiResult<*> = schedulerCall {
        // Asks for each ServiceType value in turn and keeps only the successful answers. A failed
        // type is dropped silently, so the overall result can be Success with an empty list.
        ServiceType.values().mapNotNull {
            (repository.getServiceType(vin, dealerCode, it, language, dealerCode) as? ApiResult.Success)?.data
        }
    }

    override suspend fun getAppointmentSummary(service: MutableList<Service>): ApiResult<AppointmentSummaryDetails> = schedulerCall {
        // Mileage is editable only when the odometer reading has no value.
        val odometer = getOdometer()
        AppointmentSummaryDetails(fetchProfile(), getOssVehicle(), odometer.value == null)
    }

    override suspend fun cancelAppointment(scheduleId: String?, customerId: String): ApiResult<Unit> = schedulerCall {
        repository.updateAppointment(vin, language, language, customerId, BookOrUpdateAppointmentRequest())
        Unit
    }

    override suspend fun bookAppointment(customerId: String?, serviceParams: BookOrUpdateAppointmentParams?, emeaParams: BookOrUpdateAppointmentParamsEmeaMase?): ApiResult<*> = schedulerCall {
        repository.updateAppointmentWithRequest(vin, language, language, dealerCode, customerId, BookOrUpdateAppointmentRequest())
    }

    override suspend fun updateAppointment(appointmentId: String, customerId: String?, serviceParams: BookOrUpdateAppointmentParams?, emeaMaseParams: BookOrUpdateAppointmentParamsEmeaMase?): ApiResult<*> = schedulerCall {
        repository.updateAppointment(vin, language, language, customerId, BookOrUpdateAppointmentRequest())
    }

    /**
     * Delegates to getAppointmentDetails with scheduleId, which already wraps its own call.
     */
    override suspend fun getCustomAppointment(customerId: String?, scheduleId: String?): ApiResult<CustomAppointment> =
        getAppointmentDetails(scheduleId)

    override suspend fun fetchAvailableSlots(vin: String): ApiResult<*> = schedulerCall {
        repository.getServiceAppointment(vin, dealerCode)
    }
}

/** NAFTA / V1 service scheduler of one OSS dealer. */
class AppointmentRepository2(
    private val ossDealerId: String,
    private val repository: VehicleRepository = FcaApplication.repository,
) : AppointmentRepository(ossDealerId, repository) {

    fun findSlotByTime(time: String): Slot? = getSlotsByTime()?.get(time)

    /** Books the reminders/time of an appointment with the given department. */
    suspend fun postBooking(vin: String, departmentId: String, params: NaftaBookAppointmantParams?): ApiResult<*> = schedulerCall {
        // requireNotNull throws on null params inside schedulerCall, so a missing payload comes
        // back as Failure rather than a crash.
        repository.bookNaftaAppointment(vin, language, language, departmentId, ossDealerId, requireNotNull(params))
    }

    override suspend fun getCustomAppointment(customerId: String?, scheduleId: String?): ApiResult<CustomAppointment> = schedulerCall {
        // Unlike the base version, this passes customerId to the details request and does not read
        // the odometer.
        val details = repository.getAppointmentDetails(vin, ossDealerId, language, scheduleId.orEmpty(), customerId)
        CustomAppointment(
            appointmentId = scheduleId.orEmpty(),
            vin = vin,
            ossVehicle = getOssVehicle(),
            profile = fetchProfile(),
            appointmentDetailsResponse = details,
        )
    }
}

/** Loads the appointment kept by the NAFTA scheduler (its details carry the time and the reminders). */
suspend fun AppointmentRepository2.getAppointment(time: String?): ApiResult<AppointmentWithDetails> = schedulerCall {
    // customerId comes from the scheduler base, and time is used as the schedule id.
    val result = getCustomAppointment(customerId, time)
    // Rethrows an inner failure so the outer schedulerCall reports it. An error that is not an
    // Exception is replaced by IllegalStateException, because the outer wrapper only catches
    // Exception.
    if (result is ApiResult.Failure) throw (result.error as? Exception) ?: IllegalStateException("Appointment lookup failed")
    val appointment = (result as? ApiResult.Success)?.data
    // details is null when there is no appointment or no details response. A non-numeric
    // scheduledTime becomes null, while the reminders are kept.
    AppointmentWithDetails(
        appointment = appointment,
        details = appointment?.appointmentDetailsResponse?.let { d ->
            AppointmentReminders(d.scheduledTime?.toLongOrNull(), d.reminders)
        },
    )
}

data class AppointmentReminders(val scheduledTime: Long?, val reminders: List<Long>?)

data class AppointmentWithDetails(val appointment: CustomAppointment?, val details: AppointmentReminders?)

/** Fetches the customer profile of the scheduler, as a coroutine block. */
class ProfileFetch(private val repository: AppointmentRepository) : suspend (CoroutineScope) -> CustomProfile? {
    /**
     * Implementing suspend (CoroutineScope) -> T lets an instance be passed where a suspend block
     * with a CoroutineScope receiver is expected, such as async. The scope itself is ignored.
     */
    override suspend fun invoke(scope: CoroutineScope): CustomProfile? = repository.fetchProfile()
}

/** Fetches the odometer reading of the scheduler's vehicle, as a coroutine block. */
class OdometerFetch(private val repository: AppointmentRepository) : suspend (CoroutineScope) -> Odometer {
    override suspend fun invoke(scope: CoroutineScope): Odometer = repository.getOdometer()
}

/** Fetches the scheduler's vehicle, as a coroutine block. */
class VehicleFetch(private val repository: AppointmentRepository) : suspend (CoroutineScope) -> OssVehicleResponse {
    override suspend fun invoke(scope: CoroutineScope): OssVehicleResponse = repository.getOssVehicle()
}
