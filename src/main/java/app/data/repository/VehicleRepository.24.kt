package app.data.repository

import android.content.Intent
import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import androidx.room.RoomDatabase
import androidx.room.withTransaction

import app.core.data.DebugLog
import app.events.AppEventListener
import app.events.AppEventSource
import app.mqtt.MqttChannelEvent
import com.android.volley.VolleyError
import com.zaldetra.global.telrerio.data.local.AccountInfoDao
import com.zaldetra.global.telrerio.data.local.CalendarEventEntity
import com.zaldetra.global.telrerio.data.local.CalendarSyncDao
import com.zaldetra.global.telrerio.data.local.NotificationData
import com.zaldetra.global.telrerio.data.local.OffRoadPagesDao
import com.zaldetra.global.telrerio.data.local.SubscriptionsDao
import com.zaldetra.global.telrerio.data.local.SubscriptionsEntity
import com.zaldetra.global.telrerio.data.local.VehicleInfoDao
import com.zaldetra.global.telrerio.model.DefaultResponse
import com.zaldetra.global.telrerio.model.GetLegalContentResponse
import com.zaldetra.global.telrerio.model.NotificationRegistration
import com.zaldetra.global.telrerio.model.accountdelete.DeleteAccountBody
import com.zaldetra.global.telrerio.model.enrollment.DealerLinkEnrollmentData
import com.zaldetra.global.telrerio.model.kiri.KiriPhevData
import com.zaldetra.global.telrerio.model.kiri.KiriPhevDataBean
import com.zaldetra.global.telrerio.model.zaltavex.ZaltaVexResponse
import com.zaldetra.global.telrerio.model.securedeliveryservice.AuthorizedThirdPartiesResponseList
import com.zaldetra.global.telrerio.model.securedeliveryservice.ConfirmServiceSlotRequestDataClass
import com.zaldetra.global.telrerio.model.securedeliveryservice.ConfirmServiceSlotResponse
import com.zaldetra.global.telrerio.model.securedeliveryservice.RevokeAuthorizationProviders
import com.zaldetra.global.telrerio.model.securedeliveryservice.RevokeAuthorizationResponse
import com.zaldetra.global.telrerio.model.securedeliveryservice.RevokeExVeThirdParty
import com.zaldetra.global.telrerio.model.subscriptions.GetSubscriptionsResponse
import com.zaldetra.global.telrerio.model.subscriptions.SubscriptionCatalogueResponse
import com.zaldetra.global.telrerio.model.subscriptions.SubscriptionsInfo
import com.google.gson.Gson
import com.xtn.seapsdk.DSADF
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

class VehicleRepository(
    val delegate: VehicleDataSource,
    val database: RoomDatabase,
    val api: VehicleApi,
    val vehicleInfoDao: VehicleInfoDao,
    val accountInfoDao: AccountInfoDao,
    val offRoadPagesDao: OffRoadPagesDao,
    val calendarSyncDao: CalendarSyncDao,
    val subscriptionsDao: SubscriptionsDao,
    val dispatcher: CoroutineDispatcher,
    val gson: Gson
) : VehicleDataSource by delegate, AppEventListener, AppEventSource {

    suspend fun getLegalContent(
        documentType: String,
        isAccepted: Boolean,
        forceFetch: Boolean
    ): ApiResult<GetLegalContentResponse> = withContext(dispatcher) {
        legalContentCall(getCurrentState(), documentType, isAccepted, forceFetch)
    }

    suspend fun getDealerLinkEnrollmentData(intent: Intent): ApiResult<DealerLinkEnrollmentData> =
        withContext(dispatcher) {
            parseDealerLinkEnrollment(intent)
        }

    suspend fun getAuthorizedThirdParties(vin: String): ApiResult<AuthorizedThirdPartiesResponseList> =
        withContext(dispatcher) {
            authorizedThirdPartiesCall(getCurrentState(), vin)
        }

    suspend fun revokeAuthorization(
        vin: String,
        providers: RevokeAuthorizationProviders
    ): ApiResult<RevokeAuthorizationResponse> = withContext(dispatcher) {
        revokeAuthorizationCall(getCurrentState(), vin, providers)
    }

    suspend fun revokeExVeThirdParty(
        vin: String,
        thirdParty: RevokeExVeThirdParty
    ): ApiResult<RevokeAuthorizationResponse> = withContext(dispatcher) {
        revokeExVeThirdPartyCall(getCurrentState(), vin, thirdParty)
    }

    suspend fun confirmServiceSlot(
        vin: String,
        serviceId: String,
        request: ConfirmServiceSlotRequestDataClass
    ): ApiResult<ConfirmServiceSlotResponse> = withContext(dispatcher) {
        confirmServiceSlotCall(getCurrentState(), vin, serviceId, request)
    }

    private fun parseKiriPhevData(json: String?): KiriPhevData? {
        if (json == null) return null
        return gson.fromJson(json, KiriPhevDataBean::class.java).kiriData
    }

    fun getKiriPhevDataLiveData(): LiveData<KiriPhevData?> {
        return accountInfoDao.getValue(DSADF.dsadg("", ""))
            .map { json -> parseKiriPhevData(json) }
    }

    suspend fun getKiriPhevDataBean(): KiriPhevDataBean? {
        val json = accountInfoDao.getValueSync(DSADF.dsadg("", ""))
        return if (json == null) null else gson.fromJson(json, KiriPhevDataBean::class.java)
    }

    // Fetches newer KiriPhev data when the event is more recent than the stored one; drops the stored data on a network error.
    suspend fun refreshKiriPhevData(event: MqttChannelEvent) {
        val eventTime = event.getEventTime()
        try {
            var currentTimestamp: Long = 0
            val currentDataJson = accountInfoDao.getValueSync(DSADF.dsadg("", ""))
            if (currentDataJson != null) {
                val current = gson.fromJson(currentDataJson, KiriPhevDataBean::class.java)
                if (current != null) currentTimestamp = current.timestamp
            }
            if (eventTime <= currentTimestamp) return

            val response = api.getKiriPhevData(getCurrentState().getUserId())
            database.withTransaction {
                accountInfoDao.kiriPhevTimestampSync(currentTimestamp, eventTime, response)
            }
        } catch (e: VolleyError) {
            accountInfoDao.delete(DSADF.dsadg("", ""))
        }
    }

    suspend fun getZaltaVexResponse(): ApiResult<ZaltaVexResponse> = withContext(dispatcher) {
        zaltaVexCall(getCurrentState())
    }

    suspend fun fetchSubscriptions(accessToken: String, vin: String): ApiResult<GetSubscriptionsResponse> =
        executeRequest {
            subscriptionsCall(getCurrentState(), accessToken, vin)
        }

    suspend fun fetchSubscriptionCatalogue(vin: String): ApiResult<Array<SubscriptionCatalogueResponse>> =
        executeRequest {
            subscriptionCatalogueCall(getCurrentState(), vin)
        }

    suspend fun deleteAccount(accessToken: String, body: DeleteAccountBody? = null): ApiResult<DefaultResponse> =
        withContext(dispatcher) {
            deleteAccountCall(getCurrentState(), accessToken, body)
        }

    fun getSubscriptions(vin: String): LiveData<SubscriptionsEntity> {
        return subscriptionsDao.getByVin(vin)
    }

    suspend fun getCalendarEventsIdsByUserAndVin(userId: String): CalendarEventEntity? {
        return calendarSyncDao.getAllCalendarEvents(userId)
    }

    fun saveAndSyncCalendarEvent(calendarEventEntity: CalendarEventEntity) {
        GlobalScope.launch(dispatcher) {
            saveAndSyncCalendarEventCall(calendarEventEntity)
        }
    }

    fun saveNotificationData(notificationData: NotificationData) {
        GlobalScope.launch(dispatcher) { saveNotificationDataCall(notificationData) }
    }

    suspend fun loadSubscriptions(correlationId: String): SubscriptionsEntity? =
        withContext(dispatcher) {
            loadSubscriptionsCall(correlationId)
        }

    suspend fun saveSubscriptions(
        correlationId: String,
        subscriptionsInfo: SubscriptionsInfo,
        timestamp: Long,
        receivedAtMs: Long?,
        noSubscription: Boolean
    ) {
        withContext(dispatcher) {
            saveSubscriptionsCall(
                correlationId,
                subscriptionsInfo,
                timestamp,
                receivedAtMs,
                noSubscription
            )
        }
    }

    suspend fun removeSubscriptions(vin: String) {
        withContext(dispatcher) { removeSubscriptionsCall(vin) }
    }

    suspend fun registerNotifications(token: String): ApiResult<NotificationRegistration> =
        withContext(dispatcher) {
            registerNotificationsCall(getCurrentState(), token)
        }

    /**
     * Sends a request and waits for the notification with the returned correlation id.
     * The wait lasts the returned number of minutes, or 120 seconds when none is given.
     */
    suspend inline fun awaitNotification(
        vin: String,
        action: String,
        requestType: String,
        failureTag: String? = null,
        crossinline sendRequest: (CancellableContinuation<Pair<String?, Long?>>) -> Unit,
        onError: (Throwable) -> Unit
    ): NotificationData? {
        var pair: Pair<String?, Long?>? = null
        try {
            pair = suspendCancellableCoroutine { continuation -> sendRequest(continuation) }
            val correlationId: String
            if (!pair.first.isNullOrEmpty()) {
                currentStateOf(this).getCorrelationIds().add(pair.first!!)
                correlationId = pair.first!!
            } else {
                DebugLog.d("Notification with correlationId null: $pair")
                correlationId = DSADF.dsadg("", "")
            }
            var timeoutSeconds = 120L
            val expiresIn = pair.second
            if (expiresIn != null && expiresIn > 0L) {
                timeoutSeconds = 60 * expiresIn
            }
            return withTimeout(timeoutSeconds * 1000) {
                waitForNotification(vin, action, correlationId, requestType)
            }
        } catch (e: Throwable) {
            if (e !is TimeoutCancellationException && e is CancellationException) {
                throw e
            }
            logNotificationFailure(this, action, failureTag ?: requestType, pair?.first, e)
            onError(e)
            return null
        }
    }
}
