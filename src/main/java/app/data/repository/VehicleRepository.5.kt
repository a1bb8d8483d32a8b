package app.data.repository

import androidx.annotation.VisibleForTesting
import androidx.lifecycle.LiveData
import androidx.room.RoomDatabase
import app.banner.RemoteButtonView
import app.core.data.CommandUtils
import app.events.api.AppEventListener
import app.events.api.AppEventSource
import app.format.NotificationIdStore
import app.mqtt.MqttChannelEvent
import app.network.api.mqtt.channel.Analytics
import app.util.addIfAbsentMutable
import app.util.formatMillisDate
import app.util.getLocalizedString
import app.util.getReminderLabel
import app.util.removeAndCheckEmpty
import app.util.showNotificationLines
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.data.local.HealthReportDao
import com.zaldetra.global.telrerio.data.local.LastKnownLocation
import com.zaldetra.global.telrerio.data.local.LastKnownLocationDao
import com.zaldetra.global.telrerio.data.local.NotificationDao
import com.zaldetra.global.telrerio.data.local.NotificationData
import com.zaldetra.global.telrerio.data.local.SessionTrip
import com.zaldetra.global.telrerio.data.local.SessionTripDao
import com.zaldetra.global.telrerio.data.local.VehicleHealthReport
import com.zaldetra.global.telrerio.data.local.VehicleInfoDao
import com.zaldetra.global.telrerio.data.local.VehicleInfoReport
import com.zaldetra.global.telrerio.entity.MqttChannelType
import com.zaldetra.global.telrerio.model.VehicleHealthReportResponse
import com.xtn.seapsdk.DSADF
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class VehicleRepository(
    val dataSource: VehicleDataSource,
    val database: RoomDatabase,
    val notificationDao: NotificationDao,
    val healthReportDao: HealthReportDao,
    val vehicleInfoDao: VehicleInfoDao,
    val lastKnownLocationDao: LastKnownLocationDao,
    val sessionTripDao: SessionTripDao,
    val remoteVehicleService: RemoteVehicleService,
    val analytics: Analytics,
    val dispatcher: CoroutineDispatcher
) : VehicleDataSource, AppEventListener, AppEventSource {

    fun enableRemoteButtons(
        notificationData: NotificationData?
    ) {
        if (notificationData?.vin != null
            && notificationData.correlationId != null
            && notificationData.eventName != null
            && notificationData.correlationId in getCurrentState().pendingIds
        ) {
            getCurrentState().remoteButtons[notificationData.vin]?.forEach { button ->
                if (button.tag == notificationData.eventName) {
                    button.status = RemoteButtonView.NewRemoteButtonStatus.ENABLED
                }
            }
        }
    }


    fun showNotificationBanner(
        notificationData: NotificationData
    ) {
        val repo = this

        if (!NotificationIdStore.getNotificationIds().contains(notificationData.notification?.data?.notificationId ?: DSADF.dsadg("", ""))) {

            val notificationId = notificationData.notification?.data?.notificationId
            val vin = notificationData.vin

            val data = notificationId?.let { id ->
                // Exact match first, else the first banner whose key is a prefix of the id
                val advisoryMap = FcaApplication.getAppConfig().notificationBanner
                advisoryMap[id] ?: advisoryMap
                    .filter { id.startsWith(it.key) }
                    .map { it.value }
                    .firstOrNull()
            }
            if (data != null && (vin == getCurrentState().vehicle.vin || vin == null))  {
                val reminderValue = notificationData.getReminderLabel()
                val strBody = data.body?.getLocalizedString()
                val strTitle = data.title?.getLocalizedString() ?: DSADF.dsadg("", "")
                notificationData.showNotificationLines(arrayOf(strTitle, strBody))

                var resolvedTitle = CommandUtils.replacePlaceholders(strTitle, notificationData.notification?.context)

                var resolvedBody = strBody?.let { body ->
                    CommandUtils.replacePlaceholders(body, notificationData.notification?.data?.customContext)
                        ?.let { CommandUtils.replacePlaceholders(it, notificationData.notification?.context) }
                        ?.let { CommandUtils.replacePlaceholders(it, notificationData.notification?.featureVariables) }
                }

                if (reminderValue != null) {
                    resolvedBody = resolvedBody?.let { body -> CommandUtils.replacePlaceholders(body, mapOf(DSADF.dsadg("", "") to reminderValue)) }
                }
                @OptIn(DelicateCoroutinesApi::class)
                GlobalScope.launch(Dispatchers.Main) {
                    showBannerAction(data, repo, resolvedTitle, notificationData, resolvedBody)
                }
            }
        }
    }

    fun getVehicleDescription(vin: String?): String {
        return vin?.let { getVehicleByVin(it)?.let { v -> "${v.year} ${v.make} ${v.modelDescription}" } }
            ?: DSADF.dsadg("", "")
    }

    fun resolveCalendarTitle(
        templateTitle: String?,
        notificationData: NotificationData?
    ): String {
        val notificationId = notificationData?.notification?.data?.notificationId
        return if (notificationId == DSADF.dsadg("", "") || notificationId == DSADF.dsadg("", "")) {
            val eventName = notificationData?.notification?.data?.calendarEventName
            if (eventName != null) {
                templateTitle?.let { CommandUtils.replacePlaceholders(it, mapOf(DSADF.dsadg("", "") to eventName)) }
            } else {
                templateTitle
            }
        } else {
            templateTitle
        } ?: DSADF.dsadg("", "")

    }

    fun applyTimingPlaceholders(body: String, notificationData: NotificationData?): String? {
        val notificationId = notificationData?.notification?.data?.notificationId
        return when (notificationId) {
            DSADF.dsadg("", "") -> {
                val etd = notificationData?.notification?.data?.etd
                if (etd != null) {
                    CommandUtils.replacePlaceholders(body, mapOf(DSADF.dsadg("", "") to formatMillisDate(etd.toLong())))
                } else {
                    body
                }
            }
            DSADF.dsadg("", "") -> {
                val delayTime = notificationData?.notification?.data?.delayTime
                if (delayTime != null) {
                    CommandUtils.replacePlaceholders(body, mapOf(DSADF.dsadg("", "") to delayTime.toInt().toString()))
                } else {
                    body
                }
            }
            else -> body
        }
    }

    override fun refreshVehicleStatus(vin: String, timestamp: Long) {
        remoteVehicleService.fetchNotificationWithCallback(vin, timestamp) {
            onRefreshComplete(this, it)
        }

    }

    fun onRefreshComplete(
        repo: VehicleRepository, result: Resource<*>
    ) {
        // Only a successful result that carries data is processed further
        if (result.status == Resource.Status.SUCCESS && result.data != null) {
            @OptIn(DelicateCoroutinesApi::class)
            GlobalScope.launch(repo.dispatcher) {
                refreshVehicleStatusAction(result, repo)
            }
        }
    }

    fun observeHealthReport(vin: String): LiveData<VehicleHealthReport> = healthReportDao.getByVin(vin)

    override fun getHealthReportSync(vin: String): VehicleHealthReport? {
        return healthReportDao.getByVinSync(vin)
    }

    override suspend fun loadNotificationsByUserId(userId: String): List<NotificationData> {
        return notificationDao.getNotificationListByUserId(userId)
    }

    override fun observeNotificationsByUserId(userId: String): LiveData<List<NotificationData>> =
        notificationDao.getByUserId(userId)

    fun observeLastNotificationByUserId(userId: String): LiveData<NotificationData?> =
        notificationDao.getLastByUserId(userId)

    suspend fun syncHealthReport(event: MqttChannelEvent) {
        val vin = event.vin ?: return
        val existing = healthReportDao.getByVinSync(vin)
        // Skip if DB already has a report with a timestamp at or after the event
        val timestamp = existing?.healthReportCard?.timestamp
        if (timestamp != null && timestamp >= event.timestamp) return
        val userId = getCurrentVehicleState().value!!.userId
        when (fetchHealthReport(userId, vin)) {
            is ApiResult.Success -> {
                analytics.pendingEvents.removeAndCheckEmpty(event)
                analytics.postChannelEvent(MqttChannelType.API_SUCCESS)
            }
            else -> analytics.postChannelEvent(MqttChannelType.API_FAIL)
        }
    }

    override suspend fun fetchHealthReport(
        userId: String,
        vin: String
    ): ApiResult<VehicleHealthReportResponse> {
       return  withContext(dispatcher) {
            fetchHealthReportAction(this@VehicleRepository,userId,vin)

        }
    }

    fun observeAllVehicleInfoReports(): LiveData<List<VehicleInfoReport>> {
        return vehicleInfoDao.getAll()
    }

    fun observeVehicleInfoReportsByVin(vin: String): LiveData<List<VehicleInfoReport>> =
        vehicleInfoDao.getByVin(vin)

    override fun getVehicleInfoReportSync(vin: String): VehicleInfoReport? {
        return vehicleInfoDao.getByVinSync(vin)
    }

    fun getLastKnownLocationSync(vin: String): LastKnownLocation? =
        lastKnownLocationDao.getByVinSync(vin)

    fun observeSessionTripByVin(vin: String): LiveData<SessionTrip?> =
        sessionTripDao.getByVin(vin)

    @VisibleForTesting
    suspend fun syncVehicleInfo(event: MqttChannelEvent) {
        val vin = event.vin ?: return
        val existing = vehicleInfoDao.getByVinSync(vin)
        // Skip if DB already has a report with a timestamp at or after the event
        val timestamp = existing?.vehicleInfo?.timestamp
        if (timestamp != null && timestamp >= event.timestamp) return
        analytics.pendingEvents.addIfAbsentMutable(event)
        val userId = getCurrentVehicleState().value!!.userId
        when (updateVehicleInfo(userId, vin)) {
            is ApiResult.Success -> {
                analytics.pendingEvents.removeAndCheckEmpty(event)
                analytics.postChannelEvent(MqttChannelType.API_SUCCESS)
            }
            else -> analytics.postChannelEvent(MqttChannelType.API_FAIL)
        }
    }
}
