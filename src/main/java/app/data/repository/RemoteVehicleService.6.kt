package app.data.repository

import android.content.Context
import app.network.api.RemoteApiClient
import com.android.volley.VolleyError
import com.zaldetra.global.telrerio.model.GetLegalContentResponse
import com.zaldetra.global.telrerio.model.dealer.GetCouponListResponse
import com.zaldetra.global.telrerio.model.jeepwave.GetJeepWaveInfo
import com.zaldetra.global.telrerio.model.servicescheduler.BookOrUpdateAppointmentRequest
import com.zaldetra.global.telrerio.model.servicescheduler.BookOrUpdateAppointmentResponse
import com.zaldetra.global.telrerio.model.servicescheduler.DeleteNonFcaServiceHistoryRequest
import com.zaldetra.global.telrerio.model.servicescheduler.DeleteNonFcaServiceHistoryResponse
import com.zaldetra.global.telrerio.model.servicescheduler.GetServiceHistoryResponse
import com.zaldetra.global.telrerio.model.servicescheduler.MaintenanceRecommendedResponse
import com.zaldetra.global.telrerio.model.servicescheduler.NaftaBookAppointmantParams
import com.zaldetra.global.telrerio.model.servicescheduler.PutNonFcaServiceHistoryRequest
import com.zaldetra.global.telrerio.model.servicescheduler.PutNonFcaServiceHistoryResponse
import com.zaldetra.global.telrerio.model.servicescheduler.SearchVin
import com.zaldetra.global.telrerio.model.servicescheduler.emeamaserati.BookOrUpdateAppointmentRequestEmeaMase
import com.zaldetra.global.telrerio.model.servicescheduler.emeamaserati.BookOrUpdateAppointmentResponseEmeaMase
import com.zaldetra.global.telrerio.model.servicescheduler.emeamaserati.DeleteAppointmentResponse
import com.zaldetra.global.telrerio.model.servicescheduler.emeamaserati.GetAgendaResponse
import com.zaldetra.global.telrerio.model.servicescheduler.emeamaserati.GetAppointmentDetailsEmeaMaseResponse
import com.zaldetra.global.telrerio.model.servicescheduler.emeamaserati.GetServiceAppointmentHistoryEmeaMaseResponse
import com.zaldetra.global.telrerio.model.servicescheduler.emeamaserati.ServiceList
import com.zaldetra.global.telrerio.model.servicescheduler.emeamaserati.TimeFence
import com.zaldetra.global.telrerio.model.servicestatus.GetVehicleDetailsResponse
import com.zaldetra.global.telrerio.model.servicestatus.PostEstimateBody
import com.zaldetra.global.telrerio.model.servicestatus.PostEstimateResponse
import com.zaldetra.global.telrerio.model.servicestatus.PostReviewBody
import com.zaldetra.global.telrerio.model.servicestatus.PostReviewResponse
import com.zaldetra.global.telrerio.model.servicestatus.emea.ServiceStatusEmeaDetails
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

// Suspend wrappers around the API client's callback-based requests for appointments,
// coupons, service history, vehicle details and legal content.
class RemoteVehicleService(private val context: Context) {
    /**
     * Each service builds its own client from the context it was given. Every wrapper below
     * suspends until the client calls one of its two listeners. The listener's value becomes the
     * return value, or the error is thrown to the caller. A request must call exactly one
     * listener, and only once: a second resume on the same continuation throws
     * IllegalStateException, and a request that never calls back leaves the caller suspended until
     * it is cancelled. No cancellation handler is registered, so cancelling the caller does not
     * reach the client's request. A result that arrives after cancellation is dropped.
     */
    private val api = RemoteApiClient(context)

    // Service Scheduler
    @Throws(VolleyError::class)
    suspend fun bookAppointment(brand: String, country: String, vin: String, dealerId: String?, body: BookOrUpdateAppointmentRequest): BookOrUpdateAppointmentResponse = suspendCancellableCoroutine { cont ->
        api.bookAppointment(brand, country, vin, dealerId, body, { cont.resume(it) }, { cont.resumeWithException(it) })
    }

    /**
     * This goes through the client's update call, not its booking call. dealerId is required here,
     * and appointmentId defaults to null and is passed on as given.
     */
    @Throws(VolleyError::class)
    suspend fun bookAppointmentWithDetails(brand: String, country: String, vin: String, dealerId: String, appointmentId: String? = null, body: BookOrUpdateAppointmentRequest): BookOrUpdateAppointmentResponse = suspendCancellableCoroutine { cont ->
        api.updateAppointment(brand, country, vin, dealerId, appointmentId, body, { cont.resume(it) }, { cont.resumeWithException(it) })
    }

    /**
     * Errors from the error listener are thrown from this call the same way as in the annotated
     * wrappers, because Kotlin does not check declared exception types.
     */
    suspend fun bookNaftaAppointment(brand: String, country: String, vin: String, dealerId: String, appointmentId: String? = null, body: NaftaBookAppointmantParams): BookOrUpdateAppointmentResponse = suspendCancellableCoroutine { cont ->
        api.bookNaftaAppointment(brand, country, vin, dealerId, appointmentId, body, { cont.resume(it) }, { cont.resumeWithException(it) })
    }

    @Throws(VolleyError::class)
    suspend fun searchVin(brand: String, country: String, vin: String, searchTypes: String): SearchVin = suspendCancellableCoroutine { cont ->
        api.fetchVinSearch(brand, country, vin, searchTypes, { cont.resume(it) }, { cont.resumeWithException(it) })
    }

    @Throws(VolleyError::class)
    suspend fun getJeepWaveInfo(brand: String, country: String, vin: String, locale: String): GetJeepWaveInfo = suspendCancellableCoroutine { cont ->
        api.fetchJeepWaveInfo(brand, country, vin, locale, { cont.resume(it) }, { cont.resumeWithException(it) })
    }

    /**
     * Called with only brand, country and VIN, this requests the agenda with null dates and dealer
     * and a MONTH time fence. Every value, null or not, is forwarded to the client unchanged.
     */
    @Throws(VolleyError::class)
    suspend fun getAgenda(brand: String, country: String, vin: String, startDate: String? = null, endDate: String? = null, scheduleType: TimeFence = TimeFence.MONTH, dealerId: String? = null): GetAgendaResponse = suspendCancellableCoroutine { cont ->
        api.fetchAgenda(brand, country, vin, startDate, endDate, scheduleType, dealerId, { cont.resume(it) }, { cont.resumeWithException(it) })
    }

    /**
     * When services is omitted, null is forwarded rather than an empty list string.
     */
    @Throws(VolleyError::class)
    suspend fun getServiceList(brand: String, country: String, vin: String, locale: String, services: String? = null): ServiceList = suspendCancellableCoroutine { cont ->
        api.fetchServices(brand, country, vin, locale, services, { cont.resume(it) }, { cont.resumeWithException(it) })
    }

    @Throws(VolleyError::class)
    suspend fun bookEmeaMaseAppointment(brand: String, country: String, body: BookOrUpdateAppointmentRequestEmeaMase): BookOrUpdateAppointmentResponseEmeaMase = suspendCancellableCoroutine { cont ->
        api.bookEmeaMaseAppointment(brand, country, body, { cont.resume(it) }, { cont.resumeWithException(it) })
    }

    @Throws(VolleyError::class)
    suspend fun updateEmeaMaseAppointment(brand: String, country: String, appointmentUid: String, body: BookOrUpdateAppointmentRequestEmeaMase): BookOrUpdateAppointmentResponseEmeaMase = suspendCancellableCoroutine { cont ->
        api.updateEmeaMaseAppointment(brand, country, appointmentUid, body, { cont.resume(it) }, { cont.resumeWithException(it) })
    }

    /**
     * Only the appointment uid identifies the booking here; no VIN is sent.
     */
    @Throws(VolleyError::class)
    suspend fun deleteAppointment(brand: String, country: String, appointmentUid: String): DeleteAppointmentResponse = suspendCancellableCoroutine { cont ->
        api.deleteAppointment(brand, country, appointmentUid, { cont.resume(it) }, { cont.resumeWithException(it) })
    }

    @Throws(VolleyError::class)
    suspend fun getAppointmentDetailsEmeaMase(brand: String, country: String, appointmentUid: String): GetAppointmentDetailsEmeaMaseResponse = suspendCancellableCoroutine { cont ->
        api.fetchEmeaAppointmentDetails(brand, country, appointmentUid, { cont.resume(it) }, { cont.resumeWithException(it) })
    }

    @Throws(VolleyError::class)
    suspend fun getServiceAppointmentHistoryEmeaMase(brand: String, country: String): GetServiceAppointmentHistoryEmeaMaseResponse = suspendCancellableCoroutine { cont ->
        api.fetchEmeaAppointmentHistory(brand, country, { cont.resume(it) }, { cont.resumeWithException(it) })
    }

    // Coupons & History
    @Throws(VolleyError::class)
    suspend fun getCoupon(brand: String): GetCouponListResponse = suspendCancellableCoroutine { cont ->
        api.fetchMaintenanceCoupons(brand, { cont.resume(it) }, { cont.resumeWithException(it) })
    }

    /**
     * This returns the same response type as getCoupon, but it uses the client's service-coupon
     * call and is scoped to a VIN, while getCoupon sends only the brand.
     */
    @Throws(VolleyError::class)
    suspend fun getCouponList(brand: String, vin: String): GetCouponListResponse = suspendCancellableCoroutine { cont ->
        api.fetchServiceCoupons(brand, vin, { cont.resume(it) }, { cont.resumeWithException(it) })
    }

    @Throws(VolleyError::class)
    suspend fun getServiceHistory(brand: String, vin: String): GetServiceHistoryResponse = suspendCancellableCoroutine { cont ->
        api.fetchMaintenanceHistory(brand, vin, { cont.resume(it) }, { cont.resumeWithException(it) })
    }

    @Throws(VolleyError::class)
    suspend fun putNonFcaServiceHistory(brand: String, vin: String, body: PutNonFcaServiceHistoryRequest): PutNonFcaServiceHistoryResponse = suspendCancellableCoroutine { cont ->
        api.putNonFcaServiceHistory(brand, vin, body, { cont.resume(it) }, { cont.resumeWithException(it) })
    }

    @Throws(VolleyError::class)
    suspend fun deleteNonFcaServiceHistory(brand: String, vin: String, body: DeleteNonFcaServiceHistoryRequest): DeleteNonFcaServiceHistoryResponse = suspendCancellableCoroutine { cont ->
        api.deleteNonFcaServiceHistory(brand, vin, body, { cont.resume(it) }, { cont.resumeWithException(it) })
    }

    /**
     * The five strings are forwarded in the order locale, country, region, code, matching this
     * signature. Swapping two of them still compiles, so call sites must keep the order.
     */
    @Throws(VolleyError::class)
    suspend fun getMaintenanceRecommended(brand: String, locale: String, country: String, region: String, code: String): MaintenanceRecommendedResponse = suspendCancellableCoroutine { cont ->
        api.fetchMaintenanceRecommended(brand, locale, country, region, code, { cont.resume(it) }, { cont.resumeWithException(it) })
    }

    /**
     * The data comes from the client's service-status call.
     */
    @Throws(VolleyError::class)
    suspend fun getVehicleDetails(brand: String, vin: String): GetVehicleDetailsResponse = suspendCancellableCoroutine { cont ->
        api.fetchServiceStatus(brand, vin, { cont.resume(it) }, { cont.resumeWithException(it) })
    }

    @Throws(VolleyError::class)
    suspend fun postReview(brand: String, vin: String, body: PostReviewBody): PostReviewResponse = suspendCancellableCoroutine { cont ->
        api.postServiceReview(brand, vin, body, { cont.resume(it) }, { cont.resumeWithException(it) })
    }

    @Throws(VolleyError::class)
    suspend fun postEstimate(brand: String, vin: String, body: PostEstimateBody): PostEstimateResponse = suspendCancellableCoroutine { cont ->
        api.postServiceEstimate(brand, vin, body, { cont.resume(it) }, { cont.resumeWithException(it) })
    }

    /**
     * This uses the client's EMEA service-status call and returns ServiceStatusEmeaDetails rather
     * than GetVehicleDetailsResponse.
     */
    @Throws(VolleyError::class)
    suspend fun getServiceStatusEmeaDetails(brand: String, vin: String): ServiceStatusEmeaDetails = suspendCancellableCoroutine { cont ->
        api.fetchServiceStatusEmea(brand, vin, { cont.resume(it) }, { cont.resumeWithException(it) })
    }

    // The two flags are handed to the client in swapped order; its fourth parameter keeps its default.
    @Throws(VolleyError::class)
    suspend fun getLegalContent(locale: String, forceRefresh: Boolean = false, secondaryFlag: Boolean = false): GetLegalContentResponse = suspendCancellableCoroutine { cont ->
        api.fetchLegalContent(locale, secondaryFlag, forceRefresh, listener = { cont.resume(it) }, errorListener = { cont.resumeWithException(it) })
    }
}
