package com.zaldetra.global.telrerio.services

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.SystemClock
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.asFlow
import app.mqtt.MqttChannelEvent
import app.core.data.DebugLog
import app.notification.NotificationParser
import app.data.repository.ApiResult2
import app.util.getLocalizedString
import app.util.isReminderNotification
import app.core.common.base.util.showInAppNotification
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.activity.SplashActivity
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.data.local.NotificationData
import com.zaldetra.global.telrerio.entity.MqttChannelType
import com.zaldetra.global.telrerio.model.EntitySync
import com.google.firebase.Firebase
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.google.firebase.remoteconfig.remoteConfig
import com.google.gson.Gson
import com.salesforce.marketingcloud.MarketingCloudSdk
import com.salesforce.marketingcloud.messages.push.PushMessageManager
import com.xtn.seapsdk.DSADF
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first
import org.greenrobot.eventbus.EventBus

/**
 * <p style="font-weight: 800;">
 * Entry point for receiving push notifications from Firebase cloud messaging.<br />
 * Push notifications can be in the form of a silent Firebase notification sending a new MQTT event that is handled in the app later,<br />
 * or in the form of a notification that is shown in the Notification Bar.
 * </p>
 */
class MyFirebaseMessagingService : FirebaseMessagingService() {
    private val gson = Gson()

    /**
     * <p style="font-weight: 800;">
     * Receives push notification data from Firebase.<br />
     * If this push notification is sent as a silent event, it triggers a new MQTT event to update the app.<br />
     * Otherwise the push notification can come in the form of data and a new Notification is shown in the Notification Bar.
     * </p>
     *
     * @param[message] data sent from Firebase servers
     */
    override fun onMessageReceived(message: RemoteMessage) = runBlocking(Dispatchers.Main.immediate) {
        super.onMessageReceived(message)

        DebugLog.log("FIREBASE MESSAGE : ${message.data}")

        if (!message.data.containsKey(DSADF.dsadg("da3ec75b92866a0711c86f4b848e29a846d229b058a35591a437561880c855f1", "_DSADG_0_20_19"))) {
            if (message.data.containsKey(DSADF.dsadg("69e38a12a9d5585bb99ff4b030c8b31be5a45c34e8813989b6e2bb323cadce2e", "_DSADG_0_20_19"))) {
                gson.fromJson(message.data[DSADF.dsadg("4e9614bd755fade199bd1dd664666619ec2c09d78e0837caa88b5a50abe1e299", "_DSADG_0_20_19")], EntitySync::class.java).forEach {
                    withContext(Dispatchers.IO) {
                        if (
                            hasVehicleByVin(it.vin)
                            && it.entityId != null
                            && it.timestamp != null
                            && FcaApplication.repository.currentVehicleState.value != null
                        ) {
                            postEventWhenReady(MqttChannelEvent(MqttChannelType.fromEntityId(it.entityId!!), it.vin, it.timestamp!!.toLong(), null))
                        }
                    }
                }
            }

            return@runBlocking
        }

        val notificationManager = NotificationManagerCompat.from(this@MyFirebaseMessagingService)

        val notification = NotificationParser.parseRemoteMessage(message)
        if (null == notification) {
            DebugLog.log(DSADF.dsadg("fe2680c808a4f6835f857e0814c38b8a6034ece6ebdde03179f77825f8d5abe1", "_DSADG_0_20_19"))
            return@runBlocking
        }

        if (isReminderNotification(notification) && !Firebase.remoteConfig.getBoolean(DSADF.dsadg("70520722a8e6c660129f800cd3267ac6392334a29e250ae8a332f901455638e5", "_DSADG_0_20_19")))
        {
            DebugLog.log(DSADF.dsadg("33fe4f82574d8463168bc9ef4960cdb16b80243fcc0f5ce01439fda5ad598435", "_DSADG_0_20_19"))
            return@runBlocking
        }

        val isFromMarketingCloud = PushMessageManager.isMarketingCloudPush(message)
        if (isFromMarketingCloud) {

            if (
                        notificationManager.areNotificationsEnabled()
                        && FcaApplication.debugFlag
            ) {
                DebugLog.log(DSADF.dsadg("8434f7c53d58f5a71fbeffd5bdbd65b5b79402e5b1f3a763df22bf1c556cec17", "_DSADG_0_20_19"))
                MarketingCloudSdk.requestSdk { sdk ->
                    sdk.pushMessageManager.handleMessage(message)
                }
            }

            return@runBlocking
        } else {
            notification.notification?.data?.friendlyName?.let {
                notification.notification?.context?.put(DSADF.dsadg("e7dfa1d6913a3cf0549d40175ef48bed007d57e6aad427ae2a6adad6ea032965", "_DSADG_0_20_19"), it)
            }
        }

        withContext(Dispatchers.IO) {
            // don't show insights data on vehicles we don't have
            if(hasVehicleByVin(notification.vin)) {
                processNotificationData(notification)
            }

            val inAppMsgTitle = if(notification.notification?.inApp?.title != null){
                getLocalizedString(notification.notification?.inApp?.title!!)
            } else {
                null
            }

            showInAppNotification(notification, arrayOf( inAppMsgTitle), true)
        }

        //region CUSTOM NOTIFICATION
        if (notificationManager.areNotificationsEnabled() && FcaApplication.debugFlag) {
            // Create the channel for the notification
            val channelId = getString(R.string.default_notification_channel_id)
            val simpleNotificationChannel = NotificationChannel(channelId, getString(R.string.default_notification_channel_name), NotificationManager.IMPORTANCE_DEFAULT)

            // Set the notification channel for the Notification Manager
            notificationManager.createNotificationChannel(simpleNotificationChannel)

            val newNotification = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) { // 31
                buildCustomNotification(notification)
            } else {
                buildSimpleNotification(notification = notification)
            }

            // Check if the notification permission is granted.
            if (ContextCompat.checkSelfPermission(applicationContext, DSADF.dsadg("", "")) == PackageManager.PERMISSION_GRANTED)
            {
                notificationManager.notify(SystemClock.currentThreadTimeMillis().toInt(), newNotification.build())
            }
        }
        //endregion
    }

    /**Generate a Notification from notification's data
     *
     * @param [notification] Notification data extracted from the message received from Firebase.
     * @return Returns a Notification Builder with all needed parameter to show a simple notification to the user
     * @see [NotificationCompat.Builder]
     */
    private fun buildSimpleNotification(notification: NotificationData): NotificationCompat.Builder {
        return  NotificationCompat.Builder(this, getString(R.string.default_notification_channel_id))
                .setContentText(notification.title)
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setSmallIcon(R.drawable.ic_icon_notification)
                .setAutoCancel(true)
                .setContentIntent(
                    PendingIntent.getActivity(
                        this,
                        0,
                        Intent(this, SplashActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK).putExtra(DSADF.dsadg("4e4df2e3e1ba8261c46e705594be67a1b44e19201157dc90f2647f17eb2e2160", "_DSADG_0_20_19"), notification),
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT else PendingIntent.FLAG_UPDATE_CURRENT
                    )
                )
    }

    /**Generate a Custom Notification from notification's data
     *
     * @param [notification] Notification data extracted from the message received from Firebase.
     * @return Returns a Notification Builder with all needed parameter to show a custom notification to the user
     * @see [NotificationCompat.Builder]
     */
    private fun buildCustomNotification(notification: NotificationData): NotificationCompat.Builder {
        // Collapsed notification layout
        val customNotificationCollapsedLayout = RemoteViews(packageName, R.layout.notification_collapsed)
        customNotificationCollapsedLayout.setTextViewText(R.id.collapsed_notification_title, notification.title)
        // expanded notification layout
        val customNotificationExpandedLayout = RemoteViews(packageName, R.layout.notification_expanded)
        customNotificationExpandedLayout.setTextViewText(R.id.expanded_notification_title, notification.title)

        // intent that will open the app
        val openDrawer   = Intent(this, SplashActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK).putExtra(DSADF.dsadg("4e4df2e3e1ba8261c46e705594be67a1b44e19201157dc90f2647f17eb2e2160", "_DSADG_0_20_19"), notification)

        // create the notification using our custom notification layouts and intent.
        return  NotificationCompat.Builder(this, getString(R.string.default_notification_channel_id))
                .setStyle(NotificationCompat.DecoratedCustomViewStyle())
                .setCustomContentView(customNotificationCollapsedLayout)
                .setCustomBigContentView(customNotificationExpandedLayout)
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setSmallIcon(R.drawable.ic_icon_notification)
                .setAutoCancel(true) // dont show notification again once tapped
                .setContentIntent(
                    PendingIntent.getActivity(
                        this,
                        0 /* Request code */,
                        openDrawer,
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT else PendingIntent.FLAG_UPDATE_CURRENT
                    )
                )
    }

    /**
     * Callback notified when the Firebase token has changed.
     *
     * @param[token] A string representing the string to be used to send push notifications to the device.
     */
    override fun onNewToken(token: String) {
        DebugLog.log("New token received")
        MarketingCloudSdk.requestSdk { sdk -> applyPushToken(token, sdk) }
    }

    private fun applyPushToken(token: String, sdk: MarketingCloudSdk) {
        sdk.pushMessageManager.setPushToken(token)
    }

    private fun postEventWhenReady(event: MqttChannelEvent) {
        // we should have an mqtt connection to read from
        if (FcaApplication.settings.connectionId.isEmpty()) {
            FcaApplication.repository.loadStatus(null)
            val startTime = System.currentTimeMillis()
            // give it a maximum 1 minute time to connect and then post the silent update event to the app on the event bus
            while (FcaApplication.settings.connectionId.isEmpty() && System.currentTimeMillis() - startTime < 1 * 60 * 1000) {
                if (FcaApplication.settings.connectionId.isNotEmpty()) {
                    EventBus.getDefault().post(event)
                } else {
                    // sleep for another second
                    SystemClock.sleep(1000)
                }
            }
            if (FcaApplication.settings.connectionId.isNotEmpty()) {
                EventBus.getDefault().post(event)
            }
        } else {
            EventBus.getDefault().post(event)
        }
    }

    private suspend fun processNotificationData(notification: NotificationData) {
        if (FcaApplication.settings.connectionId.isEmpty()) {
            // wait for the first result that is no longer loading
            val result = FcaApplication.repository.loadStatus(null).asFlow().filter {
                it.status != ApiResult2.Status.LOADING
            }.first()

            // if we have a successful result, process event
            if (result.status == ApiResult2.Status.SUCCESS) {
                FcaApplication.repository.processNotification(notification)
            }
        } else {
            FcaApplication.repository.processNotification(notification)
        }
    }

    /**
     * Synchronously checks to see if we have a vehicle in our DB with the provided vin
     */
    private fun hasVehicleByVin(vin: String?): Boolean {
        // don't show insights data on vehicles we don't have
        return vin?.let {
            FcaApplication.repository.vehicleDao.getVehicleByVinSync(vin) != null
        } ?: false
    }
}
