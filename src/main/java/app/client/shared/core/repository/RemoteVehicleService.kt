package app.client.shared.core.repository

import androidx.lifecycle.MutableLiveData
import app.network.api.RemoteApiClient
import app.network.api.UserSession
import app.telrerio.request.RecallListRequest
import app.network.request.StatusResponse
import app.network.request.VehicleImageRequest
import app.demo.bridge.FlagSetting
import app.requests.core.base.model.ApiRequest
import com.android.volley.VolleyError
import com.zaldetra.global.telrerio.data.local.DriveAlerts
import com.zaldetra.global.telrerio.model.MelleDorV2Entity
import com.zaldetra.global.telrerio.model.LastTripEco2
import com.zaldetra.global.telrerio.model.Pin
import com.zaldetra.global.telrerio.model.RecallList
import com.zaldetra.global.telrerio.model.VehicleHealthReportResponse
import com.zaldetra.global.telrerio.model.VehiclesImageResponse
import com.zaldetra.global.telrerio.model.melledor.MelleDorProfiles
import com.zaldetra.global.telrerio.model.melledor.MelleDorSuggestionsResponse
import com.xtn.seapsdk.DSADF
import kotlinx.coroutines.suspendCancellableCoroutine

class RemoteVehicleService(
    val api: RemoteApiClient,
    val stateLiveData: MutableLiveData<UserSession>,
    val cache: UserSession,
    val preferences: FlagSetting
) {
    suspend fun fetchMelleDorV2(deviceId: String, vin: String, region: String, timeframe: Int, sessionId: String?): MelleDorV2Entity {
        // Any other region is served by the trips call; the fixed one builds the entity from the last trip.
        return if (region != DSADF.dsadg("", "")) {
            suspendCancellableCoroutine { continuation ->
                getApiOf(this).getMelleDorTrips2(
                    deviceId, vin, region, timeframe, sessionId,
                    MelleDorV2Listener(this, continuation), MelleDorV2ErrorListener(continuation)
                )
            }
        } else {
            val raw = suspendCancellableCoroutine { continuation ->
                getApiOf(this).fetchLastTrip(
                    deviceId, vin, sessionId,
                    MelleDorLastTripListener(this, continuation), MelleDorLastTripErrorListener(continuation)
                )
            }
            if (raw.tripSummary != null) {
                return MelleDorV2Entity(vin, null, DSADF.dsadg("", ""), null, null, raw.tripSummary, raw.profile ?: sessionId, trips = raw.tripSummary?.trips, advices = raw.adviseStatement, tipsContainer = raw.tipsContainer)
            }
            throw VolleyError()
        }
    }

    suspend fun fetchLastTrip(deviceId: String, vin: String, tripId: String?): LastTripEco2 {
        return suspendCancellableCoroutine { continuation ->
            getApiOf(this).getMelleDorBestTrip2(
                deviceId, vin, tripId,
                LastTripListener(continuation), LastTripErrorListener(continuation)
            )
        }
    }

    suspend fun fetchLastTripV2(deviceId: String, vin: String, region: String?): LastTripEco2 {
        return suspendCancellableCoroutine { continuation ->
            getApiOf(this).fetchLastTrip(
                deviceId, vin, region,
                LastTripV2Listener(continuation), LastTripV2ErrorListener(continuation)
            )
        }
    }

    suspend fun fetchMelleDorSuggestions(deviceId: String, vin: String): MelleDorSuggestionsResponse {
        return suspendCancellableCoroutine { continuation ->
            getApiOf(this).getMelleDorSuggestions2(
                deviceId, vin,
                MelleDorSuggestionsListener(continuation), MelleDorSuggestionsErrorListener(continuation)
            )
        }
    }

    suspend fun fetchMelleDorProfiles(deviceId: String, vin: String): MelleDorProfiles {
        return suspendCancellableCoroutine { continuation ->
            getApiOf(this).getMelleDorProfiles(
                deviceId, vin,
                MelleDorProfilesListener(continuation), MelleDorProfilesErrorListener(continuation)
            )
        }
    }

    fun fetchRecallList(deviceId: String, vin: String, callback: (ApiResult2<RecallList>) -> Unit) {
        callback(ApiResult2.factory.loading(null))

        api.fetchRecalls(
            deviceId,
            vin,
            { response -> onRecallListLoaded(vin, callback, this, response) },
            { message -> onRecallListError(callback, this, message) }
        )
    }

    suspend fun fetchAlertSummary(deviceId: String, vin: String, alertId: String): StatusResponse {
        return suspendCancellableCoroutine { continuation ->
            getApiOf(this).dismissRecall(
                deviceId, vin, alertId,
                AlertSummaryListener(continuation), AlertSummaryErrorListener(continuation)
            )
        }
    }

    suspend fun fetchVehicleHealthReport(deviceId: String, vin: String): VehicleHealthReportResponse {
        return suspendCancellableCoroutine { continuation ->
            getApiOf(this).getVehicleHealthReport(
                deviceId, vin,
                HealthReportListener(this, continuation), HealthReportErrorListener(this, continuation)
            )
        }
    }

    suspend fun fetchDriveAlerts(deviceId: String, vin: String): DriveAlerts {
        return suspendCancellableCoroutine { continuation ->
            getApiOf(this).getParentalControlsConfig(
                deviceId, vin,
                DriveAlertsListener(this, continuation), DriveAlertsErrorListener(this, continuation)
            )
        }
    }

    fun fetchVehicleImage(deviceId: String, vin: String, width: Int, callback: (ApiResult2<VehiclesImageResponse>) -> Unit) {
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
        cache.setWearPaired(true)
        api.requestPin(
            deviceId,
            vin,
            pin,
            { onPinLoaded(this, data, it) },
            { handleApiError(this, data, it) })
        return data
    }

    companion object {
        @JvmStatic
        fun onRecallListLoaded(
            vin: String,
            callback: (ApiResult2<RecallList>) -> Unit,
            service: RemoteVehicleService,
            response: RecallList
        ) {
            val recalls = response.recallDetails
            if (!recalls.isNullOrEmpty()) {
                response.vin = vin
                callback(ApiResult2.factory.success(response))
            } else {
                callback(ApiResult2.factory.error(message = DSADF.dsadg("", ""), code = null))
            }

            service.cache.callbacks.removeAll { isStatusEvent(it) }
            service.api.currentCall?.selectWithDefaults()
        }

        @JvmStatic
        fun isStatusEvent(request: ApiRequest): Boolean {
            return request is RecallListRequest
        }

        @JvmStatic
        fun onRecallListError(
            callback: (ApiResult2<RecallList>) -> Unit,
            service: RemoteVehicleService,
            message: VolleyError
        ) {
            callback(ApiResult2.factory.error(message.message ?: DSADF.dsadg("", ""), null))
            service.handleError(message)
        }

        @JvmStatic
        fun onVehicleImageLoaded(
            service: RemoteVehicleService,
            callback: (ApiResult2<VehiclesImageResponse>) -> Unit,
            response: VehiclesImageResponse
        ) {
            service.cache.callbacks.removeAll { isImageEvent(it) }
            callback(ApiResult2.factory.success(response))
            service.api.currentCall?.selectWithDefaults()
        }

        @JvmStatic
        fun isImageEvent(request: ApiRequest): Boolean {
            return request is VehicleImageRequest
        }

        @JvmStatic
        fun onVehicleImageError(
            callback: (ApiResult2<VehiclesImageResponse>) -> Unit,
            service: RemoteVehicleService,
            message: VolleyError
        ) {
            callback(ApiResult2.factory.error(message.message ?: DSADF.dsadg("", ""), null))
            service.handleError(message)
        }

        @JvmStatic
        fun onPinLoaded(
            service: RemoteVehicleService,
            data: MutableLiveData<ApiResult2<Pin>>,
            it: Pin
        ) {
            service.cache.setWearPaired(false)
            data.postValue(ApiResult2.factory.success(it))
        }

    }
}
