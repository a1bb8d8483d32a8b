/*
 * Declares what a scheduling screen needs from a dealer's service scheduler: odometer, customer
 * and vehicle data, service options, time slots with their parsing and formatting, and booking,
 * updating, cancelling and reading appointments. Two nested interfaces pick the implementation,
 * one from saved state and one from a dealer response plus a region case. Calls returning
 * ApiResult report their outcome as a value, while the others return the model directly.
 */
package app.data.repository.scheduler

import app.data.repository.ApiResult
import com.zaldetra.global.telrerio.model.dealer.GetMyDealerResponse
import com.zaldetra.global.telrerio.model.servicescheduler.AppointmentSummaryDetails
import com.zaldetra.global.telrerio.model.servicescheduler.BookOrUpdateAppointmentParams
import com.zaldetra.global.telrerio.model.servicescheduler.CustomAppointment
import com.zaldetra.global.telrerio.model.servicescheduler.CustomerDetails
import com.zaldetra.global.telrerio.model.servicescheduler.Odometer
import com.zaldetra.global.telrerio.model.servicescheduler.OssVehicleResponse
import com.zaldetra.global.telrerio.model.servicescheduler.Service
import com.zaldetra.global.telrerio.model.servicescheduler.ServiceSchedulerCase
import com.zaldetra.global.telrerio.model.servicescheduler.emeamaserati.BookOrUpdateAppointmentParamsEmeaMase
import com.zaldetra.global.telrerio.model.servicescheduler.emeamaserati.TimeFence

/** Service scheduler backend of one dealer; each region (NAFTA/V1, EMEA/Maserati, LATAM) has its own implementation. */
interface SchedulerRepository {

    /** Region case of the scheduler, once known. */
    fun getCaseState(): ServiceSchedulerCase?

    val serviceCase: ServiceSchedulerCase?
        get() = getCaseState()

    /**
     * Returns the model directly, with no ApiResult wrapper to carry a failure.
     */
    suspend fun getOdometer(): Odometer

    fun formatTimestamp(timeStamp: String, isTimeFormat: Boolean): String

    suspend fun getCustomerDetails(getOdo: Boolean): ApiResult<CustomerDetails>

    suspend fun getOssVehicle(): OssVehicleResponse

    /**
     * Takes Any, so the caller may pass any response and the implementation decides how to read
     * it.
     */
    fun parseSegments(response: Any): List<String>?

    fun parseSlots(date: String): List<String>?

    fun formatSlotTime(time: String, isTimeFormat: Boolean): String

    /**
     * Accepts a null time and returns Number?, so callers choose the numeric conversion.
     */
    fun getSlotTime(time: String?): Number?

    suspend fun fetchTimeSlots(services: MutableList<Service>?, postalCode: Long?, category: Long?, fence: TimeFence, date: Long?): ApiResult<*>

    /**
     * ApiResult<*> hides the payload type, so callers must check the Success data at runtime.
     */
    suspend fun fetchServiceOptions(): ApiResult<*>

    suspend fun getAppointmentSummary(service: MutableList<Service>): ApiResult<AppointmentSummaryDetails>

    /**
     * ApiResult<Unit> carries only the outcome, not data.
     */
    suspend fun cancelAppointment(scheduleId: String?, customerId: String): ApiResult<Unit>

    /**
     * Both parameter shapes are nullable, and the interface does not require either one to be set.
     */
    suspend fun bookAppointment(customerId: String?, serviceParams: BookOrUpdateAppointmentParams?, emeaParams: BookOrUpdateAppointmentParamsEmeaMase?): ApiResult<*>

    suspend fun updateAppointment(appointmentId: String, customerId: String?, serviceParams: BookOrUpdateAppointmentParams?, emeaMaseParams: BookOrUpdateAppointmentParamsEmeaMase?): ApiResult<*>

    suspend fun getCustomAppointment(customerId: String?, scheduleId: String?): ApiResult<CustomAppointment>

    /**
     * Its payload type is also unknown to callers and must be checked at runtime.
     */
    suspend fun fetchAvailableSlots(vin: String): ApiResult<*>

    /** Gives the scheduler of the dealer kept in the saved state. */
    interface CaseResolver {
        // Non-null, unlike resolveDealer, so callers need no null check.
        fun getDealer(): SchedulerRepository
    }

    /** Picks the scheduler matching a dealer and the region case; null when the dealer has none. */
    interface DealerResolverFactory {
        fun resolveDealer(response: GetMyDealerResponse, serviceCase: ServiceSchedulerCase): SchedulerRepository?
    }
}
