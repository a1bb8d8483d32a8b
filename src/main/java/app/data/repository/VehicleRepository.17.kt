package app.data.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import androidx.room.RoomDatabase
import app.core.data.CacheKeys
import app.events.AppEventListener
import app.events.AppEventSource
import app.messaging.MqttChannelEvent
import app.session.state.CNowRequestState
import com.android.volley.VolleyError
import com.zaldetra.global.telrerio.data.local.OffRoadPagesDao
import com.zaldetra.global.telrerio.data.local.RemoteStatusV2Dao
import com.zaldetra.global.telrerio.data.local.RemoteStatusV2Entity
import com.zaldetra.global.telrerio.data.local.VehicleInfoDao
import com.zaldetra.global.telrerio.model.PlaceResultDistance
import com.zaldetra.global.telrerio.model.roc2.RemoteStatusV2Model
import com.zaldetra.global.telrerio.model.routing.RoutingResponse
import com.google.maps.errors.ApiException
import com.google.maps.model.LatLng
import com.google.maps.model.PlaceDetails
import com.google.maps.model.PlaceType
import com.google.maps.model.PlacesSearchResponse
import com.xtn.seapsdk.DSADF
import java.io.IOException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

internal class VehicleRepository constructor(
    private val database: RoomDatabase,
    private val api: RemoteVehicleService,
    private val vehicleInfoDao: VehicleInfoDao,
    private val remoteStatusV2Dao: RemoteStatusV2Dao,
    private val offRoadPagesDao: OffRoadPagesDao,
    private val dispatcher: CoroutineDispatcher
) : VehicleDataSource, AppEventListener, AppEventSource {

    // ===== Remote Status =====

    fun observeStatus(vin: String): LiveData<RemoteStatusV2Model.Get.Response?> {
        return remoteStatusV2Dao.getByVin(vin).map { it?.response }
    }

    suspend fun fetchStatus(vin: String): RemoteStatusV2Entity? {
        return remoteStatusV2Dao.getByVinSync(vin)
    }

    // Refreshes the stored remote status when the event is newer; on any failure the stored status is dropped.
    suspend fun refreshStatus(event: MqttChannelEvent) {
        val vin = event.vin ?: return
        val eventTimestamp = event.timestamp
        val key = CacheKeys.identityKey(DSADF.dsadg("", ""), vin)

        cacheStatus.put(key, CNowRequestState.Loaded)

        try {
            val current = remoteStatusV2Dao.getByVinSync(vin)
            val currentTimestamp = current?.timestamp ?: 0L

            val needsFetch = eventTimestamp > currentTimestamp
            if (needsFetch) {
                val userId = getCurrentState().userId
                val response = api.fetchRemoteStatus(userId, vin)
                remoteStatusV2Dao.insertOrUpdate(
                    RemoteStatusV2Entity(vin, eventTimestamp, response)
                )
            }

            cacheStatus.put(key, CNowRequestState.Done)
        } catch (e: Exception) {
            remoteStatusV2Dao.deleteByVin(vin)
            cacheStatus.put(key, CNowRequestState.Failed(e))
        }
    }

    // ===== Map / Search =====

    @Throws(ApiException::class, InterruptedException::class, IOException::class)
    suspend fun searchText(query: String, location: LatLng, origin: LatLng? = null): List<PlaceResultDistance> {
        val result = getSyncState().textSearch(query, location)
        return computeDistances(result, origin)
    }

    @Throws(ApiException::class, InterruptedException::class, IOException::class)
    suspend fun searchNearby(type: PlaceType, location: LatLng, origin: LatLng? = null): List<PlaceResultDistance> {
        val result = getSyncState().nearbySearch(type, location)
        return computeDistances(result, origin)
    }

    suspend fun computeDistances(result: PlacesSearchResponse, origin: LatLng? = null): List<PlaceResultDistance> {
        val response = try {
            origin?.let { loc ->
                getSyncState().distance(loc, result.results.map { it.geometry.location })
            }
        } catch (e: Throwable) {
            if (e !is ApiException && e !is InterruptedException && e !is IOException) throw e
            null
        }
        return PlaceResultDistance.combineList(result.results.asList(), response?.rows?.get(0)?.elements?.toList())
    }

    suspend fun getPlaceDetails(placeId: String): PlaceDetails? {
        return getSyncState().placeDetails(placeId)
    }

    @Throws(VolleyError::class)
    suspend fun getRoute(
        fromId: String,
        toId: String,
        origin: LatLng,
        destination: LatLng
    ): RoutingResponse? {
        return withContext(dispatcher) { routeRequest(fromId, toId, origin, destination) }
    }
}
