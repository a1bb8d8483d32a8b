/*
 * Tracks one drive-alert remote operation until its result is known, then reports it through
 * banners, stored notifications and a DriveAlertLoadingEvent. Start extras can hand the request to
 * RemoteOperationService, and the service also observes the user's latest stored notification.
 * Results come either as EventBus DriveAlertEvents or as matching notifications, and both feed
 * handleResult. handleResult tracks correlation ids in FcaApplication.settings.pendingIds and runs
 * a countdown timer per operation. Most outcomes end in postLoadingAndStop. EventBus registration
 * in onCreate is paired with unregistration in onDestroy.
 */
package com.zaldetra.global.telrerio.services

import android.app.Service
import android.content.Intent
import android.os.CountDownTimer

import androidx.lifecycle.LifecycleService

import app.banner.showBanner
import app.core.data.DebugLog
import app.core.data.buildNotificationDataDefault
import app.util.getLocalizedString
import app.util.isNotBlank

import com.android.volley.TimeoutError
import com.android.volley.VolleyError
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.connect.request.gson.base.ApiException
import com.zaldetra.global.telrerio.data.local.NotificationData
import com.zaldetra.global.telrerio.data.local.VehicleDriveAlerts
import com.zaldetra.global.telrerio.fragment.BannerType
import com.zaldetra.global.telrerio.model.event.DriveAlertEvent
import com.zaldetra.global.telrerio.model.event.DriveAlertLoadingEvent
import com.xtn.seapsdk.DSADF

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DriveAlertService : LifecycleService() {

    /**
     * Taken from the start extras; sendCancelRequest and the failure notifications use it, and it
     * stays null if the service was started without those extras.
     */
    private var requestId: String? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)

        intent?.let {
            val extras = it.extras
            // The request is forwarded to RemoteOperationService only when both keys are present.
            if (extras != null && extras.containsKey(DSADF.dsadg("", "")) && extras.containsKey(DSADF.dsadg("", ""))) {
                requestId = it.extras?.get(DSADF.dsadg("", "")) as String
                val intent = Intent(baseContext, RemoteOperationService::class.java).apply {
                    putExtra(DSADF.dsadg("", ""), requestId)
                    putExtra(DSADF.dsadg("", ""), extras[DSADF.dsadg("", "")] as VehicleDriveAlerts)
                }
                startService(intent)
            }
        }

        // The observer is bound to this service's lifecycle, so it stops when the service is
        // destroyed; each new latest notification goes to handleNotification.
        if (intent?.extras?.containsKey(DSADF.dsadg("", "")) != true) {
            FcaApplication.repository.notificationDao.getLastByUserId(FcaApplication.settings.userId).observe(this) {
                handleNotification(it)
            }
        }

        // If the system kills the service, it is not recreated unless start intents are still
        // pending.
        return Service.START_NOT_STICKY
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)

        super.onDestroy()
    }

    override fun onCreate() {
        super.onCreate()

        // EventBus.register throws on a second registration of the same subscriber, so it is
        // checked first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: DriveAlertEvent) {
        // asyncRespTimeout is multiplied by 60 here and by 1000 in handleResult, so 2 becomes 120
        // and then a 120000 ms timer.
        handleResult(event.success, event.correlationId, event.asyncRespTimeout?.times(60), event.error)
    }

    private fun postLoadingAndStop(loading: Boolean, showRetryMessage: Boolean) {
        // The event is posted only if someone listens, but stopSelf runs either way.
        if (EventBus.getDefault().hasSubscriberForEvent(DriveAlertLoadingEvent::class.java)) {
            EventBus.getDefault().post(DriveAlertLoadingEvent(loading, showRetryMessage))
        }

        stopSelf()
    }

    private fun handleNotification(notification: NotificationData?) {
        // Only the expected event name for the current vehicle's VIN, with a correlation id
        // already pending, counts; success means the uppercased status equals a fixed value.
        if (notification?.eventName != null && notification.eventName == DSADF.dsadg("", "")) {
            if (notification.vin == FcaApplication.settings.vehicle.vin && FcaApplication.settings.pendingIds.contains(notification.correlationId)) {
                handleResult(notification.notification?.data?.status?.uppercase() == DSADF.dsadg("", ""), notification.correlationId)
            }
        }
    }

    /**
     * A null success is ignored. A correlation id already pending is a final answer: its timer is
     * cancelled and the id dropped. A new id on success is an acknowledgement to wait on. Any
     * other failure is reported at once.
     */
    fun handleResult(success: Boolean?, correlationId: String? = null, timeout: Long? = null, error: VolleyError? = null) {
        if (success == null) {
            return
        }
        if (correlationId.isNotBlank() && FcaApplication.settings.pendingIds.contains(correlationId!!)) {
            FcaApplication.settings.cancelOperationTimers(DSADF.dsadg("", ""), correlationId)
            FcaApplication.settings.pendingIds.remove(correlationId)
            if (success) {
                sendCancelRequest()
            } else {
                postLoadingAndStop(false, true)
            }
        } else if (success) {
            if (correlationId.isNotBlank()) {
                FcaApplication.settings.pendingIds.add(correlationId!!)
                // Duration is timeout seconds times 1000, defaulting to 120 s, so 120000 ms with
                // one tick per second.
                FcaApplication.settings.replaceOperationTimer(DSADF.dsadg("", ""), object : CountDownTimer((timeout
                        ?: 120) * 1000, 1000) {
                    override fun onTick(millisUntilFinished: Long) {
                        DebugLog.log("countdown: $millisUntilFinished")
                    }

                    // If no final answer arrives in time, the id is dropped and a default
                    // notification is recorded for the current VIN.
                    override fun onFinish() {
                        postLoadingAndStop(false, true)
                        showBanner(null, BannerType.ALERT, getLocalizedString(DSADF.dsadg("", "")), getLocalizedString(DSADF.dsadg("", "")))
                        FcaApplication.settings.pendingIds.remove(correlationId)
                        FcaApplication.repository?.handleNotification(buildNotificationDataDefault(DSADF.dsadg("", ""), FcaApplication.settings.vehicle.vin, DSADF.dsadg("", ""), null))
                    }
                }.start())
            } else {
                DebugLog.log("${DriveAlertService::class.java.simpleName} correlationId is empty")
                postLoadingAndStop(false, true)
                showBanner(null, BannerType.ERROR, getLocalizedString(DSADF.dsadg("", "")), getLocalizedString(DSADF.dsadg("", "")))
            }
        } else {
            postLoadingAndStop(false, true)
            // An ApiException cause that wraps a TimeoutError, or that has a matching errorName,
            // gets an ALERT banner whose title depends on which of the two it was. Other errors
            // get an ERROR banner.
            if ((error?.cause as? ApiException)?.exception is TimeoutError || (error?.cause as? ApiException)?.errorName == DSADF.dsadg("", "")) {
                showBanner(null, BannerType.ALERT, if (((error?.cause as? ApiException)?.exception ?: null) is TimeoutError) getLocalizedString(DSADF.dsadg("", "")) else getLocalizedString(DSADF.dsadg("", "")), getLocalizedString(DSADF.dsadg("", "")))
                FcaApplication.repository.handleNotification(buildNotificationDataDefault(DSADF.dsadg("", ""), requestId, DSADF.dsadg("", ""), correlationId))
            } else {
                showBanner(null, BannerType.ERROR, getLocalizedString(DSADF.dsadg("", "")), getLocalizedString(DSADF.dsadg("", "")))
                FcaApplication.repository.handleNotification(buildNotificationDataDefault(DSADF.dsadg("", ""), requestId, DSADF.dsadg("", ""), correlationId))
            }
        }
    }

    /**
     * With no requestId nothing is fetched, and this method leaves the service running; otherwise
     * the service stops without a retry message once fetchDriveAlerts returns.
     */
    private fun sendCancelRequest() {
        if (requestId != null) {
            GlobalScope.launch {
                FcaApplication.repository.fetchDriveAlerts(FcaApplication.settings.userId, requestId!!, forceRemote = true).also {
                    postLoadingAndStop(false, false)
                }
            }
        }
    }
}
