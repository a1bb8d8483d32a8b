/*
 * Bridges Volley callbacks to coroutines: each request gets a success listener that resumes the
 * waiting continuation with the parsed response, and an error listener that resumes it with the
 * VolleyError, which the suspended call then throws at its suspension point. The two listeners of
 * a pair wrap the same continuation of one suspended call and are handed to one request together.
 * A continuation may be resumed only once, so a listener instance must not serve a second request.
 * A success listener's continuation type must equal the result type of the suspended call, while
 * error listeners accept a continuation of any type.
 */
package app.data.repository

import com.android.volley.Response
import com.android.volley.VolleyError
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import app.network.request.StatusResponse
import com.zaldetra.global.telrerio.data.local.DriveAlerts
import com.zaldetra.global.telrerio.model.GeneralMessageResponse
import com.zaldetra.global.telrerio.model.LastTripEco2
import com.zaldetra.global.telrerio.model.MelleDorV2Entity
import com.zaldetra.global.telrerio.model.MetadataResponse
import com.zaldetra.global.telrerio.model.VehicleHealthReportResponse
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
import com.zaldetra.global.telrerio.model.melledor.MelleDorProfiles
import com.zaldetra.global.telrerio.model.melledor.MelleDorSuggestionsResponse
import com.zaldetra.global.telrerio.model.offroadpages.ORPAllTripsResponse
import com.zaldetra.global.telrerio.model.offroadpages.ORPDeleteSegmentResponse
import com.zaldetra.global.telrerio.model.offroadpages.ORPTrip
import com.zaldetra.global.telrerio.model.offroadpagesV2.ORPDailyTripResponse
import com.zaldetra.global.telrerio.model.offroadpagesV2.tripdetails.ORPV2TripDetails
import com.zaldetra.global.telrerio.model.offroadpagesV2.trips.ORPV2DeleteTripsResponse
import com.zaldetra.global.telrerio.model.offroadpagesV2.trips.ORPV2TripsResponse

/**
 * Makes the suspended add-breadcrumb call throw the VolleyError, so callers can read its network
 * response, e.g. the status code.
 */
class AddBreadcrumbErrorListener(private val continuation: Continuation<*>) : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError) = continuation.resumeWithException(error)
}

/**
 * Completes the add-breadcrumb call with the server's GeneralMessageResponse, the same type the
 * update listeners deliver.
 */
class AddBreadcrumbListener(private val continuation: Continuation<GeneralMessageResponse>) : Response.Listener<GeneralMessageResponse> {
    override fun onResponse(response: GeneralMessageResponse) = continuation.resume(response)
}

/**
 * Ends the alert-summary call by throwing the request error where the caller suspended.
 */
class AlertSummaryErrorListener(private val continuation: Continuation<*>) : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError) = continuation.resumeWithException(error)
}

/**
 * Completes the alert-summary call; the waiting function must return StatusResponse for this
 * continuation to fit.
 */
class AlertSummaryListener(private val continuation: Continuation<StatusResponse>) : Response.Listener<StatusResponse> {
    override fun onResponse(response: StatusResponse) = continuation.resume(response)
}

/**
 * Turns a failed segment deletion into an exception thrown by the suspended call.
 */
class DeleteSegmentErrorListener(private val continuation: Continuation<*>) : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError) = continuation.resumeWithException(error)
}

/**
 * Hands the ORPDeleteSegmentResponse of a segment deletion back to the waiting coroutine.
 */
class DeleteSegmentListener(private val continuation: Continuation<ORPDeleteSegmentResponse>) : Response.Listener<ORPDeleteSegmentResponse> {
    override fun onResponse(response: ORPDeleteSegmentResponse) = continuation.resume(response)
}

/**
 * Throws the VolleyError of a failed trips deletion into the waiting coroutine.
 */
class DeleteTripsErrorListener(private val continuation: Continuation<*>) : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError) = continuation.resumeWithException(error)
}

/**
 * Resumes the trips deletion with its ORPV2DeleteTripsResponse; this is the V2 counterpart of the
 * segment deletion.
 */
class DeleteTripsListener(private val continuation: Continuation<ORPV2DeleteTripsResponse>) : Response.Listener<ORPV2DeleteTripsResponse> {
    override fun onResponse(response: ORPV2DeleteTripsResponse) = continuation.resume(response)
}

/**
 * Fails the drive-alerts call with the VolleyError; it is built with the same service as its
 * success partner.
 */
class DriveAlertsErrorListener(private val service: RemoteVehicleService, private val continuation: Continuation<*>) : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError) = continuation.resumeWithException(error)
}

/**
 * Completes the drive-alerts call with the DriveAlerts model the request parsed.
 */
class DriveAlertsListener(private val service: RemoteVehicleService, private val continuation: Continuation<DriveAlerts>) : Response.Listener<DriveAlerts> {
    override fun onResponse(response: DriveAlerts) = continuation.resume(response)
}

/**
 * Throws the error of the all-trips request into the suspended caller.
 */
class FetchAllTripsErrorListener(private val continuation: Continuation<*>) : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError) = continuation.resumeWithException(error)
}

/**
 * Delivers the ORPAllTripsResponse to the suspended all-trips call.
 */
class FetchAllTripsListener(private val continuation: Continuation<ORPAllTripsResponse>) : Response.Listener<ORPAllTripsResponse> {
    override fun onResponse(response: ORPAllTripsResponse) = continuation.resume(response)
}

/**
 * Makes the country-language metadata fetch fail with the request's VolleyError.
 */
class FetchCountryLanguageErrorListener(private val continuation: Continuation<*>) : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError) = continuation.resumeWithException(error)
}

/**
 * Resumes the country-language fetch with the CountryLanguageMetadata the request parsed.
 */
class FetchCountryLanguageListener(private val continuation: Continuation<CountryLanguageMetadata>) : Response.Listener<CountryLanguageMetadata> {
    override fun onResponse(response: CountryLanguageMetadata) = continuation.resume(response)
}

/**
 * Fails the daily-trip fetch by rethrowing the VolleyError in the coroutine.
 */
class FetchDailyTripErrorListener(private val continuation: Continuation<*>) : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError) = continuation.resumeWithException(error)
}

/**
 * Completes the daily-trip fetch with its ORPDailyTripResponse.
 */
class FetchDailyTripListener(private val continuation: Continuation<ORPDailyTripResponse>) : Response.Listener<ORPDailyTripResponse> {
    override fun onResponse(response: ORPDailyTripResponse) = continuation.resume(response)
}

/**
 * Makes the device-list fetch throw the request error.
 */
class FetchDevicesErrorListener(private val continuation: Continuation<*>) : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError) = continuation.resumeWithException(error)
}

/**
 * Resumes the device-list fetch with the BPDevicesResponse.
 */
class FetchDevicesListener(private val continuation: Continuation<BPDevicesResponse>) : Response.Listener<BPDevicesResponse> {
    override fun onResponse(response: BPDevicesResponse) = continuation.resume(response)
}

/**
 * Fails the feature-list fetch with the VolleyError.
 */
class FetchFeaturesErrorListener(private val continuation: Continuation<*>) : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError) = continuation.resumeWithException(error)
}

/**
 * Completes the feature-list fetch with the BPGetFeaturesResponse.
 */
class FetchFeaturesListener(private val continuation: Continuation<BPGetFeaturesResponse>) : Response.Listener<BPGetFeaturesResponse> {
    override fun onResponse(response: BPGetFeaturesResponse) = continuation.resume(response)
}

/**
 * Throws the manual fetch's request error at its suspension point.
 */
class FetchManualErrorListener(private val continuation: Continuation<*>) : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError) = continuation.resumeWithException(error)
}

/**
 * Delivers the OMManualResponse to the waiting manual fetch.
 */
class FetchManualListener(private val continuation: Continuation<OMManualResponse>) : Response.Listener<OMManualResponse> {
    override fun onResponse(response: OMManualResponse) = continuation.resume(response)
}

/**
 * Fails the metadata fetch with the VolleyError.
 */
class FetchMetadataErrorListener(private val continuation: Continuation<*>) : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError) = continuation.resumeWithException(error)
}

/**
 * Completes the metadata fetch with the parsed MetadataResponse.
 */
class FetchMetadataListener(private val continuation: Continuation<MetadataResponse>) : Response.Listener<MetadataResponse> {
    override fun onResponse(response: MetadataResponse) = continuation.resume(response)
}

/**
 * Makes the quick-pairing-guide fetch throw the request error.
 */
class FetchQuickPairingGuideErrorListener(private val continuation: Continuation<*>) : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError) = continuation.resumeWithException(error)
}

/**
 * Resumes the quick-pairing-guide fetch with its BPGetQuickPairingGuideResponse.
 */
class FetchQuickPairingGuideListener(private val continuation: Continuation<BPGetQuickPairingGuideResponse>) : Response.Listener<BPGetQuickPairingGuideResponse> {
    override fun onResponse(response: BPGetQuickPairingGuideResponse) = continuation.resume(response)
}

/**
 * Fails the software-details fetch with the VolleyError.
 */
class FetchSoftwareDetailsErrorListener(private val continuation: Continuation<*>) : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError) = continuation.resumeWithException(error)
}

/**
 * Completes the software-details fetch with the BPSoftwareDetails model.
 */
class FetchSoftwareDetailsListener(private val continuation: Continuation<BPSoftwareDetails>) : Response.Listener<BPSoftwareDetails> {
    override fun onResponse(response: BPSoftwareDetails) = continuation.resume(response)
}

/**
 * Throws the systems fetch's request error into the caller.
 */
class FetchSystemsErrorListener(private val continuation: Continuation<*>) : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError) = continuation.resumeWithException(error)
}

/**
 * Resumes the systems fetch with the BPSystemsResponse.
 */
class FetchSystemsListener(private val continuation: Continuation<BPSystemsResponse>) : Response.Listener<BPSystemsResponse> {
    override fun onResponse(response: BPSystemsResponse) = continuation.resume(response)
}

/**
 * Fails the trip-details fetch with its VolleyError.
 */
class FetchTripDetailsErrorListener(private val continuation: Continuation<*>) : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError) = continuation.resumeWithException(error)
}

/**
 * Fails the per-user trip-details fetch with its VolleyError.
 */
class FetchTripDetailsForUserErrorListener(private val continuation: Continuation<*>) : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError) = continuation.resumeWithException(error)
}

/**
 * Completes the per-user trip-details fetch; it delivers the same ORPV2TripDetails type as
 * FetchTripDetailsListener.
 */
class FetchTripDetailsForUserListener(private val continuation: Continuation<ORPV2TripDetails>) : Response.Listener<ORPV2TripDetails> {
    override fun onResponse(response: ORPV2TripDetails) = continuation.resume(response)
}

/**
 * Completes the trip-details fetch with the ORPV2TripDetails the request parsed.
 */
class FetchTripDetailsListener(private val continuation: Continuation<ORPV2TripDetails>) : Response.Listener<ORPV2TripDetails> {
    override fun onResponse(response: ORPV2TripDetails) = continuation.resume(response)
}

/**
 * Throws the error of the single-trip fetch into the waiting coroutine.
 */
class FetchTripErrorListener(private val continuation: Continuation<*>) : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError) = continuation.resumeWithException(error)
}

/**
 * Resumes the single-trip fetch with an ORPTrip, the same type the with-codes variant delivers.
 */
class FetchTripListener(private val continuation: Continuation<ORPTrip>) : Response.Listener<ORPTrip> {
    override fun onResponse(response: ORPTrip) = continuation.resume(response)
}

/**
 * Fails the trip fetch that carries codes with the VolleyError.
 */
class FetchTripWithCodesErrorListener(private val continuation: Continuation<*>) : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError) = continuation.resumeWithException(error)
}

/**
 * Completes the trip fetch with codes; the caller's continuation must expect ORPTrip.
 */
class FetchTripWithCodesListener(private val continuation: Continuation<ORPTrip>) : Response.Listener<ORPTrip> {
    override fun onResponse(response: ORPTrip) = continuation.resume(response)
}

/**
 * Throws the error of the V2 trips listing into the caller.
 */
class FetchTripsV2ErrorListener(private val continuation: Continuation<*>) : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError) = continuation.resumeWithException(error)
}

/**
 * Delivers the ORPV2TripsResponse to the suspended V2 trips listing.
 */
class FetchTripsV2Listener(private val continuation: Continuation<ORPV2TripsResponse>) : Response.Listener<ORPV2TripsResponse> {
    override fun onResponse(response: ORPV2TripsResponse) = continuation.resume(response)
}

/**
 * Fails the vehicle-equipment fetch with the request error.
 */
class FetchVehicleEquipmentErrorListener(private val continuation: Continuation<*>) : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError) = continuation.resumeWithException(error)
}

/**
 * Completes the vehicle-equipment fetch with the VehicleEquipment model.
 */
class FetchVehicleEquipmentListener(private val continuation: Continuation<VehicleEquipment>) : Response.Listener<VehicleEquipment> {
    override fun onResponse(response: VehicleEquipment) = continuation.resume(response)
}

/**
 * Makes the video fetch throw its VolleyError.
 */
class FetchVideoErrorListener(private val continuation: Continuation<*>) : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError) = continuation.resumeWithException(error)
}

/**
 * Resumes the video fetch with the OMVideoResponse.
 */
class FetchVideoListener(private val continuation: Continuation<OMVideoResponse>) : Response.Listener<OMVideoResponse> {
    override fun onResponse(response: OMVideoResponse) = continuation.resume(response)
}

/**
 * Fails the warranty-coverages fetch with the VolleyError.
 */
class FetchWarrantyCoveragesErrorListener(private val continuation: Continuation<*>) : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError) = continuation.resumeWithException(error)
}

/**
 * Completes the warranty-coverages fetch with WarrantyInfoCoverages.
 */
class FetchWarrantyCoveragesListener(private val continuation: Continuation<WarrantyInfoCoverages>) : Response.Listener<WarrantyInfoCoverages> {
    override fun onResponse(response: WarrantyInfoCoverages) = continuation.resume(response)
}

/**
 * Fails the health-report call with the VolleyError; it is built with a service, like its partner.
 */
class HealthReportErrorListener(private val service: RemoteVehicleService, private val continuation: Continuation<*>) : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError) = continuation.resumeWithException(error)
}

/**
 * Completes the health-report call with the VehicleHealthReportResponse.
 */
class HealthReportListener(private val service: RemoteVehicleService, private val continuation: Continuation<VehicleHealthReportResponse>) : Response.Listener<VehicleHealthReportResponse> {
    override fun onResponse(response: VehicleHealthReportResponse) = continuation.resume(response)
}

/**
 * Throws the last-trip request error into the suspended caller.
 */
class LastTripErrorListener(private val continuation: Continuation<*>) : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError) = continuation.resumeWithException(error)
}

/**
 * Resumes the last-trip call with LastTripEco2, the type shared with the V2 and MelleDor last-trip
 * listeners.
 */
class LastTripListener(private val continuation: Continuation<LastTripEco2>) : Response.Listener<LastTripEco2> {
    override fun onResponse(response: LastTripEco2) = continuation.resume(response)
}

/**
 * Fails the V2 last-trip call with its VolleyError.
 */
class LastTripV2ErrorListener(private val continuation: Continuation<*>) : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError) = continuation.resumeWithException(error)
}

/**
 * Completes the V2 last-trip call; its result type is the same LastTripEco2 as the first version.
 */
class LastTripV2Listener(private val continuation: Continuation<LastTripEco2>) : Response.Listener<LastTripEco2> {
    override fun onResponse(response: LastTripEco2) = continuation.resume(response)
}

/**
 * Makes the MelleDor last-trip call throw the request error.
 */
class MelleDorLastTripErrorListener(private val continuation: Continuation<*>) : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError) = continuation.resumeWithException(error)
}

/**
 * Completes the MelleDor last-trip call with a LastTripEco2; unlike LastTripListener, it is built
 * with a service.
 */
class MelleDorLastTripListener(private val service: RemoteVehicleService, private val continuation: Continuation<LastTripEco2>) : Response.Listener<LastTripEco2> {
    override fun onResponse(response: LastTripEco2) = continuation.resume(response)
}

/**
 * Fails the MelleDor profiles fetch with its VolleyError.
 */
class MelleDorProfilesErrorListener(private val continuation: Continuation<*>) : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError) = continuation.resumeWithException(error)
}

/**
 * Resumes the MelleDor profiles fetch with the MelleDorProfiles model.
 */
class MelleDorProfilesListener(private val continuation: Continuation<MelleDorProfiles>) : Response.Listener<MelleDorProfiles> {
    override fun onResponse(response: MelleDorProfiles) = continuation.resume(response)
}

/**
 * Throws the MelleDor suggestions request error into the caller.
 */
class MelleDorSuggestionsErrorListener(private val continuation: Continuation<*>) : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError) = continuation.resumeWithException(error)
}

/**
 * Delivers the MelleDorSuggestionsResponse to the waiting suggestions call.
 */
class MelleDorSuggestionsListener(private val continuation: Continuation<MelleDorSuggestionsResponse>) : Response.Listener<MelleDorSuggestionsResponse> {
    override fun onResponse(response: MelleDorSuggestionsResponse) = continuation.resume(response)
}

/**
 * Fails the MelleDor V2 call with the VolleyError.
 */
class MelleDorV2ErrorListener(private val continuation: Continuation<*>) : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError) = continuation.resumeWithException(error)
}

/**
 * Completes the MelleDor V2 call with its MelleDorV2Entity.
 */
class MelleDorV2Listener(private val service: RemoteVehicleService, private val continuation: Continuation<MelleDorV2Entity>) : Response.Listener<MelleDorV2Entity> {
    override fun onResponse(response: MelleDorV2Entity) = continuation.resume(response)
}

/**
 * Makes the breadcrumb update throw its request error.
 */
class UpdateBreadcrumbErrorListener(private val continuation: Continuation<*>) : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError) = continuation.resumeWithException(error)
}

/**
 * Completes the breadcrumb update with the GeneralMessageResponse.
 */
class UpdateBreadcrumbListener(private val continuation: Continuation<GeneralMessageResponse>) : Response.Listener<GeneralMessageResponse> {
    override fun onResponse(response: GeneralMessageResponse) = continuation.resume(response)
}

/**
 * Fails the trip update with the VolleyError.
 */
class UpdateTripErrorListener(private val continuation: Continuation<*>) : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError) = continuation.resumeWithException(error)
}

/**
 * Completes the trip update; it delivers the same GeneralMessageResponse type as the breadcrumb
 * listeners.
 */
class UpdateTripListener(private val continuation: Continuation<GeneralMessageResponse>) : Response.Listener<GeneralMessageResponse> {
    override fun onResponse(response: GeneralMessageResponse) = continuation.resume(response)
}
