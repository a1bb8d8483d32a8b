package app.data.repository

import com.android.volley.VolleyError
import com.zaldetra.global.telrerio.model.ConfiguredPin
import com.zaldetra.global.telrerio.model.PutPin
import com.zaldetra.global.telrerio.model.SecurityQuestionList
import com.zaldetra.global.telrerio.model.SecurityQuestionListWithQuestionId
import com.zaldetra.global.telrerio.model.UpdatePin
import com.zaldetra.global.telrerio.model.digitalglovebox.WarrantyInfoManualResponse
import com.zaldetra.global.telrerio.model.enrollment.VehicleDetailsFromVinResponse
import com.zaldetra.global.telrerio.model.servicescheduler.AppointmentSummaryRequest
import com.zaldetra.global.telrerio.model.servicescheduler.AppointmentSummaryResponse
import com.zaldetra.global.telrerio.model.servicescheduler.DealerDepartmentResponse
import com.zaldetra.global.telrerio.model.servicescheduler.GetAdvisorsResponse
import com.zaldetra.global.telrerio.model.servicescheduler.GetAppointmentDetailsResponse
import com.zaldetra.global.telrerio.model.servicescheduler.GetServiceAppointmentResponse
import com.zaldetra.global.telrerio.model.servicescheduler.OdometerRequest
import com.zaldetra.global.telrerio.model.servicescheduler.OdometerResponse
import com.zaldetra.global.telrerio.model.servicescheduler.OssVehicleResponse
import com.zaldetra.global.telrerio.model.servicescheduler.ServiceResponse
import com.zaldetra.global.telrerio.model.servicescheduler.ServiceType
import com.zaldetra.global.telrerio.model.servicescheduler.TimeSegmentsResponse
import com.zaldetra.global.telrerio.model.servicescheduler.TokenResponse
import com.zaldetra.global.telrerio.model.servicescheduler.TransportationOptionResponse
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

// Suspending wrappers around the callback-based calls of the remote API client: each call
// resumes the coroutine with the response or with the error reported by the client.
@Throws(VolleyError::class)
suspend fun RemoteVehicleService.getWarrantyInfoManual(
    accessToken: String, vin: String, context: Int
): WarrantyInfoManualResponse? = suspendCancellableCoroutine { continuation ->
    getApiOf(this).getWarrantyManual(
        accessToken,
        vin,
        context,
        { response -> continuation.resume(response) },
        { error -> continuation.resumeWithException(error) }
    )
}

/**
 * Every wrapper in this file needs the client to call exactly one of its two listeners, and only
 * once. A second resume on the same continuation throws IllegalStateException. If the calling
 * coroutine is cancelled first, a later listener call is ignored, and the caller gets
 * CancellationException. Null token and VIN are passed to the client unchecked.
 */
@Throws(VolleyError::class)
suspend fun RemoteVehicleService.getVehicleDetailsFromVin(
    accessToken: String?, vin: String?
): VehicleDetailsFromVinResponse? = suspendCancellableCoroutine { continuation ->
    getApiOf(this).getVehicleDetailsFromVin(
        accessToken,
        vin,
        listener = { response -> continuation.resume(response) },
        errorListener = { error -> continuation.resumeWithException(error) }
    )
}

/**
 * This has the same signature and result type as getVehicleDetailsFromVin but calls a different
 * client method, so the two are not interchangeable.
 */
@Throws(VolleyError::class)
suspend fun RemoteVehicleService.getVehicleDetailsByVinWithType(
    accessToken: String?, vin: String?
): VehicleDetailsFromVinResponse? = suspendCancellableCoroutine { continuation ->
    getApiOf(this).getVehicleDetailsByVinWithType(
        accessToken,
        vin,
        listener = { response -> continuation.resume(response) },
        errorListener = { error -> continuation.resumeWithException(error) }
    )
}

/**
 * Despite its name, this goes through the client's getVehicleDetailsFromSms call.
 */
@Throws(VolleyError::class)
suspend fun RemoteVehicleService.getVehicleDetailsByVinSimple(
    accessToken: String?, vin: String?
): VehicleDetailsFromVinResponse? = suspendCancellableCoroutine { continuation ->
    getApiOf(this).getVehicleDetailsFromSms(
        accessToken,
        vin,
        { response -> continuation.resume(response) },
        { error -> continuation.resumeWithException(error) }
    )
}

/**
 * This is the only VIN lookup here that sends no access token.
 */
@Throws(VolleyError::class)
suspend fun RemoteVehicleService.getVehicleDetailsByVinShort(
    vin: String
): VehicleDetailsFromVinResponse? = suspendCancellableCoroutine { continuation ->
    getApiOf(this).getVehicleDetailsByVinShort(
        vin,
        listener = { response -> continuation.resume(response) },
        errorListener = { error -> continuation.resumeWithException(error) }
    )
}

/**
 * A null result means the listener delivered null. Errors arrive as the VolleyError rethrown from
 * the error listener, never as null.
 */
@Throws(VolleyError::class)
suspend fun RemoteVehicleService.getConfiguredPin(
    accessToken: String, vin: String
): ConfiguredPin? = suspendCancellableCoroutine { continuation ->
    getApiOf(this).getConfiguredPin(
        accessToken,
        vin,
        { response -> continuation.resume(response) },
        { error -> continuation.resumeWithException(error) }
    )
}

/**
 * The client takes the pin before the VIN, the reverse of this signature, so keep the order when
 * editing.
 */
@Throws(VolleyError::class)
suspend fun RemoteVehicleService.putPin(
    accessToken: String, vin: String, pin: PutPin
): Any? = suspendCancellableCoroutine { continuation ->
    getApiOf(this).putPin(
        accessToken,
        pin,
        vin,
        { response -> continuation.resume(response) },
        { error -> continuation.resumeWithException(error) }
    )
}

/**
 * As in putPin, the body goes before the VIN in the client call.
 */
@Throws(VolleyError::class)
suspend fun RemoteVehicleService.updatePin(
    accessToken: String, vin: String, updatePin: UpdatePin
): Any? = suspendCancellableCoroutine { continuation ->
    getApiOf(this).updatePin(
        accessToken,
        updatePin,
        vin,
        { response -> continuation.resume(response) },
        { error -> continuation.resumeWithException(error) }
    )
}

/**
 * The client expects questionId before answer, the reverse of the parameter order here. Swapping
 * them sends the answer as the question id.
 */
@Throws(VolleyError::class)
suspend fun RemoteVehicleService.submitSecurityAnswer(
    accessToken: String, answer: String, questionId: String
): Any? = suspendCancellableCoroutine { continuation ->
    getApiOf(this).requestPin(
        accessToken,
        questionId,
        answer,
        { response -> continuation.resume(response) },
        { error -> continuation.resumeWithException(error) }
    )
}

/**
 * The VIN selects which vehicle's questions come back, together with their question ids.
 */
@Throws(VolleyError::class)
suspend fun RemoteVehicleService.getSecurityQuestionListWithId(
    accessToken: String, vin: String
): SecurityQuestionListWithQuestionId? =
    suspendCancellableCoroutine { continuation ->
        getApiOf(this).fetchSecurityQuestions(
            accessToken,
            vin,
            { response -> continuation.resume(response) },
            { error -> continuation.resumeWithException(error) }
        )
    }

/**
 * The question list goes before the VIN in the client call.
 */
@Throws(VolleyError::class)
suspend fun RemoteVehicleService.setSecurityQuestionList(
    accessToken: String, vin: String, securityQuestionList: SecurityQuestionList
): Any? = suspendCancellableCoroutine { continuation ->
    getApiOf(this).postSecurityQuestionList(
        accessToken,
        securityQuestionList,
        vin,
        { response -> continuation.resume(response) },
        { error -> continuation.resumeWithException(error) }
    )
}

/**
 * brand and vin keep the same order as the client's parameters.
 */
@Throws(VolleyError::class)
suspend fun RemoteVehicleService.getOssVehicle(
    accessToken: String, brand: String, vin: String
): OssVehicleResponse? = suspendCancellableCoroutine { continuation ->
    getApiOf(this).getOssVehicle(
        accessToken,
        brand,
        vin,
        { response -> continuation.resume(response) },
        { error -> continuation.resumeWithException(error) }
    )
}

/**
 * The plural client call getServices backs this singular wrapper. type and language pass through
 * unchanged.
 */
@Throws(VolleyError::class)
suspend fun RemoteVehicleService.getService(
    accessToken: String, brand: String, vin: String, type: ServiceType, language: String
): ServiceResponse? = suspendCancellableCoroutine { continuation ->
    getApiOf(this).getServices(
        accessToken,
        brand,
        vin,
        type,
        language,
        { response -> continuation.resume(response) },
        { error -> continuation.resumeWithException(error) }
    )
}

/**
 * This is the read path for the odometer. updateOdometer sends a request body instead.
 */
@Throws(VolleyError::class)
suspend fun RemoteVehicleService.getOdometer(
    accessToken: String, vin: String
): OdometerResponse? = suspendCancellableCoroutine { continuation ->
    getApiOf(this).getMoparOdometer(
        accessToken,
        vin,
        { response -> continuation.resume(response) },
        { error -> continuation.resumeWithException(error) }
    )
}

/**
 * The request body goes to the client's getOdometer method, not a separately named update call.
 */
@Throws(VolleyError::class)
suspend fun RemoteVehicleService.updateOdometer(
    accessToken: String, vin: String, odometerRequest: OdometerRequest
): OdometerResponse? = suspendCancellableCoroutine { continuation ->
    getApiOf(this).getOdometer(
        accessToken,
        vin,
        odometerRequest,
        { response -> continuation.resume(response) },
        { error -> continuation.resumeWithException(error) }
    )
}

/**
 * This hands the given access token to the client's getToken2 and returns the TokenResponse it
 * yields.
 */
@Throws(VolleyError::class)
suspend fun RemoteVehicleService.getToken(
    accessToken: String
): TokenResponse? = suspendCancellableCoroutine { continuation ->
    getApiOf(this).getToken2(
        accessToken,
        { response -> continuation.resume(response) },
        { error -> continuation.resumeWithException(error) }
    )
}

/**
 * brand and language are Long here, while other scheduler calls take them as String. Callers must
 * pass the numeric forms.
 */
@Throws(VolleyError::class)
suspend fun RemoteVehicleService.getTimeSegments(
    accessToken: String, dealerCode: String, brand: Long, language: Long
): TimeSegmentsResponse? = suspendCancellableCoroutine { continuation ->
    getApiOf(this).getTimeSegments(
        accessToken,
        dealerCode,
        brand,
        language,
        { response -> continuation.resume(response) },
        { error -> continuation.resumeWithException(error) }
    )
}

/**
 * The lookup is keyed only by dealerCode.
 */
@Throws(VolleyError::class)
suspend fun RemoteVehicleService.getAdvisors(
    accessToken: String, dealerCode: String
): GetAdvisorsResponse? = suspendCancellableCoroutine { continuation ->
    getApiOf(this).getAdvisors(
        accessToken,
        dealerCode,
        { response -> continuation.resume(response) },
        { error -> continuation.resumeWithException(error) }
    )
}

/**
 * The lookup is keyed only by dealerCode, as with getAdvisors.
 */
@Throws(VolleyError::class)
suspend fun RemoteVehicleService.getTransportationOptions(
    accessToken: String, dealerCode: String
): TransportationOptionResponse? = suspendCancellableCoroutine { continuation ->
    getApiOf(this).getTransportationOptions(
        accessToken,
        dealerCode,
        { response -> continuation.resume(response) },
        { error -> continuation.resumeWithException(error) }
    )
}

/**
 * The request comes before the token, and it is the same AppointmentSummaryRequest type that
 * getAppointmentSummary uses.
 */
@Throws(VolleyError::class)
suspend fun RemoteVehicleService.getDealerDepartments(
    request: AppointmentSummaryRequest, accessToken: String
): DealerDepartmentResponse? = suspendCancellableCoroutine { continuation ->
    getApiOf(this).getDealerDepartment(
        request,
        accessToken,
        { response -> continuation.resume(response) },
        { error -> continuation.resumeWithException(error) }
    )
}

/**
 * The argument order is request first, then token, matching getDealerDepartments.
 */
@Throws(VolleyError::class)
suspend fun RemoteVehicleService.getAppointmentSummary(
    request: AppointmentSummaryRequest, accessToken: String
): AppointmentSummaryResponse? = suspendCancellableCoroutine { continuation ->
    getApiOf(this).getAppointmentSummary(
        request,
        accessToken,
        { response -> continuation.resume(response) },
        { error -> continuation.resumeWithException(error) }
    )
}

/**
 * brand2 defaults to null and is forwarded as is, so the client decides what a missing second
 * brand means.
 */
@Throws(VolleyError::class)
suspend fun RemoteVehicleService.getAppointmentDetails(
    accessToken: String, brand: String, language: String, appointmentId: String, brand2: String? = null
): GetAppointmentDetailsResponse? = suspendCancellableCoroutine { continuation ->
    getApiOf(this).getAppointmentDetails(
        accessToken,
        brand,
        language,
        appointmentId,
        brand2,
        { response -> continuation.resume(response) },
        { error -> continuation.resumeWithException(error) }
    )
}

/**
 * With the default null appointmentId, the client call is made without an appointment id, and the
 * client decides the scope.
 */
@Throws(VolleyError::class)
suspend fun RemoteVehicleService.getServiceAppointment(
    accessToken: String, dealerCode: String, appointmentId: String? = null
): GetServiceAppointmentResponse? = suspendCancellableCoroutine { continuation ->
    getApiOf(this).getAppointments(
        accessToken,
        dealerCode,
        appointmentId,
        { response -> continuation.resume(response) },
        { error -> continuation.resumeWithException(error) }
    )
}

/**
 * Unlike getService, this is keyed by appointmentId and dealerCode rather than brand and VIN.
 */
@Throws(VolleyError::class)
suspend fun RemoteVehicleService.getServiceByType(
    accessToken: String, appointmentId: String, type: ServiceType, dealerCode: String, language: String
): ServiceResponse? = suspendCancellableCoroutine { continuation ->
    getApiOf(this).getServicesByType(
        accessToken,
        appointmentId,
        type,
        dealerCode,
        language,
        { response -> continuation.resume(response) },
        { error -> continuation.resumeWithException(error) }
    )
}

/**
 * This is the only scheduler call here with a nullable token. It returns the same
 * TimeSegmentsResponse type as getTimeSegments.
 */
@Throws(VolleyError::class)
suspend fun RemoteVehicleService.getTimeSlots(
    accessToken: String?, dealerCode: String, appointmentId: String, language: String
): TimeSegmentsResponse? = suspendCancellableCoroutine { continuation ->
    getApiOf(this).getTimeSlots(
        accessToken,
        dealerCode,
        appointmentId,
        language,
        { response -> continuation.resume(response) },
        { error -> continuation.resumeWithException(error) }
    )
}

/**
 * option defaults to null and passes straight to the client. The function returns Unit once the
 * call succeeds and throws the VolleyError on failure.
 */
@Throws(VolleyError::class)
suspend fun RemoteVehicleService.cancelAppointment(
    accessToken: String,
    dealerCode: String,
    appointmentId: String,
    language: String,
    option: String? = null
) {
    // The response itself is discarded; only completion or failure matters here.
    suspendCancellableCoroutine<Any?> { continuation ->
        getApiOf(this).cancelAppointment(
            accessToken,
            dealerCode,
            appointmentId,
            language,
            option,
            { response -> continuation.resume(response) },
            { error -> continuation.resumeWithException(error) }
        )
    }
}
