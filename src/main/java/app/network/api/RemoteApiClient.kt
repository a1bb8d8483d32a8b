/*
 * Volley client for the app backend in which every endpoint method builds its URL with url(),
 * using its own Kotlin name as the first path segment and its arguments as the following segments,
 * then hands the request to add(). Most endpoints go through call() and its get, post, put and
 * delete wrappers, which send the body as Gson JSON and parse the reply into the given class; the
 * rest construct a dedicated request class. All requests share one RequestQueue created lazily
 * from the application context, and each method returns the queued Request so callers can tag or
 * cancel it.
 */
package app.network.api

import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import androidx.preference.PreferenceManager
import app.core.data.Selectable
import app.framework.base.application.BaseApplication
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.Volley
import com.google.gson.Gson
import common.json.JsonParser
import common.net.request.ApiRequestWithMethod
import app.network.request.DigitalKeyApprovalRequest
import app.network.request.AlvoToLocatorPostRequest
import app.network.request.ChargeStationLocatorPostRequest
import com.zaldetra.global.telrerio.model.AlvoToLocatorModel
import com.zaldetra.global.telrerio.model.csl.ChargeStationLocatorModel
import app.network.request.DisableTanRequest
import app.network.request.DriveAlertsConfigRequest
import app.network.request.EnrollmentOtpRequest
import app.network.request.EnrollmentQrValidateRequest
import app.network.request.ExpandBitlyUrlRequest
import app.network.request.LambdaAwsRequest
import app.network.request.MarketplaceRequest
import app.network.request.NotificationRegistrationRequest
import app.network.request.OtpRequest
import app.network.request.OtpValidateRequest
import app.network.request.PinRequest
import app.network.request.QrCodeAuthRequest
import app.network.request.RemoteOperationRequest
import app.network.request.ResetPinRequest
import app.network.request.RoutingVolleyRequest
import app.network.request.SecurityProfileRequest
import app.network.request.UpdatePreferenceRequest
import app.network.request.VehicleDestinationRequest
import app.network.request.VehicleImageRequest
import app.network.request.VehiclesNicknameRequest
import app.telrerio.request.AppConfigRequest
import app.telrerio.request.ContactPreferencesRequest
import app.telrerio.request.CpaProfileRequest
import app.telrerio.request.CpaSettingsRequest
import app.telrerio.request.DiscoveryVehiclesRequest
import app.telrerio.request.DynamicRangeRequest
import app.telrerio.request.GetLegalContentRequest
import app.telrerio.request.GetMyDealerListRequest
import app.telrerio.request.LastLocationRequest
import app.telrerio.request.MarketplacePartnersRequest
import app.telrerio.request.MarketplaceProductRequest
import app.telrerio.request.MarketplaceSessionRequest
import app.telrerio.request.MelleDorRequest
import app.telrerio.request.NotificationRequest
import app.telrerio.request.NotificationRequest2
import app.telrerio.request.NotificationVehicleRequest
import app.telrerio.request.OtaHistoryUrlRequest
import app.telrerio.request.RecallListRequest
import app.telrerio.request.RemoteOperationStatusRequest
import app.telrerio.request.SecurityQuestionsRequest
import app.telrerio.request.SettingsRequest
import app.telrerio.request.StolenVehicleRequest
import app.telrerio.request.SubscriptionCatalogueRequest
import app.telrerio.request.TripReportSummaryRequest
import app.telrerio.request.UnitPreferenceRequest
import app.telrerio.request.VehiclePreferenceListRequest
import com.google.maps.model.LatLng
import com.google.maps.model.PlaceDetails
import com.zaldetra.global.telrerio.core_layer.data_layer.model.digitalkey.DigitalKeyApprovalBody
import com.zaldetra.global.telrerio.core_layer.data_layer.model.digitalkey.DigitalKeyOwnerKeyIdResponse
import com.zaldetra.global.telrerio.core_layer.data_layer.model.digitalkey.DigitalKeyPairingPasswordResponse
import com.zaldetra.global.telrerio.core_layer.data_layer.model.digitalkey.DigitalKeySharedKeysResponse
import com.zaldetra.global.telrerio.core_layer.data_layer.model.digitalkey.DigitalKeyVehicleStateResponse
import com.zaldetra.global.telrerio.data.local.VehicleDriveAlerts
import com.zaldetra.global.telrerio.model.AlertConfigsResponse
import com.zaldetra.global.telrerio.model.AppConfigResponse
import com.zaldetra.global.telrerio.model.AsyncOperationApi
import com.android.volley.VolleyError
import com.zaldetra.global.telrerio.model.CNowRequest
import com.zaldetra.global.telrerio.model.schedule.PHEVPutPreferenceModel
import com.zaldetra.global.telrerio.model.ScheduleV3Model
import com.zaldetra.global.telrerio.model.ScheduleV2Model
import com.zaldetra.global.telrerio.model.ScheduleV1Model
import app.network.request.ScheduleV3Request
import app.network.request.ScheduleV2Request
import app.network.request.ScheduleV1Request
import com.zaldetra.global.telrerio.model.ContactPreferencesArray
import com.zaldetra.global.telrerio.model.DefaultResponse
import com.zaldetra.global.telrerio.model.DisableTANInput
import com.zaldetra.global.telrerio.model.DisableTANResponse
import com.zaldetra.global.telrerio.model.DiscoveryVehiclesResponse
import com.zaldetra.global.telrerio.model.GeneralMessageResponse
import com.zaldetra.global.telrerio.model.GetLegalContentResponse
import com.zaldetra.global.telrerio.model.GetVehiclesConsentResponse
import com.zaldetra.global.telrerio.model.LambdaAwsObject
import com.zaldetra.global.telrerio.model.LastLocationResponse
import com.zaldetra.global.telrerio.model.MarketplaceModel
import com.zaldetra.global.telrerio.model.MelleDor
import com.zaldetra.global.telrerio.model.NotificationContact
import com.zaldetra.global.telrerio.model.NotificationRegistration
import com.zaldetra.global.telrerio.model.NotificationResponse
import com.zaldetra.global.telrerio.model.NotificationVehicleResponse
import com.zaldetra.global.telrerio.model.OTAHistoryAPIRequestData
import com.zaldetra.global.telrerio.model.OTAHistoryURLResponse
import com.zaldetra.global.telrerio.model.Otp
import com.zaldetra.global.telrerio.model.OtpToken
import com.zaldetra.global.telrerio.model.OtpValidate
import com.zaldetra.global.telrerio.model.Pin
import com.zaldetra.global.telrerio.model.QRCodeAuthEvent
import com.zaldetra.global.telrerio.model.RecallList
import com.zaldetra.global.telrerio.model.RemoteOperationStatusResponse
import com.zaldetra.global.telrerio.model.ResetPin
import com.zaldetra.global.telrerio.model.SecurityProfile
import com.zaldetra.global.telrerio.model.SecurityQuestionListWithQuestionId
import com.zaldetra.global.telrerio.model.SignGoogleRequestsRequest
import com.zaldetra.global.telrerio.model.SignGoogleRequestsResponse
import com.zaldetra.global.telrerio.model.StolenVehicleResponse
import com.zaldetra.global.telrerio.model.UnitPreferenceResponse
import com.zaldetra.global.telrerio.model.UpdateMyDealerRequest
import com.zaldetra.global.telrerio.model.UpdatePreferenceInputRequest
import com.zaldetra.global.telrerio.model.UpdatePreferenceResponse
import com.zaldetra.global.telrerio.model.VehicleDestinationResponse
import com.zaldetra.global.telrerio.model.VehiclePreferenceList
import com.zaldetra.global.telrerio.model.VehiclesImageResponse
import com.zaldetra.global.telrerio.model.VehiclesNicknameResponse
import com.zaldetra.global.telrerio.model.callcenters.SettingsResponse
import com.zaldetra.global.telrerio.model.cpa.CpaModel
import com.zaldetra.global.telrerio.model.cpa.CpaQrcodeAuthenticationResponse
import com.zaldetra.global.telrerio.model.dealer.GetCouponListResponse
import com.zaldetra.global.telrerio.model.UserInfoModel
import com.zaldetra.global.telrerio.model.dealer.GetMyDealerListResponse
import com.zaldetra.global.telrerio.model.dynamicRangeMap.DrmSettingsItem
import com.zaldetra.global.telrerio.model.dynamicRangeMap.DynamicRangeResponse
import com.zaldetra.global.telrerio.model.dynamicRangeMap.PatchDrmSettingsResponse
import com.zaldetra.global.telrerio.model.enrollment.BitlyURLRequestData
import com.zaldetra.global.telrerio.model.enrollment.EnrollmentQRCode2FACode
import com.zaldetra.global.telrerio.model.enrollment.EnrollmentQRCodeValidateResponse
import com.zaldetra.global.telrerio.model.enrollment.EnrollmentSMSOTPCodeOperation
import com.zaldetra.global.telrerio.model.enrollment.ExpandBitlyURLResponse
import com.zaldetra.global.telrerio.model.evrouting.EvRoutingRequest
import com.zaldetra.global.telrerio.model.evrouting.EvRoutingResponse
import com.zaldetra.global.telrerio.model.jeepwave.GetJeepWaveInfo
import com.zaldetra.global.telrerio.model.kiri.KiriBevData
import com.zaldetra.global.telrerio.model.kiri.KiriPhevData
import com.zaldetra.global.telrerio.model.melledor2.GetBestOrLastTripV2Request
import com.zaldetra.global.telrerio.model.melledor2.GetBestTripV2Response
import com.zaldetra.global.telrerio.model.melledor2.GetTripsV2Response
import com.zaldetra.global.telrerio.model.melledor2.MelledorProfilesResponse
import com.zaldetra.global.telrerio.model.melledor2.MelledorSuggestionsResponse
import com.zaldetra.global.telrerio.model.remoteoperations.RemoteOperationModel
import com.zaldetra.global.telrerio.model.roc2.RemoteCustomConfigurationsResponse
import com.zaldetra.global.telrerio.model.roc2.RemoteOperationStatusV2Response
import com.zaldetra.global.telrerio.model.roc2.RemoteStatusV2Model
import com.zaldetra.global.telrerio.model.routing.RoutingRequest
import com.zaldetra.global.telrerio.model.routing.RoutingResponse
import com.zaldetra.global.telrerio.model.sendandgo.PoiInfoProvider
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
import com.zaldetra.global.telrerio.model.servicestatus.GetVehicleDetailsResponse
import com.zaldetra.global.telrerio.model.servicestatus.PostEstimateBody
import com.zaldetra.global.telrerio.model.servicestatus.PostEstimateResponse
import com.zaldetra.global.telrerio.model.servicestatus.PostReviewBody
import com.zaldetra.global.telrerio.model.servicestatus.PostReviewResponse
import com.zaldetra.global.telrerio.model.servicestatus.emea.ServiceStatusEmeaDetails
import com.zaldetra.global.telrerio.model.subscriptions.GetSubscriptionsResponse
import com.zaldetra.global.telrerio.model.subscriptions.SubscriptionCatalogueResponse
import com.zaldetra.global.telrerio.model.tripreportV2.TripReportSummarySettingsResponse
import com.zaldetra.global.telrerio.model.tripreportV2.TripReportV2Response
import com.zaldetra.global.telrerio.model.tripreportV2.TripReportV2SettingsResponse
import com.zaldetra.global.telrerio.model.tripreportV2.TripReportV2TripsListResponse
import com.zaldetra.global.telrerio.model.tripreportsummary.TripReportSummaryResponse
import app.network.pin.CreateVoicePinRequest2
import app.network.pin.PutPinRequest
import app.network.request.ConfirmServiceSlotRequest
import app.network.request.RevokeProvidersRequest
import app.network.request.RevokeThirdPartyRequest
import app.network.request.StatusResponse
import app.network.request.UpdatePinRequest
import app.network.request.VoicePinUpdateRequest
import app.telrerio.request.AuthorizedThirdPartiesRequest
import app.telrerio.request.ConfiguredPinRequest
import app.telrerio.request.DriveAlertsRequest
import app.telrerio.request.SecurityQuestionRequest
import app.telrerio.request.VehicleHealthReportRequest
import app.telrerio.request.VehicleInfoRequest
import app.telrerio.request.VoiceCodeStatusRequest
import com.zaldetra.global.telrerio.data.local.DriveAlerts
import com.zaldetra.global.telrerio.model.ConfiguredPin
import com.zaldetra.global.telrerio.model.LastTripEco2
import com.zaldetra.global.telrerio.model.MelleDorV2Entity
import com.zaldetra.global.telrerio.model.MetadataResponse
import com.zaldetra.global.telrerio.model.PutPin
import com.zaldetra.global.telrerio.model.SecurityQuestionList
import com.zaldetra.global.telrerio.model.UpdatePin
import com.zaldetra.global.telrerio.model.VehicleHealthReportResponse
import com.zaldetra.global.telrerio.model.VehicleInfoResponse
import com.zaldetra.global.telrerio.model.calendarsync.CiAssociateStatusResponseData
import com.zaldetra.global.telrerio.model.calendarsync.CiGetCalendarEventsRequestResponse
import com.zaldetra.global.telrerio.model.calendarsync.CiNotifyStatusResponse
import com.zaldetra.global.telrerio.model.calendarsync.EligibleVehicleList
import com.zaldetra.global.telrerio.model.digitalglovebox.BPDevicesResponse
import com.zaldetra.global.telrerio.model.digitalglovebox.BPGetFeaturesResponse
import com.zaldetra.global.telrerio.model.digitalglovebox.BPGetQuickPairingGuideResponse
import com.zaldetra.global.telrerio.model.digitalglovebox.BPSoftwareDetails
import com.zaldetra.global.telrerio.model.digitalglovebox.BPSystemsResponse
import com.zaldetra.global.telrerio.model.digitalglovebox.OMManualResponse
import com.zaldetra.global.telrerio.model.digitalglovebox.OMVideoResponse
import com.zaldetra.global.telrerio.model.digitalglovebox.VehicleEquipment
import com.zaldetra.global.telrerio.model.digitalglovebox.WarrantyInfoCoverages
import com.zaldetra.global.telrerio.model.digitalglovebox.WarrantyInfoManualResponse
import com.zaldetra.global.telrerio.model.enrollment.CountryLanguageMetadata
import com.zaldetra.global.telrerio.model.enrollment.VehicleDetailsFromVinResponse
import com.zaldetra.global.telrerio.model.enrollment.VerifyEmailResponse
import com.zaldetra.global.telrerio.model.lanrolor.GetLanroLorResponse
import com.zaldetra.global.telrerio.model.melledor.MelleDorProfiles
import com.zaldetra.global.telrerio.model.melledor.MelleDorSuggestionsResponse
import com.zaldetra.global.telrerio.model.offroadpages.ORPAllTripsResponse
import com.zaldetra.global.telrerio.model.offroadpages.ORPDeleteSegmentResponse
import com.zaldetra.global.telrerio.model.offroadpages.ORPTrip
import com.zaldetra.global.telrerio.model.offroadpagesV2.ORPDailyTripResponse
import com.zaldetra.global.telrerio.model.offroadpagesV2.tripdetails.ORPV2TripDetails
import com.zaldetra.global.telrerio.model.offroadpagesV2.trips.ORPV2DeleteTripsResponse
import com.zaldetra.global.telrerio.model.offroadpagesV2.trips.ORPV2TripsResponse
import com.zaldetra.global.telrerio.model.securedeliveryservice.AuthorizedThirdPartiesResponseList
import com.zaldetra.global.telrerio.model.securedeliveryservice.ConfirmServiceSlotRequestDataClass
import com.zaldetra.global.telrerio.model.securedeliveryservice.ConfirmServiceSlotResponse
import com.zaldetra.global.telrerio.model.securedeliveryservice.RevokeAuthorizationProviders
import com.zaldetra.global.telrerio.model.securedeliveryservice.RevokeAuthorizationResponse
import com.zaldetra.global.telrerio.model.securedeliveryservice.RevokeExVeThirdParty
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
import com.zaldetra.global.telrerio.model.servicescheduler.TimeSegmentsResponse
import com.zaldetra.global.telrerio.model.servicescheduler.TokenResponse
import com.zaldetra.global.telrerio.model.servicescheduler.TransportationOptionResponse
import com.zaldetra.global.telrerio.model.voicecode.CreateVoicePinRequest
import com.zaldetra.global.telrerio.model.voicecode.UpdateVoicePinRequest
import com.zaldetra.global.telrerio.model.voicecode.UpdateVoicePinResponse
import com.zaldetra.global.telrerio.model.voicecode.VoiceCodeStatusResponse
import com.zaldetra.global.telrerio.model.zaltavex.ZaltaVexResponse

/**
 * The default context is the application singleton, fetched when the client is constructed; the
 * queue and storage both switch to its applicationContext, so an Activity passed here is not held
 * by them.
 */
class RemoteApiClient(
    private val context: Context = BaseApplication.getInstance()
) {

    /**
     * A getter, not a stored field: each access calls JsonParser.getInstance(), so request bodies
     * and the companion's gsonOf always use whatever instance that call returns at that moment.
     */
    val gson: Gson
        get() = JsonParser.getInstance()

    /**
     * Built on first use rather than at construction, then shared by every request of this client;
     * Kotlin's default lazy is synchronized, so concurrent first calls still build a single queue.
     * Volley delivers listener callbacks on the main thread.
     */
    val queue: RequestQueue by lazy { Volley.newRequestQueue(context.applicationContext) }

    /** Values kept for the responses stored locally. */
    val storage: ResponseStorage by lazy { ResponseStorage(context.applicationContext) }

    /**
     * The property's JVM accessors are renamed to currentCallValue because Kotlin would otherwise
     * generate getCurrentCall and setCurrentCall, which would clash with the explicit functions of
     * those names further down.
     */
    @get:JvmName("currentCallValue")
    @set:JvmName("currentCallValue")
    var currentCall: Selectable? = null

    var busy = false

    /**
     * Base URL of the backend: the app preference [BASE_URL_KEY] when set, else the manifest
     * application meta-data of the same name. Each call appends its own name and its arguments as path segments.
     */
    val baseUrl: String
        get() = PreferenceManager.getDefaultSharedPreferences(context).getString(BASE_URL_KEY, null)
            ?: context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
                .metaData?.getString(BASE_URL_KEY)
            ?: String()

    fun url(name: String, vararg segments: Any?): String =
        Uri.parse(baseUrl).buildUpon().appendPath(name).apply {
            // Each segment goes in through toString(), so Booleans become true or false and
            // numbers their decimal text; a null argument is appended as an empty string rather
            // than as the text null.
            segments.forEach { appendPath(it?.toString() ?: String()) }
        }.build().toString()

    /**
     * Single enqueue point for the whole client: RequestQueue.add returns the very request it was
     * given, which every endpoint passes back to its caller for tagging or cancelling.
     */
    fun <T> add(request: Request<T>): Request<T> = queue.add(request)

    /**
     * Generic path for endpoints without a dedicated request class: the URL comes from name and
     * segments, type is the class the reply is parsed into, and the anonymous ApiRequestWithMethod
     * subclass exists only to supply a JSON body and its content type.
     */
    fun <T> call(
        method: Int,
        name: String,
        type: Class<T>?,
        body: Any?,
        listener: Response.Listener<T>?,
        errorListener: Response.ErrorListener?,
        vararg segments: Any?
    ): Request<T> = add(object : ApiRequestWithMethod<T>(method, url(name, *segments), type, null, listener, errorListener) {
        // Serializes the body only when Volley asks for it, so changes made to the object after
        // enqueueing but before sending are still included; a null body yields null, meaning no
        // request body. Example: mapOf("email" to "x") is sent as the UTF-8 bytes of
        // {"email":"x"}.
        override fun getBody(): ByteArray? = body?.let { gson.toJson(it).toByteArray(Charsets.UTF_8) }

        // Labels every body built by call() as JSON in UTF-8, matching the encoding getBody uses;
        // Volley's default content type is a URL-encoded form, which would not describe a Gson
        // payload.
        override fun getBodyContentType(): String = JSON_CONTENT_TYPE
    })

    /**
     * GET never carries a body: null is passed, so getBody returns null. The spread operator
     * forwards the segments one by one; without it the whole array would become a single segment
     * showing the array's toString.
     */
    fun <T> get(name: String, type: Class<T>, listener: Response.Listener<T>?, errorListener: Response.ErrorListener?, vararg segments: Any?): Request<T> =
        call(Request.Method.GET, name, type, null, listener, errorListener, *segments)

    /**
     * POST with an optional JSON body; segments follow the name in the order given, so swapping
     * two arguments of the same type silently changes the URL instead of failing.
     */
    fun <T> post(name: String, type: Class<T>, body: Any?, listener: Response.Listener<T>?, errorListener: Response.ErrorListener?, vararg segments: Any?): Request<T> =
        call(Request.Method.POST, name, type, body, listener, errorListener, *segments)

    /**
     * PUT counterpart of post, with the same body serialization and segment order rules.
     */
    fun <T> put(name: String, type: Class<T>, body: Any?, listener: Response.Listener<T>?, errorListener: Response.ErrorListener?, vararg segments: Any?): Request<T> =
        call(Request.Method.PUT, name, type, body, listener, errorListener, *segments)

    /**
     * DELETE wrapper; a non-null body goes through the same getBody serialization as POST and PUT.
     */
    fun <T> delete(name: String, type: Class<T>, body: Any?, listener: Response.Listener<T>?, errorListener: Response.ErrorListener?, vararg segments: Any?): Request<T> =
        call(Request.Method.DELETE, name, type, body, listener, errorListener, *segments)

    /**
     * Shows the naming rule used throughout: ::getUserInfo.name is the string getUserInfo, so the
     * request goes to B/getUserInfo/{userId}, and renaming this function renames the endpoint it
     * calls.
     */
    fun getUserInfo(userId: Any?, listener: Response.Listener<UserInfoModel.Get.UserInfoResponse>, errorListener: Response.ErrorListener): Request<*> =
        get(::getUserInfo.name, UserInfoModel.Get.UserInfoResponse::class.java, listener, errorListener, userId)

    /** Correlation id and notification timeout (minutes) of an accepted asynchronous request. */
    private fun correlationOf(response: AsyncOperationApi.Post.Response?): Pair<String?, Long?> =
        Pair(response?.correlationId, response?.asyncRespTimeout)

    /**
     * Dedicated ScheduleV3Request; isEvService becomes a third path segment, true or false, after
     * userId and vehicleId, and the listener receives the whole async response rather than the
     * reduced pair.
     */
    fun postSchedules(userId: Any?, vehicleId: Any?, request: ScheduleV3Model.Post.Request, listener: Response.Listener<AsyncOperationApi.Post.Response>, errorListener: Response.ErrorListener, isEvService: Boolean): Request<*> =
        add(ScheduleV3Request(url(::postSchedules.name, userId, vehicleId, isEvService), request, listener, errorListener))

    /**
     * Adapts the caller's Kotlin lambdas to Volley listeners: the success value is reduced with
     * correlationOf, so fields missing from the reply reach the caller as nulls inside the pair,
     * not as an error.
     */
    fun postScheduleV2(userId: Any?, vin: Any?, request: ScheduleV2Model.Post.Request, listener: (Pair<String?, Long?>) -> Unit, errorListener: (VolleyError) -> Unit): Request<*> =
        add(ScheduleV2Request(url(::postScheduleV2.name, userId, vin), request, { listener(correlationOf(it)) }, { errorListener(it) }))

    /**
     * Same lambda adaptation as postScheduleV2, with ScheduleV1Request at
     * B/postScheduleV1/{userId}/{vin}.
     */
    fun postScheduleV1(userId: Any?, vin: Any?, request: ScheduleV1Model.Post.Request, listener: (Pair<String?, Long?>) -> Unit, errorListener: (VolleyError) -> Unit): Request<*> =
        add(ScheduleV1Request(url(::postScheduleV1.name, userId, vin), request, { listener(correlationOf(it)) }, { errorListener(it) }))

    /**
     * The suppression covers casting the non-null class literal to
     * Class<AsyncOperationApi.Post.Response?>, the type this constructor call is written against;
     * at runtime both are the same Class object. useCsetting2 is appended after vin as true or
     * false, and callers must note that it sits between the two listeners.
     */
    @Suppress("UNCHECKED_CAST")
    fun putChargePowerPreference(userId: Any?, vin: Any?, request: PHEVPutPreferenceModel.Put.Request, listener: (Pair<String?, Long?>) -> Unit, useCsetting2: Boolean, errorListener: (VolleyError) -> Unit): Request<*> =
        add(
            PhevPreferenceRequest(
                request, url(::putChargePowerPreference.name, userId, vin, useCsetting2),
                { listener(correlationOf(it)) }, { errorListener(it) },
                AsyncOperationApi.Post.Response::class.java as Class<AsyncOperationApi.Post.Response?>
            )
        )

    /**
     * Generic POST with the CNow request as JSON body and testFlow as a third true or false
     * segment; the error lambda takes Throwable, so a VolleyError is passed on as its supertype.
     */
    fun requestCNow(userId: Any?, vin: Any?, request: CNowRequest, listener: (Pair<String?, Long?>) -> Unit, errorListener: (Throwable) -> Unit, testFlow: Boolean): Request<*> =
        post(::requestCNow.name, AsyncOperationApi.Post.Response::class.java, request, { listener(correlationOf(it)) }, { errorListener(it) }, userId, vin, testFlow)

    /** Starts the remote command [request] on [vin] and reports its correlation id and timeout. */
    fun post(vin: Any?, accessToken: Any?, request: AsyncOperationApi.Post.Request, listener: (Pair<String?, Long?>) -> Unit, errorListener: (VolleyError) -> Unit): Request<*> =
        post("asyncOperations", AsyncOperationApi.Post.Response::class.java, request, { listener(correlationOf(it)) }, { errorListener(it) }, vin, accessToken)

    /**
     * Explicit accessor pair for currentCall; from Java these are the names getCurrentCall and
     * setCurrentCall, since the property's own accessors carry the other JVM name.
     */
    fun getCurrentCall(): Selectable? = currentCall

    fun setCurrentCall(call: Selectable?) {
        currentCall = call
    }

    /**
     * No path arguments, so the URL is just B/getAppConfig; AppConfigRequest decides the HTTP
     * method and the parsing.
     */
    fun getAppConfig(response: Response.Listener<AppConfigResponse>, error: Response.ErrorListener): Request<*> =
        add(AppConfigRequest(url(::getAppConfig.name), response, error))

    /**
     * Dedicated LastLocationRequest at B/getLastKnownLocation/{userId}/{batteryPackId}; the second
     * segment is the battery pack id, not a VIN.
     */
    fun getLastKnownLocation(userId: Any?, batteryPackId: Any?, listener: Response.Listener<LastLocationResponse>, errorListener: Response.ErrorListener): Request<*> =
        add(LastLocationRequest(url(::getLastKnownLocation.name, userId, batteryPackId), listener, errorListener))

    /**
     * Only userId follows the name; method and parsing belong to DiscoveryVehiclesRequest.
     */
    fun getDiscoveryVehicles(userId: Any?, listener: Response.Listener<DiscoveryVehiclesResponse>, errorListener: Response.ErrorListener): Request<*> =
        add(DiscoveryVehiclesRequest(url(::getDiscoveryVehicles.name, userId), listener, errorListener))

    /**
     * Same userId and batteryPackId segment layout as getLastKnownLocation, parsed by
     * StolenVehicleRequest into a StolenVehicleResponse.
     */
    fun getStolenVehicles(userId: Any?, batteryPackId: Any?, listener: Response.Listener<StolenVehicleResponse>, errorListener: Response.ErrorListener): Request<*> =
        add(StolenVehicleRequest(url(::getStolenVehicles.name, userId, batteryPackId), listener, errorListener))

    /**
     * Four segments in fixed order, userId, vin, subscriptionName, trailingWeeks; a null among
     * them is appended as an empty segment rather than dropped from the argument list.
     */
    fun getMelleDor2(userId: Any?, vin: Any?, subscriptionName: Any?, trailingWeeks: Any?, listener: Response.Listener<MelleDor>, errorListener: Response.ErrorListener): Request<*> =
        add(MelleDorRequest(url(::getMelleDor2.name, userId, vin, subscriptionName, trailingWeeks), listener, errorListener))

    /**
     * vin is both a path segment and a constructor argument of VehiclesNicknameRequest, and the
     * nickname itself travels in the path, so url() percent-encodes it: a nickname with a space
     * reaches the URL with %20.
     */
    fun updateVehicleNickname(userId: Any?, vin: String, nickname: Any?, listener: Response.Listener<VehiclesNicknameResponse>, errorListener: Response.ErrorListener): Request<*> =
        add(VehiclesNicknameRequest(url(::updateVehicleNickname.name, userId, vin, nickname), vin, listener, errorListener))

    /**
     * The input object goes to UpdatePreferenceRequest, which owns its serialization; only userId
     * and vin appear in the path.
     */
    fun updatePreferences(userId: Any?, vin: Any?, request: UpdatePreferenceInputRequest, listener: Response.Listener<UpdatePreferenceResponse>, errorListener: Response.ErrorListener): Request<*> =
        add(UpdatePreferenceRequest(url(::updatePreferences.name, userId, vin), request, listener, errorListener))

    /**
     * No path segments: the whole OTA history query goes to OtaHistoryUrlRequest, so the URL is
     * B/getOtaHistory.
     */
    fun getOtaHistory(request: OTAHistoryAPIRequestData, listener: Response.Listener<OTAHistoryURLResponse>, errorListener: Response.ErrorListener): Request<*> =
        add(OtaHistoryUrlRequest(url(::getOtaHistory.name), request, listener, errorListener))

    /**
     * Per-vehicle summary at B/getNotificationSummary/{userId}/{vin}; it shares
     * NotificationResponse with getNotifications but is built with NotificationRequest instead of
     * NotificationRequest2.
     */
    fun getNotificationSummary(userId: Any?, vin: Any?, listener: Response.Listener<NotificationResponse>, errorListener: Response.ErrorListener): Request<*> =
        add(NotificationRequest(url(::getNotificationSummary.name, userId, vin), listener, errorListener))

    /**
     * SettingsRequest at B/getSettings/{userId}/{vin}, parsed into SettingsResponse.
     */
    fun getSettings(userId: Any?, vin: Any?, listener: Response.Listener<SettingsResponse>, errorListener: Response.ErrorListener): Request<*> =
        add(SettingsRequest(url(::getSettings.name, userId, vin), listener, errorListener))

    /**
     * from and to are path segments after userId, so the URL carries whatever their toString
     * returns; a Long bound appears as plain digits.
     */
    fun getNotifications(userId: Any?, from: Any?, to: Any?, listener: Response.Listener<NotificationResponse>, errorListener: Response.ErrorListener): Request<*> =
        add(NotificationRequest2(url(::getNotifications.name, userId, from, to), listener, errorListener))

    /**
     * page is appended after userId and vin, so each page is a distinct URL and a distinct Volley
     * cache key.
     */
    fun getVehicleNotifications(userId: Any?, vin: Any?, page: Any?, listener: Response.Listener<NotificationVehicleResponse>, errorListener: Response.ErrorListener): Request<*> =
        add(NotificationVehicleRequest(url(::getVehicleNotifications.name, userId, vin, page), listener, errorListener))

    /**
     * Looks up one operation with vin, operationId and requestId as segments, in that order.
     */
    fun fetchRemoteOperationStatus(vin: Any?, operationId: Any?, requestId: Any?, listener: Response.Listener<RemoteOperationStatusResponse>, errorListener: Response.ErrorListener): Request<*> =
        add(RemoteOperationStatusRequest(url(::fetchRemoteOperationStatus.name, vin, operationId, requestId), listener, errorListener))

    /**
     * Only vin in the path; UnitPreferenceRequest parses the reply.
     */
    fun getUnitPreference(vin: Any?, listener: Response.Listener<UnitPreferenceResponse>, errorListener: Response.ErrorListener): Request<*> =
        add(UnitPreferenceRequest(url(::getUnitPreference.name, vin), listener, errorListener))

    /**
     * isForced is inverted into Volley's cache flag: true gives setShouldCache(false), so the
     * reply is neither served from nor written to the cache; false keeps caching on. brand is the
     * second segment after vin.
     */
    fun fetchDynamicRange(vin: Any?, brand: Any?, isForced: Boolean, listener: Response.Listener<DynamicRangeResponse>, errorListener: Response.ErrorListener): Request<*> =
        add(DynamicRangeRequest(url(::fetchDynamicRange.name, vin, brand), listener, errorListener).apply { setShouldCache(!isForced) })

    /**
     * Generic GET parsed straight into DrmSettingsItem, the same type patchDrmSettings sends back
     * as its body.
     */
    fun getDrmSettings(vin: Any?, listener: Response.Listener<DrmSettingsItem>, errorListener: Response.ErrorListener): Request<*> =
        get(::getDrmSettings.name, DrmSettingsItem::class.java, listener, errorListener, vin)

    /**
     * There is no wrapper for PATCH, so this calls call() directly with Request.Method.PATCH; the
     * item becomes the JSON body and vin the only segment.
     */
    fun patchDrmSettings(vin: Any?, item: DrmSettingsItem, listener: Response.Listener<PatchDrmSettingsResponse>, errorListener: Response.ErrorListener): Request<*> =
        call(Request.Method.PATCH, ::patchDrmSettings.name, PatchDrmSettingsResponse::class.java, item, listener, errorListener, vin)

    /**
     * Delivers an Array of partners rather than a wrapper object; vin then brand form the path.
     */
    fun getMarketplacePartners(vin: Any?, brand: Any?, listener: Response.Listener<Array<MarketplaceModel.MarketplacePartner>>, errorListener: Response.ErrorListener): Request<*> =
        add(MarketplacePartnersRequest(url(::getMarketplacePartners.name, vin, brand), listener, errorListener))

    /**
     * Three segments, vin, brand and productId, identify one product.
     */
    fun getMarketplaceProducts(vin: Any?, brand: Any?, productId: Any?, listener: Response.Listener<MarketplaceModel.Get.ProductResponse>, errorListener: Response.ErrorListener): Request<*> =
        add(MarketplaceProductRequest(url(::getMarketplaceProducts.name, vin, brand, productId), listener, errorListener))

    /**
     * brand does not go into the URL but is handed to MarketplaceSessionRequest; only vin follows
     * the name.
     */
    fun getSsoMarketplaceSessionInfo(vin: Any?, brand: String, listener: Response.Listener<MarketplaceModel.SSOMarketplaceSessionInfo>, errorListener: Response.ErrorListener): Request<*> =
        add(MarketplaceSessionRequest(url(::getSsoMarketplaceSessionInfo.name, vin), brand, listener, errorListener))

    /**
     * The token goes through gson.toJson before MarketplaceRequest receives it, so a String token
     * abc arrives as the quoted JSON text "abc" and a null token as the text null; vin and
     * productId form the path.
     */
    fun getMarketplacePartnerConsent(token: Any?, vin: Any?, productId: Any?, listener: Response.Listener<MarketplaceModel.Post.Response>, errorListener: Response.ErrorListener): Request<*> =
        add(MarketplaceRequest(url(::getMarketplacePartnerConsent.name, vin, productId), gson.toJson(token), listener, errorListener))

    /**
     * CpaProfileRequest at B/getCpaProfile/{vin}.
     */
    fun getCpaProfile(vin: Any?, listener: Response.Listener<CpaModel.Get.CpaProfile>, errorListener: Response.ErrorListener): Request<*> =
        add(CpaProfileRequest(url(::getCpaProfile.name, vin), listener, errorListener))

    /**
     * Read side of the settings pair; updateCpaSettings sends the same CpaSettings type back.
     */
    fun getCpaSettings(vin: Any?, listener: Response.Listener<CpaModel.Get.CpaSettings>, errorListener: Response.ErrorListener): Request<*> =
        add(CpaSettingsRequest(url(::getCpaSettings.name, vin), listener, errorListener))

    /**
     * The class literal is cast to Class<Any?> so that T becomes Any? and matches the nullable
     * listener; the settings object is the PUT body and vin the only segment.
     */
    fun updateCpaSettings(vin: Any?, settings: CpaModel.Get.CpaSettings, listener: Response.Listener<Any?>, errorListener: Response.ErrorListener): Request<*> =
        put(::updateCpaSettings.name, Any::class.java as Class<Any?>, settings, listener, errorListener, vin)

    /**
     * Inside this method the context parameter shadows the client's Android context, so the second
     * path segment is this argument's text, not the Context; no body is sent.
     */
    fun deleteCpaVehicle(vin: Any?, context: Any?, listener: Response.Listener<AsyncOperationApi.Post.Response>, errorListener: Response.ErrorListener): Request<*> =
        delete(::deleteCpaVehicle.name, AsyncOperationApi.Post.Response::class.java, null, listener, errorListener, vin, context)

    /**
     * DELETE without body; the reply is parsed as an async operation response and passed through
     * whole, not reduced by correlationOf.
     */
    fun deleteCpaProfile(vin: Any?, listener: Response.Listener<AsyncOperationApi.Post.Response>, errorListener: Response.ErrorListener): Request<*> =
        delete(::deleteCpaProfile.name, AsyncOperationApi.Post.Response::class.java, null, listener, errorListener, vin)

    /**
     * The QR event object goes to QrCodeAuthRequest; vin is the only path segment.
     */
    fun authenticateCpaQrCode(vin: Any?, event: QRCodeAuthEvent, listener: Response.Listener<CpaQrcodeAuthenticationResponse>, errorListener: Response.ErrorListener): Request<*> =
        add(QrCodeAuthRequest(url(::authenticateCpaQrCode.name, vin), event, listener, errorListener))

    /**
     * Shares EnrollmentQrValidateRequest, body type and reply type with validateEnrollmentSms;
     * only the path name differs between them.
     */
    fun validateEnrollmentQrCode(vin: Any?, code: EnrollmentQRCode2FACode, listener: Response.Listener<EnrollmentQRCodeValidateResponse>, errorListener: Response.ErrorListener): Request<*> =
        add(EnrollmentQrValidateRequest(url(::validateEnrollmentQrCode.name, vin), code, listener, errorListener))

    /**
     * Same request class and body as the QR variant; the path name validateEnrollmentSms is what
     * selects the backend route.
     */
    fun validateEnrollmentSms(vin: Any?, code: EnrollmentQRCode2FACode, listener: Response.Listener<EnrollmentQRCodeValidateResponse>, errorListener: Response.ErrorListener): Request<*> =
        add(EnrollmentQrValidateRequest(url(::validateEnrollmentSms.name, vin), code, listener, errorListener))

    /**
     * No path segments; the whole operation object goes to EnrollmentOtpRequest.
     */
    fun validateEnrollmentSmsOtp(operation: EnrollmentSMSOTPCodeOperation, listener: Response.Listener<EnrollmentQRCodeValidateResponse>, errorListener: Response.ErrorListener): Request<*> =
        add(EnrollmentOtpRequest(url(::validateEnrollmentSmsOtp.name), operation, listener, errorListener))

    /**
     * No path segments; the request data goes to its dedicated request class, which also parses
     * the expanded result.
     */
    fun expandBitlyUrl(request: BitlyURLRequestData, listener: Response.Listener<ExpandBitlyURLResponse>, errorListener: Response.ErrorListener): Request<*> =
        add(ExpandBitlyUrlRequest(url(::expandBitlyUrl.name), request, listener, errorListener))

    /**
     * first and second are appended as the two path segments, in that order, and
     * GetMyDealerListRequest parses the list.
     */
    fun getMyDealerList(first: Any?, second: Any?, listener: Response.Listener<GetMyDealerListResponse>, errorListener: Response.ErrorListener): Request<*> =
        add(GetMyDealerListRequest(url(::getMyDealerList.name, first, second), listener, errorListener))

    /**
     * PUT with the dealer body; brand then country are the segments, and the reply is parsed as a
     * plain Any.
     */
    fun updateMyDealer(brand: Any?, country: Any?, body: UpdateMyDealerRequest, listener: Response.Listener<Any>, errorListener: Response.ErrorListener): Request<*> =
        put(::updateMyDealer.name, Any::class.java, body, listener, errorListener, brand, country)

    /**
     * Reuses GetMyDealerListRequest with five segments, where longitude precedes latitude; query
     * is percent-encoded, so a space becomes %20 and a slash cannot split it.
     */
    fun searchMyDealers(brand: Any?, country: Any?, longitude: Any?, latitude: Any?, query: Any?, listener: Response.Listener<GetMyDealerListResponse>, errorListener: Response.ErrorListener): Request<*> =
        add(GetMyDealerListRequest(url(::searchMyDealers.name, brand, country, longitude, latitude, query), listener, errorListener))

    /**
     * RoutingVolleyRequest receives the routing request; brand and country form the path.
     */
    fun postRouting(brand: Any?, country: Any?, request: RoutingRequest, listener: Response.Listener<RoutingResponse>, errorListener: Response.ErrorListener): Request<*> =
        add(RoutingVolleyRequest(url(::postRouting.name, brand, country), request, listener, errorListener))

    /**
     * Many endpoints from here on use brand then country as leading segments; this one adds
     * nothing after them.
     */
    fun getRemoteStatusV2(brand: Any?, country: Any?, listener: Response.Listener<RemoteStatusV2Model.Get.Response>, errorListener: Response.ErrorListener): Request<*> =
        get(::getRemoteStatusV2.name, RemoteStatusV2Model.Get.Response::class.java, listener, errorListener, brand, country)

    /**
     * operationId follows brand and country, so each operation has its own URL.
     */
    fun getRemoteOperationStatusV2(brand: Any?, country: Any?, operationId: Any?, listener: Response.Listener<RemoteOperationStatusV2Response>, errorListener: Response.ErrorListener): Request<*> =
        get(::getRemoteOperationStatusV2.name, RemoteOperationStatusV2Response::class.java, listener, errorListener, brand, country, operationId)

    /**
     * Generic GET parsed into RemoteCustomConfigurationsResponse; brand and country only.
     */
    fun getRemoteClimateTargetTemperature(brand: Any?, country: Any?, listener: Response.Listener<RemoteCustomConfigurationsResponse>, errorListener: Response.ErrorListener): Request<*> =
        get(::getRemoteClimateTargetTemperature.name, RemoteCustomConfigurationsResponse::class.java, listener, errorListener, brand, country)

    /**
     * Six segments in order: brand, country, startDate, endDate, page, pageSize; with page 2 and
     * pageSize 20 the URL ends in /2/20.
     */
    fun getTripReportV2TripsList(brand: Any?, country: Any?, startDate: Any?, endDate: Any?, page: Any?, pageSize: Any?, listener: Response.Listener<TripReportV2TripsListResponse>, errorListener: Response.ErrorListener): Request<*> =
        get(::getTripReportV2TripsList.name, TripReportV2TripsListResponse::class.java, listener, errorListener, brand, country, startDate, endDate, page, pageSize)

    /**
     * PUT of the settings object; the reply is parsed as Any.
     */
    fun updateTripReportV2Settings(brand: Any?, country: Any?, settings: TripReportV2SettingsResponse, listener: Response.Listener<Any>, errorListener: Response.ErrorListener): Request<*> =
        put(::updateTripReportV2Settings.name, Any::class.java, settings, listener, errorListener, brand, country)

    /**
     * Same leading segments as the other V2 trip calls, with no vin.
     */
    fun getLastTripReportV2(brand: Any?, country: Any?, listener: Response.Listener<TripReportV2Response>, errorListener: Response.ErrorListener): Request<*> =
        get(::getLastTripReportV2.name, TripReportV2Response::class.java, listener, errorListener, brand, country)

    /**
     * Reads the settings type that updateTripReportV2Settings writes.
     */
    fun getTripReportV2Settings(brand: Any?, country: Any?, listener: Response.Listener<TripReportV2SettingsResponse>, errorListener: Response.ErrorListener): Request<*> =
        get(::getTripReportV2Settings.name, TripReportV2SettingsResponse::class.java, listener, errorListener, brand, country)

    /**
     * Adds vin after brand and country.
     */
    fun getTripReportV2Details(brand: Any?, country: Any?, vin: Any?, listener: Response.Listener<TripReportV2Response>, errorListener: Response.ErrorListener): Request<*> =
        get(::getTripReportV2Details.name, TripReportV2Response::class.java, listener, errorListener, brand, country, vin)

    /**
     * Per-vehicle settings read; postTripReportV2EditSettings writes the same type back.
     */
    fun getTripReportV2EditSettings(brand: Any?, country: Any?, vin: Any?, listener: Response.Listener<TripReportV2SettingsResponse>, errorListener: Response.ErrorListener): Request<*> =
        get(::getTripReportV2EditSettings.name, TripReportV2SettingsResponse::class.java, listener, errorListener, brand, country, vin)

    /**
     * The per-vehicle write uses POST, not PUT, with the settings object as body and vin as third
     * segment.
     */
    fun postTripReportV2EditSettings(brand: Any?, country: Any?, vin: Any?, settings: TripReportV2SettingsResponse, listener: Response.Listener<Any>, errorListener: Response.ErrorListener): Request<*> =
        post(::postTripReportV2EditSettings.name, Any::class.java, settings, listener, errorListener, brand, country, vin)

    /**
     * Summary settings read; the matching write goes through a dedicated request class in
     * updateTripReportSummarySettings.
     */
    fun getTripReportSummarySettings(brand: Any?, country: Any?, listener: Response.Listener<TripReportSummarySettingsResponse>, errorListener: Response.ErrorListener): Request<*> =
        get(::getTripReportSummarySettings.name, TripReportSummarySettingsResponse::class.java, listener, errorListener, brand, country)

    /**
     * Uses TripReportSummarySettingsVolleyRequest rather than put(), passing the listeners before
     * the settings object and Any as the parse target.
     */
    fun updateTripReportSummarySettings(brand: Any?, country: Any?, settings: TripReportSummarySettingsResponse, listener: Response.Listener<Any>, errorListener: Response.ErrorListener): Request<*> =
        add(TripReportSummarySettingsVolleyRequest(url(::updateTripReportSummarySettings.name, brand, country), listener, errorListener, settings, Any::class.java))

    /**
     * Generic GET into KiriBevData with brand and country; fetchKiriPhevData reads KiriPhevData
     * with sid as its segment instead.
     */
    fun getKiriBevData(brand: Any?, country: Any?, listener: Response.Listener<KiriBevData>, errorListener: Response.ErrorListener): Request<*> =
        get(::getKiriBevData.name, KiriBevData::class.java, listener, errorListener, brand, country)

    /**
     * EvRoutingRequest2 takes the request object first and the URL second, unlike most dedicated
     * classes here; the class literal is cast to a nullable type to match the nullable listener.
     */
    fun postEvRouting(brand: Any?, country: Any?, request: EvRoutingRequest, listener: Response.Listener<EvRoutingResponse?>, errorListener: Response.ErrorListener): Request<*> =
        add(EvRoutingRequest2(request, url(::postEvRouting.name, brand, country), listener, errorListener, EvRoutingResponse::class.java as Class<EvRoutingResponse?>))

    /**
     * The caller never sees the wrapper reply: the lambda pulls out chargeStations and turns a
     * null list into an empty one, so a missing list and an empty result look the same.
     */
    fun getChargeStations(userId: Any?, vehicleId: Any?, request: ChargeStationLocatorModel.Post.Request, listener: Response.Listener<List<ChargeStationLocatorModel.ChargeStation>>, errorListener: Response.ErrorListener): Request<*> =
        add(ChargeStationLocatorPostRequest(url(::getChargeStations.name, userId, vehicleId), request, { listener.onResponse(it.chargeStations.orEmpty()) }, errorListener))

    /**
     * The parsed reply is forwarded unchanged through a lambda that adapts it to the caller's
     * listener.
     */
    fun getAlvoTo(userId: Any?, vehicleId: Any?, request: AlvoToLocatorModel.Post.Request, listener: Response.Listener<List<AlvoToLocatorModel.JeepTrail>>, errorListener: Response.ErrorListener): Request<*> =
        add(AlvoToLocatorPostRequest(url(::getAlvoTo.name, userId, vehicleId), request, { listener.onResponse(it) }, errorListener))

    /**
     * Non-null address parts are joined with comma and space: street S, city null, state T, zip Z
     * gives S, T, Z, and all null gives an empty string. coordinate and name go to
     * VehicleDestinationRequest, and brand and country form the path.
     */
    fun sendPoiDestination(brand: Any?, country: Any?, name: String?, coordinate: LatLng, street: String?, city: String?, state: String?, zip: String?, provider: PoiInfoProvider, listener: Response.Listener<VehicleDestinationResponse>, errorListener: Response.ErrorListener): Request<*> =
        add(VehicleDestinationRequest(url(::sendPoiDestination.name, brand, country), null, coordinate, name, listOfNotNull(street, city, state, zip).joinToString(), listOfNotNull(street, city, state, zip).joinToString(), null, provider, null, listener, errorListener))

    /**
     * Fields of the place are copied into VehicleDestinationRequest; geometry?.location yields
     * null when the place has no geometry instead of throwing. userId, vin and vehicleId form the
     * path.
     */
    fun sendPlaceDestination(userId: Any?, vin: Any?, place: PlaceDetails, vehicleId: Any?, provider: PoiInfoProvider, successListener: Response.Listener<VehicleDestinationResponse>, errorListener: Response.ErrorListener): Request<*> =
        add(VehicleDestinationRequest(url(::sendPlaceDestination.name, userId, vin, vehicleId), place.placeId, place.geometry?.location, place.name, place.name, place.formattedAddress, place.formattedPhoneNumber, provider, null, successListener, errorListener))

    /**
     * Generic POST of the request object; the provider is appended as a third segment through its
     * toString.
     */
    fun sendLocationDestination(userId: Any?, vin: Any?, request: Any?, provider: PoiInfoProvider, listener: Response.Listener<VehicleDestinationResponse>, errorListener: Response.ErrorListener): Request<*> =
        post(::sendLocationDestination.name, VehicleDestinationResponse::class.java, request, listener, errorListener, userId, vin, provider)

    /**
     * POST creates an appointment; updateAppointment sends the same body type by PUT with
     * appointmentId added to the path.
     */
    fun bookAppointment(brand: Any?, country: Any?, vin: Any?, dealerId: Any?, body: BookOrUpdateAppointmentRequest, listener: Response.Listener<BookOrUpdateAppointmentResponse>, errorListener: Response.ErrorListener): Request<*> =
        post(::bookAppointment.name, BookOrUpdateAppointmentResponse::class.java, body, listener, errorListener, brand, country, vin, dealerId)

    /**
     * Five segments: brand, country, vin, dealerId, appointmentId.
     */
    fun updateAppointment(brand: Any?, country: Any?, vin: Any?, dealerId: Any?, appointmentId: Any?, body: BookOrUpdateAppointmentRequest, listener: Response.Listener<BookOrUpdateAppointmentResponse>, errorListener: Response.ErrorListener): Request<*> =
        put(::updateAppointment.name, BookOrUpdateAppointmentResponse::class.java, body, listener, errorListener, brand, country, vin, dealerId, appointmentId)

    /**
     * Same PUT shape and reply type as updateAppointment, but a different body type and path name.
     */
    fun bookNaftaAppointment(brand: Any?, country: Any?, vin: Any?, dealerId: Any?, appointmentId: Any?, body: NaftaBookAppointmantParams, listener: Response.Listener<BookOrUpdateAppointmentResponse>, errorListener: Response.ErrorListener): Request<*> =
        put(::bookNaftaAppointment.name, BookOrUpdateAppointmentResponse::class.java, body, listener, errorListener, brand, country, vin, dealerId, appointmentId)

    /**
     * searchTypes is a single segment, so a list passed here appears as its toString and is then
     * encoded: listOf("a", "b") becomes %5Ba%2C%20b%5D.
     */
    fun fetchVinSearch(brand: Any?, country: Any?, vin: Any?, searchTypes: Any?, listener: Response.Listener<SearchVin>, errorListener: Response.ErrorListener): Request<*> =
        get(::fetchVinSearch.name, SearchVin::class.java, listener, errorListener, brand, country, vin, searchTypes)

    /**
     * Four segments in order: brand, country, vin, locale.
     */
    fun fetchJeepWaveInfo(brand: Any?, country: Any?, vin: Any?, locale: Any?, listener: Response.Listener<GetJeepWaveInfo>, errorListener: Response.ErrorListener): Request<*> =
        get(::fetchJeepWaveInfo.name, GetJeepWaveInfo::class.java, listener, errorListener, brand, country, vin, locale)

    /**
     * Seven segments after the name, ending with scheduleType and dealerId; reordering any two
     * changes the route without a compile error.
     */
    fun fetchAgenda(brand: Any?, country: Any?, vin: Any?, startDate: Any?, endDate: Any?, scheduleType: Any?, dealerId: Any?, listener: Response.Listener<GetAgendaResponse>, errorListener: Response.ErrorListener): Request<*> =
        get(::fetchAgenda.name, GetAgendaResponse::class.java, listener, errorListener, brand, country, vin, startDate, endDate, scheduleType, dealerId)

    /**
     * services is a single segment, treated like searchTypes in fetchVinSearch.
     */
    fun fetchServices(brand: Any?, country: Any?, vin: Any?, locale: Any?, services: Any?, listener: Response.Listener<ServiceList>, errorListener: Response.ErrorListener): Request<*> =
        get(::fetchServices.name, ServiceList::class.java, listener, errorListener, brand, country, vin, locale, services)

    /**
     * BookOrUpdateAppointmentVolleyRequest takes the body ahead of the URL; booking and updating
     * differ only by the appointmentUid segment and the path name.
     */
    fun bookEmeaMaseAppointment(brand: Any?, country: Any?, body: BookOrUpdateAppointmentRequestEmeaMase, listener: Response.Listener<BookOrUpdateAppointmentResponseEmeaMase>, errorListener: Response.ErrorListener): Request<*> =
        add(BookOrUpdateAppointmentVolleyRequest(body, url(::bookEmeaMaseAppointment.name, brand, country), listener, errorListener, BookOrUpdateAppointmentResponseEmeaMase::class.java))

    /**
     * Same request class as booking, with appointmentUid added after country.
     */
    fun updateEmeaMaseAppointment(brand: Any?, country: Any?, appointmentUid: Any?, body: BookOrUpdateAppointmentRequestEmeaMase, listener: Response.Listener<BookOrUpdateAppointmentResponseEmeaMase>, errorListener: Response.ErrorListener): Request<*> =
        add(BookOrUpdateAppointmentVolleyRequest(body, url(::updateEmeaMaseAppointment.name, brand, country, appointmentUid), listener, errorListener, BookOrUpdateAppointmentResponseEmeaMase::class.java))

    /**
     * DELETE with no body; the appointment is identified only by brand, country and appointmentUid
     * in the path.
     */
    fun deleteAppointment(brand: Any?, country: Any?, appointmentUid: Any?, listener: Response.Listener<DeleteAppointmentResponse>, errorListener: Response.ErrorListener): Request<*> =
        delete(::deleteAppointment.name, DeleteAppointmentResponse::class.java, null, listener, errorListener, brand, country, appointmentUid)

    /**
     * GET of one appointment by appointmentUid.
     */
    fun fetchEmeaAppointmentDetails(brand: Any?, country: Any?, appointmentUid: Any?, listener: Response.Listener<GetAppointmentDetailsEmeaMaseResponse>, errorListener: Response.ErrorListener): Request<*> =
        get(::fetchEmeaAppointmentDetails.name, GetAppointmentDetailsEmeaMaseResponse::class.java, listener, errorListener, brand, country, appointmentUid)

    /**
     * No per-vehicle or per-appointment segment; only brand and country.
     */
    fun fetchEmeaAppointmentHistory(brand: Any?, country: Any?, listener: Response.Listener<GetServiceAppointmentHistoryEmeaMaseResponse>, errorListener: Response.ErrorListener): Request<*> =
        get(::fetchEmeaAppointmentHistory.name, GetServiceAppointmentHistoryEmeaMaseResponse::class.java, listener, errorListener, brand, country)

    /**
     * Only brand in the path.
     */
    fun fetchMaintenanceCoupons(brand: Any?, listener: Response.Listener<GetCouponListResponse>, errorListener: Response.ErrorListener): Request<*> =
        get(::fetchMaintenanceCoupons.name, GetCouponListResponse::class.java, listener, errorListener, brand)

    /**
     * brand then vin, parsed into GetCouponListResponse like fetchMaintenanceCoupons.
     */
    fun fetchServiceCoupons(brand: Any?, vin: Any?, listener: Response.Listener<GetCouponListResponse>, errorListener: Response.ErrorListener): Request<*> =
        get(::fetchServiceCoupons.name, GetCouponListResponse::class.java, listener, errorListener, brand, vin)

    /**
     * Same brand and vin layout as fetchServiceCoupons, parsed into the service history type.
     */
    fun fetchMaintenanceHistory(brand: Any?, vin: Any?, listener: Response.Listener<GetServiceHistoryResponse>, errorListener: Response.ErrorListener): Request<*> =
        get(::fetchMaintenanceHistory.name, GetServiceHistoryResponse::class.java, listener, errorListener, brand, vin)

    /**
     * Dedicated request class taking the body first and the URL second; brand then vin form the
     * path.
     */
    fun putNonFcaServiceHistory(brand: Any?, vin: Any?, body: PutNonFcaServiceHistoryRequest, listener: Response.Listener<PutNonFcaServiceHistoryResponse>, errorListener: Response.ErrorListener): Request<*> =
        add(PutNonFcaServiceHistoryVolleyRequest(body, url(::putNonFcaServiceHistory.name, brand, vin), listener, errorListener, PutNonFcaServiceHistoryResponse::class.java))

    /**
     * Generic DELETE that does carry a body: the request object is serialized as JSON.
     */
    fun deleteNonFcaServiceHistory(brand: Any?, vin: Any?, body: DeleteNonFcaServiceHistoryRequest, listener: Response.Listener<DeleteNonFcaServiceHistoryResponse>, errorListener: Response.ErrorListener): Request<*> =
        delete(::deleteNonFcaServiceHistory.name, DeleteNonFcaServiceHistoryResponse::class.java, body, listener, errorListener, brand, vin)

    /**
     * Five segments: brand, locale, country, region, code; locale comes before country here,
     * unlike most endpoints.
     */
    fun fetchMaintenanceRecommended(brand: Any?, locale: Any?, country: Any?, region: Any?, code: Any?, listener: Response.Listener<MaintenanceRecommendedResponse>, errorListener: Response.ErrorListener): Request<*> =
        get(::fetchMaintenanceRecommended.name, MaintenanceRecommendedResponse::class.java, listener, errorListener, brand, locale, country, region, code)

    /**
     * brand and vin, parsed into GetVehicleDetailsResponse.
     */
    fun fetchServiceStatus(brand: Any?, vin: Any?, listener: Response.Listener<GetVehicleDetailsResponse>, errorListener: Response.ErrorListener): Request<*> =
        get(::fetchServiceStatus.name, GetVehicleDetailsResponse::class.java, listener, errorListener, brand, vin)

    /**
     * POST of the review body with brand and vin.
     */
    fun postServiceReview(brand: Any?, vin: Any?, body: PostReviewBody, listener: Response.Listener<PostReviewResponse>, errorListener: Response.ErrorListener): Request<*> =
        post(::postServiceReview.name, PostReviewResponse::class.java, body, listener, errorListener, brand, vin)

    /**
     * POST of the estimate body; same path layout as postServiceReview.
     */
    fun postServiceEstimate(brand: Any?, vin: Any?, body: PostEstimateBody, listener: Response.Listener<PostEstimateResponse>, errorListener: Response.ErrorListener): Request<*> =
        post(::postServiceEstimate.name, PostEstimateResponse::class.java, body, listener, errorListener, brand, vin)

    /**
     * brand and vin, parsed into ServiceStatusEmeaDetails.
     */
    fun fetchServiceStatusEmea(brand: Any?, vin: Any?, listener: Response.Listener<ServiceStatusEmeaDetails>, errorListener: Response.ErrorListener): Request<*> =
        get(::fetchServiceStatusEmea.name, ServiceStatusEmeaDetails::class.java, listener, errorListener, brand, vin)

    /**
     * secondary becomes a true or false segment after locale, and forceRefresh, like isForced in
     * fetchDynamicRange, turns Volley caching off when true.
     */
    fun fetchLegalContent(locale: Any?, secondary: Boolean, forceRefresh: Boolean, listener: Response.Listener<GetLegalContentResponse>, errorListener: Response.ErrorListener): Request<*> =
        add(GetLegalContentRequest(url(::fetchLegalContent.name, locale, secondary), listener, errorListener).apply { setShouldCache(!forceRefresh) })

    /**
     * Generic POST whose body is whatever object the caller passes, serialized by Gson; uid is the
     * only segment.
     */
    fun fetchTrips(token: Any?, uid: Any?, body: Any?, listener: Response.Listener<GetTripsV2Response>, errorListener: Response.ErrorListener): Request<*> =
        post(::fetchTrips.name, GetTripsV2Response::class.java, body, listener, errorListener, uid)

    /**
     * Same shape and reply type as fetchTrips under a different path name.
     */
    fun fetchLastTripV2(token: Any?, uid: Any?, body: Any?, listener: Response.Listener<GetTripsV2Response>, errorListener: Response.ErrorListener): Request<*> =
        post(::fetchLastTripV2.name, GetTripsV2Response::class.java, body, listener, errorListener, uid)

    /**
     * BestTripVolleyRequest also receives this client, so the request can reach it, for example
     * through gsonOf or contextOf.
     */
    fun fetchBestTrip(token: Any?, uid: Any?, body: GetBestOrLastTripV2Request, listener: Response.Listener<GetBestTripV2Response>, errorListener: Response.ErrorListener): Request<*> =
        add(BestTripVolleyRequest(url(::fetchBestTrip.name, uid), listener, errorListener, this, body, GetBestTripV2Response::class.java))

    /**
     * Generic GET into MelledorProfilesResponse with uid as the only segment.
     */
    fun fetchMelledorProfiles(token: Any?, uid: Any?, listener: Response.Listener<MelledorProfilesResponse>, errorListener: Response.ErrorListener): Request<*> =
        get(::fetchMelledorProfiles.name, MelledorProfilesResponse::class.java, listener, errorListener, uid)

    /**
     * Same layout as fetchMelledorProfiles, parsed into MelledorSuggestionsResponse.
     */
    fun fetchMelledorSuggestions(token: Any?, uid: Any?, listener: Response.Listener<MelledorSuggestionsResponse>, errorListener: Response.ErrorListener): Request<*> =
        get(::fetchMelledorSuggestions.name, MelledorSuggestionsResponse::class.java, listener, errorListener, uid)

    /**
     * The weekly, daily and plain summary calls share TripReportSummaryRequest and the same five
     * segments, vin, from, to, forecastWeeks, forecastDays; only the path name tells them apart.
     */
    fun getTripReportSummaryWeekly(accessToken: Any?, vin: Any?, from: Any?, to: Any?, forecastWeeks: Any?, forecastDays: Any?, listener: Response.Listener<TripReportSummaryResponse>, errorListener: Response.ErrorListener): Request<*> =
        add(TripReportSummaryRequest(url(::getTripReportSummaryWeekly.name, vin, from, to, forecastWeeks, forecastDays), listener, errorListener))

    /**
     * Daily variant; same class and segments as the weekly call.
     */
    fun getTripReportSummaryDaily(accessToken: Any?, vin: Any?, from: Any?, to: Any?, forecastWeeks: Any?, forecastDays: Any?, listener: Response.Listener<TripReportSummaryResponse>, errorListener: Response.ErrorListener): Request<*> =
        add(TripReportSummaryRequest(url(::getTripReportSummaryDaily.name, vin, from, to, forecastWeeks, forecastDays), listener, errorListener))

    /**
     * Third variant with the same class and segments.
     */
    fun fetchTripReportSummary(accessToken: Any?, vin: Any?, from: Any?, to: Any?, forecastWeeks: Any?, forecastDays: Any?, listener: Response.Listener<TripReportSummaryResponse>, errorListener: Response.ErrorListener): Request<*> =
        add(TripReportSummaryRequest(url(::fetchTripReportSummary.name, vin, from, to, forecastWeeks, forecastDays), listener, errorListener))

    /**
     * sid is the only segment.
     */
    fun fetchKiriPhevData(sid: Any?, listener: Response.Listener<KiriPhevData>, errorListener: Response.ErrorListener): Request<*> =
        get(::fetchKiriPhevData.name, KiriPhevData::class.java, listener, errorListener, sid)

    /**
     * uid is the only segment.
     */
    fun fetchVehicleSubscriptions(uid: Any?, token: Any?, listener: Response.Listener<GetSubscriptionsResponse>, errorListener: Response.ErrorListener): Request<*> =
        get(::fetchVehicleSubscriptions.name, GetSubscriptionsResponse::class.java, listener, errorListener, uid)

    /**
     * No path segments; SubscriptionCatalogueRequest parses an array of catalogue entries.
     */
    fun fetchSubscriptionCatalogue(token: Any?, listener: Response.Listener<Array<SubscriptionCatalogueResponse>>, errorListener: Response.ErrorListener): Request<*> =
        add(SubscriptionCatalogueRequest(url(::fetchSubscriptionCatalogue.name), listener, errorListener))

    /**
     * POST with the caller's body and no segments, so the URL is B/deactivateAccount.
     */
    fun deactivateAccount(accessToken: Any?, body: Any?, listener: Response.Listener<DefaultResponse>, errorListener: Response.ErrorListener): Request<*> =
        post(::deactivateAccount.name, DefaultResponse::class.java, body, listener, errorListener)

    /**
     * uid is the only segment.
     */
    fun fetchDigitalKeyPairingPassword(uid: Any?, accessToken: Any?, listener: Response.Listener<DigitalKeyPairingPasswordResponse>, errorListener: Response.ErrorListener): Request<*> =
        get(::fetchDigitalKeyPairingPassword.name, DigitalKeyPairingPasswordResponse::class.java, listener, errorListener, uid)

    /**
     * DigitalKeyApprovalRequest receives the approval body; uid and requestId form the path.
     */
    fun postDigitalKeyDeletionApproval(uid: Any?, accessToken: Any?, requestId: Any?, body: DigitalKeyApprovalBody, listener: Response.Listener<Any>, errorListener: Response.ErrorListener): Request<*> =
        add(DigitalKeyApprovalRequest(url(::postDigitalKeyDeletionApproval.name, uid, requestId), body, listener, errorListener))

    /**
     * requestId is the only segment; the body object is serialized by Gson.
     */
    fun postRemoteConfirmation(accessToken: Any?, requestId: Any?, body: Any?, listener: Response.Listener<Any>, errorListener: Response.ErrorListener): Request<*> =
        post(::postRemoteConfirmation.name, Any::class.java, body, listener, errorListener, requestId)

    /**
     * uid is the only segment.
     */
    fun getDigitalKeyVehicleState(uid: Any?, accessToken: Any?, listener: Response.Listener<DigitalKeyVehicleStateResponse>, errorListener: Response.ErrorListener): Request<*> =
        get(::getDigitalKeyVehicleState.name, DigitalKeyVehicleStateResponse::class.java, listener, errorListener, uid)

    /**
     * uid is the only segment, parsed into DigitalKeyOwnerKeyIdResponse.
     */
    fun getDigitalKeyOwnerKeyId(uid: Any?, accessToken: Any?, listener: Response.Listener<DigitalKeyOwnerKeyIdResponse>, errorListener: Response.ErrorListener): Request<*> =
        get(::getDigitalKeyOwnerKeyId.name, DigitalKeyOwnerKeyIdResponse::class.java, listener, errorListener, uid)

    /**
     * Segments in order: uid, keySlot, statusFilter.
     */
    fun getDigitalKeySharedKeys(uid: Any?, keySlot: Any?, accessToken: Any?, statusFilter: Any?, listener: Response.Listener<DigitalKeySharedKeysResponse>, errorListener: Response.ErrorListener): Request<*> =
        get(::getDigitalKeySharedKeys.name, DigitalKeySharedKeysResponse::class.java, listener, errorListener, uid, keySlot, statusFilter)

    /**
     * POST of the consent body with uid in the path.
     */
    fun postUserConsentSharedKeys(uid: Any?, accessToken: Any?, body: Any?, listener: Response.Listener<GeneralMessageResponse>, errorListener: Response.ErrorListener): Request<*> =
        post(::postUserConsentSharedKeys.name, GeneralMessageResponse::class.java, body, listener, errorListener, uid)

    /**
     * POST with no body; uid, enrollmentId and vinOrVmtvm in the path carry everything.
     */
    fun postEnrollmentVehicleConsent(uid: Any?, accessToken: Any?, enrollmentId: Any?, vinOrVmtvm: Any?, listener: Response.Listener<DefaultResponse>, errorListener: Response.ErrorListener): Request<*> =
        post(::postEnrollmentVehicleConsent.name, DefaultResponse::class.java, null, listener, errorListener, uid, enrollmentId, vinOrVmtvm)

    /**
     * uid is the only segment.
     */
    fun getVehicleConsent(uid: Any?, listener: Response.Listener<GetVehiclesConsentResponse>, errorListener: Response.ErrorListener): Request<*> =
        get(::getVehicleConsent.name, GetVehiclesConsentResponse::class.java, listener, errorListener, uid)

    /**
     * The token is turned into JSON text before NotificationRegistrationRequest gets it, as in
     * getMarketplacePartnerConsent, and the method is fixed to POST; no segments.
     */
    fun registerNotifications(accessToken: Any?, listener: Response.Listener<NotificationRegistration>, errorListener: Response.ErrorListener): Request<*> =
        add(NotificationRegistrationRequest(url(::registerNotifications.name), Request.Method.POST, gson.toJson(accessToken), listener, errorListener))

    /**
     * userId appears twice: as the path segment and, converted by gson.toJson, as the payload
     * handed to the request.
     */
    fun registerPushNotifications(userId: Any?, listener: Response.Listener<NotificationRegistration>, errorListener: Response.ErrorListener): Request<*> =
        add(NotificationRegistrationRequest(url(::registerPushNotifications.name, userId), Request.Method.POST, gson.toJson(userId), listener, errorListener))

    /**
     * deviceId then vin.
     */
    fun fetchRecalls(deviceId: Any?, vin: Any?, listener: Response.Listener<RecallList>, errorListener: Response.ErrorListener): Request<*> =
        add(RecallListRequest(url(::fetchRecalls.name, deviceId, vin), listener, errorListener))

    /**
     * vin is both in the path and a VehicleImageRequest argument, together with width.
     */
    fun getVehicleImage(deviceId: Any?, vin: String, width: Int, listener: Response.Listener<VehiclesImageResponse>, errorListener: Response.ErrorListener): Request<*> =
        add(VehicleImageRequest(url(::getVehicleImage.name, deviceId, vin), vin, width, listener, errorListener))

    /**
     * pin.toString() runs before PinRequest gets the value, so a null pin becomes the
     * four-character text null, whereas url() turns a null segment into an empty one.
     */
    fun requestPin(userId: Any?, pin: Any?, sdp: Any?, listener: Response.Listener<Pin>, errorListener: Response.ErrorListener): Request<*> =
        add(PinRequest(url(::requestPin.name, userId, sdp), pin.toString(), listener, errorListener))

    /**
     * Same request class and segments as requestPin, but the pin arrives already as a String.
     */
    fun validatePin(userId: Any?, pin: String, sdp: Any?, listener: Response.Listener<Pin>, errorListener: Response.ErrorListener): Request<*> =
        add(PinRequest(url(::validatePin.name, userId, sdp), pin, listener, errorListener))

    /**
     * userId and accountId form the path; the input goes to DisableTanRequest.
     */
    fun updateTanSuppression(userId: Any?, accountId: Any?, input: DisableTANInput, listener: Response.Listener<DisableTANResponse>, errorListener: Response.ErrorListener): Request<*> =
        add(DisableTanRequest(url(::updateTanSuppression.name, userId, accountId), input, listener, errorListener))

    /**
     * userId then vin.
     */
    fun getVehiclePreference(userId: Any?, vin: Any?, listener: Response.Listener<VehiclePreferenceList>, errorListener: Response.ErrorListener): Request<*> =
        add(VehiclePreferenceListRequest(url(::getVehiclePreference.name, userId, vin), listener, errorListener))

    /**
     * Only brand is a path segment.
     */
    fun getContactPreferences(accessToken: Any?, brand: Any?, listener: Response.Listener<ContactPreferencesArray>, errorListener: Response.ErrorListener): Request<*> =
        add(ContactPreferencesRequest(url(::getContactPreferences.name, brand), listener, errorListener))

    /**
     * PUT with the caller's body; segments userId, vin, contactId.
     */
    fun putNotificationContact(userId: Any?, vin: Any?, contactId: Any?, body: Any?, listener: Response.Listener<Any>, errorListener: Response.ErrorListener): Request<*> =
        put(::putNotificationContact.name, Any::class.java, body, listener, errorListener, userId, vin, contactId)

    /**
     * POST creating a contact under userId and vin.
     */
    fun postNotificationContact(userId: Any?, vin: Any?, body: Any?, listener: Response.Listener<NotificationContact.Post.Response>, errorListener: Response.ErrorListener): Request<*> =
        post(::postNotificationContact.name, NotificationContact.Post.Response::class.java, body, listener, errorListener, userId, vin)

    /**
     * DELETE without body; vin and contactId identify the contact.
     */
    fun deleteNotificationContact(accessToken: Any?, vin: Any?, contactId: Any?, listener: Response.Listener<NotificationContact.Delete.Response>, errorListener: Response.ErrorListener): Request<*> =
        delete(::deleteNotificationContact.name, NotificationContact.Delete.Response::class.java, null, listener, errorListener, vin, contactId)

    /**
     * GET with userId and vin.
     */
    fun fetchNotificationContacts(userId: Any?, vin: Any?, listener: Response.Listener<NotificationContact.Get.Response>, errorListener: Response.ErrorListener): Request<*> =
        get(::fetchNotificationContacts.name, NotificationContact.Get.Response::class.java, listener, errorListener, userId, vin)

    /** Forgot password: asks the backend to send a reset link to [email]; the request is tagged with [activity]. */
    fun submitRequest(email: String, listener: Response.Listener<String>, errorListener: Response.ErrorListener, activity: Any?): Request<*> =
        post(::submitRequest.name, String::class.java, mapOf("email" to email), listener, errorListener).also { it.setTag(activity) }

    /**
     * The reply is parsed as String; brand and contactId form the path and the body is serialized
     * by Gson.
     */
    fun postNotificationContactSetting(accessToken: Any?, brand: Any?, contactId: Any?, body: Any?, listener: Response.Listener<String>, errorListener: Response.ErrorListener): Request<*> =
        post(::postNotificationContactSetting.name, String::class.java, body, listener, errorListener, brand, contactId)

    /**
     * userId then sdp.
     */
    fun fetchSecurityQuestions(userId: Any?, sdp: Any?, listener: Response.Listener<SecurityQuestionListWithQuestionId>, errorListener: Response.ErrorListener): Request<*> =
        add(SecurityQuestionsRequest(url(::fetchSecurityQuestions.name, userId, sdp), listener, errorListener))

    /**
     * ResetPinRequest with userId and sdp in the path.
     */
    fun resetPin(userId: Any?, resetPin: ResetPin, sdp: Any?, listener: Response.Listener<ResetPin>, errorListener: Response.ErrorListener): Request<*> =
        add(ResetPinRequest(url(::resetPin.name, userId, sdp), resetPin, listener, errorListener))

    /**
     * userId only; Otp is both the input and the reply type.
     */
    fun generateOtp(userId: Any?, otp: Otp, listener: Response.Listener<Otp>, errorListener: Response.ErrorListener): Request<*> =
        add(OtpRequest(url(::generateOtp.name, userId), otp, listener, errorListener))

    /**
     * Validation replies with an OtpToken rather than echoing the input type.
     */
    fun validateOtp(userId: Any?, otp: OtpValidate, listener: Response.Listener<OtpToken>, errorListener: Response.ErrorListener): Request<*> =
        add(OtpValidateRequest(url(::validateOtp.name, userId), otp, listener, errorListener))

    /**
     * SecurityProfileRequest with the profile object; userId then sdp.
     */
    fun getSecurityProfile(userId: Any?, sdp: Any?, profile: SecurityProfile, listener: Response.Listener<SecurityProfile>, errorListener: Response.ErrorListener): Request<*> =
        add(SecurityProfileRequest(url(::getSecurityProfile.name, userId, sdp), profile, listener, errorListener))

    /**
     * command and password go to RemoteOperationRequest, while userId and token form the path.
     */
    fun executeRemoteOperation(userId: Any?, password: String, command: String, token: Any?, listener: Response.Listener<RemoteOperationModel>, errorListener: Response.ErrorListener): Request<*> =
        add(RemoteOperationRequest(url(::executeRemoteOperation.name, userId, token), command, password, listener, errorListener))

    /**
     * Argument roles cross over here: password is the second path segment and token is handed to
     * DriveAlertsConfigRequest with the alert data.
     */
    fun updateParentalControls(userId: Any?, token: String, password: Any?, data: VehicleDriveAlerts, listener: Response.Listener<AlertConfigsResponse>, errorListener: Response.ErrorListener): Request<*> =
        add(DriveAlertsConfigRequest(url(::updateParentalControls.name, userId, password), token, data, listener, errorListener))

    /**
     * No segments; vin goes to LambdaAwsRequest.
     */
    fun requestAwsLambda(vin: String, listener: Response.Listener<LambdaAwsObject>, errorListener: Response.ErrorListener): Request<*> =
        add(LambdaAwsRequest(url(::requestAwsLambda.name), vin, listener, errorListener))

    /**
     * This request class takes the listeners first, then this client and the request, then the URL
     * and the parse class.
     */
    fun signGoogleRequests(request: SignGoogleRequestsRequest, success: Response.Listener<SignGoogleRequestsResponse>, error: Response.ErrorListener): Request<*> =
        add(SignGoogleRequestVolleyRequest(success, error, this, request, url(::signGoogleRequests.name), SignGoogleRequestsResponse::class.java))

    /**
     * String reply; messageKey then providerId.
     */
    fun sendPairDefaults(messageKey: Any?, providerId: Any?, listener: Response.Listener<String>, errorListener: Response.ErrorListener): Request<*> =
        get(::sendPairDefaults.name, String::class.java, listener, errorListener, messageKey, providerId)

    /**
     * The six values are sent as one JSON array in the listed order, such as [p, t, m, k, h,
     * true]; the Boolean becomes JSON true or false and null values become null entries. No
     * segments are added.
     */
    fun sendSigned(profileId: Any?, text: Any?, mgid: Any?, key: Any?, hashedProfileId: Any?, flag: Boolean, listener: Response.Listener<String>, errorListener: Response.ErrorListener, host: Any?): Request<*> =
        post(::sendSigned.name, String::class.java, listOf(profileId, text, mgid, key, hashedProfileId, flag), listener, errorListener)

    /**
     * form is the POST body and sourceId the only segment.
     */
    fun sendMap(form: Any?, sourceId: Any?, listener: Response.Listener<String>, errorListener: Response.ErrorListener, host: Any?): Request<*> =
        post(::sendMap.name, String::class.java, form, listener, errorListener, sourceId)

    /**
     * tag here is a path segment, not a Volley request tag as in submitRequest.
     */
    fun fetchVehicles(tag: Any?, listener: Response.Listener<String>, errorListener: Response.ErrorListener, host: Any?): Request<*> =
        get(::fetchVehicles.name, String::class.java, listener, errorListener, tag)

    /**
     * isRetry turns Volley caching off for this GET; no segments are added.
     */
    fun fetchWithOptionsDefaults(listener: Response.Listener<String>, errorListener: Response.ErrorListener, host: Any?, isRetry: Boolean, preferencesDao: Any?, unitPreferencesDao: Any?): Request<*> =
        get(::fetchWithOptionsDefaults.name, String::class.java, listener, errorListener).apply { setShouldCache(!isRetry) }

    /**
     * tag and pin are both path segments, in that order.
     */
    fun submitPairDefaults(tag: Any?, pin: Any?, listener: Response.Listener<String>, errorListener: Response.ErrorListener, cacheSeconds: Int, host: Any?, preferencesDao: Any?, unitPreferencesDao: Any?): Request<*> =
        get(::submitPairDefaults.name, String::class.java, listener, errorListener, tag, pin)

    /**
     * tag is the only path segment.
     */
    fun requestWithTokenDefaults(tag: Any?, listener: Response.Listener<String>, errorListener: Response.ErrorListener, host: Any?, preferencesDao: Any?, unitPreferencesDao: Any?): Request<*> =
        get(::requestWithTokenDefaults.name, String::class.java, listener, errorListener, tag)

    /**
     * Same layout as requestWithTokenDefaults under another path name.
     */
    fun dispatchSingleDefaults(tag: Any?, listener: Response.Listener<String>, errorListener: Response.ErrorListener, host: Any?, preferencesDao: Any?, unitPreferencesDao: Any?): Request<*> =
        get(::dispatchSingleDefaults.name, String::class.java, listener, errorListener, tag)

    /**
     * No path segments, so the URL is B/executeRequestDefaults.
     */
    fun executeRequestDefaults(listener: Response.Listener<String>, errorListener: Response.ErrorListener, host: Any?, preferencesDao: Any?, unitPreferencesDao: Any?): Request<*> =
        get(::executeRequestDefaults.name, String::class.java, listener, errorListener)

    /**
     * Caching is off unless isCached is true, the opposite sense of fetchDynamicRange, whose flag
     * is named for forcing.
     */
    fun getVehicleInfo(userId: Any?, vin: Any?, listener: Response.Listener<VehicleInfoResponse>, errorListener: Response.ErrorListener, isCached: Boolean = false): Request<*> =
        add(VehicleInfoRequest(url(::getVehicleInfo.name, userId, vin), listener, errorListener).apply { setShouldCache(isCached) })

    /**
     * Five segments: deviceId, vin, region, timeframe, sessionId.
     */
    fun getMelleDorTrips2(deviceId: Any?, vin: Any?, region: Any?, timeframe: Any?, sessionId: Any?, listener: Response.Listener<MelleDorV2Entity>, errorListener: Response.ErrorListener): Request<*> =
        get(::getMelleDorTrips2.name, MelleDorV2Entity::class.java, listener, errorListener, deviceId, vin, region, timeframe, sessionId)

    /**
     * deviceId, vin, sessionId; parsed into LastTripEco2 like getMelleDorBestTrip2.
     */
    fun fetchLastTrip(deviceId: Any?, vin: Any?, sessionId: Any?, listener: Response.Listener<LastTripEco2>, errorListener: Response.ErrorListener): Request<*> =
        get(::fetchLastTrip.name, LastTripEco2::class.java, listener, errorListener, deviceId, vin, sessionId)

    /**
     * tripId takes the third slot where fetchLastTrip has sessionId; same parse type.
     */
    fun getMelleDorBestTrip2(deviceId: Any?, vin: Any?, tripId: Any?, listener: Response.Listener<LastTripEco2>, errorListener: Response.ErrorListener): Request<*> =
        get(::getMelleDorBestTrip2.name, LastTripEco2::class.java, listener, errorListener, deviceId, vin, tripId)

    /**
     * deviceId then vin.
     */
    fun getMelleDorSuggestions2(deviceId: Any?, vin: Any?, listener: Response.Listener<MelleDorSuggestionsResponse>, errorListener: Response.ErrorListener): Request<*> =
        get(::getMelleDorSuggestions2.name, MelleDorSuggestionsResponse::class.java, listener, errorListener, deviceId, vin)

    /**
     * deviceId then vin, parsed into MelleDorProfiles.
     */
    fun getMelleDorProfiles(deviceId: Any?, vin: Any?, listener: Response.Listener<MelleDorProfiles>, errorListener: Response.ErrorListener): Request<*> =
        get(::getMelleDorProfiles.name, MelleDorProfiles::class.java, listener, errorListener, deviceId, vin)

    /**
     * DELETE with no body; alertId is the third segment.
     */
    fun dismissRecall(deviceId: Any?, vin: Any?, alertId: Any?, listener: Response.Listener<StatusResponse>, errorListener: Response.ErrorListener): Request<*> =
        delete(::dismissRecall.name, StatusResponse::class.java, null, listener, errorListener, deviceId, vin, alertId)

    /**
     * VehicleHealthReportRequest with deviceId and vin.
     */
    fun getVehicleHealthReport(deviceId: Any?, vin: Any?, listener: Response.Listener<VehicleHealthReportResponse>, errorListener: Response.ErrorListener): Request<*> =
        add(VehicleHealthReportRequest(url(::getVehicleHealthReport.name, deviceId, vin), listener, errorListener))

    /**
     * DriveAlertsRequest at B/getParentalControlsConfig/{deviceId}/{vin}; updateParentalControls
     * writes through a different class.
     */
    fun getParentalControlsConfig(deviceId: Any?, vin: Any?, listener: Response.Listener<DriveAlerts>, errorListener: Response.ErrorListener): Request<*> =
        add(DriveAlertsRequest(url(::getParentalControlsConfig.name, deviceId, vin), listener, errorListener))

    /**
     * tripId is the only segment.
     */
    fun getTrip(authHeader: Any?, tripId: Any?, listener: Response.Listener<ORPTrip>, errorListener: Response.ErrorListener): Request<*> =
        get(::getTrip.name, ORPTrip::class.java, listener, errorListener, tripId)

    /**
     * Segments in order: serial, tripId, confirmationCode.
     */
    fun getTripDetails(authHeader: Any?, serial: Any?, tripId: Any?, confirmationCode: Any?, listener: Response.Listener<ORPTrip>, errorListener: Response.ErrorListener): Request<*> =
        get(::getTripDetails.name, ORPTrip::class.java, listener, errorListener, serial, tripId, confirmationCode)

    /**
     * Six segments from serial to includeRecentWeeks; getDailyTrips and getTripList use the
     * identical order with other parse types.
     */
    fun getAllTrips(authHeader: Any?, serial: Any?, startDate: Any?, endDate: Any?, skip: Any?, groupBy: Any?, includeRecentWeeks: Any?, listener: Response.Listener<ORPAllTripsResponse>, errorListener: Response.ErrorListener): Request<*> =
        get(::getAllTrips.name, ORPAllTripsResponse::class.java, listener, errorListener, serial, startDate, endDate, skip, groupBy, includeRecentWeeks)

    /**
     * Same segments as getAllTrips, parsed into ORPDailyTripResponse.
     */
    fun getDailyTrips(authHeader: Any?, serial: Any?, startDate: Any?, endDate: Any?, skip: Any?, groupBy: Any?, includeRecentWeeks: Any?, listener: Response.Listener<ORPDailyTripResponse>, errorListener: Response.ErrorListener): Request<*> =
        get(::getDailyTrips.name, ORPDailyTripResponse::class.java, listener, errorListener, serial, startDate, endDate, skip, groupBy, includeRecentWeeks)

    /**
     * Same segments again, parsed into ORPV2TripsResponse.
     */
    fun getTripList(authHeader: Any?, serial: Any?, startDate: Any?, endDate: Any?, skip: Any?, groupBy: Any?, includeRecentWeeks: Any?, listener: Response.Listener<ORPV2TripsResponse>, errorListener: Response.ErrorListener): Request<*> =
        get(::getTripList.name, ORPV2TripsResponse::class.java, listener, errorListener, serial, startDate, endDate, skip, groupBy, includeRecentWeeks)

    /**
     * DELETE carrying the request object as JSON body; vehicleId is the only segment.
     */
    fun deleteTrips(authHeader: Any?, vehicleId: Any?, request: Any?, listener: Response.Listener<ORPV2DeleteTripsResponse>, errorListener: Response.ErrorListener): Request<*> =
        delete(::deleteTrips.name, ORPV2DeleteTripsResponse::class.java, request, listener, errorListener, vehicleId)

    /**
     * tripId precedes serial here, the reverse of getTripDetails.
     */
    fun getTripDetailsV2(authHeader: Any?, tripId: Any?, serial: Any?, listener: Response.Listener<ORPV2TripDetails>, errorListener: Response.ErrorListener): Request<*> =
        get(::getTripDetailsV2.name, ORPV2TripDetails::class.java, listener, errorListener, tripId, serial)

    /**
     * POST of the breadcrumb request; tripId then serial.
     */
    fun addBreadcrumb(authHeader: Any?, tripId: Any?, serial: Any?, request: Any?, listener: Response.Listener<GeneralMessageResponse>, errorListener: Response.ErrorListener): Request<*> =
        post(::addBreadcrumb.name, GeneralMessageResponse::class.java, request, listener, errorListener, tripId, serial)

    /**
     * serial is the only segment.
     */
    fun fetchOffRoadPagesV2TripLast(authHeader: Any?, serial: Any?, listener: Response.Listener<ORPV2TripDetails>, errorListener: Response.ErrorListener): Request<*> =
        get(::fetchOffRoadPagesV2TripLast.name, ORPV2TripDetails::class.java, listener, errorListener, serial)

    /**
     * DELETE with JSON body; tripId then serial.
     */
    fun deleteOffRoadPageSegments(authHeader: Any?, tripId: Any?, serial: Any?, request: Any?, listener: Response.Listener<ORPDeleteSegmentResponse>, errorListener: Response.ErrorListener): Request<*> =
        delete(::deleteOffRoadPageSegments.name, ORPDeleteSegmentResponse::class.java, request, listener, errorListener, tripId, serial)

    /**
     * PUT with body; tripId then serialNumber.
     */
    fun updateOffRoadPagesV2Trip(authHeader: Any?, tripId: Any?, serialNumber: Any?, request: Any?, listener: Response.Listener<GeneralMessageResponse>, errorListener: Response.ErrorListener): Request<*> =
        put(::updateOffRoadPagesV2Trip.name, GeneralMessageResponse::class.java, request, listener, errorListener, tripId, serialNumber)

    /**
     * Four segments: tripId, breadcrumbName, serialNumber, language; the breadcrumb name is
     * percent-encoded, so a space becomes %20.
     */
    fun updateOffRoadPagesV2Breadcrumb(authHeader: Any?, tripId: Any?, breadcrumbName: Any?, serialNumber: Any?, language: Any?, request: Any?, listener: Response.Listener<GeneralMessageResponse>, errorListener: Response.ErrorListener): Request<*> =
        put(::updateOffRoadPagesV2Breadcrumb.name, GeneralMessageResponse::class.java, request, listener, errorListener, tripId, breadcrumbName, serialNumber, language)

    /**
     * vehicleId then versionId.
     */
    fun fetchOwnersManual(authHeader: Any?, vehicleId: Any?, versionId: Any?, listener: Response.Listener<OMManualResponse>, errorListener: Response.ErrorListener): Request<*> =
        get(::fetchOwnersManual.name, OMManualResponse::class.java, listener, errorListener, vehicleId, versionId)

    /**
     * Four segments: vehicleId, versionId, countryCode, languageCode.
     */
    fun fetchOwnersManualVideos(authHeader: Any?, vehicleId: Any?, versionId: Any?, countryCode: Any?, languageCode: Any?, listener: Response.Listener<OMVideoResponse>, errorListener: Response.ErrorListener): Request<*> =
        get(::fetchOwnersManualVideos.name, OMVideoResponse::class.java, listener, errorListener, vehicleId, versionId, countryCode, languageCode)

    /**
     * MetadataVolleyRequest takes the error listener before the success listener, the reverse of
     * most calls here, followed by two null arguments.
     */
    fun getMetadata(authHeader: Any?, listener: Response.Listener<MetadataResponse>, errorListener: Response.ErrorListener): Request<*> =
        add(MetadataVolleyRequest(url(::getMetadata.name), errorListener, listener, null, null))

    /**
     * vehicleId is the only segment.
     */
    fun fetchCountryLanguageMetadata(authHeader: Any?, vehicleId: Any?, listener: Response.Listener<CountryLanguageMetadata>, errorListener: Response.ErrorListener): Request<*> =
        get(::fetchCountryLanguageMetadata.name, CountryLanguageMetadata::class.java, listener, errorListener, vehicleId)

    /**
     * vehicleId then languageCode.
     */
    fun fetchVehicleEquipment(authHeader: Any?, vehicleId: Any?, languageCode: Any?, listener: Response.Listener<VehicleEquipment>, errorListener: Response.ErrorListener): Request<*> =
        get(::fetchVehicleEquipment.name, VehicleEquipment::class.java, listener, errorListener, vehicleId, languageCode)

    /**
     * vehicleId, versionId, countryCode, languageCode.
     */
    fun fetchBPSystems(authHeader: Any?, vehicleId: Any?, versionId: Any?, countryCode: Any?, languageCode: Any?, listener: Response.Listener<BPSystemsResponse>, errorListener: Response.ErrorListener): Request<*> =
        get(::fetchBPSystems.name, BPSystemsResponse::class.java, listener, errorListener, vehicleId, versionId, countryCode, languageCode)

    /**
     * Five segments ending with systemVersionId and systemId.
     */
    fun fetchBPDevices(authHeader: Any?, vehicleId: Any?, countryCode: Any?, languageCode: Any?, systemVersionId: Any?, systemId: Any?, listener: Response.Listener<BPDevicesResponse>, errorListener: Response.ErrorListener): Request<*> =
        get(::fetchBPDevices.name, BPDevicesResponse::class.java, listener, errorListener, vehicleId, countryCode, languageCode, systemVersionId, systemId)

    /**
     * vehicleId then versionId.
     */
    fun getSoftwareDetails(authHeader: Any?, vehicleId: Any?, versionId: Any?, listener: Response.Listener<BPSoftwareDetails>, errorListener: Response.ErrorListener): Request<*> =
        get(::getSoftwareDetails.name, BPSoftwareDetails::class.java, listener, errorListener, vehicleId, versionId)

    /**
     * vehicleId, countryCode, languageCode.
     */
    fun getQuickPairingGuide(authHeader: Any?, vehicleId: Any?, countryCode: Any?, languageCode: Any?, listener: Response.Listener<BPGetQuickPairingGuideResponse>, errorListener: Response.ErrorListener): Request<*> =
        get(::getQuickPairingGuide.name, BPGetQuickPairingGuideResponse::class.java, listener, errorListener, vehicleId, countryCode, languageCode)

    /**
     * Four segments: vehicleId, languageCode, subscriptionId, systemVersionId.
     */
    fun getFeatures(authHeader: Any?, vehicleId: Any?, languageCode: Any?, subscriptionId: Any?, systemVersionId: Any?, listener: Response.Listener<BPGetFeaturesResponse>, errorListener: Response.ErrorListener): Request<*> =
        get(::getFeatures.name, BPGetFeaturesResponse::class.java, listener, errorListener, vehicleId, languageCode, subscriptionId, systemVersionId)

    /**
     * vehicleId then languageCode.
     */
    fun getWarrantyCoverages(authHeader: Any?, vehicleId: Any?, languageCode: Any?, listener: Response.Listener<WarrantyInfoCoverages>, errorListener: Response.ErrorListener): Request<*> =
        get(::getWarrantyCoverages.name, WarrantyInfoCoverages::class.java, listener, errorListener, vehicleId, languageCode)

    /**
     * As in deleteCpaVehicle, the context parameter shadows the client's Context, so the second
     * segment is this argument's text.
     */
    fun getWarrantyManual(accessToken: Any?, vin: Any?, context: Any?, listener: Response.Listener<WarrantyInfoManualResponse>, errorListener: Response.ErrorListener): Request<*> =
        get(::getWarrantyManual.name, WarrantyInfoManualResponse::class.java, listener, errorListener, vin, context)

    /**
     * Four lookups share VehicleDetailsFromVinResponse and a single vin segment; only the path
     * name differs among them.
     */
    fun getVehicleDetailsFromVin(accessToken: Any?, vin: Any?, listener: Response.Listener<VehicleDetailsFromVinResponse>, errorListener: Response.ErrorListener): Request<*> =
        get(::getVehicleDetailsFromVin.name, VehicleDetailsFromVinResponse::class.java, listener, errorListener, vin)

    /**
     * Same shape as getVehicleDetailsFromVin under another path name.
     */
    fun getVehicleDetailsByVinWithType(accessToken: Any?, vin: Any?, listener: Response.Listener<VehicleDetailsFromVinResponse>, errorListener: Response.ErrorListener): Request<*> =
        get(::getVehicleDetailsByVinWithType.name, VehicleDetailsFromVinResponse::class.java, listener, errorListener, vin)

    /**
     * Same shape again, under the path name getVehicleDetailsFromSms.
     */
    fun getVehicleDetailsFromSms(accessToken: Any?, vin: Any?, listener: Response.Listener<VehicleDetailsFromVinResponse>, errorListener: Response.ErrorListener): Request<*> =
        get(::getVehicleDetailsFromSms.name, VehicleDetailsFromVinResponse::class.java, listener, errorListener, vin)

    /**
     * Takes no token parameter, unlike its three siblings; otherwise the same vin-only GET.
     */
    fun getVehicleDetailsByVinShort(vin: Any?, listener: Response.Listener<VehicleDetailsFromVinResponse>, errorListener: Response.ErrorListener): Request<*> =
        get(::getVehicleDetailsByVinShort.name, VehicleDetailsFromVinResponse::class.java, listener, errorListener, vin)

    /**
     * vin only; ConfiguredPinRequest parses ConfiguredPin.
     */
    fun getConfiguredPin(accessToken: Any?, vin: Any?, listener: Response.Listener<ConfiguredPin>, errorListener: Response.ErrorListener): Request<*> =
        add(ConfiguredPinRequest(url(::getConfiguredPin.name, vin), listener, errorListener))

    /**
     * PutPinRequest receives the pin object; vin is the path segment.
     */
    fun putPin(accessToken: Any?, pin: PutPin, vin: Any?, listener: Response.Listener<Any>, errorListener: Response.ErrorListener): Request<*> =
        add(PutPinRequest(url(::putPin.name, vin), pin, listener, errorListener))

    /**
     * The reply type is UpdatePin, the same as the input.
     */
    fun updatePin(accessToken: Any?, updatePin: UpdatePin, vin: Any?, listener: Response.Listener<UpdatePin>, errorListener: Response.ErrorListener): Request<*> =
        add(UpdatePinRequest(url(::updatePin.name, vin), updatePin, listener, errorListener))

    /**
     * SecurityQuestionRequest with the question list; vin in the path.
     */
    fun postSecurityQuestionList(accessToken: Any?, questions: SecurityQuestionList, vin: Any?, listener: Response.Listener<Any>, errorListener: Response.ErrorListener): Request<*> =
        add(SecurityQuestionRequest(url(::postSecurityQuestionList.name, vin), questions, listener, errorListener))

    /**
     * brand then vin.
     */
    fun getOssVehicle(accessToken: Any?, brand: Any?, vin: Any?, listener: Response.Listener<OssVehicleResponse>, errorListener: Response.ErrorListener): Request<*> =
        get(::getOssVehicle.name, OssVehicleResponse::class.java, listener, errorListener, brand, vin)

    /**
     * brand, vin, type, language.
     */
    fun getServices(accessToken: Any?, brand: Any?, vin: Any?, type: Any?, language: Any?, listener: Response.Listener<ServiceResponse>, errorListener: Response.ErrorListener): Request<*> =
        get(::getServices.name, ServiceResponse::class.java, listener, errorListener, brand, vin, type, language)

    /**
     * vin is the only segment.
     */
    fun getMoparOdometer(accessToken: Any?, vin: Any?, listener: Response.Listener<OdometerResponse>, errorListener: Response.ErrorListener): Request<*> =
        get(::getMoparOdometer.name, OdometerResponse::class.java, listener, errorListener, vin)

    /**
     * Dedicated request class with the body first; vin in the path.
     */
    fun getOdometer(accessToken: Any?, vin: Any?, request: OdometerRequest, listener: Response.Listener<OdometerResponse>, errorListener: Response.ErrorListener): Request<*> =
        add(OdometerVolleyRequest(request, url(::getOdometer.name, vin), listener, errorListener, OdometerResponse::class.java))

    /**
     * No segments.
     */
    fun getToken2(accessToken: Any?, listener: Response.Listener<TokenResponse>, errorListener: Response.ErrorListener): Request<*> =
        get(::getToken2.name, TokenResponse::class.java, listener, errorListener)

    /**
     * dealerCode, brand, language.
     */
    fun getTimeSegments(accessToken: Any?, dealerCode: Any?, brand: Any?, language: Any?, listener: Response.Listener<TimeSegmentsResponse>, errorListener: Response.ErrorListener): Request<*> =
        get(::getTimeSegments.name, TimeSegmentsResponse::class.java, listener, errorListener, dealerCode, brand, language)

    /**
     * dealerCode is the only segment.
     */
    fun getAdvisors(accessToken: Any?, dealerCode: Any?, listener: Response.Listener<GetAdvisorsResponse>, errorListener: Response.ErrorListener): Request<*> =
        get(::getAdvisors.name, GetAdvisorsResponse::class.java, listener, errorListener, dealerCode)

    /**
     * dealerCode is the only segment, parsed into TransportationOptionResponse.
     */
    fun getTransportationOptions(accessToken: Any?, dealerCode: Any?, listener: Response.Listener<TransportationOptionResponse>, errorListener: Response.ErrorListener): Request<*> =
        get(::getTransportationOptions.name, TransportationOptionResponse::class.java, listener, errorListener, dealerCode)

    /**
     * No segments; the AppointmentSummaryRequest object is the input for both this and
     * getAppointmentSummary.
     */
    fun getDealerDepartment(request: AppointmentSummaryRequest, accessToken: Any?, listener: Response.Listener<DealerDepartmentResponse>, errorListener: Response.ErrorListener): Request<*> =
        add(DealerDepartmentVolleyRequest(url(::getDealerDepartment.name), listener, errorListener, request, DealerDepartmentResponse::class.java))

    /**
     * Same input type as getDealerDepartment, with its own request class and reply type.
     */
    fun getAppointmentSummary(request: AppointmentSummaryRequest, accessToken: Any?, listener: Response.Listener<AppointmentSummaryResponse>, errorListener: Response.ErrorListener): Request<*> =
        add(AppointmentSummaryVolleyRequest(url(::getAppointmentSummary.name), listener, errorListener, request, AppointmentSummaryResponse::class.java))

    /**
     * Four segments: brand, language, appointmentId, brand2.
     */
    fun getAppointmentDetails(accessToken: Any?, brand: Any?, language: Any?, appointmentId: Any?, brand2: Any?, listener: Response.Listener<GetAppointmentDetailsResponse>, errorListener: Response.ErrorListener): Request<*> =
        get(::getAppointmentDetails.name, GetAppointmentDetailsResponse::class.java, listener, errorListener, brand, language, appointmentId, brand2)

    /**
     * dealerCode then appointmentId.
     */
    fun getAppointments(accessToken: Any?, dealerCode: Any?, appointmentId: Any?, listener: Response.Listener<GetServiceAppointmentResponse>, errorListener: Response.ErrorListener): Request<*> =
        get(::getAppointments.name, GetServiceAppointmentResponse::class.java, listener, errorListener, dealerCode, appointmentId)

    /**
     * Segments appointmentId, type, dealerCode, language, with appointmentId first, unlike
     * getTimeSlots.
     */
    fun getServicesByType(accessToken: Any?, appointmentId: Any?, type: Any?, dealerCode: Any?, language: Any?, listener: Response.Listener<ServiceResponse>, errorListener: Response.ErrorListener): Request<*> =
        get(::getServicesByType.name, ServiceResponse::class.java, listener, errorListener, appointmentId, type, dealerCode, language)

    /**
     * dealerCode, appointmentId, language.
     */
    fun getTimeSlots(accessToken: Any?, dealerCode: Any?, appointmentId: Any?, language: Any?, listener: Response.Listener<TimeSegmentsResponse>, errorListener: Response.ErrorListener): Request<*> =
        get(::getTimeSlots.name, TimeSegmentsResponse::class.java, listener, errorListener, dealerCode, appointmentId, language)

    /**
     * DELETE without body; the Class<Any?> cast matches the nullable listener, and option is the
     * fourth segment.
     */
    fun cancelAppointment(accessToken: Any?, dealerCode: Any?, appointmentId: Any?, language: Any?, option: Any?, listener: Response.Listener<Any?>, errorListener: Response.ErrorListener): Request<*> =
        delete(::cancelAppointment.name, Any::class.java as Class<Any?>, null, listener, errorListener, dealerCode, appointmentId, language, option)

    /**
     * GET with vin only.
     */
    fun fetchNonConnectedVehicleRegistration(token: Any?, vin: Any?, listener: Response.Listener<DefaultResponse>, errorListener: Response.ErrorListener): Request<*> =
        get(::fetchNonConnectedVehicleRegistration.name, DefaultResponse::class.java, listener, errorListener, vin)

    /**
     * POST of the profile request; vin, country_code and lang_code are the segments.
     */
    fun registerConnectedVehicle(token: Any?, vin: Any?, profileCompleteRequest: Any?, country_code: Any?, lang_code: Any?, listener: Response.Listener<DefaultResponse>, errorListener: Response.ErrorListener): Request<*> =
        post(::registerConnectedVehicle.name, DefaultResponse::class.java, profileCompleteRequest, listener, errorListener, vin, country_code, lang_code)

    /**
     * DELETE with the removal request as JSON body and vin in the path.
     */
    fun removeVehicleFromAccount(token: Any?, vin: Any?, vehicleRemoveRequest: Any?, listener: Response.Listener<DefaultResponse>, errorListener: Response.ErrorListener): Request<*> =
        delete(::removeVehicleFromAccount.name, DefaultResponse::class.java, vehicleRemoveRequest, listener, errorListener, vin)

    /**
     * doBackgroundRegistration is a path segment, so a Boolean shows up as true or false.
     */
    fun associatePostEnrollment(token: Any?, doBackgroundRegistration: Any?, profileRequest: Any?, listener: Response.Listener<DefaultResponse>, errorListener: Response.ErrorListener): Request<*> =
        post(::associatePostEnrollment.name, DefaultResponse::class.java, profileRequest, listener, errorListener, doBackgroundRegistration)

    fun verifyEmail(email: Any?, listener: Response.Listener<VerifyEmailResponse>, errorListener: Response.ErrorListener): Request<*> =
        post(::verifyEmail.name, VerifyEmailResponse::class.java, null, listener, errorListener, email)

    /**
     * No segments; AuthorizedThirdPartiesRequest parses the list.
     */
    fun fetchSecureDeliveryThirdParties(token: Any?, listener: Response.Listener<AuthorizedThirdPartiesResponseList>, errorListener: Response.ErrorListener): Request<*> =
        add(AuthorizedThirdPartiesRequest(url(::fetchSecureDeliveryThirdParties.name), listener, errorListener))

    /**
     * RevokeProvidersRequest with the providers object, no segments.
     */
    fun revokeAuthorization(token: Any?, providers: RevokeAuthorizationProviders, listener: Response.Listener<RevokeAuthorizationResponse>, errorListener: Response.ErrorListener): Request<*> =
        add(RevokeProvidersRequest(url(::revokeAuthorization.name), providers, listener, errorListener))

    /**
     * RevokeThirdPartyRequest, no segments; same reply type as revokeAuthorization.
     */
    fun revokeExVeThirdPartyAccess(token: Any?, request: RevokeExVeThirdParty, listener: Response.Listener<RevokeAuthorizationResponse>, errorListener: Response.ErrorListener): Request<*> =
        add(RevokeThirdPartyRequest(url(::revokeExVeThirdPartyAccess.name), request, listener, errorListener))

    /**
     * trackId is the only segment.
     */
    fun confirmServiceSlot(token: Any?, trackId: Any?, body: ConfirmServiceSlotRequestDataClass, listener: Response.Listener<ConfirmServiceSlotResponse>, errorListener: Response.ErrorListener): Request<*> =
        add(ConfirmServiceSlotRequest(url(::confirmServiceSlot.name, trackId), body, listener, errorListener))

    /**
     * No segments.
     */
    fun getLanroLor(token: Any?, listener: Response.Listener<GetLanroLorResponse>, errorListener: Response.ErrorListener): Request<*> =
        get(::getLanroLor.name, GetLanroLorResponse::class.java, listener, errorListener)

    /**
     * GET and POST of this resource use different path names but are both keyed by vin alone.
     */
    fun getDepartureWarningVehicle(token: Any?, vin: Any?, listener: Response.Listener<GeneralMessageResponse>, errorListener: Response.ErrorListener): Request<*> =
        get(::getDepartureWarningVehicle.name, GeneralMessageResponse::class.java, listener, errorListener, vin)

    /**
     * POST with no body.
     */
    fun postDepartureWarningVehicle(token: Any?, vin: Any?, listener: Response.Listener<GeneralMessageResponse>, errorListener: Response.ErrorListener): Request<*> =
        post(::postDepartureWarningVehicle.name, GeneralMessageResponse::class.java, null, listener, errorListener, vin)

    /**
     * No segments.
     */
    fun getEligibleVehicles(token: Any?, listener: Response.Listener<EligibleVehicleList>, errorListener: Response.ErrorListener): Request<*> =
        get(::getEligibleVehicles.name, EligibleVehicleList::class.java, listener, errorListener)

    /**
     * No segments; reads the state that associateCalendar and disassociateCalendar change.
     */
    fun getCalendarAssociateStatus(token: Any?, listener: Response.Listener<CiAssociateStatusResponseData>, errorListener: Response.ErrorListener): Request<*> =
        get(::getCalendarAssociateStatus.name, CiAssociateStatusResponseData::class.java, listener, errorListener)

    /**
     * rtnAppID is the only segment; no body.
     */
    fun associateCalendar(token: Any?, rtnAppID: Any?, listener: Response.Listener<GeneralMessageResponse>, errorListener: Response.ErrorListener): Request<*> =
        post(::associateCalendar.name, GeneralMessageResponse::class.java, null, listener, errorListener, rtnAppID)

    /**
     * DELETE with neither body nor segments.
     */
    fun disassociateCalendar(token: Any?, listener: Response.Listener<GeneralMessageResponse>, errorListener: Response.ErrorListener): Request<*> =
        delete(::disassociateCalendar.name, GeneralMessageResponse::class.java, null, listener, errorListener)

    /**
     * No segments.
     */
    fun getCalendarNotifyStatus(token: Any?, listener: Response.Listener<CiNotifyStatusResponse>, errorListener: Response.ErrorListener): Request<*> =
        get(::getCalendarNotifyStatus.name, CiNotifyStatusResponse::class.java, listener, errorListener)

    /**
     * The notify state object is the POST body.
     */
    fun notifyCalendar(token: Any?, calendarNotifyState: Any?, listener: Response.Listener<GeneralMessageResponse>, errorListener: Response.ErrorListener): Request<*> =
        post(::notifyCalendar.name, GeneralMessageResponse::class.java, calendarNotifyState, listener, errorListener)

    /**
     * page then pageSize.
     */
    fun getCalendarEvents(token: Any?, page: Any?, pageSize: Any?, listener: Response.Listener<CiGetCalendarEventsRequestResponse>, errorListener: Response.ErrorListener): Request<*> =
        get(::getCalendarEvents.name, CiGetCalendarEventsRequestResponse::class.java, listener, errorListener, page, pageSize)

    /**
     * vin is the only segment.
     */
    fun getZaltaVex(token: Any?, vin: Any?, listener: Response.Listener<ZaltaVexResponse>, errorListener: Response.ErrorListener): Request<*> =
        get(::getZaltaVex.name, ZaltaVexResponse::class.java, listener, errorListener, vin)

    /**
     * No segments.
     */
    fun fetchVoiceCodeStatus(token: Any?, listener: Response.Listener<VoiceCodeStatusResponse>, errorListener: Response.ErrorListener): Request<*> =
        add(VoiceCodeStatusRequest(url(::fetchVoiceCodeStatus.name), listener, errorListener))

    /**
     * PUT with no body: the flag travels as a true or false path segment.
     */
    fun setVoicePinEnabled(token: Any?, isVoicePinEnabled: Any?, listener: Response.Listener<UpdateVoicePinResponse>, errorListener: Response.ErrorListener): Request<*> =
        put(::setVoicePinEnabled.name, UpdateVoicePinResponse::class.java, null, listener, errorListener, isVoicePinEnabled)

    /**
     * CreateVoicePinRequest2 with the request object; vin in the path.
     */
    fun createVoicePin(token: Any?, vin: Any?, request: CreateVoicePinRequest, listener: Response.Listener<Any>, errorListener: Response.ErrorListener): Request<*> =
        add(CreateVoicePinRequest2(url(::createVoicePin.name, vin), request, listener, errorListener))

    /**
     * VoicePinUpdateRequest with the request object; vin in the path.
     */
    fun updateVoicePin(token: Any?, vin: Any?, request: UpdateVoicePinRequest, listener: Response.Listener<Any>, errorListener: Response.ErrorListener): Request<*> =
        add(VoicePinUpdateRequest(url(::updateVoicePin.name, vin), request, listener, errorListener))

    /**
     * The authorization argument is serialized as the PUT body, while accountUuid, locale and
     * origin are the segments.
     */
    fun resetVoicePin(token: Any?, accountUuid: Any?, locale: Any?, authorization: Any?, origin: Any?, listener: Response.Listener<UpdateVoicePinResponse>, errorListener: Response.ErrorListener): Request<*> =
        put(::resetVoicePin.name, UpdateVoicePinResponse::class.java, authorization, listener, errorListener, accountUuid, locale, origin)

    companion object {
        // Built from the class's fully qualified name and the property name, giving
        // app.network.api.RemoteApiClient.baseUrl; moving or renaming either changes the key, and
        // values stored under the old key in preferences or manifest meta-data are no longer
        // found.
        val BASE_URL_KEY: String = RemoteApiClient::class.java.name + '.' + RemoteApiClient::baseUrl.name

        private const val JSON_CONTENT_TYPE = "application/json; charset=utf-8"

        // Equivalent to reading client.gson, exposed as a static method for Java callers.
        @JvmStatic
        fun gsonOf(client: RemoteApiClient): Gson = client.gson

        // Gives static access to the client's private context; a companion object may read private
        // members of its class.
        @JvmStatic
        fun contextOf(client: RemoteApiClient): Context = client.context
    }
}
