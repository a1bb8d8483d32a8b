package app.data.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import androidx.room.RoomDatabase
import app.core.data.DebugLog
import app.event.listener.AppEventListener
import app.event.listener.AppEventSource
import app.mqtt.MqttChannelEvent
import app.remote.mqtt.channel.MqttChannelManager
import app.util.upsertByPriority
import com.android.volley.VolleyError
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.data.local.AccountInfoDao
import com.zaldetra.global.telrerio.data.local.DigitalKeyDao
import com.zaldetra.global.telrerio.data.local.HealthReportDao
import com.zaldetra.global.telrerio.data.local.OffRoadPagesDao
import com.zaldetra.global.telrerio.data.local.VehicleInfoDao
import com.zaldetra.global.telrerio.entity.MqttChannelType
import com.zaldetra.global.telrerio.model.AlvoToLocatorModel
import com.zaldetra.global.telrerio.model.UserInfoModel
import com.zaldetra.global.telrerio.model.csl.ChargeStationLocatorModel
import com.google.android.gms.wearable.CapabilityInfo
import com.google.android.gms.wearable.DataItem
import com.google.android.gms.wearable.Wearable
import com.google.gson.Gson
import com.google.maps.errors.ApiException
import com.google.maps.model.DistanceMatrix
import com.google.maps.model.LatLng
import com.xtn.seapsdk.DSADF
import java.io.IOException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Data source to get vehicle information
 */
class VehicleRepository(
        val database: RoomDatabase,
        // APIs implementation
        val api: RemoteVehicleService,
        val healthReportDao: HealthReportDao,
        val vehicleInfoDao: VehicleInfoDao,
        val accountInfoDao: AccountInfoDao,
        val offRoadPagesDao: OffRoadPagesDao,
        val digitalKeyDao: DigitalKeyDao,
        val analytics: MqttChannelManager,
        val dispatcher: CoroutineDispatcher,
        val gson: Gson
) : VehicleDataSource, AppEventListener, AppEventSource {

    val userInfo: LiveData<UserInfoModel.Get.UserInfoResponse?>
        get() = accountInfoDao.getValue(DSADF.dsadg("", "")).map { accountData ->
            accountData?.let { gson.fromJson(it, UserInfoModel.Get.UserInfoResponse::class.java) }
        }

    fun fetchUserInfo(event: MqttChannelEvent) {
        analytics.pendingEvents.upsertByPriority(event)
        api.api.getUserInfo(userSession().userId, { response: UserInfoModel.Get.UserInfoResponse ->
            analytics.pendingEvents.remove(event)
            GlobalScope.launch(dispatcher) { analytics.handleUserInfo(response) }
        }, {
            analytics.postChannelEvent(MqttChannelType.API_FAIL)
        })
    }

    @Throws(VolleyError::class)
    suspend fun fetchChargeStations(
            vehicleId: String,
            location: ChargeStationLocatorModel.Location?,
            excludedConnectorTypes: List<ChargeStationLocatorModel.ConnectorType>? = null,
            desiredChargeSpeedGreaterThanOrEqualTo: List<Long>? = null,
            excludedAcceptablePayments: List<ChargeStationLocatorModel.AcceptablePayment>? = null,
            excludedAccessTypes: List<ChargeStationLocatorModel.AccessType>? = null,
            excludedSpecialRestrictions: List<ChargeStationLocatorModel.SpecialRestriction>? = null,
            excludedPowerTypes: List<ChargeStationLocatorModel.PowerType>? = null,
            disallowDeprecatedSNA: Boolean? = null,
            maxResults: Int? = null,
            getMoreInformation: ChargeStationLocatorModel.Filter? = null,
            origin: LatLng? = null,
            radius: Int? = null
    ): List<ChargeStationLocatorModel.ChargeStation> {
        val userId = currentState.userId
        val requestBody = ChargeStationLocatorModel.Post.Request(
                location ?: ChargeStationLocatorModel.Location(0.0, 0.0),
                excludedConnectorTypes,
                desiredChargeSpeedGreaterThanOrEqualTo,
                excludedAcceptablePayments,
                excludedAccessTypes,
                excludedSpecialRestrictions,
                excludedPowerTypes,
                disallowDeprecatedSNA,
                maxResults,
                getMoreInformation,
                radius
        )

        val result = suspendCancellableCoroutine<List<ChargeStationLocatorModel.ChargeStation>> { continuation ->
            remoteService().api.getChargeStations(
                    userId, vehicleId, requestBody,
                    { continuation.resume(it) },
                    { continuation.resumeWithException(it) }
            )
        }

        origin?.let { position ->
            // Distances are optional: a failed lookup leaves them unset.
            val matrix: DistanceMatrix? = try {
                distanceCalculator().distance(position, result.map { station ->
                    LatLng(station.position.lat, station.position.lon)
                })
            } catch (e: Throwable) {
                when (e) {
                    is ApiException, is InterruptedException, is IOException -> null
                    else -> throw e
                }
            }
            result.forEachIndexed { index, station ->
                station.distance = matrix?.rows?.getOrNull(0)
                        ?.elements?.getOrNull(index)?.distance?.inMeters
            }
        }
        return result
    }

    @Throws(VolleyError::class)
    suspend fun fetchAlvoTo(
            vehicleId: String,
            location: AlvoToLocatorModel.Location?,
            filter: AlvoToLocatorModel.Filter? = null,
            origin: LatLng? = null,
            radius: Int? = null,
            sort: AlvoToLocatorModel.SortStrategy? = null
    ): List<AlvoToLocatorModel.JeepTrail> {
        val userId = currentState.userId
        val request = AlvoToLocatorModel.Post.Request(
                location ?: AlvoToLocatorModel.Location(0.0, 0.0),
                filter,
                radius,
                sort
        )
        val trails = suspendCancellableCoroutine<List<AlvoToLocatorModel.JeepTrail>> { continuation ->
            remoteService().api.getAlvoTo(
                userId, vehicleId, request,
                { continuation.resume(it) },
                { continuation.resumeWithException(it) }
            )
        }
        origin?.let { latLng ->
            // Distances are optional: a failed lookup leaves them unset.
            val distanceMatrix: DistanceMatrix? = try {
                distanceCalculator().distance(latLng, trails.map {
                    LatLng(it.position.lat, it.position.lon)
                })
            } catch (e: Throwable) {
                when (e) {
                    is ApiException, is InterruptedException, is IOException -> null
                    else -> throw e
                }
            }
            trails.forEachIndexed(block = { index, jeepTrail ->
                jeepTrail.distance = distanceMatrix?.rows?.getOrNull(0)
                        ?.elements?.getOrNull(index)?.distance?.inMeters?.toDouble()
            })
        }
        return trails
    }

    companion object {
        /**
         * Sends [data] on the message path [path] to every node of [info].
         */
        fun sendToCapableNode(path: String, data: ByteArray, info: CapabilityInfo) = info.nodes.forEach { node ->
            Wearable.getMessageClient(FcaApplication.appContext()).sendMessage(node.id, path, data)
        }

        /**
         * Logs a synced [DataItem] URI to the debug log under a `WEAR:` prefix.
         */
        fun logDataItemSent(item: DataItem) = DebugLog.log("WEAR: ${item.uri}")

        /**
         * Passes [value] on to [function].
         */
        fun forwardResult(function: (Any?) -> Any?, value: Any?) {
            function(value)
        }
    }
}
