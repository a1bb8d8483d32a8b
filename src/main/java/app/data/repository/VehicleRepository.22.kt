package app.data.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import androidx.room.RoomDatabase
import app.client.core.main.events.listener.AppEventListener
import app.client.core.main.events.listener.AppEventSource
import app.client.core.main.util.setEndOfDay
import app.client.core.main.util.setStartOfDay
import com.android.volley.VolleyError
import com.zaldetra.global.telrerio.data.local.CalendarSyncDao
import com.zaldetra.global.telrerio.data.local.ServiceStatusDao
import com.zaldetra.global.telrerio.data.local.ServiceStatusEmeaDao
import com.zaldetra.global.telrerio.data.local.ServiceStatusEmeaEntity
import com.zaldetra.global.telrerio.data.local.ServiceStatusEntity
import com.zaldetra.global.telrerio.data.local.VehicleDao
import com.zaldetra.global.telrerio.data.local.VehicleInfoDao
import com.zaldetra.global.telrerio.model.GeneralMessageResponse
import com.zaldetra.global.telrerio.model.Otp
import com.zaldetra.global.telrerio.model.OtpToken
import com.zaldetra.global.telrerio.model.OtpValidate
import com.zaldetra.global.telrerio.model.calendarsync.CalendarEventValueWithId
import com.zaldetra.global.telrerio.model.calendarsync.CalendarNotifyState
import com.zaldetra.global.telrerio.model.calendarsync.CiAssociateStatusResponseData
import com.zaldetra.global.telrerio.model.calendarsync.CiNotifyStatusResponse
import com.zaldetra.global.telrerio.model.calendarsync.EligibleVehicleList
import com.zaldetra.global.telrerio.model.dealer.Coupon
import com.zaldetra.global.telrerio.model.servicescheduler.DeleteNonFcaServiceHistoryRequest
import com.zaldetra.global.telrerio.model.servicescheduler.DeleteNonFcaServiceHistoryResponse
import com.zaldetra.global.telrerio.model.servicescheduler.GetServiceHistoryResponse
import com.zaldetra.global.telrerio.model.servicescheduler.MaintenanceRecommendedResponse
import com.zaldetra.global.telrerio.model.servicescheduler.PutNonFcaServiceHistoryRequest
import com.zaldetra.global.telrerio.model.servicescheduler.PutNonFcaServiceHistoryResponse
import com.zaldetra.global.telrerio.model.servicestatus.GetVehicleDetailsResponse
import com.zaldetra.global.telrerio.model.servicestatus.emea.ServiceStatusEmeaDetails
import com.zaldetra.global.telrerio.model.voicecode.CreateVoicePinRequest
import com.zaldetra.global.telrerio.model.voicecode.ResetVoiceAuthorization
import com.zaldetra.global.telrerio.model.voicecode.UpdateVoicePinRequest
import com.zaldetra.global.telrerio.model.voicecode.UpdateVoicePinResponse
import com.zaldetra.global.telrerio.model.voicecode.VoiceCodeStatusResponse
import java.util.Calendar
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

class VehicleRepository(
    val database: RoomDatabase,
    val vehicleDao: VehicleDao,
    val vehicleInfoDao: VehicleInfoDao,
    val serviceStatusDao: ServiceStatusDao,
    val serviceStatusEmeaDao: ServiceStatusEmeaDao,
    val calendarSyncDao: CalendarSyncDao,
    val dispatcher: CoroutineDispatcher
) : VehicleDataSource, AppEventListener, AppEventSource {

    var calendarEvents = mutableListOf<CalendarEventValueWithId?>()

    suspend fun mergeCalendarEvents(incomingEvents: List<CalendarEventValueWithId>, nowSeconds: Int) {

        val existingRecord = calendarSyncDao.getAllCalendarEvents(currentState.userId)

        val localEvents: List<CalendarEventValueWithId>? = filterActiveEvents(existingRecord?.eventsList, nowSeconds)

        for (incoming in incomingEvents) {
            if (incoming.event.lastModified == null || incoming.event.calendarEventValue?.startTimestamp == null) {
                continue
            }
            // Stored copy of the same event that was modified and now starts later than the incoming one
            val resolved = localEvents?.firstOrNull { stored ->
                val isComplete = stored.event.lastModified != null &&
                        stored.event.calendarEventValue?.startTimestamp != null
                val isChanged = stored.id == incoming.id &&
                        stored.event.lastModified != incoming.event.lastModified!! &&
                        incoming.event.calendarEventValue?.startTimestamp!! < stored.event.calendarEventValue?.startTimestamp!!
                isComplete && isChanged
            } ?: continue
            if (calendarEvents.none { it?.id == resolved.id }) {
                calendarEvents.add(resolved)
            }
        }
    }

    fun findCalendarEventById(id: String): CalendarEventValueWithId? = calendarEvents.firstOrNull { it?.id == id }

    fun getCalendarEventsLive(): LiveData<List<CalendarEventValueWithId>?> {
        val calendarDate = Calendar.getInstance()
        setStartOfDay(calendarDate)
        val day = (calendarDate.timeInMillis / 1000).toInt()
        return calendarSyncDao.getAllCalendarEventsSync(currentState.userId).map { entity ->
            entity?.let { filterActiveEvents(it.eventsList, day) }
        }
    }

    fun filterActiveEvents(events: List<CalendarEventValueWithId>?, day: Int): List<CalendarEventValueWithId>? {
        return events
            ?.filter {
                val value = it.event.calendarEventValue
                value?.endTimestamp != null && value.startTimestamp != null && day <= value.endTimestamp!!
            }
            ?.sortedBy { it.event.calendarEventValue?.startTimestamp }
    }

    suspend fun fetchCalendarEvents(userId: String): ApiResult<List<CalendarEventValueWithId>> {
        val calendarDate = Calendar.getInstance()
        setStartOfDay(calendarDate)
        val startSeconds = (calendarDate.timeInMillis / 1000).toInt()
        setEndOfDay(calendarDate)
        val endSeconds = (calendarDate.timeInMillis / 1000).toInt()
        return withContext(dispatcher) { api.fetchCalendarEvents(userId, startSeconds, endSeconds) }
    }

    suspend fun getEligibleVehicles(userId: String): ApiResult<EligibleVehicleList> = withContext(dispatcher) { api.getEligibleVehicles(userId) }

    suspend fun getCiAssociateStatus(userId: String): ApiResult<CiAssociateStatusResponseData> = executeRequest { api.getCiAssociateStatus(userId) }

    suspend fun sendCiMessage(userId: String, message: String): ApiResult<GeneralMessageResponse> = executeRequest { api.sendCiMessage(userId, message) }

    suspend fun unlinkCi(userId: String): ApiResult<GeneralMessageResponse> = executeRequest { api.unlinkCi(userId) }

    suspend fun getCiNotifyStatus(userId: String): ApiResult<CiNotifyStatusResponse> = executeRequest { api.getCiNotifyStatus(userId) }

    suspend fun setCalendarNotifyState(userId: String, calendarNotifyState: CalendarNotifyState): ApiResult<GeneralMessageResponse> = executeRequest { api.setCalendarNotifyState(userId, calendarNotifyState) }

    @Throws(VolleyError::class)
    suspend fun getServiceHistory(vin: String, userId: String): GetServiceHistoryResponse? = withContext(dispatcher) { api.getServiceHistory(vin, userId) }

    @Throws(VolleyError::class)
    suspend fun deleteNonFcaServiceHistory(vin: String, userId: String, request: DeleteNonFcaServiceHistoryRequest): DeleteNonFcaServiceHistoryResponse? = withContext(dispatcher) { api.deleteNonFcaServiceHistory(vin, userId, request) }

    @Throws(VolleyError::class)
    suspend fun putNonFcaServiceHistory(vin: String, userId: String, request: PutNonFcaServiceHistoryRequest): PutNonFcaServiceHistoryResponse? = withContext(dispatcher) { api.putNonFcaServiceHistory(vin, userId, request) }

    @Throws(VolleyError::class)
    suspend fun getMaintenanceRecommended(vin: String, userId: String, brand: String, country: String, language: String): MaintenanceRecommendedResponse? = withContext(dispatcher) { api.getMaintenanceRecommended(vin, userId, brand, country, language) }

    suspend fun getVoiceCodeStatus(userId: String): ApiResult<VoiceCodeStatusResponse> = executeRequest { api.getVoiceCodeStatus(userId) }

    suspend fun createVoicePin(brand: String, vin: String, pin: CreateVoicePinRequest): ApiResult<Any> = withContext(dispatcher) { api.createVoicePin(brand, vin, pin) }

    suspend fun updateVoicePin(brand: String, vin: String, pin: UpdateVoicePinRequest): ApiResult<Any> = withContext(dispatcher) { api.updateVoicePin(brand, vin, pin) }

    suspend fun setVoiceCodeEnabled(userId: String, enable: Boolean): ApiResult<UpdateVoicePinResponse> = executeRequest { api.setVoiceCodeEnabled(userId, enable) }

    suspend fun resetVoiceAuthorization(country: String, vin: String, brand: String, vdmRequestData: ResetVoiceAuthorization, userId: String): ApiResult<UpdateVoicePinResponse> = executeRequest { api.resetVoiceAuthorization(country, vin, brand, vdmRequestData, userId) }

    suspend fun requestOtp(userId: String, otp: Otp): ApiResult<Otp> = executeRequest { api.requestOtp(userId, otp) }

    suspend fun validateOtp(userId: String, otp: OtpValidate): ApiResult<OtpToken> = executeRequest { api.validateOtp(userId, otp) }

    // Runs the call on the dispatcher and wraps its result or its network error
    suspend fun <T> executeRequest(call: suspend () -> T): ApiResult<T> = withContext(dispatcher) {
        try {
            ApiResult.Success(call())
        } catch (e: VolleyError) {
            ApiResult.Failure(e)
        }
    }

    suspend fun sendVehicleMessage(vin: String, userId: String): ApiResult<GeneralMessageResponse> = executeRequest { api.sendVehicleMessage(vin, userId) }

    suspend fun sendVehicleAlert(vin: String, userId: String): ApiResult<GeneralMessageResponse> = executeRequest { api.sendVehicleAlert(vin, userId) }

    suspend fun getCoupons(vin: String, brand: String, country: String): ApiResult<List<Coupon>> =
        try {
            withContext(dispatcher) { api.getCoupons(country, vin, brand) }
        } catch (e: VolleyError) {
            ApiResult.Failure(e)
        }

    fun getServiceStatusLive(vin: String): LiveData<GetVehicleDetailsResponse?>? =
        serviceStatusDao.getByVin(vin).map { it?.vehicleDetails }

    suspend fun getServiceStatus(vin: String): ServiceStatusEntity? =
        serviceStatusDao.getByVinSync(vin)

    fun getServiceStatusEmeaLive(vin: String): LiveData<ServiceStatusEmeaDetails?>? =
        serviceStatusEmeaDao.getByVin(vin).map { it?.vehicleDetails }

    suspend fun getServiceStatusEmea(vin: String): ServiceStatusEmeaEntity? =
        serviceStatusEmeaDao.getByVinSync(vin)
}
