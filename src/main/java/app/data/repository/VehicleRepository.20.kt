package app.data.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.room.RoomDatabase

import com.android.volley.VolleyError
import com.fca.myconnect.utils.VehicleServiceType
import com.zaldetra.global.telrerio.data.local.DigitalPritarexDao
import com.zaldetra.global.telrerio.data.local.DigitalPritarexEntity
import com.zaldetra.global.telrerio.data.local.OffRoadPagesDao
import com.zaldetra.global.telrerio.data.local.OffRoadPagesEntity
import com.zaldetra.global.telrerio.data.local.OffRoadPagesV2Dao
import com.zaldetra.global.telrerio.data.local.OffRoadPagesV2Entity
import com.zaldetra.global.telrerio.data.local.PreferredDealerDao
import com.zaldetra.global.telrerio.data.local.VehicleDetails
import com.zaldetra.global.telrerio.data.local.VehicleInfoDao
import com.zaldetra.global.telrerio.model.GeneralMessageResponse
import com.zaldetra.global.telrerio.model.VehicleDestinationResponse
import com.zaldetra.global.telrerio.model.dealer.GetMyDealerListResponse
import com.zaldetra.global.telrerio.model.dealer.GetMyDealerResponse
import com.zaldetra.global.telrerio.model.digitalglovebox.DigitalPritarexInfo
import com.zaldetra.global.telrerio.model.offroadpages.ORPAllTripsResponse
import com.zaldetra.global.telrerio.model.offroadpages.ORPDeleteRequest
import com.zaldetra.global.telrerio.model.offroadpages.ORPDeleteSegmentResponse
import com.zaldetra.global.telrerio.model.offroadpages.ORPTrip
import com.zaldetra.global.telrerio.model.offroadpagesV2.ORPDailyTripResponse
import com.zaldetra.global.telrerio.model.offroadpagesV2.breadcrumbs.ORPV2AddBreadcrumbRequest
import com.zaldetra.global.telrerio.model.offroadpagesV2.breadcrumbs.ORPV2UpdateBreadcrumbRequest
import com.zaldetra.global.telrerio.model.offroadpagesV2.tripdetails.ORPV2TripDetails
import com.zaldetra.global.telrerio.model.offroadpagesV2.trips.ORPV2DeleteTripsRequest
import com.zaldetra.global.telrerio.model.offroadpagesV2.trips.ORPV2TripsResponse
import com.zaldetra.global.telrerio.model.offroadpagesV2.trips.ORPV2UpdateTripRequest
import com.zaldetra.global.telrerio.model.sendandgo.PoiInfoProvider
import com.google.maps.model.LatLng
import com.xtn.seapsdk.DSADF
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import app.data.repository.trips.mapTripDetails
import app.core.data.CacheKeys
import app.event.AppEventListener
import app.event.AppEventSource
import app.network.api.CNowModels
import app.network.mqtt.MqttChannelEvent
import app.util.VehicleHelper

class VehicleRepository(
    private val api: RemoteVehicleService,
    private val database: RoomDatabase,
    private val vehicleInfoDao: VehicleInfoDao,
    private val offRoadPagesDao: OffRoadPagesDao,
    private val offRoadPagesV2Dao: OffRoadPagesV2Dao,
    private val preferredDealerDao: PreferredDealerDao,
    private val digitalPritarexDao: DigitalPritarexDao,
    private val dispatcher: CoroutineDispatcher
) : VehicleDataSource, AppEventListener, AppEventSource {

    private var vehicleDetails: MutableLiveData<VehicleDetails> = MutableLiveData()

    fun observeDealerByVin(vin: String): LiveData<GetMyDealerResponse?> =
        preferredDealerDao.getByVin(vin).map(::extractDealer)

    suspend fun getDealerSync(vin: String): GetMyDealerResponse? = preferredDealerDao.getByVinSync(vin)?.dealer

    suspend fun requestDealer(vin: String, userId: String): ApiResult<GetMyDealerResponse> = withContext(dispatcher) {
        return@withContext dealerRequest(userId, this@VehicleRepository, vin)
    }

    suspend fun saveDealer(vin: String, userId: String, response: GetMyDealerResponse): ApiResult<GetMyDealerResponse> = withContext(dispatcher) {
        return@withContext saveDealerRequest(response, this@VehicleRepository, vin, userId)
    }

    suspend fun requestDealerList(
        vin: String,
        userId: String,
        latitude: Double,
        longitude: Double,
        language: String
    ): ApiResult<GetMyDealerListResponse> = withContext(dispatcher) {
        return@withContext dealerListRequest(this@VehicleRepository, vin, userId, latitude, longitude, language)
    }

    @Throws(VolleyError::class)
    suspend fun requestOrpTrip(userId: String, vin: String, callbackId: String, locale: String): ORPTrip = withContext(dispatcher) {
        orpTripRequest(this@VehicleRepository, userId, vin, callbackId, locale)
    }

    @Throws(VolleyError::class)
    suspend fun requestOrpAllTrips(
        userId: String,
        vin: String,
        page: Long?,
        limit: Long?,
        count: Int?,
        fromSortDate: String?,
        sort: String?
    ): ORPAllTripsResponse = withContext(dispatcher) {
        orpAllTripsRequest(this@VehicleRepository, userId, vin, page, limit, count, fromSortDate, sort)
    }

    @Throws(VolleyError::class)
    suspend fun requestOrpDailyTrip(
        userId: String,
        vin: String,
        page: Long?,
        limit: Long?,
        count: Int?,
        fromSortDate: String?,
        sort: String?
    ): ORPDailyTripResponse = withContext(dispatcher) {
        orpDailyTripRequest(this@VehicleRepository, userId, vin, page, limit, count, fromSortDate, sort)
    }

    @Throws(VolleyError::class)
    suspend fun requestOrpV2Trips(
        userId: String,
        vin: String,
        page: Long?,
        limit: Long?,
        count: Int?,
        fromSortDate: String?,
        sort: String?
    ): ORPV2TripsResponse = withContext(dispatcher) {
        orpV2TripsRequest(this@VehicleRepository, userId, vin, page, limit, count, fromSortDate, sort)
    }

    @Throws(VolleyError::class)
    suspend fun deleteOrpV2Trips(
        userId: String,
        vin: String,
        request: ORPV2DeleteTripsRequest
    ): ApiResult<ORPDeleteSegmentResponse> = executeRequest { orpV2DeleteTripsRequest(this@VehicleRepository, userId, vin, request) }

    @Throws(VolleyError::class)
    suspend fun requestOrpV2TripDetails(userId: String, vin: String, tripId: String): ORPV2TripDetails = withContext(dispatcher) {
        orpV2TripDetailsRequest(this@VehicleRepository, userId, vin, tripId)
    }

    @Throws(VolleyError::class)
    suspend fun addOrpV2Breadcrumb(
        userId: String,
        vin: String,
        tripId: String,
        request: ORPV2AddBreadcrumbRequest
    ): ApiResult<GeneralMessageResponse> = executeRequest { orpV2AddBreadcrumbRequest(this@VehicleRepository, userId, vin, tripId, request) }

    @Throws(VolleyError::class)
    suspend fun requestOrpV2Trip(userId: String, vin: String): ORPV2TripDetails = withContext(dispatcher) {
        return@withContext orpV2TripRequest(this@VehicleRepository, userId, vin)
    }

    @Throws(VolleyError::class)
    suspend fun deleteOrpTrip(userId: String, vin: String, tripId: String, request: ORPDeleteRequest): ApiResult<ORPDeleteSegmentResponse> = executeRequest {
        orpDeleteTripRequest(this@VehicleRepository, userId, vin, tripId, request)
    }

    fun observeOrpTrip(vin: String): LiveData<ORPTrip?> = offRoadPagesDao.getByVin(vin).map { it?.trip }

    fun observeOrpV2TripDetails(vin: String): LiveData<ORPV2TripDetails?> = offRoadPagesV2Dao.getByVin(vin).map { it?.trip }

    suspend fun loadOrpEntity(vin: String): OffRoadPagesEntity? = withContext(dispatcher) {
        return@withContext orpEntityLoad(this@VehicleRepository, vin)
    }

    suspend fun loadOrpV2Entity(vin: String): OffRoadPagesV2Entity? = withContext(dispatcher) {
        return@withContext orpV2EntityLoad(this@VehicleRepository, vin)
    }

    suspend fun syncOrpV2Trip(event: MqttChannelEvent) {
        val vin = event.vin ?: return
        val timestamp = event.timestamp
        val cacheKey = CacheKeys.identityKey(DSADF.dsadg("", ""), vin)
        emptyResult().put(cacheKey, CNowModels.CNowRequestState.Loaded)

        try {
            val userId = getCurrentState().userId
            val details = if (VehicleHelper.hasAllDetailServices(vehicleDetails.value, VehicleServiceType.ORPPLUS21)) {
                api.fetchTripDetailsForUser(userId, vin)
            } else {
                mapTripDetails(api.fetchTrip(userId, vin))
            }

            // Only a newer trip replaces the stored one.
            val existing = offRoadPagesV2Dao.getByVinSync(vin)
            if ((existing?.timestamp ?: 0L) < timestamp) {
                offRoadPagesV2Dao.insertOrUpdate(
                    OffRoadPagesV2Entity(
                        vin = vin,
                        timestamp = timestamp,
                        trip = details
                    )
                )
            }
            emptyResult().put(cacheKey, CNowModels.CNowRequestState.Done)
        } catch (error: VolleyError) {
            offRoadPagesV2Dao.deleteByVin(vin)
            emptyResult().put(cacheKey, CNowModels.CNowRequestState.Failed(error))
        }
    }

    @Throws(VolleyError::class)
    suspend fun updateOrpV2Trip(
        userId: String,
        vin: String,
        tripId: String,
        request: ORPV2UpdateTripRequest
    ): ApiResult<GeneralMessageResponse> = executeRequest { orpV2UpdateTripRequest(this@VehicleRepository, userId, vin, tripId, request) }

    @Throws(VolleyError::class)
    suspend fun updateOrpV2Breadcrumb(
        userId: String,
        vin: String,
        tripId: String,
        segmentId: String,
        breadcrumbId: String,
        request: ORPV2UpdateBreadcrumbRequest
    ): ApiResult<GeneralMessageResponse> = executeRequest {
        orpV2UpdateBreadcrumbRequest(this@VehicleRepository, userId, vin, tripId, segmentId, breadcrumbId, request)
    }

    @Throws(VolleyError::class)
    suspend fun requestVehicleDestination(
        vin: String,
        userId: String,
        token: String?,
        locale: String?,
        latLng: LatLng,
        address: String? = null,
        title: String? = null,
        comment: String? = null,
        provider: PoiInfoProvider
    ): VehicleDestinationResponse = withContext(dispatcher) {
        vehicleDestinationRequest(
            this@VehicleRepository,
            vin,
            userId,
            token,
            latLng,
            address,
            title,
            comment,
            locale,
            provider
        )
    }

    fun observeDigitalPritarex(vin: String): LiveData<DigitalPritarexInfo?> = digitalPritarexDao.getByVin(vin).map { it?.digitalPritarexInfo }

    suspend fun loadDigitalPritarex(vin: String): DigitalPritarexEntity? = withContext(dispatcher) {
        return@withContext digitalPritarexLoad(this@VehicleRepository, vin)
    }

    suspend fun saveDigitalPritarex(vin: String, info: DigitalPritarexInfo) {
        withContext(dispatcher) {
            digitalPritarexSave(this@VehicleRepository, vin, info)
        }
    }
}
