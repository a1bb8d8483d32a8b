package app.data.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import androidx.room.RoomDatabase
import app.banner.showBanner
import app.core.data.DebugLog
import app.core.data.buildNotificationDataDefault
import app.data.source.AppEventListener
import app.data.source.AppEventSource
import app.util.getLocalizedString
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.core_layer.data_layer.model.digitalkey.DigitalKeyApprovalBody
import com.zaldetra.global.telrerio.core_layer.data_layer.model.digitalkey.DigitalKeyOwnerKeyIdResponse
import com.zaldetra.global.telrerio.core_layer.data_layer.model.digitalkey.DigitalKeyPairingPasswordResponse
import com.zaldetra.global.telrerio.core_layer.data_layer.model.digitalkey.DigitalKeySharedKeysResponse
import com.zaldetra.global.telrerio.core_layer.data_layer.model.digitalkey.DigitalKeyStatus
import com.zaldetra.global.telrerio.core_layer.data_layer.model.digitalkey.DigitalKeyVehicleState
import com.zaldetra.global.telrerio.core_layer.data_layer.model.digitalkey.DigitalKeyVehicleStateResponse
import com.zaldetra.global.telrerio.core_layer.data_layer.model.tripreport.TripReportModel.TripReportSummary
import com.zaldetra.global.telrerio.core_layer.data_layer.model.tripreport.TripReportModel.TripReportSummarySettings
import com.zaldetra.global.telrerio.core_layer.data_layer.model.tripreport.TripReportModel.TripReportV2
import com.zaldetra.global.telrerio.core_layer.data_layer.model.tripreport.TripReportModel.TripReportV2Settings
import com.zaldetra.global.telrerio.data.local.AccountInfoDao
import com.zaldetra.global.telrerio.data.local.AssistDao
import com.zaldetra.global.telrerio.data.local.BluetoothPairingDao
import com.zaldetra.global.telrerio.data.local.DigitalPritarexDao
import com.zaldetra.global.telrerio.data.local.DigitalKeyDao
import com.zaldetra.global.telrerio.data.local.DiscoveryVehiclesDao
import com.zaldetra.global.telrerio.data.local.DriveAlertsDao
import com.zaldetra.global.telrerio.data.local.EvRoutingDao
import com.zaldetra.global.telrerio.data.local.LastKnownLocationDao
import com.zaldetra.global.telrerio.data.local.LocalNotifications
import com.zaldetra.global.telrerio.data.local.MarketplacePartnersDao
import com.zaldetra.global.telrerio.data.local.NotificationDao
import com.zaldetra.global.telrerio.data.local.NotificationData
import com.zaldetra.global.telrerio.data.local.OffRoadPagesV2Dao
import com.zaldetra.global.telrerio.data.local.RemoteOperationOrderDao
import com.zaldetra.global.telrerio.data.local.TripReportDao
import com.zaldetra.global.telrerio.data.local.VehicleDao
import com.zaldetra.global.telrerio.data.local.VehicleInfoDao
import com.zaldetra.global.telrerio.fragment.BannerType
import com.zaldetra.global.telrerio.model.DefaultResponse
import com.zaldetra.global.telrerio.model.GeneralMessageResponse
import com.zaldetra.global.telrerio.model.GetVehiclesConsentResponse
import com.zaldetra.global.telrerio.model.dataConsent.PostDataSharingRequest
import com.zaldetra.global.telrerio.model.remoteConfirmation.RemoteDiagnosticConfirmationBody
import com.google.android.gms.wearable.CapabilityClient
import com.google.android.gms.wearable.Wearable
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.xtn.seapsdk.DSADF
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import com.android.volley.VolleyError
import java.util.HashMap

@Suppress("unused")
class VehicleRepository(
    val api: VehicleDataSource,
    val database: RoomDatabase,
    val helper: RepositoryHelper,
    val notificationDao: NotificationDao,
    val discoveryVehiclesDao: DiscoveryVehiclesDao,
    val vehicleDao: VehicleDao,
    val assistDao: AssistDao,
    val vehicleInfoDao: VehicleInfoDao,
    val lastKnownLocationDao: LastKnownLocationDao,
    val driveAlertsDao: DriveAlertsDao,
    val marketplacePartnersDao: MarketplacePartnersDao,
    val accountInfoDao: AccountInfoDao,
    val tripReportDao: TripReportDao,
    val evRoutingDao: EvRoutingDao,
    val offRoadPagesV2Dao: OffRoadPagesV2Dao,
    val bluetoothPairingDao: BluetoothPairingDao,
    val remoteOperationOrderDao: RemoteOperationOrderDao,
    val digitalPritarexDao: DigitalPritarexDao,
    val digitalKeyDao: DigitalKeyDao,
    val dispatcher: CoroutineDispatcher,
    val gson: Gson
) : VehicleDataSource, AppEventListener, AppEventSource {

    internal suspend inline fun awaitCorrelatedNotification(
        vin: String?,
        notificationType: String,
        channel: String,
        fallbackCorrelationId: String?,
        startRequest: (CancellableContinuation<Pair<String?, Long?>>) -> Unit,
        onFailure: (Throwable) -> Unit
    ): NotificationData? {
        var result: Pair<String?, Long?>? = null
        return try {
            result = suspendCancellableCoroutine { continuation ->
                startRequest(continuation)
            }
            val correlationId = if (!result.first.isNullOrEmpty()) {
                currentState.pendingNotificationsCorrelationIds.add(result.first!!)
                result.first!!
            } else {
                DebugLog.log("Notification with correlationId null: $result")
                DSADF.dsadg("", "")
            }
            // Timeout is given in minutes; two minutes when missing or not positive
            val timeoutSeconds = result.second?.let { if (it > 0) it * 60 else 2 * 60L } ?: (2 * 60L)
            withTimeout(timeoutSeconds * 1000) {
                ScheduleTimeoutAction(
                    this@VehicleRepository,
                    vin,
                    notificationType,
                    correlationId,
                    channel
                )()
            }
        } catch (timeout: Throwable) {
            if (timeout !is TimeoutCancellationException && timeout is kotlinx.coroutines.CancellationException) {
                throw timeout
            }
            logFailure(notificationType, fallbackCorrelationId ?: channel, result?.first, timeout)
            onFailure(timeout)
            null
        }
    }

    fun reportError(vin: String?, featureType: String, channel: String, error: Throwable) {
        val timedOut = error is TimeoutCancellationException
        val message = if (timedOut) DSADF.dsadg("", "") else DSADF.dsadg("", "")
        val severity = if (timedOut) BannerType.ALERT else BannerType.ERROR
        val event = buildNotificationDataDefault(featureType, vin, message, channel)
        handleNotification(event)
        if (vin == currentState.vehicle.vin || vin == null) {
            val errorInfo = LocalNotifications.getErrorInfo(featureType, timedOut)
            showBanner(
                FcaApplication.biometricPopup?.supportFragmentManager,
                severity,
                getLocalizedString(errorInfo.title),
                getLocalizedString(errorInfo.body)
            )
            val payload = Gson().toJson(event).toByteArray()
            Wearable.getCapabilityClient(FcaApplication.application)
                .getCapability(DSADF.dsadg("", ""), CapabilityClient.FILTER_REACHABLE)
                .addOnSuccessListener { capabilityInfo ->
                    capabilityInfo.nodes.forEach { node ->
                        Wearable.getMessageClient(FcaApplication.application).sendMessage(
                            node.id,
                            "channels/" +
                                event.notification?.data?.userId +
                                "/" +
                                event.vin +
                                "/notifications/updates",
                            payload
                        )
                    }
                }
        }
    }

    @Throws(VolleyError::class)
    override suspend fun getTripReport(vin: String, tripId: String): ApiResult<TripReportV2>? {
        return executeRequest { api.getTripReport(vin, tripId) }
    }

    @Throws(VolleyError::class)
    override suspend fun getTripReportSettings(vin: String, tripId: String): ApiResult<TripReportV2Settings>? {
        return executeRequest { api.getTripReportSettings(vin, tripId) }
    }

    @Throws(VolleyError::class)
    override suspend fun getTripReport(vin: String, userId: String, tripId: String): ApiResult<TripReportV2>? {
        return executeRequest { api.getTripReport(vin, userId, tripId) }
    }

    @Throws(VolleyError::class)
    override suspend fun getTripReportSettings(vin: String, userId: String, tripId: String): ApiResult<TripReportV2Settings>? {
        return executeRequest { api.getTripReportSettings(vin, userId, tripId) }
    }

    @Throws(VolleyError::class)
    override suspend fun updateTripReportSettings(
        vin: String,
        userId: String,
        tripId: String,
        settings: TripReportV2Settings
    ): ApiResult<Any>? {
        return executeRequest { api.updateTripReportSettings(vin, userId, tripId, settings) }
    }

    @Throws(VolleyError::class)
    override suspend fun getTripSummary(
        vin: String,
        userId: String,
        startDate: Long,
        endDate: Long,
        page: Int,
        size: Int
    ): ApiResult<TripReportSummary>? {
        return executeRequest { api.getTripSummary(vin, userId, startDate, endDate, page, size) }
    }

    @Throws(VolleyError::class)
    override suspend fun fetchTripSummary(
        vin: String,
        userId: String,
        startDate: Long,
        endDate: Long,
        page: Int,
        size: Int
    ): ApiResult<TripReportSummary>? {
        return executeRequest { api.fetchTripSummary(vin, userId, startDate, endDate, page, size) }
    }

    @Throws(VolleyError::class)
    override suspend fun getTripSummaryCached(
        vin: String,
        userId: String,
        startDate: Long,
        endDate: Long,
        page: Int,
        size: Int
    ): ApiResult<TripReportSummary>? {
        return executeRequest { api.getTripSummaryCached(vin, userId, startDate, endDate, page, size) }
    }

    override suspend fun getAccountInfo(): HashMap<String, String>? {
        val cached = accountInfoDao.getValueSync(DSADF.dsadg("", ""))
        return cached?.let {
            gson.fromJson(it, object : TypeToken<HashMap<String, String>>() {}.type)
        }
    }

    override suspend fun getTripSummarySettings(vin: String, userId: String): ApiResult<TripReportSummarySettings>? {
        return executeRequest { api.getTripSummarySettings(vin, userId) }
    }

    override suspend fun updateTripSummarySettings(vin: String, userId: String, settings: TripReportSummarySettings): ApiResult<Any>? {
        return executeRequest { api.updateTripSummarySettings(vin, userId, settings) }
    }

    override suspend fun saveAccountInfoEntry(
        accountInfo: HashMap<String, String>?,
        key: String,
        value: String
    ) {
        val entries = accountInfo ?: HashMap()
        entries[key] = value
        accountInfoDao.setValue(DSADF.dsadg("", ""), gson.toJson(entries))
    }

    override suspend fun getDigitalKeyPairingPassword(userId: String, vin: String): ApiResult<DigitalKeyPairingPasswordResponse>? {
        return executeRequest { api.getDigitalKeyPairingPassword(userId, vin) }
    }

    override suspend fun requestDigitalKeyApproval(
        userId: String,
        vin: String,
        authToken: String?,
        request: DigitalKeyApprovalBody
    ): ApiResult<Any>? {
        return executeRequest { api.requestDigitalKeyApproval(userId, vin, authToken, request) }
    }

    suspend fun sendRemoteDiagnosticConfirmation(
        userId: String,
        vin: String,
        request: RemoteDiagnosticConfirmationBody
    ): ApiResult<Any>? {
        return executeRequest { api.sendRemoteDiagnosticConfirmation(userId, vin, request) }
    }

    override suspend fun getDigitalKeyVehicleStateResponse(userId: String, vin: String): ApiResult<DigitalKeyVehicleStateResponse>? {
        return executeRequest { api.getDigitalKeyVehicleStateResponse(userId, vin) }
    }

    override suspend fun loadVehicleKeyState(vin: String): DigitalKeyVehicleState? = withContext(dispatcher) {
        digitalKeyDao.getByVinSync(vin)?.digitalKeyVehicleState
    }

    override suspend fun saveVehicleKeyState(vin: String, state: DigitalKeyVehicleState) {
        withContext(dispatcher) {
            digitalKeyDao.insert(vin, state)
        }
    }

    override fun observeVehicleKeyState(vin: String): LiveData<DigitalKeyVehicleState?> {
        return digitalKeyDao.getByVin(vin).map { it?.digitalKeyVehicleState }
    }

    override suspend fun fetchDigitalKeyVehicleState(userId: String, vin: String): ApiResult<DigitalKeyVehicleState?>? = withContext(dispatcher) {
        val response = api.getDigitalKeyVehicleState(userId, vin)
        if (response is ApiResult.Response) {
            digitalKeyDao.insert(vin, response.data)
        }
        response
    }

    override suspend fun getDigitalKeyOwnerKeyId(userId: String, vin: String): ApiResult<DigitalKeyOwnerKeyIdResponse>? {
        return executeRequest { api.getDigitalKeyOwnerKeyId(userId, vin) }
    }

    override suspend fun getDigitalKeySharedKeys(
        userId: String,
        vin: String,
        digitalKeyId: String,
        status: DigitalKeyStatus?
    ): ApiResult<DigitalKeySharedKeysResponse>? {
        return executeRequest { api.getDigitalKeySharedKeys(userId, vin, digitalKeyId, status) }
    }

    suspend fun postDataSharing(
        userId: String,
        vin: String,
        request: PostDataSharingRequest
    ): ApiResult<GeneralMessageResponse>? {
        return executeRequest { api.postDataSharing(userId, vin, request) }
    }

    suspend fun sendDefaultRequest(
        vin: String,
        versionId: String,
        campaignId: String? = null,
        sessionId: String? = null
    ): ApiResult<DefaultResponse>? {
        return executeRequest { api.getDefault(sessionId, campaignId, vin, versionId) }
    }

    @Throws(VolleyError::class)
    suspend fun getVehiclesConsent(vin: String): ApiResult<GetVehiclesConsentResponse>? {
        return executeRequest { api.getVehiclesConsent(vin) }
    }
}
