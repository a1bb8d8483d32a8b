package app.data.repository

import app.core.data.PimsVehicleRepository
import app.core.data.PrefsHelper
import app.demo.bridge.FlagSetting
import app.telrerio.request.MelleDorRequest
import app.telrerio.request.LastLocationRequest
import app.telrerio.request.StolenVehicleRequest
import app.network.api.RemoteApiClient
import app.network.api.UserSession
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

class RemoteVehicleService(
    val api: RemoteApiClient,
    val cache: UserSession,
    val stateLiveData: MutableLiveData<UserSession?>,
    val preferences: FlagSetting,
    val ioDispatcher: CoroutineDispatcher
) {
    var discoveryResponse: DiscoveryVehiclesResponse? = null

    private fun onDiscoveryResult(
        data: MutableLiveData<ApiResult2<Boolean>>,
        discoveryDao: DiscoveryVehiclesDao,
        vehicleDao: VehicleDao,
        repository: VehicleRepository,
        result: ApiResult2<DiscoveryVehiclesResponse?>
    ) {
        when (result.status) {
            ApiResult2.Status.SUCCESS -> {
                GlobalScope.launch(ioDispatcher) {
                    discoveryResponse = result.data
                }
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

    fun syncVehicles(
        data: MutableLiveData<ApiResult2<Boolean>>,
        discoveryDao: DiscoveryVehiclesDao,
        vehicleDao: VehicleDao,
        repository: VehicleRepository
    ) {
        val vehiclesList = discoveryResponse?.vehicles
        val list: List<VehicleResponse> = mergeVehicleLists(
            vehiclesList,
            PimsVehicleRepository.getVehicles(cache.userId)
        )
        list.takeIf { it.isNotEmpty() }?.let { vehiclesList?.addAll(it) }
        vehiclesList?.filterNotNull().let {
            if (!it.isNullOrEmpty()) {
                it.sortedWith(VehicleComparator()).also { vehiclesSorted ->
                    var selectedVehicle: VehicleResponse = when {
                        cache.vehicle.vin.isNotBlank() -> {
                            vehiclesSorted.firstOrNull { vh -> vh.vin == cache.vehicle.vin }
                                ?: vehiclesSorted[0]
                        }

                        PrefsHelper.getDefaultPreferences()
                            .contains(DSADF.dsadg("", "")) -> vehiclesSorted.firstOrNull { vh ->
                            vh.vin == PrefsHelper.getDefaultPreferences()
                                .getString(DSADF.dsadg("", ""), null)
                        } ?: vehiclesSorted[0]

                        else -> {
                            vehiclesSorted[0]
                        }
                    }
                    cache.vehicle = selectedVehicle

                    // A pending VIN overrides the selection once and is then cleared
                    vehiclesSorted.forEach { vh ->
                        if (cache.token != null && vh.vin == cache.token) {
                            selectedVehicle = vh
                            cache.token = null
                        }
                    }
                    stateLiveData.apply {
                        this.value?.apply {
                            vehicles.clear()
                            vehiclesSorted.forEach {
                                vehicles.add(it)
                            }
                        }
                    }.postValue(stateLiveData.value)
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
                repository.selectedVehicleLiveData.postValue(null)
                data.postValue(ApiResult2.success(true))
            }
        }
    }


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
        cache.callbacks.removeAll { it is LastLocationRequest }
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
        function(ApiResult2.error(error.message ?: DSADF.dsadg("", ""), null))
        handleError(error)
    }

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
        function(ApiResult2.success(response))
    }

    private fun onDiscoveryVehiclesError(
        error: VolleyError,
        function: (ApiResult2<DiscoveryVehiclesResponse?>) -> Unit
    ) {
        function(ApiResult2.error(error.message ?: DSADF.dsadg("", ""), null))
        handleError(error)
    }

    fun fetchStolenVehicle(
        userId: String,
        batteryPackId: String,
        function: (ApiResult2<StolenVehicleResponse?>) -> Unit
    ) {
        function(ApiResult2.loading(null))
        api.getStolenVehicles(userId, batteryPackId,
            { this.onStolenVehicleSuccess(it, function) },
            { this.onStolenVehicleError(it, function) })
    }

    private fun onStolenVehicleSuccess(
        response: StolenVehicleResponse,
        function: (ApiResult2<StolenVehicleResponse?>) -> Unit
    ) {
        cache.callbacks.removeAll { it is StolenVehicleRequest }
        function(ApiResult2.success(response))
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
        if (isNotBlank(response.groupBy)) {
            response.vin = vin
            function(ApiResult2.success(response.toV2Model()))
        } else {
            function(ApiResult2.error(DSADF.dsadg("", ""), null))
        }
        cache.callbacks.removeAll { it is MelleDorRequest }
        api.currentCall?.select()
    }

    private fun onMelleDorError(
        error: VolleyError,
        function: (ApiResult2<MelleDorV2Entity?>) -> Unit
    ) {
        function(ApiResult2.error(error.message ?: DSADF.dsadg("", ""), null))
        handleError(error)
    }

    companion object {
        @Volatile
        var instance: RemoteVehicleService? = null

    }
}
