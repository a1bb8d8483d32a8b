/*
 * Configures the Marketing Cloud SDK for push, builds the notification shown for each incoming
 * message, and registers the signed-in user's uid as the SDK contact key. initSdk must run first:
 * it installs buildNotification as the customization callback, so the SDK calls it once per
 * message, then enables notifications and logs the Firebase token. buildNotification parses the
 * message's custom keys, blocks while the repository handles the data for a known VIN, and returns
 * a builder whose tap opens SplashActivity through the SDK's analytics redirect. Shared state
 * lives in FcaApplication's settings and repository.
 */
package app.notification

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import androidx.lifecycle.asFlow
import app.core.data.DebugLog
import app.data.repository.ApiResult2
import app.util.getLocalizedString
import app.util.fillVehicleContext
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.activity.SplashActivity
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.data.local.NotificationData
import com.google.android.gms.tasks.Task
import com.google.firebase.messaging.FirebaseMessaging
import com.salesforce.marketingcloud.InitializationStatus
import com.salesforce.marketingcloud.MarketingCloudConfig
import com.salesforce.marketingcloud.MarketingCloudSdk
import com.salesforce.marketingcloud.notifications.NotificationCustomizationOptions
import com.salesforce.marketingcloud.notifications.NotificationManager
import com.salesforce.marketingcloud.notifications.NotificationMessage
import com.xtn.seapsdk.DSADF
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

class SfmcNotificationManagerImpl (
    private val appContext: Context,
) : SfmcNotificationService {

    override fun initSdk() {
        DebugLog.log(DSADF.dsadg("", ""))
        // All config values are set before build, because init receives only the finished config.
        val builder: MarketingCloudConfig.Builder = MarketingCloudConfig.builder().apply {
            setApplicationId(DSADF.dsadg("", ""))
            setAccessToken(DSADF.dsadg("", ""))
            setSenderId(DSADF.dsadg("", ""))
            setMarketingCloudServerUrl(DSADF.dsadg("", ""))
            setMid(DSADF.dsadg("", ""))
            setAnalyticsEnabled(true)
            // Every incoming message is routed through buildNotification, which replaces the SDK's
            // default notification.
            setNotificationCustomizationOptions(NotificationCustomizationOptions.create { context, message -> buildNotification(context, message) })
        }
        MarketingCloudSdk.init(appContext, builder.build(appContext), ::onSdkInitStatus)
        // Called after init so the callback enables notifications on the instance that init set
        // up.
        MarketingCloudSdk.requestSdk(::onSdkRequested)
        // Retrieve the Firebase registration token and log it
        try {
            // The try only catches synchronous failures of getInstance or token; asynchronous
            // failures reach the listener, which ignores them.
            FirebaseMessaging.getInstance().token.addOnCompleteListener(::onFcmTokenComplete)
        } catch (e: Exception) {
            DebugLog.log("Failed to retrieve InstanceId from Firebase.$e")
        }
    }

    fun buildNotification(context: Context, message: NotificationMessage): NotificationCompat.Builder {
        val notificationData = message.customKeys
            .let(NotificationParser::parseNotification)

        // runBlocking holds the SDK's calling thread until the repository work ends, so the
        // builder is returned only after the data is stored; a null parse result skips all of it.
        runBlocking {
            notificationData?.run {
                withContext(Dispatchers.IO) {
                    // A null VIN, or a VIN with no stored vehicle, skips processing, but
                    // fillVehicleContext still runs with a one-element array whose title may be
                    // null.
                    if (hasVehicleForVin(vin)) processNotification(this@run)
                    fillVehicleContext(arrayOf(notification?.inApp?.title?.getLocalizedString()), true)
                }
            }
        }

        // Request code 0 plus FLAG_UPDATE_CURRENT makes every notification share one PendingIntent
        // whose extras are replaced by the newest message; FLAG_IMMUTABLE is added on API 31+,
        // which requires an explicit mutability flag.
        val originalIntent = Intent(context, SplashActivity::class.java)
            .apply {
                // NEW_TASK is needed to start an activity from a non-activity context; CLEAR_TASK
                // makes the splash the only activity in the task.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                putExtra(DSADF.dsadg("", ""), notificationData)
            }

        // modify the intent to include the analytics tracking logic from the Marketing Cloud SDK
        val newIntent = NotificationManager.redirectIntentForAnalytics(
            context, PendingIntent.getActivity(context, 0, originalIntent,
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                else PendingIntent.FLAG_UPDATE_CURRENT
            ),
            message, true
        )

        // Init custom layouts
        val collapsed = RemoteViews(context.packageName, R.layout.notification_collapsed)
            // A null title leaves the collapsed view's text empty, and the expanded view below
            // does the same.
            collapsed.setTextViewText(R.id.collapsed_notification_title, notificationData?.title)

        val expanded = RemoteViews(context.packageName, R.layout.notification_expanded)
            expanded.setTextViewText(R.id.expanded_notification_title, notificationData?.title)

        // Configure and return the notification builder
        return NotificationCompat.Builder(context, context.getString(R.string.default_notification_channel_id))
            .setStyle(NotificationCompat.DecoratedCustomViewStyle())
            .setCustomContentView(collapsed)
            .setCustomBigContentView(expanded)
            .setSmallIcon(R.drawable.ic_stat_onesignal_default)
            .setAutoCancel(true)
            .setDefaults(-1)
            .setContentIntent(newIntent)
    }

    /**
     * Nothing here suspends; registration happens later in the requestSdk callback, and only when
     * the DSADF.dsadg value is non-empty.
     */
    override suspend fun setUid(uid: String) {
        DebugLog.log("SfmcNotificationManagerImpl setUID =$uid")
        if (DSADF.dsadg("", "").isNotEmpty()) {
            MarketingCloudSdk.requestSdk { sdk -> registerContactKey(uid, sdk) }
        }
    }

    private suspend fun processNotification(data: NotificationData) {
        // With no cached value, wait for the load to finish and store only on success
        if (FcaApplication.settings.userId.isEmpty()) {
            // filter drops LOADING emissions, so first() suspends until a SUCCESS or failure
            // arrives; on failure the data is not passed to the repository, but the notification
            // is still shown.
            val result = FcaApplication.repository.loadStatus(null).asFlow()
                .filter { it.status != ApiResult2.Status.LOADING }
                .first()
            if (result.status != ApiResult2.Status.SUCCESS) return
        }
        FcaApplication.repository.processNotification(data)
    }

    /**
     * Runs a synchronous DAO query, so it is called only inside the Dispatchers.IO block.
     */
    private fun hasVehicleForVin(vin: String?): Boolean =
        vin != null && FcaApplication.repository.vehicleDao.getVehicleByVinSync(vin) != null

    companion object {
        /**
         * The two checks are independent: a status can fail SUCCESS yet still be usable, so both
         * outcomes are logged.
         */
        private fun onSdkInitStatus(status: InitializationStatus) {
            if (status.status() == InitializationStatus.Status.SUCCESS) {
                DebugLog.log(DSADF.dsadg("", ""))
            } else {
                DebugLog.log("SFMC : SDK init failed: $status")
            }

            if (status.isUsable()) {
                DebugLog.log(DSADF.dsadg("", ""))
            } else {
                DebugLog.log("SFMC : SDK init not usable: $status")
            }
        }

        private fun onSdkRequested(sdk: MarketingCloudSdk) {
            sdk.notificationManager.enableNotifications()
        }

        private fun onFcmTokenComplete(task: Task<String>) {
            // A failed token task is dropped without logging.
            if (task.isSuccessful) {
                DebugLog.log("FCM Token: ${task.result}")
            }
        }

        private fun registerContactKey(uid: String, sdk: MarketingCloudSdk) {
            sdk.run {
                with(registrationManager) {
                    // Set the contact key through an editor
                    val edit = edit()
                    edit.setContactKey(uid)
                    edit.commit()

                    val existingAttrs = attributes

                    // Log the attributes, the deviceID and the contactKey
                    DebugLog.log("MarketingCloudSdk attributes: $existingAttrs - deviceID: $deviceId, contactKey: $contactKey")
                }
            }
        }
    }
}
