package app.data.repository

import app.network.api.RemoteApiClient
import com.android.volley.VolleyError
import com.zaldetra.global.telrerio.model.UpdateMyDealerRequest
import com.zaldetra.global.telrerio.model.VehicleDestinationResponse
import com.zaldetra.global.telrerio.model.dealer.GetMyDealerListResponse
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
import com.xtn.seapsdk.DSADF
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

class RemoteVehicleService(
    private val api: RemoteApiClient
) {
    @Throws(VolleyError::class)
    suspend fun fetchDealers(brand: String, country: String): GetMyDealerListResponse? {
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

    companion object {
        private inline fun onUpdateDealerSuccess(onComplete: (ApiResult2<Any>) -> Unit, service: RemoteVehicleService, response: Any) {
            onComplete.invoke(ApiResult2.factory.success(response))
            service.api.getCurrentCall()?.selectWithDefaults()
        }

        private inline fun onUpdateDealerFailure(onComplete: (ApiResult2<Any>) -> Unit, service: RemoteVehicleService, err: VolleyError) {
            onComplete.invoke(ApiResult2.factory.error(err.message ?: DSADF.dsadg("", ""), null))
            service.handleError(err)
        }

        private inline fun onSearchDealersSuccess(onComplete: (ApiResult2<GetMyDealerListResponse>) -> Unit, service: RemoteVehicleService, response: GetMyDealerListResponse) {
            onComplete.invoke(ApiResult2.factory.success(response))
            service.api.getCurrentCall()?.selectWithDefaults()
        }

        private inline fun onSearchDealersFailure(onComplete: (ApiResult2<GetMyDealerListResponse>) -> Unit, service: RemoteVehicleService, err: VolleyError) {
            onComplete.invoke(ApiResult2.factory.error(err.message ?: DSADF.dsadg("", ""), null))
            service.handleError(err)
        }
    }
}
