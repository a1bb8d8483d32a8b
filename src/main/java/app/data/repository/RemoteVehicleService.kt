/*
 * Wraps a Volley-based RemoteApiClient so the app can call the vehicle backend in three styles.
 * Callback methods report ApiResult2 values, most of them a loading value first and then a success
 * or error. Other methods return a MutableLiveData and post to it. Suspend functions built on
 * suspendCancellableCoroutine mostly either throw the VolleyError or resume with null. Most
 * failures go through handleError, which reads the ApiException cause and steers the client's
 * currentCall, and many success handlers first remove their request type from the session's
 * callbacks list and then move currentCall on. syncVehicles rebuilds the session's vehicle list
 * from the discovery response merged with locally stored vehicles and publishes it through
 * stateLiveData, while the companion keeps one shared instance and the extension functions add
 * more wrappers plus a process-wide trip summary cache.
 */
package app.data.repository

import app.core.data.PimsVehicleRepository
import app.core.data.PrefsHelper
import app.demo.bridge.FlagSetting
import app.telrerio.request.MelleDorRequest
import app.telrerio.request.LastLocationRequest
import app.telrerio.request.StolenVehicleRequest
import app.network.api.RemoteApiClient
import app.network.api.UserSession
import app.network.api.invoke
import app.network.api.reset
import app.network.api.select
import app.network.api.selectWithDefaults
import app.util.isNotBlank
import app.util.postIfChanged
import androidx.lifecycle.MutableLiveData
import com.android.volley.VolleyError
import com.zaldetra.global.telrerio.data.local.DiscoveryVehiclesDao
import com.zaldetra.global.telrerio.data.local.VehicleDao
import com.zaldetra.global.telrerio.model.DiscoveryVehiclesResponse
import com.zaldetra.global.telrerio.model.MelleDor
import com.zaldetra.global.telrerio.model.MelleDorV2Entity
import com.zaldetra.global.telrerio.model.LastLocationResponse
import com.zaldetra.global.telrerio.model.StolenVehicleResponse
import com.zaldetra.global.telrerio.model.VehicleInfoResponse
import com.zaldetra.global.telrerio.model.VehicleResponse
import com.zaldetra.global.telrerio.model.melledor.toV2Model
import com.xtn.seapsdk.DSADF
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import app.telrerio.request.NotificationRequest
import app.telrerio.request.SettingsRequest
import app.security.crypto.setNickname
import com.android.volley.TimeoutError
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.connect.request.gson.base.ApiException
import com.zaldetra.global.telrerio.model.NotificationResponse
import com.zaldetra.global.telrerio.model.OTAHistoryAPIRequestData
import com.zaldetra.global.telrerio.model.OTAHistoryURLResponse
import com.zaldetra.global.telrerio.model.UpdatePreferenceInputRequest
import com.zaldetra.global.telrerio.model.UpdatePreferenceResponse
import com.zaldetra.global.telrerio.model.VehiclesNicknameResponse
import com.zaldetra.global.telrerio.model.callcenters.SettingsResponse
import app.net.request.ApiRequest
import app.telrerio.request.DynamicRangeRequest
import com.zaldetra.global.telrerio.model.AsyncOperationApi
import com.zaldetra.global.telrerio.model.MarketplaceModel
import com.zaldetra.global.telrerio.model.QRCodeAuthEvent
import com.zaldetra.global.telrerio.model.RemoteOperationStatusResponse
import com.zaldetra.global.telrerio.model.UnitPreference
import com.zaldetra.global.telrerio.model.UnitPreferenceResponse
import com.zaldetra.global.telrerio.model.cpa.CpaModel
import com.zaldetra.global.telrerio.model.cpa.CpaQrcodeAuthenticationResponse
import com.zaldetra.global.telrerio.model.dealer.GetMyDealerListResponse
import com.zaldetra.global.telrerio.model.dynamicRangeMap.DrmSettingsItem
import com.zaldetra.global.telrerio.model.dynamicRangeMap.DynamicRangeResponse
import com.zaldetra.global.telrerio.model.dynamicRangeMap.PatchDrmSettingsResponse
import com.zaldetra.global.telrerio.model.enrollment.BitlyURLRequestData
import com.zaldetra.global.telrerio.model.enrollment.EnrollmentQRCode2FACode
import com.zaldetra.global.telrerio.model.enrollment.EnrollmentQRCodeValidateResponse
import com.zaldetra.global.telrerio.model.enrollment.EnrollmentSMSOTPCodeOperation
import com.zaldetra.global.telrerio.model.enrollment.ExpandBitlyURLResponse
import com.zaldetra.global.telrerio.model.UpdateMyDealerRequest
import com.zaldetra.global.telrerio.model.VehicleDestinationResponse
import com.zaldetra.global.telrerio.model.evrouting.EvRoutingRequest
import com.zaldetra.global.telrerio.model.evrouting.EvRoutingResponse
import com.zaldetra.global.telrerio.model.kiri.KiriBevData
import com.zaldetra.global.telrerio.model.roc2.RemoteCustomConfigurationsResponse
import com.zaldetra.global.telrerio.model.roc2.RemoteOperationStatusV2Response
import com.zaldetra.global.telrerio.model.roc2.RemoteStatusV2Model
import com.zaldetra.global.telrerio.model.routing.RoutingPoint
import com.zaldetra.global.telrerio.model.routing.RoutingRequest
import com.zaldetra.global.telrerio.model.routing.RoutingResponse
import com.zaldetra.global.telrerio.model.sendandgo.PoiInfoProvider
import com.zaldetra.global.telrerio.model.tripreportV2.TripReportSummarySettingsResponse
import com.zaldetra.global.telrerio.model.tripreportV2.TripReportV2Response
import com.zaldetra.global.telrerio.model.tripreportV2.TripReportV2SettingsResponse
import com.zaldetra.global.telrerio.model.tripreportV2.TripReportV2TripsListResponse
import com.google.maps.model.LatLng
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
import android.content.Context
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
import com.android.volley.Response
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
import app.auth.gigya.FcaMqttManager
import app.demo.bridge.AppDemoHandlerImpl
import com.zaldetra.global.telrerio.core_layer.data_layer.model.digitalkey.DigitalKeyApprovalBody
import com.zaldetra.global.telrerio.core_layer.data_layer.model.digitalkey.DigitalKeyOwnerKeyIdResponse
import com.zaldetra.global.telrerio.core_layer.data_layer.model.digitalkey.DigitalKeyPairingPasswordResponse
import com.zaldetra.global.telrerio.core_layer.data_layer.model.digitalkey.DigitalKeySharedKeysResponse
import com.zaldetra.global.telrerio.core_layer.data_layer.model.digitalkey.DigitalKeyStatus
import com.zaldetra.global.telrerio.core_layer.data_layer.model.digitalkey.DigitalKeyVehicleStateResponse
import com.zaldetra.global.telrerio.model.GetVehiclesConsentResponse
import com.zaldetra.global.telrerio.model.NotificationRegistration
import com.zaldetra.global.telrerio.model.accountdelete.DeleteAccountBody
import com.zaldetra.global.telrerio.model.dataConsent.PostDataSharingRequest
import com.zaldetra.global.telrerio.model.melledor2.MelledorProfilesResponse
import com.zaldetra.global.telrerio.model.melledor2.MelledorSuggestionsResponse
import com.zaldetra.global.telrerio.model.melledor2.GetBestOrLastTripV2Request
import com.zaldetra.global.telrerio.model.melledor2.GetBestTripV2Response
import com.zaldetra.global.telrerio.model.melledor2.GetTripsV2Request
import com.zaldetra.global.telrerio.model.melledor2.GetTripsV2Response
import com.zaldetra.global.telrerio.model.kiri.KiriPhevData
import com.zaldetra.global.telrerio.model.remoteConfirmation.RemoteDiagnosticConfirmationBody
import com.zaldetra.global.telrerio.model.subscriptions.GetSubscriptionsResponse
import com.zaldetra.global.telrerio.model.subscriptions.SubscriptionCatalogueResponse
import com.zaldetra.global.telrerio.model.tripreportsummary.TripReportSummaryResponse
import app.telrerio.request.RecallListRequest
import app.network.request.StatusResponse
import app.network.request.VehicleImageRequest
import com.zaldetra.global.telrerio.data.local.DriveAlerts
import com.zaldetra.global.telrerio.model.LastTripEco2
import com.zaldetra.global.telrerio.model.Pin
import com.zaldetra.global.telrerio.model.RecallList
import com.zaldetra.global.telrerio.model.VehicleHealthReportResponse
import com.zaldetra.global.telrerio.model.VehiclesImageResponse
import com.zaldetra.global.telrerio.model.melledor.MelleDorProfiles
import com.zaldetra.global.telrerio.model.melledor.MelleDorSuggestionsResponse
import app.core.data.DebugLog
import com.zaldetra.global.telrerio.model.MetadataResponse
import com.zaldetra.global.telrerio.model.digitalglovebox.BPDevicesResponse
import com.zaldetra.global.telrerio.model.digitalglovebox.BPGetFeaturesResponse
import com.zaldetra.global.telrerio.model.digitalglovebox.BPGetQuickPairingGuideResponse
import com.zaldetra.global.telrerio.model.digitalglovebox.BPSoftwareDetails
import com.zaldetra.global.telrerio.model.digitalglovebox.BPSystemsResponse
import com.zaldetra.global.telrerio.model.digitalglovebox.OMManualResponse
import com.zaldetra.global.telrerio.model.digitalglovebox.OMVideoResponse
import com.zaldetra.global.telrerio.model.digitalglovebox.VehicleEquipment
import com.zaldetra.global.telrerio.model.digitalglovebox.WarrantyInfoCoverages
import com.zaldetra.global.telrerio.model.enrollment.CountryLanguageMetadata
import com.zaldetra.global.telrerio.model.offroadpages.ORPAllTripsResponse
import com.zaldetra.global.telrerio.model.offroadpages.ORPDeleteRequest
import com.zaldetra.global.telrerio.model.offroadpages.ORPDeleteSegmentResponse
import com.zaldetra.global.telrerio.model.offroadpages.ORPTrip
import com.zaldetra.global.telrerio.model.offroadpagesV2.ORPDailyTripResponse
import com.zaldetra.global.telrerio.model.offroadpagesV2.breadcrumbs.ORPV2AddBreadcrumbRequest
import com.zaldetra.global.telrerio.model.offroadpagesV2.breadcrumbs.ORPV2UpdateBreadcrumbRequest
import com.zaldetra.global.telrerio.model.offroadpagesV2.tripdetails.ORPV2TripDetails
import com.zaldetra.global.telrerio.model.offroadpagesV2.trips.ORPV2DeleteTripsRequest
import com.zaldetra.global.telrerio.model.offroadpagesV2.trips.ORPV2DeleteTripsResponse
import com.zaldetra.global.telrerio.model.offroadpagesV2.trips.ORPV2TripsResponse
import com.zaldetra.global.telrerio.model.offroadpagesV2.trips.ORPV2UpdateTripRequest
import kotlinx.coroutines.Dispatchers
import com.zaldetra.global.telrerio.model.tripreport.mapper.toDomain
import com.zaldetra.global.telrerio.core_layer.data_layer.model.tripreport.TripReportModel
import com.zaldetra.global.telrerio.model.melledor2.mapper.toDomain
import com.zaldetra.global.telrerio.core_layer.data_layer.model.melledor.MelleDorModel
import app.core.data.Resource

/**
 * The constructor takes the HTTP client and the UserSession that holds the vehicles, the selected
 * vehicle, a pending token and the queued request list. It also takes an MQTT manager, the
 * LiveData that republishes that session, and a flag setting that updateVehicleNickname checks.
 * ioDispatcher, Dispatchers.IO by default, is the dispatcher for the coroutines that syncVehicles
 * and requestMelleDorV2 launch. getInstance keeps a single shared instance.
 */
class RemoteVehicleService(
    val api: RemoteApiClient,
    val cache: UserSession,
    val mqtt: FcaMqttManager,
    val stateLiveData: MutableLiveData<UserSession>,
    val preferences: FlagSetting,
    val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
) {

    /**
     * Same object as api. The trip, coaching profile, subscription, digital key and consent calls
     * use this alias, while the rest use api or getApiOf, so they all reach one client.
     */
    private val remoteApi: RemoteApiClient
        get() = api

    /**
     * Returns preferences unchanged; updateVehicleNickname reads preferences.isEnabled directly.
     */
    private val flagSetting: FlagSetting
        get() = preferences

    /**
     * The last discovery payload. onDiscoveryResult sets it on success, and syncVehicles reads its
     * vehicles list and appends to that list in place. While it is null, syncVehicles treats the
     * account as having no vehicles.
     */
    var discoveryResponse: DiscoveryVehiclesResponse? = null

    /**
     * Routes one discovery result. On success it stores the payload and hands the reporting to
     * syncVehicles, which posts to data itself. On error it posts an error with false data, and a
     * loading status does nothing.
     */
    private fun onDiscoveryResult(
        data: MutableLiveData<ApiResult2<Boolean>>,
        discoveryDao: DiscoveryVehiclesDao,
        vehicleDao: VehicleDao,
        repository: VehicleRepository,
        result: ApiResult2<DiscoveryVehiclesResponse?>
    ) {
        when (result.status) {
            ApiResult2.Status.SUCCESS -> {
                // A success carrying null data leaves discoveryResponse null, which makes
                // syncVehicles clear the selection and report success(true).
                discoveryResponse = result.data
                syncVehicles(data, discoveryDao, vehicleDao, repository)
            }

            ApiResult2.Status.ERROR -> {
                data.postIfChanged(
                    ApiResult2.error(DSADF.dsadg("", ""), false, DSADF.dsadg("", ""))
                )
            }

            else -> {
            }
        }
    }

    /**
     * Merges the discovery vehicles with the locally stored vehicles of cache.userId, sorts them
     * and picks the selected vehicle. It then republishes the session and starts VehicleSyncTask
     * on ioDispatcher. A missing or empty list instead clears the repository's selected vehicle
     * and posts success(true) to data, so an account without vehicles is not reported as an error.
     */
    fun syncVehicles(
        data: MutableLiveData<ApiResult2<Boolean>>,
        discoveryDao: DiscoveryVehiclesDao,
        vehicleDao: VehicleDao,
        repository: VehicleRepository
    ) {
        // This is the mutable list owned by discoveryResponse. The addAll below appends to it, so
        // discoveryResponse itself ends up holding the merged vehicles.
        val vehiclesList = discoveryResponse?.vehicles
        // Only stored vehicles whose vin is absent from the discovery list come back. Example:
        // discovery vins A and B with stored vins B and C give list = [C], and vehiclesList
        // becomes A, B, C.
        val list: List<VehicleResponse> = mergeVehicleLists(
            vehiclesList,
            PimsVehicleRepository.getVehicles(cache.userId)
        )
        // An empty merge result skips addAll. When vehiclesList is null there is nothing to append
        // to, so the stored vehicles are not used either.
        list.takeIf { it.isNotEmpty() }?.let { vehiclesList?.addAll(it) }
        // filterNotNull on a null list yields null through the safe call, so a missing list and an
        // empty one both reach the else branch.
        vehiclesList?.filterNotNull().let {
            if (!it.isNullOrEmpty()) {
                // VehicleComparator fixes the order, and index 0 of that order is the fallback in
                // every selection branch below.
                it.sortedWith(VehicleComparator()).also { vehiclesSorted ->
                    var selectedVehicle: VehicleResponse = when {
                        // First choice: keep the vehicle already selected in the session if its
                        // vin is still in the list, otherwise take the first sorted vehicle.
                        cache.vehicle.vin.isNotBlank() -> {
                            vehiclesSorted.firstOrNull { vh -> vh.vin == cache.vehicle.vin }
                                ?: vehiclesSorted[0]
                        }

                        // Second choice: a vin stored in the default shared preferences under the
                        // DSADF.dsadg key. The contains check runs before the read, and a stored
                        // vin that matches no vehicle falls back to the first sorted vehicle.
                        PrefsHelper.getDefaultPreferences()
                            .contains(DSADF.dsadg("", "")) -> vehiclesSorted.firstOrNull { vh ->
                            vh.vin == PrefsHelper.getDefaultPreferences()
                                .getString(DSADF.dsadg("", ""), null)
                        } ?: vehiclesSorted[0]

                        else -> {
                            // No session selection and no stored vin, so the first sorted vehicle
                            // is chosen.
                            vehiclesSorted[0]
                        }
                    }
                    // This is written before the token loop, so cache.vehicle keeps this choice,
                    // while selectedVehicle, which goes to VehicleSyncTask, can still change.
                    cache.vehicle = selectedVehicle

                    // A pending VIN overrides the selection once and is then cleared
                    vehiclesSorted.forEach { vh ->
                        if (cache.token != null && vh.vin == cache.token) {
                            selectedVehicle = vh
                            // Clearing the token inside the loop means later vehicles compare
                            // against null, so at most one vehicle can take over the selection.
                            cache.token = null
                        }
                    }
                    // Mutates the current UserSession in place, replacing its vehicles with the
                    // sorted list, then posts that same object so observers are notified. A null
                    // session value skips the copy and posts null.
                    stateLiveData.apply {
                        this.value?.apply {
                            vehicles.clear()
                            vehiclesSorted.forEach {
                                vehicles.add(it)
                            }
                        }
                    }.postValue(stateLiveData.value)
                    // GlobalScope ties this coroutine to no lifecycle, so it keeps running after
                    // the caller is gone. VehicleSyncTask receives the full sorted list, the
                    // merged-in stored vehicles, the repository, the selected vehicle and data.
                    GlobalScope.launch(ioDispatcher) {
                        VehicleSyncTask(
                            this@RemoteVehicleService,
                            discoveryDao,
                            vehicleDao,
                            vehiclesSorted,
                            list,
                            repository,
                            selectedVehicle,
                            data
                        )
                    }
                }
            } else {
                // No vehicles: the repository's selected vehicle is cleared and the empty account
                // is reported as success(true), not as an error.
                repository.selectedVehicleLiveData.postValue(null)
                data.postValue(ApiResult2.success(true))
            }
        }
    }

    /**
     * Returns the entries of list2 whose vin appears nowhere in list1. A null or empty list2 gives
     * a new empty list, and a null or empty list1 returns list2 itself rather than a copy. Each
     * entry of list2 scans all of list1, so the work grows with the product of the two sizes.
     */
    fun mergeVehicleLists(
        list1: ArrayList<VehicleResponse>?,
        list2: ArrayList<VehicleResponse>?
    ): List<VehicleResponse> {
        if (list2.isNullOrEmpty()) return ArrayList()
        if (list1.isNullOrEmpty()) return list2
        return ArrayList(list2.filter { item2 ->
            list1.none { item1 ->
                item1.vin == item2.vin
            }
        })
    }

    /**
     * Emits a loading value before the request; the handlers below then report a success or error
     * value through the same function.
     */
    fun fetchLastLocation(
        userId: String,
        batteryPackId: String,
        function: (ApiResult2<LastLocationResponse?>) -> Unit
    ) {
        function(ApiResult2.loading(null))
        api.getLastKnownLocation(userId, batteryPackId,
            { this.onLastLocationSuccess(it, function) },
            { this.onLastLocationError(it, function) })
    }

    private fun onLastLocationSuccess(
        response: LastLocationResponse,
        function: (ApiResult2<LastLocationResponse?>) -> Unit
    ) {
        // Drops queued LastLocationRequest entries from the session list before reporting, and
        // moves currentCall on with select() after the callback has run.
        cache.callbacks.removeAll { it is LastLocationRequest }
        // A response whose coordinates fail isValidCoords is reported as an error with null data,
        // not as a success.
        if (response.isValidCoords()) {
            function(ApiResult2.success(response))
        } else {
            function(ApiResult2.error(DSADF.dsadg("", ""), null))
        }
        api.currentCall?.select()
    }

    private fun onLastLocationError(
        error: VolleyError,
        function: (ApiResult2<LastLocationResponse?>) -> Unit
    ) {
        // The Volley message is used when present, otherwise the DSADF.dsadg text. The caller is
        // told first, and handleError then updates the client state.
        function(ApiResult2.error(error.message ?: DSADF.dsadg("", ""), null))
        handleError(error)
    }

    /**
     * Unlike the location and stolen-vehicle fetches, this one emits no loading value and leaves
     * the session list untouched on success.
     */
    fun fetchDiscoveryVehicles(
        userId: String,
        function: (ApiResult2<DiscoveryVehiclesResponse?>) -> Unit
    ) {
        api.getDiscoveryVehicles(
            userId,
            { this.onDiscoveryVehiclesSuccess(it, function) },
            { this.onDiscoveryVehiclesError(it, function) }
        )
    }

    private fun onDiscoveryVehiclesSuccess(
        response: DiscoveryVehiclesResponse,
        function: (ApiResult2<DiscoveryVehiclesResponse?>) -> Unit
    ) {
        // The response is passed on without checks; onDiscoveryResult is what turns it into a
        // vehicle list.
        function(ApiResult2.success(response))
    }

    private fun onDiscoveryVehiclesError(
        error: VolleyError,
        function: (ApiResult2<DiscoveryVehiclesResponse?>) -> Unit
    ) {
        // Same failure shape as the other handlers: message or DSADF.dsadg fallback with null
        // data, then handleError.
        function(ApiResult2.error(error.message ?: DSADF.dsadg("", ""), null))
        handleError(error)
    }

    fun fetchStolenVehicle(
        userId: String,
        batteryPackId: String,
        function: (ApiResult2<StolenVehicleResponse?>) -> Unit
    ) {
        // Loading first; the handlers below then deliver the stolen-vehicle result.
        function(ApiResult2.loading(null))
        api.getStolenVehicles(userId, batteryPackId,
            { this.onStolenVehicleSuccess(it, function) },
            { this.onStolenVehicleError(it, function) })
    }

    private fun onStolenVehicleSuccess(
        response: StolenVehicleResponse,
        function: (ApiResult2<StolenVehicleResponse?>) -> Unit
    ) {
        // Removes queued StolenVehicleRequest entries. Unlike the location handler, every response
        // counts as a success.
        cache.callbacks.removeAll { it is StolenVehicleRequest }
        function(ApiResult2.success(response))
        // select() moves the client to its current call only after the callback has run.
        api.currentCall?.select()
    }

    private fun onStolenVehicleError(
        error: VolleyError,
        function: (ApiResult2<StolenVehicleResponse?>) -> Unit
    ) {
        function(ApiResult2.error(error.message ?: DSADF.dsadg("", ""), null))
        handleError(error)
    }

    suspend fun getVehicleInfo(
        userId: String,
        vin: String,
        isCashedVehicle: Boolean = false
    ): VehicleInfoResponse {
        // Suspends until the client answers, and a VolleyError is rethrown at the suspension
        // point. If the coroutine is cancelled first, the request still runs and the cancellable
        // continuation ignores the later resume.
        return suspendCancellableCoroutine { continuation ->
            getApiOf(this).getVehicleInfo(
                userId, vin, { response: VehicleInfoResponse ->
                    continuation.resume(response)
                }, { error: VolleyError ->
                    continuation.resumeWithException(error)
                },
                isCashedVehicle
            )
        }
    }

    fun fetchMelleDor(
        userId: String,
        vin: String,
        subscriptionName: String,
        trailingWeeks: Int? = null,
        function: (ApiResult2<MelleDorV2Entity?>) -> Unit
    ) {
        // Loading first. trailingWeeks is passed to getMelle Dor2 unchanged, null included, along
        // with vin and subscriptionName.
        function(ApiResult2.loading(null))
        api.getMelleDor2(
            userId,
            vin,
            subscriptionName,
            trailingWeeks,
            { this.onMelleDorSuccess(vin, it, function) },
            { this.onMelleDorError(it, function) }
        )
    }

    private fun onMelleDorSuccess(
        vin: String,
        response: MelleDor,
        function: (ApiResult2<MelleDorV2Entity?>) -> Unit
    ) {
        // A response with a blank groupBy is treated as empty and reported as an error with null
        // data.
        if (isNotBlank(response.groupBy)) {
            // The requested vin is written onto the response before toV2Model, so the resulting
            // entity carries it.
            response.vin = vin
            function(ApiResult2.success(response.toV2Model()))
        } else {
            function(ApiResult2.error(DSADF.dsadg("", ""), null))
        }
        // Here the queued MelleDorRequest entries are removed after the callback, the reverse of
        // the location and stolen-vehicle handlers.
        cache.callbacks.removeAll { it is MelleDorRequest }
        api.currentCall?.select()
    }

    private fun onMelleDorError(
        error: VolleyError,
        function: (ApiResult2<MelleDorV2Entity?>) -> Unit
    ) {
        // Message or DSADF.dsadg fallback with null data, then handleError.
        function(ApiResult2.error(error.message ?: DSADF.dsadg("", ""), null))
        handleError(error)
    }

    /**
     * Holds the shared instance and the handlers that take the service as an explicit argument.
     */
    companion object {
        @Volatile
        var instance: RemoteVehicleService? = null

        /**
         * Returns the service's api. The suspend wrappers and the extension functions reach the
         * client through this.
         */
        fun getApiOf(service: RemoteVehicleService): RemoteApiClient = service.api

        /**
         * Success path of updateDealerAsync: report through the factory, then move the client's
         * current call on with selectWithDefaults.
         */
        private inline fun onUpdateDealerSuccess(onComplete: (ApiResult2<Any>) -> Unit, service: RemoteVehicleService, response: Any) {
            onComplete.invoke(ApiResult2.factory.success(response))
            service.api.getCurrentCall()?.selectWithDefaults()
        }

        /**
         * Failure path of updateDealerAsync: report the Volley message or the DSADF.dsadg fallback
         * with null data, then let the service's handleError process the error.
         */
        private inline fun onUpdateDealerFailure(onComplete: (ApiResult2<Any>) -> Unit, service: RemoteVehicleService, err: VolleyError) {
            onComplete.invoke(ApiResult2.factory.error(err.message ?: DSADF.dsadg("", ""), null))
            service.handleError(err)
        }

        /**
         * Success path of searchDealersAsync, the same report-then-selectWithDefaults order as the
         * dealer update.
         */
        private inline fun onSearchDealersSuccess(onComplete: (ApiResult2<GetMyDealerListResponse>) -> Unit, service: RemoteVehicleService, response: GetMyDealerListResponse) {
            onComplete.invoke(ApiResult2.factory.success(response))
            service.api.getCurrentCall()?.selectWithDefaults()
        }

        /**
         * Failure path of searchDealersAsync: report, then the service's handleError.
         */
        private inline fun onSearchDealersFailure(onComplete: (ApiResult2<GetMyDealerListResponse>) -> Unit, service: RemoteVehicleService, err: VolleyError) {
            onComplete.invoke(ApiResult2.factory.error(err.message ?: DSADF.dsadg("", ""), null))
            service.handleError(err)
        }

        /**
         * Double-checked locking. The first read skips the lock once an instance exists, and the
         * second read inside synchronized stops two threads from both building one. Only the first
         * call's arguments are used, so later calls return the existing instance and ignore
         * theirs, including the data and flagSetting defaults.
         */
        fun getInstance(
            remoteApi: RemoteApiClient,
            userSession: UserSession,
            mqtt: FcaMqttManager,
            data: MutableLiveData<UserSession> = MutableLiveData(),
            flagSetting: FlagSetting = AppDemoHandlerImpl()
        ): RemoteVehicleService = instance ?: synchronized(this) {
            instance ?: RemoteVehicleService(
                remoteApi,
                userSession,
                mqtt,
                data,
                flagSetting
            ).also { instance = it }
        }

        @JvmStatic
        fun onRecallListLoaded(
            vin: String,
            callback: (ApiResult2<RecallList>) -> Unit,
            service: RemoteVehicleService,
            response: RecallList
        ) {
            // An empty or null recallDetails list is reported as an error with null data, not as
            // an empty success.
            val recalls = response.recallDetails
            if (!recalls.isNullOrEmpty()) {
                // The requested vin is written onto a non-empty response before it is passed on.
                response.vin = vin
                callback(ApiResult2.factory.success(response))
            } else {
                callback(ApiResult2.factory.error(msg = DSADF.dsadg("", ""), data = null))
            }

            // Removes queued RecallListRequest entries through isStatusEvent, then moves the
            // current call on with defaults.
            service.cache.callbacks.removeAll { isStatusEvent(it) }
            service.api.currentCall?.selectWithDefaults()
        }

        @JvmStatic
        fun isStatusEvent(request: ApiRequest<*>): Boolean {
            return request is RecallListRequest
        }

        @JvmStatic
        fun onRecallListError(
            callback: (ApiResult2<RecallList>) -> Unit,
            service: RemoteVehicleService,
            message: VolleyError
        ) {
            // The caller gets the message or the DSADF.dsadg fallback with null data, then the
            // service's handleError runs.
            callback(ApiResult2.factory.error(message.message ?: DSADF.dsadg("", ""), null))
            service.handleError(message)
        }

        @JvmStatic
        fun onVehicleImageLoaded(
            service: RemoteVehicleService,
            callback: (ApiResult2<VehiclesImageResponse>) -> Unit,
            response: VehiclesImageResponse
        ) {
            // Clears queued VehicleImageRequest entries before reporting; the response itself is
            // passed on without any check.
            service.cache.callbacks.removeAll { isImageEvent(it) }
            callback(ApiResult2.factory.success(response))
            service.api.currentCall?.selectWithDefaults()
        }

        @JvmStatic
        fun isImageEvent(request: ApiRequest<*>): Boolean {
            return request is VehicleImageRequest
        }

        @JvmStatic
        fun onVehicleImageError(
            callback: (ApiResult2<VehiclesImageResponse>) -> Unit,
            service: RemoteVehicleService,
            message: VolleyError
        ) {
            // Same failure shape as onRecallListError, for image requests.
            callback(ApiResult2.factory.error(message.message ?: DSADF.dsadg("", ""), null))
            service.handleError(message)
        }

        /**
         * Generic failure reporter, used by fetchMyDealerList: the callback gets the message or
         * fallback with null data, then handleError runs.
         */
        fun <T> notifyFailure(callback: (ApiResult2<T>) -> Unit, service: RemoteVehicleService, error: VolleyError) {
            callback(ApiResult2.factory.error(error.message ?: DSADF.dsadg("", ""), null))
            service.handleError(error)
        }

        /**
         * LiveData counterpart of notifyFailure. It delegates to postVolleyError, which chooses
         * between Error and Failure values from the cause.
         */
        fun <T> handleApiError(service: RemoteVehicleService, data: MutableLiveData<ApiResult2<T>>, error: VolleyError) {
            service.postVolleyError(data, error)
        }

        @JvmStatic
        fun onPinLoaded(
            service: RemoteVehicleService,
            data: MutableLiveData<ApiResult2<Pin>>,
            it: Pin
        ) {
            // Clears the flag that fetchPin set before its request. With postVolleyError clearing
            // it on failure, wearPaired stays true in these paths only while a pin request is
            // outstanding.
            service.cache.wearPaired = false
            data.postValue(ApiResult2.factory.success(it))
        }
    }

    var loading = false

    fun updateVehicleNickname(
        id: String, vin: String, nickname: String
    ): MutableLiveData<ApiResult2<VehiclesNicknameResponse>> {
        // Returns the LiveData at once and posts into it later. postValue keeps only the latest
        // pending value, so observers may miss Loading if the answer arrives first.
        val data = MutableLiveData<ApiResult2<VehiclesNicknameResponse>>()
        data.postValue(ApiResult2.Loading(null))
        this.api.updateVehicleNickname(id, vin, nickname, { x ->
            run {
                data.postValue(ApiResult2.Success(x))
                // The nickname is also stored locally through setNickname with the application
                // instance, but only when the flag setting is enabled.
                if (preferences.isEnabled) { setNickname(FcaApplication.getInstance(), vin, nickname) }
                // The matching cached vehicle is renamed in place. first expects the vin to be
                // present in cache.vehicles and throws NoSuchElementException otherwise.
                this.cache.vehicles.first { it.vin == vin }.nickname = nickname
            }
        }, { x -> run {
            // A failure posts a Failure with null data and passes the error on to handleError.
            data.postValue(ApiResult2.Failure(x.message ?: DSADF.dsadg("", ""), null))
            handleError(x)
        } })
        return data
    }

    fun updatePreferences(
        id: String, value: String, request: UpdatePreferenceInputRequest
    ): MutableLiveData<ApiResult2<UpdatePreferenceResponse>> {
        // Same LiveData shape as updateVehicleNickname: Loading, then Success or Failure plus
        // handleError. id, value and request are passed through unchanged.
        val data = MutableLiveData<ApiResult2<UpdatePreferenceResponse>>()
        data.postValue(ApiResult2.Loading(null))
        this.api.updatePreferences(id, value, request, { x -> data.postValue(ApiResult2.Success(x)) },
            { x ->run {
                data.postValue(ApiResult2.Failure(x.message ?: DSADF.dsadg("", ""), null))
                handleError(x)
            } })
        return data
    }

    fun getOtaHistory(
        request: OTAHistoryAPIRequestData
    ): MutableLiveData<ApiResult2<OTAHistoryURLResponse>> {
        // Same LiveData shape for the OTA history request; only the error path touches
        // handleError.
        val data = MutableLiveData<ApiResult2<OTAHistoryURLResponse>>()
        data.postValue(ApiResult2.Loading(null))
        this.api.getOtaHistory(request, { x -> data.postValue(ApiResult2.Success(x)) },
            { x -> run {
                data.postValue(ApiResult2.Failure(x.message ?: DSADF.dsadg("", ""), null))
                handleError(x)
            } })
        return data
    }

    fun getNotificationSummary(
        id: String, value: Long, callback: (ApiResult2<NotificationResponse>) -> Unit
    ) {
        // Callback form of the notification summary. On success it drops queued
        // NotificationRequest entries and invokes currentCall. On failure it also invokes
        // currentCall but skips handleError, so client error codes from this request do not mark
        // the client busy.
        callback(ApiResult2.Loading(null))
        this.api.getNotificationSummary(id, value, { x ->
            cache.callbacks.removeAll { it is NotificationRequest }
            callback(ApiResult2.Success(x))
            this.api.currentCall?.invoke()
        }, { callback(ApiResult2.Failure(it.message ?: DSADF.dsadg("", ""), null)); this.api.currentCall?.invoke() })
    }

    fun getSettings(
        id: String?, value: String?, callback: (ApiResult2<SettingsResponse>) -> Unit
    ) {
        // On success it removes queued SettingsRequest entries and invokes currentCall; on failure
        // handleError runs instead. id and value may be null and are passed through.
        callback(ApiResult2.Loading(null))
        this.api.getSettings(id, value, {
            cache.callbacks.removeAll { it is SettingsRequest }
            callback(ApiResult2.Success(it)); this.api.currentCall?.invoke()
        }, { callback(ApiResult2.Failure(it.message ?: DSADF.dsadg("", ""), null)); handleError(it) })
    }

    @Throws(VolleyError::class)
    suspend fun at(
        id: String, from: Long? = null, to: Long? = null
    ): NotificationResponse {
        // Suspend form of the notification load. from and to default to null and are handed over
        // as given, and a failure is thrown as the VolleyError.
        return suspendCancellableCoroutine { cont ->
            api.getNotifications(id, from, to, { cont.resume(it) }, { cont.resumeWithException(it) })
        }
    }

    // Posts the failure of a request to data, then passes the error on to handleError.
    private fun <T> postVolleyError(data: MutableLiveData<ApiResult2<T>>, error: VolleyError) {
        // Cleared first, which ends the pin request state that fetchPin set.
        cache.wearPaired = false
        // First path: the cause is taken as an ApiException whose inner VolleyError carries an
        // HTTP response, and its status code becomes the Error's first field. Example: a 403 reply
        // posts Error("403", null, ..., errorName), then runs handleError and returns.
        if (error.cause != null) {
            if ((error.cause as ApiException).exception != null) {
                if (((error.cause as ApiException).exception as VolleyError).networkResponse != null) {
                    val code = ((error.cause as ApiException).exception as VolleyError).networkResponse.statusCode.toString()
                    data.postValue(
                        ApiResult2.Error(
                            code, null, DSADF.dsadg("", ""), (error.cause as ApiException).errorName
                        )
                    )
                    handleError(error)
                    return
                }
            }
        }
        // Second path, without an HTTP response: a TimeoutError inside an ApiException is posted
        // as an Error carrying its errorName. Any other cause is posted as a Failure with null
        // data.
        when (error.cause) {
            is ApiException -> {
                when ((error.cause as ApiException).exception) {
                    is TimeoutError -> data.postValue(
                        ApiResult2.Error(
                            DSADF.dsadg("", ""),
                            null,
                            DSADF.dsadg("", ""),
                            (error.cause as ApiException).errorName
                        )
                    )
                    else -> data.postValue(
                        ApiResult2.Failure<T>(
                            DSADF.dsadg(
                                "",
                                ""
                            ),
                            null
                        )
                    )
                }
            }

            else -> data.postValue(
                ApiResult2.Failure<T>(
                    DSADF.dsadg(
                        "",
                        ""
                    ),
                    null
                )
            )
        }

        // Each path reaches handleError once, since the early return above calls it before
        // leaving.
        handleError(error)
    }

    fun fetchRemoteOperationStatus(
        vin: String,
        operationId: String,
        requestId: String,
        callback: (ApiResult2<RemoteOperationStatusResponse>) -> Unit
    ) {
        // No loading value and no queue cleanup: the callback receives only the success or error
        // value.
        api.fetchRemoteOperationStatus(
            vin,
            operationId,
            requestId,
            { response -> onRemoteOperationStatus(callback, response) },
            { error -> onRemoteOperationError(callback, error) }
        )
    }

    private fun onRemoteOperationStatus(
        callback: (ApiResult2<RemoteOperationStatusResponse>) -> Unit,
        response: RemoteOperationStatusResponse
    ) {
        callback(ApiResult2.factory.success(response))
    }

    private fun onRemoteOperationError(
        callback: (ApiResult2<RemoteOperationStatusResponse>) -> Unit,
        error: VolleyError
    ) {
        callback(ApiResult2.factory.error(error.message ?: DSADF.dsadg("", "")))
        handleError(error)
    }

    fun fetchUnitPreference(
        vin: String,
        callback: (ApiResult2<UnitPreference>) -> Unit,
    ) {
        api.getUnitPreference(
            vin,
            { response ->
                onUnitPreferenceSuccess(callback, response)
            },
            { error ->
                onUnitPreferenceError(callback, error)
            }
        )
    }

    private fun onUnitPreferenceSuccess(
        callback: (ApiResult2<UnitPreference>) -> Unit,
        response: UnitPreferenceResponse
    ) {
        // Only the entry at index 1 of the response is passed on as the UnitPreference.
        callback(ApiResult2.factory.success(response[1]))
    }

    private fun onUnitPreferenceError(
        callback: (ApiResult2<UnitPreference>) -> Unit,
        error: VolleyError
    ) {
        // Message or DSADF.dsadg fallback, then handleError, the same as the other callback
        // handlers.
        callback(ApiResult2.factory.error(error.message ?: DSADF.dsadg("", "")))
        handleError(error)
    }

    // ------
    // Dynamic Range Map
    // ------
    fun fetchDynamicRangeMap(vin: String, brand: String, isForced: Boolean = false, callback: (ApiResult2<DynamicRangeResponse>) -> Unit) {
        // Loading first, then success or error; isForced is passed to the client as given.
        val loading = ApiResult2.factory.loading<DynamicRangeResponse>(null)
        callback(loading)
        api.fetchDynamicRange(vin, brand, isForced,
            { response ->
                onDynamicRangeSuccess(callback, response)
            },
            { error ->
                onDynamicRangeError(callback, error)
            }
        )
    }

    private fun onDynamicRangeSuccess(
        callback: (ApiResult2<DynamicRangeResponse>) -> Unit,
        response: DynamicRangeResponse
    ) {
        // Removes queued DynamicRangeRequest entries and calls reset() on currentCall before the
        // callback, so the callback runs after the cleanup.
        cache.callbacks.removeAll(::isOperationItem)
        api.currentCall?.reset()
        callback(ApiResult2.factory.success(response))
    }

    private fun isOperationItem(item: ApiRequest<*>): Boolean {
        // Matches only DynamicRangeRequest, the type onDynamicRangeSuccess removes.
        return item is DynamicRangeRequest
    }

    private fun onDynamicRangeError(
        callback: (ApiResult2<DynamicRangeResponse>) -> Unit,
        error: VolleyError
    ) {
        // Message or fallback, then handleError.
        callback(ApiResult2.factory.error(error.message ?: DSADF.dsadg("", "")))
        handleError(error)
    }

    // DRM SETTINGS
    @Throws(VolleyError::class)
    suspend fun getDrmSettingsItem(vin: String) : DrmSettingsItem = suspendCancellableCoroutine { cont ->
        api.getDrmSettings(vin, { cont.resume(it) }, { cont.resumeWithException(it) })
    }

    /**
     * Sends item as the new settings for vin and returns the client's patch response. A failure is
     * thrown as the VolleyError.
     */
    @Throws(VolleyError::class)
    suspend fun patchDrmSettings(vin: String, item: DrmSettingsItem) : PatchDrmSettingsResponse = suspendCancellableCoroutine { cont ->
        api.patchDrmSettings(vin, item, { cont.resume(it) }, { cont.resumeWithException(it) })
    }

    suspend fun getMarketplacePartners(vin: String, brand: String) : Array<MarketplaceModel.MarketplacePartner> = suspendCancellableCoroutine { cont ->
        api.getMarketplacePartners(vin, brand, { cont.resume(it) }, { cont.resumeWithException(it) })
    }

    /**
     * Callback form of the product fetch: loading, then the handlers below. getMarketplaceProduct
     * is the suspend form of the same client call.
     */
    fun fetchMarketplaceProduct(
        vin: String,
        brand: String,
        marketplaceProductId: String,
        callback: (ApiResult2<MarketplaceModel.Get.ProductResponse>) -> Unit
    ) {
        val loading = ApiResult2.factory.loading<MarketplaceModel.Get.ProductResponse>(null)
        callback(loading)
        api.getMarketplaceProducts(vin, brand, marketplaceProductId,
            { response ->
                onMarketplaceProductSuccess(callback, response)
            },
            { error ->
                onMarketplaceProductError(callback, error)
            }
        )
    }

    /**
     * Suspend form of fetchMarketplaceProduct. It bypasses the handlers, so it neither reports
     * loading nor calls handleError.
     */
    suspend fun getMarketplaceProduct(vin: String, brand: String, productId: String): MarketplaceModel.Get.ProductResponse = suspendCancellableCoroutine { continuation ->
        api.getMarketplaceProducts(vin, brand, productId, { continuation.resume(it) }, { continuation.resumeWithException(it) })
    }

    /**
     * Returns the session info for vin and brand, and throws on failure.
     */
    @Throws(VolleyError::class)
    suspend fun getSsoMarketplaceSession(vin: String, brand: String): MarketplaceModel.SSOMarketplaceSessionInfo = suspendCancellableCoroutine { continuation ->
        api.getSsoMarketplaceSessionInfo(vin, brand, { continuation.resume(it) }, { continuation.resumeWithException(it) })
    }

    /**
     * Reads the profile for vin, and throws on failure.
     */
    @Throws(VolleyError::class)
    suspend fun getCpaProfile(vin: String): CpaModel.Get.CpaProfile = suspendCancellableCoroutine { continuation ->
        api.getCpaProfile(vin, { continuation.resume(it) }, { continuation.resumeWithException(it) })
    }

    /**
     * Reads the settings for vin, and throws on failure.
     */
    @Throws(VolleyError::class)
    suspend fun getCpaSettings(vin: String): CpaModel.Get.CpaSettings = suspendCancellableCoroutine { continuation ->
        api.getCpaSettings(vin, { continuation.resume(it) }, { continuation.resumeWithException(it) })
    }

    /**
     * The client's answer is discarded. The function returns once the update completes and throws
     * on failure.
     */
    @Throws(VolleyError::class)
    suspend fun updateCpaSettings(vin: String, cpaSettings: CpaModel.Get.CpaSettings) {
        suspendCancellableCoroutine<Any?> { continuation ->
            api.updateCpaSettings(vin, cpaSettings, { continuation.resume(it) }, { continuation.resumeWithException(it) })
        }
    }

    /**
     * Sends context through the client's deleteCpaVehicle call and returns its asynchronous
     * operation response.
     */
    @Throws(VolleyError::class)
    suspend fun postAsyncOperation(vin: String, context: String): AsyncOperationApi.Post.Response = suspendCancellableCoroutine { continuation ->
        api.deleteCpaVehicle(vin, context, { continuation.resume(it) }, { continuation.resumeWithException(it) })
    }

    /**
     * Sends the scanned event for vin and returns the authentication response, or throws.
     */
    @Throws(VolleyError::class)
    suspend fun postQrCodeAuthEvent(vin: String, qrcodeAuthEvent: QRCodeAuthEvent): CpaQrcodeAuthenticationResponse = suspendCancellableCoroutine { continuation ->
        api.authenticateCpaQrCode(vin, qrcodeAuthEvent, { continuation.resume(it) }, { continuation.resumeWithException(it) })
    }

    /**
     * Sends the two-factor code for vin and returns the validation response, or throws.
     */
    @Throws(VolleyError::class)
    suspend fun validateEnrollmentQrCode(vin: String, qrcodeValidate2FACode: EnrollmentQRCode2FACode): EnrollmentQRCodeValidateResponse = suspendCancellableCoroutine { continuation ->
        api.validateEnrollmentQrCode(vin, qrcodeValidate2FACode, { continuation.resume(it) }, { continuation.resumeWithException(it) })
    }

    /**
     * Goes through the client's validateEnrollmentSms call with the same code type as
     * validateEnrollmentQrCode.
     */
    @Throws(VolleyError::class)
    suspend fun verifyEnrollmentQrCode(vin:String, smsValidateCode: EnrollmentQRCode2FACode):EnrollmentQRCodeValidateResponse = suspendCancellableCoroutine { continuation ->
        api.validateEnrollmentSms(vin, smsValidateCode, { continuation.resume(it) }, { continuation.resumeWithException(it) } )
    }

    /**
     * Needs no vin; the operation body carries everything sent.
     */
    @Throws(VolleyError::class)
    suspend fun validateEnrollmentSmsOtp(smsOtpOperationBody: EnrollmentSMSOTPCodeOperation):EnrollmentQRCodeValidateResponse = suspendCancellableCoroutine { continuation ->
        api.validateEnrollmentSmsOtp(smsOtpOperationBody, { continuation.resume(it) }, { continuation.resumeWithException(it) } )
    }

    /**
     * Passes the request data to the client's expansion call and returns its response, or throws.
     */
    @Throws(VolleyError::class)
    suspend fun expandBitlyUrl(bitlyUrl:BitlyURLRequestData): ExpandBitlyURLResponse = suspendCancellableCoroutine { continuation ->
        api.expandBitlyUrl(bitlyUrl,{ continuation.resume(it) },{ continuation.resumeWithException(it) })
    }

    /**
     * Uses the client's deleteCpaProfile call and returns its asynchronous operation response.
     */
    @Throws(VolleyError::class)
    suspend fun startAsyncOperation(vin: String) : AsyncOperationApi.Post.Response = suspendCancellableCoroutine { continuation ->
        api.deleteCpaProfile(vin, { continuation.resume(it) }, { continuation.resumeWithException(it) })
    }

    private fun onMarketplaceProductSuccess(
        callback: (ApiResult2<MarketplaceModel.Get.ProductResponse>) -> Unit,
        response: MarketplaceModel.Get.ProductResponse
    ) {
        // The response is passed on unchanged, with no queue cleanup.
        callback(ApiResult2.factory.success(response))
    }

    private fun onMarketplaceProductError(
        callback: (ApiResult2<MarketplaceModel.Get.ProductResponse>) -> Unit,
        error: VolleyError
    ) {
        // Message or fallback, then handleError.
        callback(ApiResult2.factory.error(error.message ?: DSADF.dsadg("", "")))
        handleError(error)
    }

    // ------
    // My Dealer list
    // ------

    fun fetchMyDealerList(vin: String, brand: String, callback: (ApiResult2<GetMyDealerListResponse>) -> Unit) {
        // Loading first; the success goes through onMyDealerListSuccess and the failure through
        // notifyFailure.
        val loading = ApiResult2.factory.loading<GetMyDealerListResponse>(null)
        callback(loading)
        api.getMyDealerList(vin, brand, { response ->
            onMyDealerListSuccess(callback, response)
        }, { error ->
            notifyFailure(callback, this, error)
        })
    }

    private fun onMyDealerListSuccess(
        callback: (ApiResult2<GetMyDealerListResponse>) -> Unit, response: GetMyDealerListResponse
    ) {
        // Reports first and calls reset() on currentCall afterwards.
        callback(ApiResult2.factory.success(response))
        api.currentCall?.reset()
    }

    @Throws(VolleyError::class)
    suspend fun fetchDealers(brand: String, country: String): GetMyDealerListResponse? {
        // A failure resumes with null and skips handleError, so callers must treat null as the
        // failure case.
        return suspendCancellableCoroutine { cont ->
            api.getMyDealerList(
                brand,
                country,
                { response -> cont.resume(response) },
                { err -> cont.resume(null) }
            )
        }
    }

    @Throws(VolleyError::class)
    suspend fun updateDealer(brand: String, country: String, dealerId: String): Any? {
        // Any? result. A failure resumes with null and skips handleError.
        return suspendCancellableCoroutine { cont ->
            api.updateMyDealer(
                brand,
                country,
                UpdateMyDealerRequest(dealerId),
                { response -> cont.resume(response) },
                { err -> cont.resume(null) }
            )
        }
    }

    fun updateDealerAsync(brand: String, country: String, dealerId: String, onComplete: (ApiResult2<Any>) -> Unit) {
        // Loading first, then the companion handlers report and either move the current call on or
        // run handleError.
        onComplete.invoke(ApiResult2.factory.loading(null))

        api.updateMyDealer(
            brand,
            country,
            UpdateMyDealerRequest(dealerId),
            /* onSuccess = */ { response -> onUpdateDealerSuccess(onComplete, this, response) },
            /* onError = */ { err -> onUpdateDealerFailure(onComplete, this, err) }
        )
    }

    fun searchDealersAsync(
        brand: String,
        country: String,
        longitude: Double,
        latitude: Double,
        searchQuery: String,
        onComplete: (ApiResult2<GetMyDealerListResponse>) -> Unit
    ) {
        // Loading first; the longitude, latitude and searchQuery are passed through unchanged.
        onComplete.invoke(ApiResult2.factory.loading(null))

        api.searchMyDealers(
            brand,
            country,
            longitude,
            latitude,
            searchQuery,
            /* onSuccess = */ { response -> onSearchDealersSuccess(onComplete, this, response) },
            /* onError = */ { err -> onSearchDealersFailure(onComplete, this, err) }
        )
    }

    @Throws(VolleyError::class)
    suspend fun searchDealers(
        brand: String,
        country: String,
        longitude: Double,
        latitude: Double,
        searchQuery: String,
    ): GetMyDealerListResponse? {
        // Suspend form of the dealer search. On success it resumes first and then moves the
        // current call on with defaults. On failure handleError runs before resuming with null.
        return suspendCancellableCoroutine { cont ->
            api.searchMyDealers(
                brand,
                country,
                longitude,
                latitude,
                searchQuery,
                { response ->
                    cont.resume(response)
                    api.getCurrentCall()?.selectWithDefaults()
                },
                { err ->
                    handleError(err)
                    cont.resume(null)
                })
        }
    }

    @Throws(VolleyError::class)
    suspend fun calculateRoute(brand: String, country: String, origin: LatLng, destination: LatLng): RoutingResponse? {
        // Builds the request from the lat and lng of both points. A failure goes to handleError
        // and resumes with null.
        return suspendCancellableCoroutine { cont ->
            api.postRouting(
                brand,
                country,
                RoutingRequest(
                    RoutingPoint(origin.lat, origin.lng),
                    RoutingPoint(destination.lat, destination.lng)
                ),
                { response ->
                    cont.resume(response)
                },
                { err ->
                    handleError(err)
                    cont.resume(null)
                }
            )
        }
    }

    @Throws(VolleyError::class)
    suspend fun fetchRemoteStatus(brand: String, country: String): RemoteStatusV2Model.Get.Response? {
        // A failure goes through handleError and resumes with null.
        return suspendCancellableCoroutine { cont ->
            api.getRemoteStatusV2(
                brand,
                country,
                { response -> cont.resume(response) },
                { err ->
                    handleError(err)
                    cont.resume(null)
                }
            )
        }
    }

    @Throws(VolleyError::class)
    suspend fun fetchRemoteOperationStatus(brand: String, country: String, operationId: String): RemoteOperationStatusV2Response? {
        // Same null-on-failure shape as fetchRemoteStatus, for one operationId.
        return suspendCancellableCoroutine { cont ->
            api.getRemoteOperationStatusV2(
                brand,
                country,
                operationId,
                { response -> cont.resume(response) },
                { err ->
                    handleError(err)
                    cont.resume(null)
                }
            )
        }
    }

    @Throws(VolleyError::class)
    suspend fun fetchRemoteConfigurations(brand: String, country: String): RemoteCustomConfigurationsResponse? {
        // Uses the client's getRemoteClimateTargetTemperature call. A failure resumes with null
        // without handleError, and getCustomConfigurations turns that null into a thrown
        // VolleyError.
        return suspendCancellableCoroutine { cont ->
            api.getRemoteClimateTargetTemperature(
                brand,
                country,
                { response -> cont.resume(response) },
                { err -> cont.resume(null) }
            )
        }
    }

    @Throws(VolleyError::class)
    suspend fun fetchTripReportTrips(brand: String, country: String, startDate: Long, endDate: Long, page: Int, pageSize: Int): TripReportV2TripsListResponse? {
        // A paged trip list between startDate and endDate. A failure goes through handleError and
        // yields null.
        return suspendCancellableCoroutine { cont ->
            api.getTripReportV2TripsList(
                brand, country, startDate, endDate, page, pageSize,
                { response -> cont.resume(response) },
                { err ->
                    handleError(err)
                    cont.resume(null)
                }
            )
        }
    }

    @Throws(VolleyError::class)
    suspend fun updateTripReportSettings(brand: String, country: String, settings: TripReportV2SettingsResponse): Any? {
        // A failure yields null without handleError.
        return suspendCancellableCoroutine { cont ->
            api.updateTripReportV2Settings(
                brand,
                country,
                settings,
                { response -> cont.resume(response) },
                { err -> cont.resume(null) }
            )
        }
    }

    @Throws(VolleyError::class)
    suspend fun fetchTripReport(brand: String, country: String): TripReportV2Response? {
        // A failure goes through handleError and yields null.
        return suspendCancellableCoroutine { cont ->
            api.getLastTripReportV2(
                brand,
                country,
                { response -> cont.resume(response) },
                { err ->
                    handleError(err)
                    cont.resume(null)
                }
            )
        }
    }

    @Throws(VolleyError::class)
    suspend fun fetchTripReportSettings(brand: String, country: String): TripReportV2SettingsResponse? {
        // A failure yields null without handleError.
        return suspendCancellableCoroutine { cont ->
            api.getTripReportV2Settings(
                brand,
                country,
                { response -> cont.resume(response) },
                { err -> cont.resume(null) }
            )
        }
    }

    @Throws(VolleyError::class)
    suspend fun fetchTripReportForVehicle(brand: String, country: String, vin: String): TripReportV2Response? {
        // The per-vehicle form of fetchTripReport; a failure goes through handleError and yields
        // null.
        return suspendCancellableCoroutine { cont ->
            api.getTripReportV2Details(
                brand, country, vin,
                { response -> cont.resume(response) },
                { err ->
                    handleError(err)
                    cont.resume(null)
                }
            )
        }
    }

    @Throws(VolleyError::class)
    suspend fun fetchTripReportSettingsForVehicle(brand: String, country: String, vin: String): TripReportV2SettingsResponse? {
        // The per-vehicle settings read; a failure yields null without handleError.
        return suspendCancellableCoroutine { cont ->
            api.getTripReportV2EditSettings(
                brand, country, vin,
                { response -> cont.resume(response) },
                { err -> cont.resume(null) }
            )
        }
    }

    @Throws(VolleyError::class)
    suspend fun updateTripReportSettingsForVehicle(brand: String, country: String, vin: String, settings: TripReportV2SettingsResponse): Any? {
        // The per-vehicle settings write; a failure yields null without handleError.
        return suspendCancellableCoroutine { cont ->
            api.postTripReportV2EditSettings(
                brand, country, vin, settings,
                { response -> cont.resume(response) },
                { err -> cont.resume(null) }
            )
        }
    }

    @Throws(VolleyError::class)
    suspend fun fetchTripReportSummarySettings(brand: String, country: String): TripReportSummarySettingsResponse? {
        // A failure yields null without handleError.
        return suspendCancellableCoroutine { cont ->
            api.getTripReportSummarySettings(
                brand, country,
                { response -> cont.resume(response) },
                { err -> cont.resume(null) }
            )
        }
    }

    @Throws(VolleyError::class)
    suspend fun updateTripReportSummarySettings(brand: String, country: String, settings: TripReportSummarySettingsResponse): Any? {
        // A failure yields null without handleError.
        return suspendCancellableCoroutine { cont ->
            api.updateTripReportSummarySettings(
                brand, country, settings,
                { response -> cont.resume(response) },
                { err -> cont.resume(null) }
            )
        }
    }

    @Throws(VolleyError::class)
    suspend fun fetchKiriBevData(brand: String, country: String): KiriBevData? {
        // A failure goes through handleError and yields null.
        return suspendCancellableCoroutine { cont ->
            api.getKiriBevData(
                brand, country,
                { response -> cont.resume(response) },
                { err ->
                    handleError(err)
                    cont.resume(null)
                }
            )
        }
    }

    @Throws(VolleyError::class)
    suspend fun fetchEvRoute(brand: String, country: String, request: EvRoutingRequest): EvRoutingResponse? {
        // A failure yields null without handleError.
        return suspendCancellableCoroutine { cont ->
            api.postEvRouting(
                brand, country, request,
                { response -> cont.resume(response) },
                { err -> cont.resume(null) }
            )
        }
    }

    @Throws(VolleyError::class)
    suspend fun sendPoiToVehicle(
        brand: String,
        country: String,
        name: String?,
        coordinate: LatLng,
        street: String? = null,
        city: String? = null,
        state: String? = null,
        zip: String? = null,
        provider: PoiInfoProvider
    ): VehicleDestinationResponse? {
        // The optional address parts default to null and are passed as given. A failure yields
        // null without handleError.
        return suspendCancellableCoroutine { cont ->
            api.sendPoiDestination(
                brand,
                country,
                name,
                coordinate,
                street,
                city,
                state,
                zip,
                provider,
                { response -> cont.resume(response) },
                { err -> cont.resume(null) }
            )
        }
    }

    // Service Scheduler
    @Throws(VolleyError::class)
    suspend fun bookAppointment(brand: String, country: String, vin: String, dealerId: String?, body: BookOrUpdateAppointmentRequest): BookOrUpdateAppointmentResponse = suspendCancellableCoroutine { cont ->
        api.bookAppointment(brand, country, vin, dealerId, body, { cont.resume(it) }, { cont.resumeWithException(it) })
    }

    /**
     * Goes through the client's updateAppointment call. appointmentId defaults to null and is
     * passed as given, and failures are thrown.
     */
    @Throws(VolleyError::class)
    suspend fun bookAppointmentWithDetails(brand: String, country: String, vin: String, dealerId: String, appointmentId: String? = null, body: BookOrUpdateAppointmentRequest): BookOrUpdateAppointmentResponse = suspendCancellableCoroutine { cont ->
        api.updateAppointment(brand, country, vin, dealerId, appointmentId, body, { cont.resume(it) }, { cont.resumeWithException(it) })
    }

    suspend fun bookNaftaAppointment(brand: String, country: String, vin: String, dealerId: String, appointmentId: String? = null, body: NaftaBookAppointmantParams): BookOrUpdateAppointmentResponse = suspendCancellableCoroutine { cont ->
        api.bookNaftaAppointment(brand, country, vin, dealerId, appointmentId, body, { cont.resume(it) }, { cont.resumeWithException(it) })
    }

    /**
     * Passes vin and searchTypes to the client's search and returns the result, or throws.
     */
    @Throws(VolleyError::class)
    suspend fun searchVin(brand: String, country: String, vin: String, searchTypes: String): SearchVin = suspendCancellableCoroutine { cont ->
        api.fetchVinSearch(brand, country, vin, searchTypes, { cont.resume(it) }, { cont.resumeWithException(it) })
    }

    /**
     * Passes vin and locale to the client and returns the info object, or throws.
     */
    @Throws(VolleyError::class)
    suspend fun getJeepWaveInfo(brand: String, country: String, vin: String, locale: String): GetJeepWaveInfo = suspendCancellableCoroutine { cont ->
        api.fetchJeepWaveInfo(brand, country, vin, locale, { cont.resume(it) }, { cont.resumeWithException(it) })
    }

    /**
     * The defaults ask for a MONTH schedule with open dates and no dealer, and all values are
     * passed through.
     */
    @Throws(VolleyError::class)
    suspend fun getAgenda(brand: String, country: String, vin: String, startDate: String? = null, endDate: String? = null, scheduleType: TimeFence = TimeFence.MONTH, dealerId: String? = null): GetAgendaResponse = suspendCancellableCoroutine { cont ->
        api.fetchAgenda(brand, country, vin, startDate, endDate, scheduleType, dealerId, { cont.resume(it) }, { cont.resumeWithException(it) })
    }

    /**
     * services defaults to null and is passed as given.
     */
    @Throws(VolleyError::class)
    suspend fun getServiceList(brand: String, country: String, vin: String, locale: String, services: String? = null): ServiceList = suspendCancellableCoroutine { cont ->
        api.fetchServices(brand, country, vin, locale, services, { cont.resume(it) }, { cont.resumeWithException(it) })
    }

    /**
     * Books with the body only; the response carries the appointment result.
     */
    @Throws(VolleyError::class)
    suspend fun bookEmeaMaseAppointment(brand: String, country: String, body: BookOrUpdateAppointmentRequestEmeaMase): BookOrUpdateAppointmentResponseEmeaMase = suspendCancellableCoroutine { cont ->
        api.bookEmeaMaseAppointment(brand, country, body, { cont.resume(it) }, { cont.resumeWithException(it) })
    }

    /**
     * Same body type as the booking, sent for an existing appointmentUid.
     */
    @Throws(VolleyError::class)
    suspend fun updateEmeaMaseAppointment(brand: String, country: String, appointmentUid: String, body: BookOrUpdateAppointmentRequestEmeaMase): BookOrUpdateAppointmentResponseEmeaMase = suspendCancellableCoroutine { cont ->
        api.updateEmeaMaseAppointment(brand, country, appointmentUid, body, { cont.resume(it) }, { cont.resumeWithException(it) })
    }

    /**
     * Deletes by appointmentUid and returns the client's response, or throws.
     */
    @Throws(VolleyError::class)
    suspend fun deleteAppointment(brand: String, country: String, appointmentUid: String): DeleteAppointmentResponse = suspendCancellableCoroutine { cont ->
        api.deleteAppointment(brand, country, appointmentUid, { cont.resume(it) }, { cont.resumeWithException(it) })
    }

    /**
     * Reads one appointment by appointmentUid, or throws.
     */
    @Throws(VolleyError::class)
    suspend fun getAppointmentDetailsEmeaMase(brand: String, country: String, appointmentUid: String): GetAppointmentDetailsEmeaMaseResponse = suspendCancellableCoroutine { cont ->
        api.fetchEmeaAppointmentDetails(brand, country, appointmentUid, { cont.resume(it) }, { cont.resumeWithException(it) })
    }

    /**
     * Reads the appointment history for brand and country, or throws.
     */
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
     * Coupons for one vin through fetchServiceCoupons, where getCoupon above asks by brand only.
     */
    @Throws(VolleyError::class)
    suspend fun getCouponList(brand: String, vin: String): GetCouponListResponse = suspendCancellableCoroutine { cont ->
        api.fetchServiceCoupons(brand, vin, { cont.resume(it) }, { cont.resumeWithException(it) })
    }

    /**
     * Reads the service history for vin, or throws.
     */
    @Throws(VolleyError::class)
    suspend fun getServiceHistory(brand: String, vin: String): GetServiceHistoryResponse = suspendCancellableCoroutine { cont ->
        api.fetchMaintenanceHistory(brand, vin, { cont.resume(it) }, { cont.resumeWithException(it) })
    }

    /**
     * Sends body for vin through the client's put call, or throws.
     */
    @Throws(VolleyError::class)
    suspend fun putNonFcaServiceHistory(brand: String, vin: String, body: PutNonFcaServiceHistoryRequest): PutNonFcaServiceHistoryResponse = suspendCancellableCoroutine { cont ->
        api.putNonFcaServiceHistory(brand, vin, body, { cont.resume(it) }, { cont.resumeWithException(it) })
    }

    /**
     * Sends body for vin through the client's delete call, or throws.
     */
    @Throws(VolleyError::class)
    suspend fun deleteNonFcaServiceHistory(brand: String, vin: String, body: DeleteNonFcaServiceHistoryRequest): DeleteNonFcaServiceHistoryResponse = suspendCancellableCoroutine { cont ->
        api.deleteNonFcaServiceHistory(brand, vin, body, { cont.resume(it) }, { cont.resumeWithException(it) })
    }

    /**
     * All five values go to the client unchanged, and failures are thrown.
     */
    @Throws(VolleyError::class)
    suspend fun getMaintenanceRecommended(brand: String, locale: String, country: String, region: String, code: String): MaintenanceRecommendedResponse = suspendCancellableCoroutine { cont ->
        api.fetchMaintenanceRecommended(brand, locale, country, region, code, { cont.resume(it) }, { cont.resumeWithException(it) })
    }

    /**
     * Uses the client's fetchServiceStatus call.
     */
    @Throws(VolleyError::class)
    suspend fun getVehicleDetails(brand: String, vin: String): GetVehicleDetailsResponse = suspendCancellableCoroutine { cont ->
        api.fetchServiceStatus(brand, vin, { cont.resume(it) }, { cont.resumeWithException(it) })
    }

    /**
     * Posts body for vin, or throws.
     */
    @Throws(VolleyError::class)
    suspend fun postReview(brand: String, vin: String, body: PostReviewBody): PostReviewResponse = suspendCancellableCoroutine { cont ->
        api.postServiceReview(brand, vin, body, { cont.resume(it) }, { cont.resumeWithException(it) })
    }

    /**
     * Posts body for vin, or throws.
     */
    @Throws(VolleyError::class)
    suspend fun postEstimate(brand: String, vin: String, body: PostEstimateBody): PostEstimateResponse = suspendCancellableCoroutine { cont ->
        api.postServiceEstimate(brand, vin, body, { cont.resume(it) }, { cont.resumeWithException(it) })
    }

    /**
     * Uses the client's fetchServiceStatusEmea call.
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

    @Throws(VolleyError::class)
    suspend fun getTripsV2(
        token: String, uid: String, body: GetTripsV2Request
    ): GetTripsV2Response {
        // token and uid go to fetchTrips in that order, and the extension fetchTrips below fills
        // them with its userId and vin. The listener adapters resume with the response or throw
        // the VolleyError.
        return suspendCancellableCoroutine { cont ->
            remoteApi.fetchTrips(
                token,
                uid,
                body,
                ResultListener { cont.resume(it) },
                FailureListener { cont.resumeWithException(it) },
            )
        }
    }

    @Throws(VolleyError::class)
    suspend fun getBestOrLastTrips(
        token: String, uid: String, body: GetBestOrLastTripV2Request
    ): GetTripsV2Response {
        // Same shape as getTripsV2 but through fetchLastTrip V2 with the best-or-last body.
        return suspendCancellableCoroutine { cont ->
            remoteApi.fetchLastTripV2(
                token,
                uid,
                body,
                ResultListener { cont.resume(it) },
                FailureListener { cont.resumeWithException(it) },
            )
        }
    }

    @Throws(VolleyError::class)
    suspend fun getBestTrip(
        token: String, uid: String, body: GetBestOrLastTripV2Request
    ): GetBestTripV2Response {
        // Same body type as getBestOrLastTrips, sent through fetchBestTrip.
        return suspendCancellableCoroutine { cont ->
            remoteApi.fetchBestTrip(
                token,
                uid,
                body,
                ResultListener { cont.resume(it) },
                FailureListener { cont.resumeWithException(it) },
            )
        }
    }

    @Throws(VolleyError::class)
    suspend fun getMelledorProfiles(
        token: String,
        uid: String
    ): MelledorProfilesResponse {
        // Returns the profiles for token and uid, or throws.
        return suspendCancellableCoroutine { cont ->
            remoteApi.fetchMelledorProfiles(
                token,
                uid,
                ResultListener { cont.resume(it) },
                FailureListener { cont.resumeWithException(it) },
            )
        }
    }

    @Throws(VolleyError::class)
    suspend fun getMelledorSuggestions(
        token: String,
        uid: String
    ): MelledorSuggestionsResponse {
        // getMelleDorSuggestions below keeps only the suggestions field of this response.
        return suspendCancellableCoroutine { cont ->
            remoteApi.fetchMelledorSuggestions(
                token,
                uid,
                ResultListener { cont.resume(it) },
                FailureListener { cont.resumeWithException(it) },
            )
        }
    }

    @Throws(VolleyError::class)
    suspend fun getTripReportSummaryForRange(
        accessToken: String,
        vin: String,
        from: Long,
        to: Long,
        forecastWeeks: Int,
        forecastDays: Int
    ): TripReportSummaryResponse {
        // Uses the client's weekly summary call; the timestamps and forecast counts are passed as
        // given.
        return suspendCancellableCoroutine { cont ->
            remoteApi.getTripReportSummaryWeekly(
                /* accessToken = */ accessToken,
                /* vin = */ vin,
                /* fromTimestamp = */ from,
                /* toTimestamp = */ to,
                /* forecastWeeks = */ forecastWeeks,
                /* forecastDays = */ forecastDays,
                ResultListener { cont.resume(it) },
                FailureListener { cont.resumeWithException(it) },
            )
        }

    }

    @Throws(VolleyError::class)
    suspend fun getTripReportSummaryForPeriod(
        accessToken: String,
        vin: String,
        from: Long,
        to: Long,
        forecastWeeks: Int,
        forecastDays: Int
    ): TripReportSummaryResponse {
        // Identical arguments to the weekly form, sent to the daily summary call.
        return suspendCancellableCoroutine { cont ->
            remoteApi.getTripReportSummaryDaily(
                /* accessToken = */ accessToken,
                /* vin = */ vin,
                /* fromTimestamp = */ from,
                /* toTimestamp = */ to,
                /* forecastWeeks = */ forecastWeeks,
                /* forecastDays = */ forecastDays,
                ResultListener { cont.resume(it) },
                FailureListener { cont.resumeWithException(it) },
            )
        }

    }

    @Throws(VolleyError::class)
    suspend fun getTripReportSummaryForDates(
        accessToken: String,
        vin: String,
        from: Long,
        to: Long,
        forecastWeeks: Int,
        forecastDays: Int
    ): TripReportSummaryResponse {
        // Identical arguments again, sent to fetchTripReportSummary.
        return suspendCancellableCoroutine { cont ->
            remoteApi.fetchTripReportSummary(
                /* accessToken = */ accessToken,
                /* vin = */ vin,
                /* fromTimestamp = */ from,
                /* toTimestamp = */ to,
                /* forecastWeeks = */ forecastWeeks,
                /* forecastDays = */ forecastDays,
                ResultListener { cont.resume(it) },
                FailureListener { cont.resumeWithException(it) },
            )
        }

    }

    @Throws(VolleyError::class)
    suspend fun getKiriPhevData(
        sid: String
    ): KiriPhevData {
        // Only sid is sent; a failure is thrown.
        return suspendCancellableCoroutine { cont ->
            remoteApi.fetchKiriPhevData(
                sid,
                ResultListener { cont.resume(it) },
                FailureListener { cont.resumeWithException(it) },
            )
        }
    }

    /**
     * uid comes before token here, and both are passed through.
     */
    @Throws(VolleyError::class)
    suspend fun getSubscriptions(uid: String, token: String): GetSubscriptionsResponse =
        suspendCancellableCoroutine { cont ->
            remoteApi.fetchVehicleSubscriptions(
                uid, token,
                ResultListener { cont.resume(it) },
                FailureListener { cont.resumeWithException(it) },
            )
        }

    /**
     * Returns the catalogue as an array, or throws.
     */
    @Throws(VolleyError::class)
    suspend fun getSubscriptionCatalogue(token: String): Array<SubscriptionCatalogueResponse> =
        suspendCancellableCoroutine { cont ->
            remoteApi.fetchSubscriptionCatalogue(
                token,
                ResultListener { cont.resume(it) },
                FailureListener { cont.resumeWithException(it) },
            )
        }

    /**
     * Goes through deactivateAccount, and body defaults to null.
     */
    @Throws(VolleyError::class)
    suspend fun deleteAccount(
        accessToken: String,
        body: DeleteAccountBody? = null
    ): DefaultResponse =
        suspendCancellableCoroutine { cont ->
            remoteApi.deactivateAccount(
                accessToken,
                body,
                ResultListener { cont.resume(it) },
                FailureListener { cont.resumeWithException(it) },
            )
        }

    suspend fun getDigitalKeyPairingPassword(
        uid: String,
        accessToken: String
    ): DigitalKeyPairingPasswordResponse =
        suspendCancellableCoroutine { cont ->
            remoteApi.fetchDigitalKeyPairingPassword(
                uid,
                accessToken,
                ResultListener { cont.resume(it) },
                FailureListener { cont.resumeWithException(it) })
        }

    /**
     * The return type comes from the client's listener. requestId may be null and is passed as
     * given.
     */
    suspend fun approveDigitalKey(
        uid: String,
        accessToken: String,
        requestId: String?,
        approvalBody: DigitalKeyApprovalBody
    ) =
        suspendCancellableCoroutine { cont ->
            remoteApi.postDigitalKeyDeletionApproval(
                uid, accessToken, requestId, approvalBody,
                ResultListener { cont.resume(it) },
                FailureListener { cont.resumeWithException(it) })
        }

    /**
     * The return type comes from the client's listener, and failures are thrown.
     */
    suspend fun confirmRemoteDiagnostic(
        accessToken: String,
        requestId: String,
        body: RemoteDiagnosticConfirmationBody
    ) =
        suspendCancellableCoroutine { cont ->
            remoteApi.postRemoteConfirmation(
                accessToken, requestId, body,
                ResultListener { cont.resume(it) },
                FailureListener { cont.resumeWithException(it) })
        }

    /**
     * Returns the vehicle state for uid, or throws.
     */
    suspend fun getDigitalKeyVehicleState(
        uid: String,
        accessToken: String
    ): DigitalKeyVehicleStateResponse =
        suspendCancellableCoroutine { cont ->
            remoteApi.getDigitalKeyVehicleState(
                uid,
                accessToken,
                ResultListener { cont.resume(it) },
                FailureListener { cont.resumeWithException(it) })
        }

    /**
     * Returns the owner key id for uid, or throws.
     */
    suspend fun getDigitalKeyOwnerKeyId(
        uid: String,
        accessToken: String
    ): DigitalKeyOwnerKeyIdResponse =
        suspendCancellableCoroutine { cont ->
            remoteApi.getDigitalKeyOwnerKeyId(
                uid,
                accessToken,
                ResultListener { cont.resume(it) },
                FailureListener { cont.resumeWithException(it) })
        }

    /**
     * statusFilter defaults to null and is passed as given.
     */
    suspend fun getDigitalKeySharedKeys(
        uid: String,
        keySlot: String,
        accessToken: String,
        statusFilter: DigitalKeyStatus? = null
    ): DigitalKeySharedKeysResponse =
        suspendCancellableCoroutine { cont ->
            remoteApi.getDigitalKeySharedKeys(
                uid, keySlot, accessToken, statusFilter,
                ResultListener { cont.resume(it) },
                FailureListener { cont.resumeWithException(it) })
        }

    suspend fun postDataSharing(
        uid: String,
        accessToken: String,
        body: PostDataSharingRequest
    ): GeneralMessageResponse =
        suspendCancellableCoroutine { cont ->
            remoteApi.postUserConsentSharedKeys(uid, accessToken, body,
                ResultListener {
                    // Resumes with the client's message response.
                    cont.resume(it)
                },
                FailureListener {
                    // Failures are thrown at the suspension point.
                    cont.resumeWithException(it)
                })
        }

    suspend fun updateConsent(
        uid: String,
        accessToken: String,
        enrollmentId: String? = null,
        vinOrVmtvm: String? = null
    ): DefaultResponse =
        suspendCancellableCoroutine { cont ->
            remoteApi.postEnrollmentVehicleConsent(uid,
                accessToken,
                enrollmentId,
                vinOrVmtvm,
                ResultListener {
                    // enrollmentId and vinOrVmtvm default to null and are passed through.
                    cont.resume(it)
                },
                FailureListener {
                    // Failures are thrown at the suspension point.
                    cont.resumeWithException(it)
                }
            )
        }

    /**
     * Returns the consent state for uid, or throws.
     */
    @Throws(VolleyError::class)
    suspend fun getVehiclesConsent(uid: String): GetVehiclesConsentResponse =
        suspendCancellableCoroutine { cont ->
            remoteApi.getVehicleConsent(
                uid,
                ResultListener { cont.resume(it) },
                FailureListener { cont.resumeWithException(it) })
        }

    /**
     * Only the access token is sent.
     */
    @Throws(VolleyError::class)
    suspend fun registerNotifications(
        accessToken: String,
    ):  NotificationRegistration =
        suspendCancellableCoroutine { cont ->
            remoteApi.registerNotifications(
                accessToken,
                ResultListener { cont.resume(it) },
                FailureListener { cont.resumeWithException(it) })
        }

    suspend fun fetchMelleDorV2(deviceId: String, vin: String, region: String, timeframe: Int, sessionId: String?): MelleDorV2Entity {
        // Any other region is served by the trips call; the fixed one builds the entity from the last trip.
        return if (region != DSADF.dsadg("", "")) {
            // timeframe is used only on this path.
            suspendCancellableCoroutine { continuation ->
                getApiOf(this).getMelleDorTrips2(
                    deviceId, vin, region, timeframe, sessionId,
                    MelleDorV2Listener(this, continuation), MelleDorV2ErrorListener(continuation)
                )
            }
        } else {
            // The last-trip path ignores timeframe and passes sessionId to fetchLastTrip.
            val raw = suspendCancellableCoroutine { continuation ->
                getApiOf(this).fetchLastTrip(
                    deviceId, vin, sessionId,
                    MelleDorLastTripListener(this, continuation), MelleDorLastTripErrorListener(continuation)
                )
            }
            // Only a response with a trip summary becomes an entity. The profile falls back to
            // sessionId when the response has none, and the trips come from the summary itself.
            if (raw.tripSummary != null) {
                return MelleDorV2Entity(vin, null, DSADF.dsadg("", ""), null, null, raw.tripSummary, raw.profile ?: sessionId, trips = raw.tripSummary?.trips, advices = raw.adviseStatement, tipsContainer = raw.tipsContainer)
            }
            // A response without a summary is thrown as a bare VolleyError, so callers treat it
            // like a failed request. requestMelleDorV2 catches it and reports an ERROR Resource.
            throw VolleyError()
        }
    }

    suspend fun fetchLastTrip(deviceId: String, vin: String, tripId: String?): LastTripEco2 {
        // Goes through getMelleDor BestTrip2 with tripId, which may be null.
        return suspendCancellableCoroutine { continuation ->
            getApiOf(this).getMelleDorBestTrip2(
                deviceId, vin, tripId,
                LastTripListener(continuation), LastTripErrorListener(continuation)
            )
        }
    }

    suspend fun fetchLastTripV2(deviceId: String, vin: String, region: String?): LastTripEco2 {
        // Goes through the same fetchLastTrip client call as fetchMelleDorV2, with region in its
        // third position.
        return suspendCancellableCoroutine { continuation ->
            getApiOf(this).fetchLastTrip(
                deviceId, vin, region,
                LastTripV2Listener(continuation), LastTripV2ErrorListener(continuation)
            )
        }
    }

    suspend fun fetchMelleDorSuggestions(deviceId: String, vin: String): MelleDorSuggestionsResponse {
        // Returns the suggestions response, or throws.
        return suspendCancellableCoroutine { continuation ->
            getApiOf(this).getMelleDorSuggestions2(
                deviceId, vin,
                MelleDorSuggestionsListener(continuation), MelleDorSuggestionsErrorListener(continuation)
            )
        }
    }

    suspend fun fetchMelleDorProfiles(deviceId: String, vin: String): MelleDorProfiles {
        // Returns the profiles, or throws.
        return suspendCancellableCoroutine { continuation ->
            getApiOf(this).getMelleDorProfiles(
                deviceId, vin,
                MelleDorProfilesListener(continuation), MelleDorProfilesErrorListener(continuation)
            )
        }
    }

    fun fetchRecallList(deviceId: String, vin: String, callback: (ApiResult2<RecallList>) -> Unit) {
        // Loading first; the companion's onRecallListLoaded and onRecallListError then report and
        // move the current call on.
        callback(ApiResult2.factory.loading(null))

        api.fetchRecalls(
            deviceId,
            vin,
            { response -> onRecallListLoaded(vin, callback, this, response) },
            { message -> onRecallListError(callback, this, message) }
        )
    }

    suspend fun fetchAlertSummary(deviceId: String, vin: String, alertId: String): StatusResponse {
        // Sends alertId through the client's dismissRecall call and returns its status.
        return suspendCancellableCoroutine { continuation ->
            getApiOf(this).dismissRecall(
                deviceId, vin, alertId,
                AlertSummaryListener(continuation), AlertSummaryErrorListener(continuation)
            )
        }
    }

    suspend fun fetchVehicleHealthReport(deviceId: String, vin: String): VehicleHealthReportResponse {
        // Unlike most wrappers here, both listeners also get the service.
        return suspendCancellableCoroutine { continuation ->
            getApiOf(this).getVehicleHealthReport(
                deviceId, vin,
                HealthReportListener(this, continuation), HealthReportErrorListener(this, continuation)
            )
        }
    }

    suspend fun fetchDriveAlerts(deviceId: String, vin: String): DriveAlerts {
        // Goes through the client's getParentalControlsConfig call. Both listeners also get the
        // service.
        return suspendCancellableCoroutine { continuation ->
            getApiOf(this).getParentalControlsConfig(
                deviceId, vin,
                DriveAlertsListener(this, continuation), DriveAlertsErrorListener(this, continuation)
            )
        }
    }

    fun fetchVehicleImage(deviceId: String, vin: String, width: Int, callback: (ApiResult2<VehiclesImageResponse>) -> Unit) {
        // Loading first; the companion handlers clear queued image requests or run handleError.
        callback(ApiResult2.factory.loading(null))
        api.getVehicleImage(
            deviceId,
            vin,
            width,
            { response -> onVehicleImageLoaded(this, callback, response) },
            { message -> onVehicleImageError(callback, this, message) }
        )
    }

    fun fetchPin(deviceId: String, vin: String, pin: String): MutableLiveData<ApiResult2<Pin>> {
        val data = MutableLiveData<ApiResult2<Pin>>()
        data.postValue(ApiResult2.factory.loading(null))
        // Set before the request and cleared by onPinLoaded or postVolleyError, so it marks a pin
        // request in flight.
        cache.wearPaired = true
        api.requestPin(
            deviceId,
            vin,
            pin,
            { onPinLoaded(this, data, it) },
            { handleApiError(this, data, it) })
        // Returned immediately; the result arrives later through postValue.
        return data
    }

    /**
     * Shared error sink. When the two DSADF.dsadg values differ ignoring case, a 4xx code from an
     * ApiException cause marks the client busy and is handed to selectWithDefaults. In every case
     * the current call is then moved on with defaults.
     */
    fun handleError(errorResponse: VolleyError) {
        if (!DSADF.dsadg("", "").equals(DSADF.dsadg("", ""), ignoreCase = true)) {
            try {
                // as? yields null for any other cause, and a null code fails the range check
                // below.
                val exception = errorResponse.cause as? ApiException
                val code = exception?.errorCode
                // Example: errorCode 401 sets busy and calls selectWithDefaults(401), and the
                // final line calls selectWithDefaults() once more. An errorCode of 500 or null
                // reaches only the final line.
                if (code in 400..499) {
                    api.busy = true
                    api.currentCall?.selectWithDefaults(code)
                }
            } catch (e: NumberFormatException) {
                DebugLog.logError(e)
            }
        }
        api.currentCall?.selectWithDefaults()
    }

    // ────────────────────────────────────────────────────────────
    // ORP API suspend methods
    // ────────────────────────────────────────────────────────────

    @Throws(VolleyError::class)
    suspend fun fetchTrip(authHeader: String, tripId: String): ORPTrip {
        // Returns the trip for tripId through the listener adapters, or throws.
        return suspendCancellableCoroutine { cont ->
            getApiOf(this).getTrip(authHeader, tripId,
                FetchTripListener(cont),
                FetchTripErrorListener(cont),
            )
        }
    }

    @Throws(VolleyError::class)
    suspend fun fetchTripWithCodes(authHeader: String, serial: String, tripId: String, confirmationCode: String): ORPTrip {
        // serial, tripId and confirmationCode go to getTripDetails in that order.
        return suspendCancellableCoroutine { cont ->
            getApiOf(this).getTripDetails(authHeader, serial, tripId, confirmationCode,
                FetchTripWithCodesListener(cont),
                FetchTripWithCodesErrorListener(cont),
            )
        }
    }

    @Throws(VolleyError::class)
    suspend fun fetchAllTrips(authHeader: String, serial: String, startDate: Long?, endDate: Long?, skip: Int?, groupBy: String?, includeRecentWeeks: String?): ORPAllTripsResponse {
        // startDate, endDate, skip, groupBy and includeRecentWeeks may each be null and are passed
        // through.
        return suspendCancellableCoroutine { cont ->
            getApiOf(this).getAllTrips(authHeader, serial, startDate, endDate, skip, groupBy, includeRecentWeeks,
                FetchAllTripsListener(cont),
                FetchAllTripsErrorListener(cont),
            )
        }
    }

    @Throws(VolleyError::class)
    suspend fun fetchDailyTrip(authHeader: String, serial: String, startDate: Long?, endDate: Long?, skip: Int?, groupBy: String?, includeRecentWeeks: String?): ORPDailyTripResponse {
        // Same arguments as fetchAllTrips, sent to getDailyTrips.
        return suspendCancellableCoroutine { cont ->
            getApiOf(this).getDailyTrips(authHeader, serial, startDate, endDate, skip, groupBy, includeRecentWeeks,
                FetchDailyTripListener(cont),
                FetchDailyTripErrorListener(cont),
            )
        }
    }

    @Throws(VolleyError::class)
    suspend fun fetchTripsV2(authHeader: String, serial: String, startDate: Long?, endDate: Long?, skip: Int?, groupBy: String?, includeRecentWeeks: String?): ORPV2TripsResponse {
        // Same arguments again, sent to getTripList.
        return suspendCancellableCoroutine { cont ->
            getApiOf(this).getTripList(authHeader, serial, startDate, endDate, skip, groupBy, includeRecentWeeks,
                FetchTripsV2Listener(cont),
                FetchTripsV2ErrorListener(cont),
            )
        }
    }

    @Throws(VolleyError::class)
    suspend fun deleteTrips(authHeader: String, vehicleId: String, request: ORPV2DeleteTripsRequest): ORPV2DeleteTripsResponse {
        // Deletes the trips named in request for vehicleId, or throws.
        return suspendCancellableCoroutine { cont ->
            getApiOf(this).deleteTrips(authHeader, vehicleId, request,
                DeleteTripsListener(cont),
                DeleteTripsErrorListener(cont),
            )
        }
    }

    @Throws(VolleyError::class)
    suspend fun fetchTripDetails(authHeader: String, tripId: String, serial: String): ORPV2TripDetails {
        // tripId comes before serial here.
        return suspendCancellableCoroutine { cont ->
            getApiOf(this).getTripDetailsV2(authHeader, tripId, serial,
                FetchTripDetailsListener(cont),
                FetchTripDetailsErrorListener(cont),
            )
        }
    }

    @Throws(VolleyError::class)
    suspend fun addBreadcrumb(authHeader: String, tripId: String, serial: String, request: ORPV2AddBreadcrumbRequest): GeneralMessageResponse {
        // Adds the breadcrumb in request to tripId, or throws.
        return suspendCancellableCoroutine { cont ->
            getApiOf(this).addBreadcrumb(authHeader, tripId, serial, request,
                AddBreadcrumbListener(cont),
                AddBreadcrumbErrorListener(cont),
            )
        }
    }

    @Throws(VolleyError::class)
    suspend fun fetchTripDetailsForUser(authHeader: String, serial: String): ORPV2TripDetails {
        // Goes through fetchOffRoadPagesV2TripLast with only serial.
        return suspendCancellableCoroutine { cont ->
            getApiOf(this).fetchOffRoadPagesV2TripLast(authHeader, serial,
                FetchTripDetailsForUserListener(cont),
                FetchTripDetailsForUserErrorListener(cont),
            )
        }
    }

    @Throws(VolleyError::class)
    suspend fun deleteSegment(authHeader: String, tripId: String, serial: String, request: ORPDeleteRequest): ORPDeleteSegmentResponse {
        // Deletes the segments in request for tripId and serial, or throws.
        return suspendCancellableCoroutine { cont ->
            getApiOf(this).deleteOffRoadPageSegments(authHeader, tripId, serial, request,
                DeleteSegmentListener(cont),
                DeleteSegmentErrorListener(cont),
            )
        }
    }

    @Throws(VolleyError::class)
    suspend fun updateTrip(authHeader: String, tripId: String, serialNumber: String, request: ORPV2UpdateTripRequest): GeneralMessageResponse {
        // Updates tripId with request, or throws.
        return suspendCancellableCoroutine { cont ->
            getApiOf(this).updateOffRoadPagesV2Trip(authHeader, tripId, serialNumber, request,
                UpdateTripListener(cont),
                UpdateTripErrorListener(cont),
            )
        }
    }

    @Throws(VolleyError::class)
    suspend fun updateBreadcrumb(authHeader: String, tripId: String, breadcrumbName: String, serialNumber: String, language: String, request: ORPV2UpdateBreadcrumbRequest): GeneralMessageResponse {
        // The breadcrumb is addressed by tripId and breadcrumbName; serialNumber and language are
        // also sent.
        return suspendCancellableCoroutine { cont ->
            getApiOf(this).updateOffRoadPagesV2Breadcrumb(authHeader, tripId, breadcrumbName, serialNumber, language, request,
                UpdateBreadcrumbListener(cont),
                UpdateBreadcrumbErrorListener(cont),
            )
        }
    }

    // ────────────────────────────────────────────────────────────
    // OM API suspend methods
    // ────────────────────────────────────────────────────────────

    @Throws(VolleyError::class)
    suspend fun fetchManual(authHeader: String, vehicleId: String, versionId: Int): OMManualResponse {
        // versionId is an Int here, while fetchVideo adds country and language.
        return suspendCancellableCoroutine { cont ->
            getApiOf(this).fetchOwnersManual(authHeader, vehicleId, versionId,
                FetchManualListener(cont),
                FetchManualErrorListener(cont),
            )
        }
    }

    @Throws(VolleyError::class)
    suspend fun fetchVideo(authHeader: String, vehicleId: String, versionId: Int, countryCode: String, languageCode: String): OMVideoResponse {
        // Returns the videos for the vehicle, version, country and language, or throws.
        return suspendCancellableCoroutine { cont ->
            getApiOf(this).fetchOwnersManualVideos(authHeader, vehicleId, versionId, countryCode, languageCode,
                FetchVideoListener(cont),
                FetchVideoErrorListener(cont),
            )
        }
    }

    @Throws(VolleyError::class)
    suspend fun fetchMetadata(authHeader: String): MetadataResponse {
        // Needs only the auth header.
        return suspendCancellableCoroutine { cont ->
            getApiOf(this).getMetadata(authHeader,
                FetchMetadataListener(cont),
                FetchMetadataErrorListener(cont),
            )
        }
    }

    @Throws(VolleyError::class)
    suspend fun fetchCountryLanguage(authHeader: String, vehicleId: String): CountryLanguageMetadata {
        // Returns the country and language metadata for vehicleId, or throws.
        return suspendCancellableCoroutine { cont ->
            getApiOf(this).fetchCountryLanguageMetadata(authHeader, vehicleId,
                FetchCountryLanguageListener(cont),
                FetchCountryLanguageErrorListener(cont),
            )
        }
    }

    @Throws(VolleyError::class)
    suspend fun fetchVehicleEquipment(authHeader: String, vehicleId: String, languageCode: String): VehicleEquipment {
        // Returns the equipment for vehicleId in languageCode, or throws.
        return suspendCancellableCoroutine { cont ->
            getApiOf(this).fetchVehicleEquipment(authHeader, vehicleId, languageCode,
                FetchVehicleEquipmentListener(cont),
                FetchVehicleEquipmentErrorListener(cont),
            )
        }
    }

    // ────────────────────────────────────────────────────────────
    // BP API suspend methods
    // ────────────────────────────────────────────────────────────

    @Throws(VolleyError::class)
    suspend fun fetchSystems(authHeader: String, vehicleId: Int, versionId: String, countryCode: String, languageCode: String): BPSystemsResponse {
        // vehicleId is an Int and versionId a String here, unlike fetchSoftwareDetails.
        return suspendCancellableCoroutine { cont ->
            getApiOf(this).fetchBPSystems(authHeader, vehicleId, versionId, countryCode, languageCode,
                FetchSystemsListener(cont),
                FetchSystemsErrorListener(cont),
            )
        }
    }

    @Throws(VolleyError::class)
    suspend fun fetchDevices(authHeader: String, vehicleId: Int, countryCode: String, languageCode: String, systemVersionId: String, systemId: String): BPDevicesResponse {
        // systemVersionId and systemId go last, in that order.
        return suspendCancellableCoroutine { cont ->
            getApiOf(this).fetchBPDevices(authHeader, vehicleId, countryCode, languageCode, systemVersionId, systemId,
                FetchDevicesListener(cont),
                FetchDevicesErrorListener(cont),
            )
        }
    }

    @Throws(VolleyError::class)
    suspend fun fetchSoftwareDetails(authHeader: String, vehicleId: String, versionId: Int): BPSoftwareDetails {
        // vehicleId is a String and versionId an Int here.
        return suspendCancellableCoroutine { cont ->
            getApiOf(this).getSoftwareDetails(authHeader, vehicleId, versionId,
                FetchSoftwareDetailsListener(cont),
                FetchSoftwareDetailsErrorListener(cont),
            )
        }
    }

    /**
     * countryCode and languageCode are Ints here.
     */
    @Throws(VolleyError::class)
    suspend fun fetchQuickPairingGuide(authHeader: String, vehicleId: String, countryCode: Int, languageCode: Int): BPGetQuickPairingGuideResponse {
        return suspendCancellableCoroutine { cont ->
            getApiOf(this).getQuickPairingGuide(authHeader, vehicleId, countryCode, languageCode,
                FetchQuickPairingGuideListener(cont),
                FetchQuickPairingGuideErrorListener(cont),
            )
        }
    }

    /**
     * subscriptionId and systemVersionId may be null and are passed as given.
     */
    @Throws(VolleyError::class)
    suspend fun fetchFeatures(authHeader: String, vehicleId: String, languageCode: Int, subscriptionId: Int?, systemVersionId: Int?): BPGetFeaturesResponse {
        return suspendCancellableCoroutine { cont ->
            getApiOf(this).getFeatures(authHeader, vehicleId, languageCode, subscriptionId, systemVersionId,
                FetchFeaturesListener(cont),
                FetchFeaturesErrorListener(cont),
            )
        }
    }

    /**
     * Returns the coverages for vehicleId in languageCode, or throws.
     */
    @Throws(VolleyError::class)
    suspend fun fetchWarrantyCoverages(authHeader: String, vehicleId: String, languageCode: String): WarrantyInfoCoverages {
        return suspendCancellableCoroutine { cont ->
            getApiOf(this).getWarrantyCoverages(authHeader, vehicleId, languageCode,
                FetchWarrantyCoveragesListener(cont),
                FetchWarrantyCoveragesErrorListener(cont),
            )
        }
    }
}

/**
 * Returns the manual for vin and context. The nullable type only reflects the declaration, since
 * the continuation resumes with what the client passes.
 */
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
 * Uses named listener arguments; accessToken and vin may be null.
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
 * Same shape as getVehicleDetailsFromVin, sent to getVehicleDetailsByVinWithType.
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
 * Uses the client's getVehicleDetailsFromSms call with positional listeners.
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
 * The only details lookup here without an access token.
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
 * Returns the configured pin for vin, or throws.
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
 * The client takes the PutPin body before the vin, so the arguments are reordered here.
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
 * Same reordering as putPin: body first, then vin.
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
 * Goes through requestPin with questionId in the second and answer in the third position.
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
 * Returns the questions with their ids for vin, or throws.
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
 * Body before vin, following the client's order.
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
 * Returns the vehicle record for brand and vin, or throws.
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
 * type and language are passed as given.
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
 * Reads the odometer for vin through the client's dedicated read call.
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
 * Sends odometerRequest through the client's getOdometer call and returns its OdometerResponse.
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
 * Uses the client's getToken2 call.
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
 * brand and language are Long values here and are passed as given.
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
 * Returns the advisors for dealerCode, or throws.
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
 * Returns the transportation options for dealerCode, or throws.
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
 * request comes before accessToken, following the client's order.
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
 * Same argument order as getDealerDepartments.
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
 * brand2 defaults to null and is passed as given.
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
 * appointmentId defaults to null and is passed as given.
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
 * Goes through getServicesByType with appointmentId second.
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
 * accessToken may be null here.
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
 * option defaults to null and is passed as given.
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

/**
 * The same Volley listener wrapping as the other extensions; failures are thrown.
 */
@Throws(VolleyError::class)
suspend fun RemoteVehicleService.fetchNonConnectedVehicleRegistration(token: String, vin: String) : DefaultResponse = suspendCancellableCoroutine { continuation ->
    RemoteVehicleService.getApiOf(this).fetchNonConnectedVehicleRegistration(token , vin , Response.Listener { continuation.resume(it) } ,
        Response.ErrorListener { continuation.resumeWithException(it) })
}

/**
 * profileCompleteRequest defaults to null. country_code and lang_code follow it.
 */
@Throws(VolleyError::class)
suspend fun RemoteVehicleService.registerConnectedVehicle(token: String, vin: String, profileCompleteRequest: ProfileCompleteRequest? = null, country_code:String, lang_code: String): DefaultResponse = suspendCancellableCoroutine { continuation ->
    RemoteVehicleService.getApiOf(this).registerConnectedVehicle(
        token, vin, profileCompleteRequest, country_code, lang_code,
        Response.Listener { continuation.resume(it) },
        Response.ErrorListener { continuation.resumeWithException(it) }
    )
}

/**
 * vehicleRemoveRequest defaults to null and is passed as given.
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
 * doBackgroundRegistration defaults to false and profileRequest to null.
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
 * Needs only the email.
 */
@Throws(VolleyError::class)
suspend fun RemoteVehicleService.verifyEmail(email: String): VerifyEmailResponse = suspendCancellableCoroutine { continuation ->
    RemoteVehicleService.getApiOf(this).verifyEmail(
        email,
        Response.Listener { continuation.resume(it) },
        Response.ErrorListener { continuation.resumeWithException(it) }
    )
}

/**
 * Returns the third-party list for token, or throws.
 */
@Throws(VolleyError::class)
suspend fun RemoteVehicleService.fetchSecureDeliveryThirdParties(token: String): AuthorizedThirdPartiesResponseList = suspendCancellableCoroutine { continuation ->
    RemoteVehicleService.getApiOf(this).fetchSecureDeliveryThirdParties(
        token,
        Response.Listener { continuation.resume(it) },
        Response.ErrorListener { continuation.resumeWithException(it) }
    )
}

/**
 * Returns the revocation response, or throws.
 */
@Throws(VolleyError::class)
suspend fun RemoteVehicleService.revokeAuthorization(token: String, revokeAuthorizationProviders: RevokeAuthorizationProviders): RevokeAuthorizationResponse = suspendCancellableCoroutine { continuation ->
    RemoteVehicleService.getApiOf(this).revokeAuthorization(
        token, revokeAuthorizationProviders,
        Response.Listener { continuation.resume(it) },
        Response.ErrorListener { continuation.resumeWithException(it) }
    )
}

/**
 * Returns the same response type as revokeAuthorization.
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
 * rdtTrackId addresses the slot, and body carries the confirmation.
 */
@Throws(VolleyError::class)
suspend fun RemoteVehicleService.confirmServiceSlot(token: String, rdtTrackId: String, body: ConfirmServiceSlotRequestDataClass): ConfirmServiceSlotResponse = suspendCancellableCoroutine { continuation ->
    RemoteVehicleService.getApiOf(this).confirmServiceSlot(
        token, rdtTrackId, body,
        Response.Listener { continuation.resume(it) },
        Response.ErrorListener { continuation.resumeWithException(it) }
    )
}

/**
 * Returns the client's response for token, or throws.
 */
@Throws(VolleyError::class)
suspend fun RemoteVehicleService.getLanroLor(token: String): GetLanroLorResponse = suspendCancellableCoroutine { continuation ->
    RemoteVehicleService.getApiOf(this).getLanroLor(
        token,
        Response.Listener { continuation.resume(it) },
        Response.ErrorListener { continuation.resumeWithException(it) }
    )
}

/**
 * Reads the departure warning state for vin, or throws.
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
 * Same arguments as the read, sent through the client's post call.
 */
@Throws(VolleyError::class)
suspend fun RemoteVehicleService.postDepartureWarningVehicle(token: String, vin: String): GeneralMessageResponse = suspendCancellableCoroutine { continuation ->
    RemoteVehicleService.getApiOf(this).postDepartureWarningVehicle(
        token, vin,
        Response.Listener { continuation.resume(it) },
        Response.ErrorListener { continuation.resumeWithException(it) }
    )
}

/**
 * Returns the eligible vehicles for token, or throws.
 */
@Throws(VolleyError::class)
suspend fun RemoteVehicleService.getEligibleVehicles(token: String): EligibleVehicleList = suspendCancellableCoroutine { continuation ->
    RemoteVehicleService.getApiOf(this).getEligibleVehicles(
        token,
        Response.Listener { continuation.resume(it) },
        Response.ErrorListener { continuation.resumeWithException(it) }
    )
}

/**
 * Returns the association status, or throws.
 */
@Throws(VolleyError::class)
suspend fun RemoteVehicleService.getCalendarAssociateStatus(token: String): CiAssociateStatusResponseData = suspendCancellableCoroutine { continuation ->
    RemoteVehicleService.getApiOf(this).getCalendarAssociateStatus(
        token,
        Response.Listener { continuation.resume(it) },
        Response.ErrorListener { continuation.resumeWithException(it) }
    )
}

/**
 * rtnAppID is sent along with the token.
 */
@Throws(VolleyError::class)
suspend fun RemoteVehicleService.associateCalendar(token: String, rtnAppID: String): GeneralMessageResponse = suspendCancellableCoroutine { continuation ->
    RemoteVehicleService.getApiOf(this).associateCalendar(
        token, rtnAppID,
        Response.Listener { continuation.resume(it) },
        Response.ErrorListener { continuation.resumeWithException(it) }
    )
}

/**
 * Needs only the token.
 */
@Throws(VolleyError::class)
suspend fun RemoteVehicleService.disassociateCalendar(token: String): GeneralMessageResponse = suspendCancellableCoroutine { continuation ->
    RemoteVehicleService.getApiOf(this).disassociateCalendar(
        token,
        Response.Listener { continuation.resume(it) },
        Response.ErrorListener { continuation.resumeWithException(it) }
    )
}

/**
 * Returns the notify status, or throws.
 */
@Throws(VolleyError::class)
suspend fun RemoteVehicleService.getCalendarNotifyStatus(token: String): CiNotifyStatusResponse = suspendCancellableCoroutine { continuation ->
    RemoteVehicleService.getApiOf(this).getCalendarNotifyStatus(
        token,
        Response.Listener { continuation.resume(it) },
        Response.ErrorListener { continuation.resumeWithException(it) }
    )
}

/**
 * Sends calendarNotifyState, or throws.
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
 * page and pageSize may be null and are passed as given.
 */
@Throws(VolleyError::class)
suspend fun RemoteVehicleService.getCalendarEvents(token: String, page: Int?, pageSize: Int?): CiGetCalendarEventsRequestResponse = suspendCancellableCoroutine { continuation ->
    RemoteVehicleService.getApiOf(this).getCalendarEvents(
        token, page, pageSize,
        Response.Listener { continuation.resume(it) },
        Response.ErrorListener { continuation.resumeWithException(it) }
    )
}

/**
 * Returns the response for vin, or throws.
 */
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
 * Returns the client's response as Any, or throws.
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
 * Same shape as createVoicePin with the update body.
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
 * The request and the response share the Otp type.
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
 * Returns the OtpToken for the validation request, or throws.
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
 * Named arguments throughout; the vin parameter is sent as the client's accountUuid.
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

/** Calls the client's GET endpoint [name] (URL `<base>/<name>/<segments>`) and resumes with the parsed response. */
@Throws(VolleyError::class)
internal suspend fun <T> RemoteVehicleService.awaitGet(name: String, type: Class<T>, vararg segments: Any?): T = suspendCancellableCoroutine { continuation ->
    RemoteVehicleService.getApiOf(this).get(
        name, type,
        Response.Listener { continuation.resume(it) },
        Response.ErrorListener { continuation.resumeWithException(it) },
        *segments
    )
}

/** Posts [body] to the client's endpoint [name] and resumes with the parsed response. */
@Throws(VolleyError::class)
internal suspend fun <T> RemoteVehicleService.awaitPost(name: String, type: Class<T>, body: Any?, vararg segments: Any?): T = suspendCancellableCoroutine { continuation ->
    RemoteVehicleService.getApiOf(this).post(
        name, type, body,
        Response.Listener { continuation.resume(it) },
        Response.ErrorListener { continuation.resumeWithException(it) },
        *segments
    )
}

/** Puts [body] to the client's endpoint [name] and resumes with the parsed response. */
@Throws(VolleyError::class)
internal suspend fun <T> RemoteVehicleService.awaitPut(name: String, type: Class<T>, body: Any?, vararg segments: Any?): T = suspendCancellableCoroutine { continuation ->
    RemoteVehicleService.getApiOf(this).put(
        name, type, body,
        Response.Listener { continuation.resume(it) },
        Response.ErrorListener { continuation.resumeWithException(it) },
        *segments
    )
}

/** Sends the setting [type] of [vin] to the server; [forceUpdate] and [save] are passed on as path segments. */
@Throws(VolleyError::class)
suspend fun RemoteVehicleService.updateVehicleSetting(vin: String, type: String, forceUpdate: Boolean, save: Boolean): GeneralMessageResponse =
    awaitPut(::updateVehicleSetting.name, GeneralMessageResponse::class.java, null, cache.userId, vin, type, forceUpdate, save)

/** Loads the settings of the current user with [token]; failures are returned as an error result. */
suspend fun RemoteVehicleService.getSettings(token: String?): ApiResult2<SettingsResponse?> = suspendCancellableCoroutine { continuation ->
    RemoteVehicleService.getApiOf(this).getSettings(
        cache.userId, token,
        Response.Listener { continuation.resume(ApiResult2.success<SettingsResponse?>(it)) },
        Response.ErrorListener {
            // handleError runs first, then the failure is returned as an error result, so this
            // function does not throw on a request failure.
            handleError(it)
            // The message falls back to String() when Volley gives none.
            continuation.resume(ApiResult2.error(it.message ?: String(), null))
        }
    )
}

/** Loads the notification page [page] of the current user. */
@Throws(VolleyError::class)
suspend fun RemoteVehicleService.fetchNotifications(page: String): NotificationResponse =
    awaitGet(::fetchNotifications.name, NotificationResponse::class.java, cache.userId, page)

/** Loads the notifications of [userId] since [timestamp] and reports them as a [Resource]. */
fun RemoteVehicleService.fetchNotificationWithCallback(userId: String, timestamp: Long, callback: (Resource<NotificationResponse?>) -> Unit) {
    // Goes through getNotificationSummary, so a failure here skips handleError as well. Each
    // ApiResult2 status maps to the matching Resource status, and data is kept only for SUCCESS.
    getNotificationSummary(userId, timestamp) { result ->
        when (result.status) {
            ApiResult2.Status.SUCCESS -> callback(Resource(result.data, Resource.Status.SUCCESS))
            ApiResult2.Status.ERROR -> callback(Resource(null, Resource.Status.ERROR))
            ApiResult2.Status.LOADING -> callback(Resource(null, Resource.Status.LOADING))
        }
    }
}

/** Loads the eco-coaching data of [tripId] (page [page]) and reports it as a [Resource]. */
fun RemoteVehicleService.requestMelleDorV2(token: String, vin: String, tripId: String, page: Int, callback: (Resource<MelleDorV2Entity?>) -> Unit) {
    // Runs on ioDispatcher in GlobalScope, so the callback is called on that dispatcher's thread,
    // not the caller's. token, vin, tripId and page fill fetchMelleDorV2's deviceId, vin, region
    // and timeframe, with null as sessionId.
    GlobalScope.launch(ioDispatcher) {
        try {
            callback(Resource(fetchMelleDorV2(token, vin, tripId, page, null), Resource.Status.SUCCESS))
        } catch (e: VolleyError) {
            handleError(e)
            callback(Resource(null, Resource.Status.ERROR))
        }
    }
}

/** Loads the eco-coaching data of the subscription [type]; a success without data is reported as an error. */
fun RemoteVehicleService.requestMelleDorV2(userId: String, vin: String, type: String, callback: (ApiResult2<MelleDorV2Entity>) -> Unit) {
    // Uses fetchMelleDor with its default trailingWeeks of null.
    fetchMelleDor(userId, vin, type) { result ->
        val data = result.data
        // LOADING passes through, and SUCCESS with data becomes success. A SUCCESS without data
        // and an ERROR both become an error carrying result.message or String().
        when {
            result.status == ApiResult2.Status.LOADING -> callback(ApiResult2.loading(data))
            result.status == ApiResult2.Status.SUCCESS && data != null -> callback(ApiResult2.success(data))
            else -> callback(ApiResult2.error(result.message ?: String(), data))
        }
    }
}

/**
 * Keeps only the suggestions field; token and vin fill getMelledorSuggestions's token and uid.
 */
@Throws(VolleyError::class)
suspend fun RemoteVehicleService.getMelleDorSuggestions(token: String, vin: String): MelleDorModel.MelleDorSuggestions =
    MelleDorModel.MelleDorSuggestions(getMelledorSuggestions(token, vin).suggestions)

@Throws(VolleyError::class)
suspend fun RemoteVehicleService.getMelleDorV2(token: String, vin: String, tripId: String, page: Int, version: String?): MelleDorModel.MelleDorV2 =
    fetchMelleDorV2(token, vin, tripId, page, version).toDomain()

/** Loads the eco-coaching data of the single trip [tripId]. */
@Throws(VolleyError::class)
suspend fun RemoteVehicleService.getMelleDorV2ForTrip(token: String, vin: String, tripId: String, page: Int, version: String?): MelleDorModel.MelleDorV2 =
    awaitGet(::getMelleDorV2ForTrip.name, MelleDorV2Entity::class.java, token, vin, tripId, page, version).toDomain()

/**
 * Builds the request from vin and the domain times and keeps only the trips of the response. A
 * VolleyError becomes ApiResult.Failure instead of being thrown.
 */
suspend fun RemoteVehicleService.fetchLastTrips(userId: String, vin: String, request: MelleDorModel.GetBestOrLastTripV2): ApiResult<MelleDorModel.GetTripsV2> =
    try {
        val response = getBestOrLastTrips(userId, vin, GetBestOrLastTripV2Request(vin, request.startTime, request.endTime))
        ApiResult.Success(MelleDorModel.GetTripsV2(trips = response.trips))
    } catch (e: VolleyError) {
        ApiResult.Failure(e)
    }

/**
 * Same mapping as fetchLastTrips, through getTripsV2 with the trips body.
 */
suspend fun RemoteVehicleService.fetchTrips(userId: String, vin: String, body: MelleDorModel.GetTripsV2Body): ApiResult<MelleDorModel.GetTripsV2> =
    try {
        val response = getTripsV2(userId, vin, GetTripsV2Request(vin, body.startTime, body.endTime))
        ApiResult.Success(MelleDorModel.GetTripsV2(trips = response.trips))
    } catch (e: VolleyError) {
        ApiResult.Failure(e)
    }

/**
 * Keeps only tripSummary of the best-trip response; a VolleyError becomes ApiResult.Failure.
 */
suspend fun RemoteVehicleService.fetchBestTrip(userId: String, vin: String, request: MelleDorModel.GetBestOrLastTripV2): ApiResult<MelleDorModel.GetBestTripV2Response> =
    try {
        val response = getBestTrip(userId, vin, GetBestOrLastTripV2Request(vin, request.startTime, request.endTime))
        ApiResult.Success(MelleDorModel.GetBestTripV2Response(response.tripSummary))
    } catch (e: VolleyError) {
        ApiResult.Failure(e)
    }

/** Loads the promotion partner data behind the deep link [body], as of [timestamp]. */
@Throws(VolleyError::class)
suspend fun RemoteVehicleService.getPromoPartner(body: String, timestamp: Long): MarketplaceModel.PromoPartnerData =
    awaitGet(::getPromoPartner.name, MarketplaceModel.PromoPartnerData::class.java, body, timestamp)

/** Loads the credit card enrollment data behind the deep link [body]. */
@Throws(VolleyError::class)
suspend fun RemoteVehicleService.getCreditCardEnrollData(body: String): MarketplaceModel.CreditCardEnrollData =
    awaitGet(::getCreditCardEnrollData.name, MarketplaceModel.CreditCardEnrollData::class.java, body)

/** Trip summaries already loaded, by vin, user, period and page. */
private val tripSummaryCache = java.util.concurrent.ConcurrentHashMap<String, TripReportModel.TripReportSummary>()

@Throws(VolleyError::class)
suspend fun RemoteVehicleService.getTripReport(vin: String, tripId: String): TripReportModel.TripReportV2 =
    awaitGet("getTripReport", TripReportV2Response::class.java, vin, tripId).toDomain() ?: TripReportModel.TripReportV2()

/**
 * Same two segments as the two-argument getTripReport.
 */
@Throws(VolleyError::class)
suspend fun RemoteVehicleService.getTripReportSettings(vin: String, tripId: String): TripReportModel.TripReportV2Settings =
    awaitGet("getTripReportSettings", TripReportV2SettingsResponse::class.java, vin, tripId).toDomain()

/**
 * Three-segment form, with userId first and then vin and tripId, against the same endpoint name as
 * the two-argument getTripReport.
 */
@Throws(VolleyError::class)
suspend fun RemoteVehicleService.getTripReport(vin: String, userId: String, tripId: String): TripReportModel.TripReportV2 =
    awaitGet("getTripReport", TripReportV2Response::class.java, userId, vin, tripId).toDomain() ?: TripReportModel.TripReportV2()

/**
 * userId, vin, tripId segment order, as in the three-argument getTripReport.
 */
@Throws(VolleyError::class)
suspend fun RemoteVehicleService.getTripReportSettings(vin: String, userId: String, tripId: String): TripReportModel.TripReportV2Settings =
    awaitGet("getTripReportSettings", TripReportV2SettingsResponse::class.java, userId, vin, tripId).toDomain()

/**
 * Only currencies, selectedCurrency and costPerDistance are copied from the domain settings into
 * the request body.
 */
@Throws(VolleyError::class)
suspend fun RemoteVehicleService.updateTripReportSettings(vin: String, userId: String, tripId: String, settings: TripReportModel.TripReportV2Settings): Any =
    awaitPut(
        "updateTripReportSettings", Any::class.java,
        TripReportV2SettingsResponse(settings.currencies, settings.selectedCurrency, settings.costPerDistance),
        userId, vin, tripId
    )

/**
 * Each successful load is stored in tripSummaryCache under its segments joined by a slash.
 * Example: vin V1, user U, dates 100 and 200, page 0 and size 20 give the key V1/U/100/200/0/20; a
 * failed load stores nothing.
 */
@Throws(VolleyError::class)
suspend fun RemoteVehicleService.getTripSummary(vin: String, userId: String, startDate: Long, endDate: Long, page: Int, size: Int): TripReportModel.TripReportSummary =
    awaitGet(::getTripSummary.name, TripReportModel.TripReportSummary::class.java, userId, vin, startDate, endDate, page, size)
        .also { tripSummaryCache[listOf(vin, userId, startDate, endDate, page, size).joinToString("/")] = it }

/** Loads the trip summary again from the server, bypassing the stored ones. */
@Throws(VolleyError::class)
suspend fun RemoteVehicleService.fetchTripSummary(vin: String, userId: String, startDate: Long, endDate: Long, page: Int, size: Int): TripReportModel.TripReportSummary {
    // The entry is removed first, so a failed reload leaves no stored summary for these
    // parameters.
    tripSummaryCache.remove(listOf(vin, userId, startDate, endDate, page, size).joinToString("/"))
    // getTripSummary stores the fresh result under the same key.
    return getTripSummary(vin, userId, startDate, endDate, page, size)
}

/** The trip summary loaded before for the same request, else the one loaded now. */
@Throws(VolleyError::class)
suspend fun RemoteVehicleService.getTripSummaryCached(vin: String, userId: String, startDate: Long, endDate: Long, page: Int, size: Int): TripReportModel.TripReportSummary =
    tripSummaryCache[listOf(vin, userId, startDate, endDate, page, size).joinToString("/")]
        ?: getTripSummary(vin, userId, startDate, endDate, page, size)

/**
 * The segments are userId then vin.
 */
@Throws(VolleyError::class)
suspend fun RemoteVehicleService.getTripSummarySettings(vin: String, userId: String): TripReportModel.TripReportSummarySettings =
    awaitGet(::getTripSummarySettings.name, TripReportModel.TripReportSummarySettings::class.java, userId, vin)

/**
 * The domain settings object is the PUT body as is.
 */
@Throws(VolleyError::class)
suspend fun RemoteVehicleService.updateTripSummarySettings(vin: String, userId: String, settings: TripReportModel.TripReportSummarySettings): Any =
    awaitPut(::updateTripSummarySettings.name, Any::class.java, settings, userId, vin)

/** Asks the server to send the trip report of [vin] in [language] with the given cost [settings]. */
@Throws(VolleyError::class)
suspend fun RemoteVehicleService.requestTripReport(vin: String, language: String, settings: TripReportModel.TripReportV2Settings): Any =
    awaitPost(::requestTripReport.name, Any::class.java, settings, cache.userId, vin, language)

/**
 * A VolleyError becomes ApiResult.Failure instead of being thrown.
 */
@Throws(VolleyError::class)
suspend fun RemoteVehicleService.fetchTripReportSummary(vin: String, subscriptionId: String): ApiResult<TripReportModel.TripReportSummary> =
    try {
        // vin and subscriptionId are the two segments.
        ApiResult.Success(awaitGet(::fetchTripReportSummary.name, TripReportModel.TripReportSummary::class.java, vin, subscriptionId))
    } catch (e: VolleyError) {
        ApiResult.Failure(e)
    }

/** The remote operation configurations of [vin]; a missing answer is reported as a [VolleyError]. */
@Throws(VolleyError::class)
suspend fun RemoteVehicleService.getCustomConfigurations(vin: String, accessToken: String): RemoteCustomConfigurationsResponse =
    fetchRemoteConfigurations(vin, accessToken) ?: throw VolleyError("No remote configurations for $vin")

/**
 * The response is parsed as a String, nullable by declaration.
 */
@Throws(VolleyError::class)
suspend fun RemoteVehicleService.getVehicleCredential(brand: String, accessToken: String, vin: String): String? =
    awaitGet(::getVehicleCredential.name, String::class.java, brand, accessToken, vin)

/**
 * Parsed as an array and copied into a List.
 */
@Throws(VolleyError::class)
suspend fun RemoteVehicleService.fetchServiceList(vin: String, language: String, dealerCode: String, serialNumber: String): List<ServiceResponse> =
    awaitGet(::fetchServiceList.name, Array<ServiceResponse>::class.java, vin, language, dealerCode, serialNumber).toList()

/**
 * country and vin are the segments.
 */
@Throws(VolleyError::class)
suspend fun RemoteVehicleService.fetchOdometer(country: String, vin: String): com.zaldetra.global.telrerio.model.servicescheduler.Odometer =
    awaitGet(::fetchOdometer.name, com.zaldetra.global.telrerio.model.servicescheduler.Odometer::class.java, country, vin)

/**
 * The services list is the POST body, and transactionId is the only segment.
 */
@Throws(VolleyError::class)
suspend fun RemoteVehicleService.getDealerDepartment(services: List<com.zaldetra.global.telrerio.model.servicescheduler.Service>, transactionId: String): DealerDepartmentResponse =
    awaitPost(::getDealerDepartment.name, DealerDepartmentResponse::class.java, services, transactionId)

/**
 * Same body and segment as getDealerDepartment, under a literal endpoint name.
 */
@Throws(VolleyError::class)
suspend fun RemoteVehicleService.getAppointmentSummary(services: List<com.zaldetra.global.telrerio.model.servicescheduler.Service>, transactionId: String): AppointmentSummaryResponse =
    awaitPost("getAppointmentSummary", AppointmentSummaryResponse::class.java, services, transactionId)

/**
 * A PUT with no body; traceId may be null and is still passed as a segment.
 */
@Throws(VolleyError::class)
suspend fun RemoteVehicleService.updateSettingsEmea(vin: String, accept: String, contentLanguage: String, country: String, traceId: String?): GeneralMessageResponse =
    awaitPut(::updateSettingsEmea.name, GeneralMessageResponse::class.java, null, vin, accept, contentLanguage, country, traceId)

/**
 * No body, and userId comes before vin in the segments.
 */
@Throws(VolleyError::class)
suspend fun RemoteVehicleService.sendVehicleMessage(vin: String, userId: String): GeneralMessageResponse =
    awaitPost(::sendVehicleMessage.name, GeneralMessageResponse::class.java, null, userId, vin)

/**
 * Same shape as sendVehicleMessage under its own endpoint name.
 */
@Throws(VolleyError::class)
suspend fun RemoteVehicleService.sendVehicleAlert(vin: String, userId: String): GeneralMessageResponse =
    awaitPost(::sendVehicleAlert.name, GeneralMessageResponse::class.java, null, userId, vin)

/**
 * brand and country are the segments.
 */
@Throws(VolleyError::class)
suspend fun RemoteVehicleService.getDefaultPage(brand: String, country: String): DefaultResponse =
    awaitGet(::getDefaultPage.name, DefaultResponse::class.java, brand, country)

/**
 * The segment order vin, versionId, campaignId, sessionId differs from the parameter order.
 */
@Throws(VolleyError::class)
suspend fun RemoteVehicleService.getDefault(sessionId: String?, campaignId: String?, vin: String, versionId: String): DefaultResponse =
    awaitGet(::getDefault.name, DefaultResponse::class.java, vin, versionId, campaignId, sessionId)

/**
 * The request body may be null, and throwErrorV2 is sent as a segment.
 */
@Throws(VolleyError::class)
suspend fun RemoteVehicleService.updateEnrollment(userId: String, brand: String, throwErrorV2: Boolean, request: ProfileCompleteRequest?): GeneralMessageResponse =
    awaitPut(::updateEnrollment.name, GeneralMessageResponse::class.java, request, userId, brand, throwErrorV2)

/**
 * No body; the four values go as segments in parameter order.
 */
@Throws(VolleyError::class)
suspend fun RemoteVehicleService.submitVehicleData(userId: String, brand: String, country: String, deviceId: String): GeneralMessageResponse =
    awaitPost(::submitVehicleData.name, GeneralMessageResponse::class.java, null, userId, brand, country, deviceId)

/** Loads the notification page [page] of the current user. */
@Throws(VolleyError::class)
suspend fun RemoteVehicleService.getNotifications(page: String): NotificationResponse = fetchNotifications(page)

/** The client used for the vehicle service requests. */
val RemoteVehicleService.service: RemoteApiClient
    get() = RemoteVehicleService.getApiOf(this)

/**
 * Another accessor for the same client that getApiOf returns.
 */
fun RemoteVehicleService.vehicleApi(): RemoteApiClient = RemoteVehicleService.getApiOf(this)

/**
 * Returns the same client as vehicleApi and the service property.
 */
fun RemoteVehicleService.asyncOperations(): RemoteApiClient = RemoteVehicleService.getApiOf(this)
