package app.data.repository

import com.android.volley.Response
import com.android.volley.VolleyError
import com.zaldetra.global.telrerio.model.DefaultResponse
import com.zaldetra.global.telrerio.model.GeneralMessageResponse
import com.zaldetra.global.telrerio.model.Otp
import com.zaldetra.global.telrerio.model.OtpToken
import com.zaldetra.global.telrerio.model.OtpValidate
import com.zaldetra.global.telrerio.model.lanrolor.GetLanroLorResponse
import com.zaldetra.global.telrerio.model.calendarsync.CalendarNotifyState
import com.zaldetra.global.telrerio.model.calendarsync.CiAssociateStatusResponseData
import com.zaldetra.global.telrerio.model.calendarsync.CiGetCalendarEventsRequestResponse
import com.zaldetra.global.telrerio.model.calendarsync.CiNotifyStatusResponse
import com.zaldetra.global.telrerio.model.calendarsync.EligibleVehicleList
import com.zaldetra.global.telrerio.model.enrollment.ProfileCompleteRequest
import com.zaldetra.global.telrerio.model.enrollment.VerifyEmailResponse
import com.zaldetra.global.telrerio.model.zaltavex.ZaltaVexResponse
import com.zaldetra.global.telrerio.model.rtn.VehicleRemoveRequest
import com.zaldetra.global.telrerio.model.securedeliveryservice.AuthorizedThirdPartiesResponseList
import com.zaldetra.global.telrerio.model.securedeliveryservice.ConfirmServiceSlotRequestDataClass
import com.zaldetra.global.telrerio.model.securedeliveryservice.ConfirmServiceSlotResponse
import com.zaldetra.global.telrerio.model.securedeliveryservice.RevokeAuthorizationProviders
import com.zaldetra.global.telrerio.model.securedeliveryservice.RevokeAuthorizationResponse
import com.zaldetra.global.telrerio.model.securedeliveryservice.RevokeExVeThirdParty
import com.zaldetra.global.telrerio.model.voicecode.CreateVoicePinRequest
import com.zaldetra.global.telrerio.model.voicecode.ResetVoiceAuthorization
import com.zaldetra.global.telrerio.model.voicecode.UpdateVoicePinRequest
import com.zaldetra.global.telrerio.model.voicecode.UpdateVoicePinResponse
import com.zaldetra.global.telrerio.model.voicecode.VoiceCodeStatusResponse
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * Suspending wrappers that send requests through the API client and resume the caller
 * with the response or the error.
 */

@Throws(VolleyError::class)
suspend fun RemoteVehicleService.fetchNonConnectedVehicleRegistration(token: String, vin: String) : DefaultResponse = suspendCancellableCoroutine { continuation ->
    RemoteVehicleService.getApiOf(this).fetchNonConnectedVehicleRegistration(token , vin , Response.Listener { continuation.resume(it) } ,
        Response.ErrorListener { continuation.resumeWithException(it) })
}

@Throws(VolleyError::class)
suspend fun RemoteVehicleService.registerConnectedVehicle(token: String, vin: String, profileCompleteRequest: ProfileCompleteRequest? = null, country_code:String, lang_code: String): DefaultResponse = suspendCancellableCoroutine { continuation ->
    RemoteVehicleService.getApiOf(this).registerConnectedVehicle(
        token, vin, profileCompleteRequest, country_code, lang_code,
        Response.Listener { continuation.resume(it) },
        Response.ErrorListener { continuation.resumeWithException(it) }
    )
}

/**
 * vehicleRemoveRequest defaults to null, so callers may pass just token and vin.
 */
@Throws(VolleyError::class)
suspend fun RemoteVehicleService.removeVehicleFromAccount(token: String, vin: String, vehicleRemoveRequest: VehicleRemoveRequest? = null): DefaultResponse = suspendCancellableCoroutine { continuation ->
    RemoteVehicleService.getApiOf(this).removeVehicleFromAccount(
        token, vin, vehicleRemoveRequest,
        Response.Listener { continuation.resume(it) },
        Response.ErrorListener { continuation.resumeWithException(it) }
    )
}

/**
 * doBackgroundRegistration defaults to false and profileRequest to null, so a call with only the
 * token sends both defaults.
 */
@Throws(VolleyError::class)
suspend fun RemoteVehicleService.associatePostEnrollment(token: String, doBackgroundRegistration: Boolean = false, profileRequest : ProfileCompleteRequest? = null): DefaultResponse = suspendCancellableCoroutine { continuation ->
    RemoteVehicleService.getApiOf(this).associatePostEnrollment(
        token, doBackgroundRegistration, profileRequest,
        Response.Listener { continuation.resume(it) },
        Response.ErrorListener { continuation.resumeWithException(it) }
    )
}

/**
 * Unlike the other wrappers, this takes no token; only the email is forwarded.
 */
@Throws(VolleyError::class)
suspend fun RemoteVehicleService.verifyEmail(email: String): VerifyEmailResponse = suspendCancellableCoroutine { continuation ->
    RemoteVehicleService.getApiOf(this).verifyEmail(
        email,
        Response.Listener { continuation.resume(it) },
        Response.ErrorListener { continuation.resumeWithException(it) }
    )
}

@Throws(VolleyError::class)
suspend fun RemoteVehicleService.fetchSecureDeliveryThirdParties(token: String): AuthorizedThirdPartiesResponseList = suspendCancellableCoroutine { continuation ->
    RemoteVehicleService.getApiOf(this).fetchSecureDeliveryThirdParties(
        token,
        Response.Listener { continuation.resume(it) },
        Response.ErrorListener { continuation.resumeWithException(it) }
    )
}

@Throws(VolleyError::class)
suspend fun RemoteVehicleService.revokeAuthorization(token: String, revokeAuthorizationProviders: RevokeAuthorizationProviders): RevokeAuthorizationResponse = suspendCancellableCoroutine { continuation ->
    RemoteVehicleService.getApiOf(this).revokeAuthorization(
        token, revokeAuthorizationProviders,
        Response.Listener { continuation.resume(it) },
        Response.ErrorListener { continuation.resumeWithException(it) }
    )
}

/**
 * Returns the same RevokeAuthorizationResponse type as revokeAuthorization. Only the request type
 * and the client method differ.
 */
@Throws(VolleyError::class)
suspend fun RemoteVehicleService.revokeExVeThirdPartyAccess(token: String, revokeExVeThirdParty: RevokeExVeThirdParty): RevokeAuthorizationResponse = suspendCancellableCoroutine { continuation ->
    RemoteVehicleService.getApiOf(this).revokeExVeThirdPartyAccess(
        token, revokeExVeThirdParty,
        Response.Listener { continuation.resume(it) },
        Response.ErrorListener { continuation.resumeWithException(it) }
    )
}

/**
 * rdtTrackId is forwarded as its own argument, alongside the body rather than inside it.
 */
@Throws(VolleyError::class)
suspend fun RemoteVehicleService.confirmServiceSlot(token: String, rdtTrackId: String, body: ConfirmServiceSlotRequestDataClass): ConfirmServiceSlotResponse = suspendCancellableCoroutine { continuation ->
    RemoteVehicleService.getApiOf(this).confirmServiceSlot(
        token, rdtTrackId, body,
        Response.Listener { continuation.resume(it) },
        Response.ErrorListener { continuation.resumeWithException(it) }
    )
}

@Throws(VolleyError::class)
suspend fun RemoteVehicleService.getLanroLor(token: String): GetLanroLorResponse = suspendCancellableCoroutine { continuation ->
    RemoteVehicleService.getApiOf(this).getLanroLor(
        token,
        Response.Listener { continuation.resume(it) },
        Response.ErrorListener { continuation.resumeWithException(it) }
    )
}

/**
 * Same arguments and result type as postDepartureWarningVehicle. The two differ only in the client
 * method called.
 */
@Throws(VolleyError::class)
suspend fun RemoteVehicleService.getDepartureWarningVehicle(token: String, vin: String): GeneralMessageResponse = suspendCancellableCoroutine { continuation ->
    RemoteVehicleService.getApiOf(this).getDepartureWarningVehicle(
        token, vin,
        Response.Listener { continuation.resume(it) },
        Response.ErrorListener { continuation.resumeWithException(it) }
    )
}

/**
 * Mirrors getDepartureWarningVehicle's arguments and result type but calls the client's post
 * method.
 */
@Throws(VolleyError::class)
suspend fun RemoteVehicleService.postDepartureWarningVehicle(token: String, vin: String): GeneralMessageResponse = suspendCancellableCoroutine { continuation ->
    RemoteVehicleService.getApiOf(this).postDepartureWarningVehicle(
        token, vin,
        Response.Listener { continuation.resume(it) },
        Response.ErrorListener { continuation.resumeWithException(it) }
    )
}

@Throws(VolleyError::class)
suspend fun RemoteVehicleService.getEligibleVehicles(token: String): EligibleVehicleList = suspendCancellableCoroutine { continuation ->
    RemoteVehicleService.getApiOf(this).getEligibleVehicles(
        token,
        Response.Listener { continuation.resume(it) },
        Response.ErrorListener { continuation.resumeWithException(it) }
    )
}

@Throws(VolleyError::class)
suspend fun RemoteVehicleService.getCalendarAssociateStatus(token: String): CiAssociateStatusResponseData = suspendCancellableCoroutine { continuation ->
    RemoteVehicleService.getApiOf(this).getCalendarAssociateStatus(
        token,
        Response.Listener { continuation.resume(it) },
        Response.ErrorListener { continuation.resumeWithException(it) }
    )
}

/**
 * Associating needs rtnAppID in addition to the token, while disassociateCalendar sends only the
 * token.
 */
@Throws(VolleyError::class)
suspend fun RemoteVehicleService.associateCalendar(token: String, rtnAppID: String): GeneralMessageResponse = suspendCancellableCoroutine { continuation ->
    RemoteVehicleService.getApiOf(this).associateCalendar(
        token, rtnAppID,
        Response.Listener { continuation.resume(it) },
        Response.ErrorListener { continuation.resumeWithException(it) }
    )
}

@Throws(VolleyError::class)
suspend fun RemoteVehicleService.disassociateCalendar(token: String): GeneralMessageResponse = suspendCancellableCoroutine { continuation ->
    RemoteVehicleService.getApiOf(this).disassociateCalendar(
        token,
        Response.Listener { continuation.resume(it) },
        Response.ErrorListener { continuation.resumeWithException(it) }
    )
}

@Throws(VolleyError::class)
suspend fun RemoteVehicleService.getCalendarNotifyStatus(token: String): CiNotifyStatusResponse = suspendCancellableCoroutine { continuation ->
    RemoteVehicleService.getApiOf(this).getCalendarNotifyStatus(
        token,
        Response.Listener { continuation.resume(it) },
        Response.ErrorListener { continuation.resumeWithException(it) }
    )
}

/**
 * The CalendarNotifyState is forwarded unchanged; the current value can be read back through
 * getCalendarNotifyStatus.
 */
@Throws(VolleyError::class)
suspend fun RemoteVehicleService.notifyCalendar(token: String, calendarNotifyState: CalendarNotifyState): GeneralMessageResponse = suspendCancellableCoroutine { continuation ->
    RemoteVehicleService.getApiOf(this).notifyCalendar(
        token, calendarNotifyState,
        Response.Listener { continuation.resume(it) },
        Response.ErrorListener { continuation.resumeWithException(it) }
    )
}

/**
 * page and pageSize may be null and are forwarded exactly as given. Any default paging is applied
 * by the client, not here.
 */
@Throws(VolleyError::class)
suspend fun RemoteVehicleService.getCalendarEvents(token: String, page: Int?, pageSize: Int?): CiGetCalendarEventsRequestResponse = suspendCancellableCoroutine { continuation ->
    RemoteVehicleService.getApiOf(this).getCalendarEvents(
        token, page, pageSize,
        Response.Listener { continuation.resume(it) },
        Response.ErrorListener { continuation.resumeWithException(it) }
    )
}

@Throws(VolleyError::class)
suspend fun RemoteVehicleService.getZaltaVex(token: String, vin: String): ZaltaVexResponse = suspendCancellableCoroutine { continuation ->
    RemoteVehicleService.getApiOf(this).getZaltaVex(
        token, vin,
        Response.Listener { continuation.resume(it) },
        Response.ErrorListener { continuation.resumeWithException(it) }
    )
}

// The client's second parameter is left at its default value.
@Throws(VolleyError::class)
suspend fun RemoteVehicleService.getVoiceCodeStatus(token: String): VoiceCodeStatusResponse = suspendCancellableCoroutine { continuation ->
    RemoteVehicleService.getApiOf(this).fetchVoiceCodeStatus(
        token,
        listener = Response.Listener { continuation.resume(it) },
        errorListener = Response.ErrorListener { continuation.resumeWithException(it) }
    )
}

// The client's third parameter is left at its default value.
@Throws(VolleyError::class)
suspend fun RemoteVehicleService.toggleVoicePin(token: String, isVoicePinEnabled: Boolean): UpdateVoicePinResponse = suspendCancellableCoroutine { continuation ->
    RemoteVehicleService.getApiOf(this).setVoicePinEnabled(
        token, isVoicePinEnabled,
        listener = Response.Listener { continuation.resume(it) },
        errorListener = Response.ErrorListener { continuation.resumeWithException(it) }
    )
}

/**
 * The result is typed as Any. The listener's value reaches the caller without conversion, so
 * callers must check or cast it themselves.
 */
@Throws(VolleyError::class)
suspend fun RemoteVehicleService.createVoicePin(token: String, vin: String, createVoicePinRequest: CreateVoicePinRequest): Any = suspendCancellableCoroutine { continuation ->
    RemoteVehicleService.getApiOf(this).createVoicePin(
        token, vin, createVoicePinRequest,
        Response.Listener { continuation.resume(it) },
        Response.ErrorListener { continuation.resumeWithException(it) }
    )
}

/**
 * Like createVoicePin, the result is Any and is passed through unconverted, so callers must cast
 * it.
 */
@Throws(VolleyError::class)
suspend fun RemoteVehicleService.updateVoicePin(token: String, vin: String, updateVoicePinRequest: UpdateVoicePinRequest): Any = suspendCancellableCoroutine { continuation ->
    RemoteVehicleService.getApiOf(this).updateVoicePin(
        token, vin, updateVoicePinRequest,
        Response.Listener { continuation.resume(it) },
        Response.ErrorListener { continuation.resumeWithException(it) }
    )
}

/**
 * Otp is used both for the request body and for the result type.
 */
@Throws(VolleyError::class)
suspend fun RemoteVehicleService.generateOtp(token: String, otpRequest:Otp): Otp = suspendCancellableCoroutine { continuation ->
    RemoteVehicleService.getApiOf(this).generateOtp(
        token, otpRequest,
        Response.Listener { continuation.resume(it) },
        Response.ErrorListener { continuation.resumeWithException(it) }
    )
}

/**
 * Takes an OtpValidate and yields an OtpToken, a different type from the Otp that generateOtp
 * returns.
 */
@Throws(VolleyError::class)
suspend fun RemoteVehicleService.validateOtp(token: String, otpRequest: OtpValidate): OtpToken = suspendCancellableCoroutine { continuation ->
    RemoteVehicleService.getApiOf(this).validateOtp(
        token, otpRequest,
        Response.Listener { continuation.resume(it) },
        Response.ErrorListener { continuation.resumeWithException(it) }
    )
}

/**
 * Arguments are passed to the client by name, so their order here need not follow the client's
 * parameter order. The trailing comma lets another named argument be added without editing the
 * last line.
 */
@Throws(VolleyError::class)
suspend fun RemoteVehicleService.resetVoicePin(
    token: String,
    vin: String,
    locale: String,
    authorization: ResetVoiceAuthorization,
    origin: String,
): UpdateVoicePinResponse = suspendCancellableCoroutine { continuation ->
    RemoteVehicleService.getApiOf(this).resetVoicePin(
        token = token,
        accountUuid = vin,
        locale = locale,
        authorization = authorization,
        origin = origin,
        listener = Response.Listener { continuation.resume(it) },
        errorListener = Response.ErrorListener { continuation.resumeWithException(it) },
    )
}
