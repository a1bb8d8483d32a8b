package app.core.common.base.repository

import app.core.data.DebugLog
import app.network.api.RemoteApiClient
import com.android.volley.VolleyError
import com.zaldetra.global.telrerio.connect.request.gson.base.ApiException
import com.zaldetra.global.telrerio.model.GeneralMessageResponse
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
import com.xtn.seapsdk.DSADF
import kotlinx.coroutines.suspendCancellableCoroutine

// Suspend wrappers that fetch and change trips, breadcrumbs, manuals and device data,
// and the volley error handler.
class RemoteVehicleService {

    val api: RemoteApiClient

    fun handleError(errorResponse: VolleyError) {
        if (!DSADF.dsadg("", "").equals(DSADF.dsadg("", ""), ignoreCase = true)) {
            try {
                val exception = errorResponse.cause as? ApiException
                val code = exception?.errorCode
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
        return suspendCancellableCoroutine { cont ->
            getApiOf(this).getTrip(authHeader, tripId,
                FetchTripListener(cont),
                FetchTripErrorListener(cont),
            )
        }
    }

    @Throws(VolleyError::class)
    suspend fun fetchTripWithCodes(authHeader: String, serial: String, tripId: String, confirmationCode: String): ORPTrip {
        return suspendCancellableCoroutine { cont ->
            getApiOf(this).getTripDetails(authHeader, serial, tripId, confirmationCode,
                FetchTripWithCodesListener(cont),
                FetchTripWithCodesErrorListener(cont),
            )
        }
    }

    @Throws(VolleyError::class)
    suspend fun fetchAllTrips(authHeader: String, serial: String, startDate: Long?, endDate: Long?, skip: Int?, groupBy: String?, includeRecentWeeks: String?): ORPAllTripsResponse {
        return suspendCancellableCoroutine { cont ->
            getApiOf(this).getAllTrips(authHeader, serial, startDate, endDate, skip, groupBy, includeRecentWeeks,
                FetchAllTripsListener(cont),
                FetchAllTripsErrorListener(cont),
            )
        }
    }

    @Throws(VolleyError::class)
    suspend fun fetchDailyTrip(authHeader: String, serial: String, startDate: Long?, endDate: Long?, skip: Int?, groupBy: String?, includeRecentWeeks: String?): ORPDailyTripResponse {
        return suspendCancellableCoroutine { cont ->
            getApiOf(this).getDailyTrips(authHeader, serial, startDate, endDate, skip, groupBy, includeRecentWeeks,
                FetchDailyTripListener(cont),
                FetchDailyTripErrorListener(cont),
            )
        }
    }

    @Throws(VolleyError::class)
    suspend fun fetchTripsV2(authHeader: String, serial: String, startDate: Long?, endDate: Long?, skip: Int?, groupBy: String?, includeRecentWeeks: String?): ORPV2TripsResponse {
        return suspendCancellableCoroutine { cont ->
            getApiOf(this).getTripList(authHeader, serial, startDate, endDate, skip, groupBy, includeRecentWeeks,
                FetchTripsV2Listener(cont),
                FetchTripsV2ErrorListener(cont),
            )
        }
    }

    @Throws(VolleyError::class)
    suspend fun deleteTrips(authHeader: String, vehicleId: String, request: ORPV2DeleteTripsRequest): ORPV2DeleteTripsResponse {
        return suspendCancellableCoroutine { cont ->
            getApiOf(this).deleteTrips(authHeader, vehicleId, request,
                DeleteTripsListener(cont),
                DeleteTripsErrorListener(cont),
            )
        }
    }

    @Throws(VolleyError::class)
    suspend fun fetchTripDetails(authHeader: String, tripId: String, serial: String): ORPV2TripDetails {
        return suspendCancellableCoroutine { cont ->
            getApiOf(this).getTripDetailsV2(authHeader, tripId, serial,
                FetchTripDetailsListener(cont),
                FetchTripDetailsErrorListener(cont),
            )
        }
    }

    @Throws(VolleyError::class)
    suspend fun addBreadcrumb(authHeader: String, tripId: String, serial: String, request: ORPV2AddBreadcrumbRequest): GeneralMessageResponse {
        return suspendCancellableCoroutine { cont ->
            getApiOf(this).addBreadcrumb(authHeader, tripId, serial, request,
                AddBreadcrumbListener(cont),
                AddBreadcrumbErrorListener(cont),
            )
        }
    }

    @Throws(VolleyError::class)
    suspend fun fetchTripDetailsForUser(authHeader: String, serial: String): ORPV2TripDetails {
        return suspendCancellableCoroutine { cont ->
            getApiOf(this).fetchOffRoadPagesV2TripLast(authHeader, serial,
                FetchTripDetailsForUserListener(cont),
                FetchTripDetailsForUserErrorListener(cont),
            )
        }
    }

    @Throws(VolleyError::class)
    suspend fun deleteSegment(authHeader: String, tripId: String, serial: String, request: ORPDeleteRequest): ORPDeleteSegmentResponse {
        return suspendCancellableCoroutine { cont ->
            getApiOf(this).deleteOffRoadPageSegments(authHeader, tripId, serial, request,
                DeleteSegmentListener(cont),
                DeleteSegmentErrorListener(cont),
            )
        }
    }

    @Throws(VolleyError::class)
    suspend fun updateTrip(authHeader: String, tripId: String, serialNumber: String, request: ORPV2UpdateTripRequest): GeneralMessageResponse {
        return suspendCancellableCoroutine { cont ->
            getApiOf(this).updateOffRoadPagesV2Trip(authHeader, tripId, serialNumber, request,
                UpdateTripListener(cont),
                UpdateTripErrorListener(cont),
            )
        }
    }

    @Throws(VolleyError::class)
    suspend fun updateBreadcrumb(authHeader: String, tripId: String, breadcrumbName: String, serialNumber: String, language: String, request: ORPV2UpdateBreadcrumbRequest): GeneralMessageResponse {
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
        return suspendCancellableCoroutine { cont ->
            getApiOf(this).fetchOwnersManual(authHeader, vehicleId, versionId,
                FetchManualListener(cont),
                FetchManualErrorListener(cont),
            )
        }
    }

    @Throws(VolleyError::class)
    suspend fun fetchVideo(authHeader: String, vehicleId: String, versionId: Int, countryCode: String, languageCode: String): OMVideoResponse {
        return suspendCancellableCoroutine { cont ->
            getApiOf(this).fetchOwnersManualVideos(authHeader, vehicleId, versionId, countryCode, languageCode,
                FetchVideoListener(cont),
                FetchVideoErrorListener(cont),
            )
        }
    }

    @Throws(VolleyError::class)
    suspend fun fetchMetadata(authHeader: String): MetadataResponse {
        return suspendCancellableCoroutine { cont ->
            getApiOf(this).getMetadata(authHeader,
                FetchMetadataListener(cont),
                FetchMetadataErrorListener(cont),
            )
        }
    }

    @Throws(VolleyError::class)
    suspend fun fetchCountryLanguage(authHeader: String, vehicleId: String): CountryLanguageMetadata {
        return suspendCancellableCoroutine { cont ->
            getApiOf(this).fetchCountryLanguageMetadata(authHeader, vehicleId,
                FetchCountryLanguageListener(cont),
                FetchCountryLanguageErrorListener(cont),
            )
        }
    }

    @Throws(VolleyError::class)
    suspend fun fetchVehicleEquipment(authHeader: String, vehicleId: String, languageCode: String): VehicleEquipment {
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
        return suspendCancellableCoroutine { cont ->
            getApiOf(this).fetchBPSystems(authHeader, vehicleId, versionId, countryCode, languageCode,
                FetchSystemsListener(cont),
                FetchSystemsErrorListener(cont),
            )
        }
    }

    @Throws(VolleyError::class)
    suspend fun fetchDevices(authHeader: String, vehicleId: Int, countryCode: String, languageCode: String, systemVersionId: String, systemId: String): BPDevicesResponse {
        return suspendCancellableCoroutine { cont ->
            getApiOf(this).fetchBPDevices(authHeader, vehicleId, countryCode, languageCode, systemVersionId, systemId,
                FetchDevicesListener(cont),
                FetchDevicesErrorListener(cont),
            )
        }
    }

    @Throws(VolleyError::class)
    suspend fun fetchSoftwareDetails(authHeader: String, vehicleId: String, versionId: Int): BPSoftwareDetails {
        return suspendCancellableCoroutine { cont ->
            getApiOf(this).getSoftwareDetails(authHeader, vehicleId, versionId,
                FetchSoftwareDetailsListener(cont),
                FetchSoftwareDetailsErrorListener(cont),
            )
        }
    }

    @Throws(VolleyError::class)
    suspend fun fetchQuickPairingGuide(authHeader: String, vehicleId: String, countryCode: Int, languageCode: Int): BPGetQuickPairingGuideResponse {
        return suspendCancellableCoroutine { cont ->
            getApiOf(this).getQuickPairingGuide(authHeader, vehicleId, countryCode, languageCode,
                FetchQuickPairingGuideListener(cont),
                FetchQuickPairingGuideErrorListener(cont),
            )
        }
    }

    @Throws(VolleyError::class)
    suspend fun fetchFeatures(authHeader: String, vehicleId: String, languageCode: Int, subscriptionId: Int?, systemVersionId: Int?): BPGetFeaturesResponse {
        return suspendCancellableCoroutine { cont ->
            getApiOf(this).getFeatures(authHeader, vehicleId, languageCode, subscriptionId, systemVersionId,
                FetchFeaturesListener(cont),
                FetchFeaturesErrorListener(cont),
            )
        }
    }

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
