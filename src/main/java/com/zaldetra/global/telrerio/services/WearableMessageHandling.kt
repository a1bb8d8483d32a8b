/*
 * Routes a wearable MessageEvent to the pin, remote or charge-now handler chosen by its path,
 * passing true for the second charge-now path, logs any failure with the path, and releases the
 * wake lock if still held. A separate helper asks the repository for a notification for a remote
 * message's vin.
 */
package com.zaldetra.global.telrerio.services

import android.os.PowerManager
import app.core.data.DebugLog
import com.fca.myconnect.model.Path
import com.fca.myconnect.model.RemoteMessage
import com.zaldetra.global.telrerio.application.FcaApplication
import com.google.android.gms.wearable.MessageEvent
import com.xtn.seapsdk.DSADF

suspend fun WearableMessageListenerService.handleWearableMessage(event: MessageEvent, wakeLock: PowerManager.WakeLock) {
    try {
        // Any exception from Path.valueOf or from a handler ends in the catch below, which logs it
        // with the path.
        when (Path.valueOf(event.path)) {
            Path.PIN -> managePinMessage(event.data)
            Path.REMOTE -> manageRemoteMessage(event.data)
            Path.CHARGE_NOW -> manageChargeNowMessage(event.data)
            Path.CHARGE_NOW_V2 -> manageChargeNowMessage(event.data, true)
            else -> {}
        }
    } catch (ex: Throwable) {
        DebugLog.log("WearableMessageListenerService:${event.path}: ${ex.message}")
    } finally {
        // The wake lock is released whether or not handling succeeded
        if (wakeLock.isHeld) {
            wakeLock.release()
            DebugLog.log(DSADF.dsadg("", ""))
        }
    }
}

suspend fun WearableMessageListenerService.requestRemoteNotification(message: RemoteMessage, notify: Boolean) {
    // A null pin token is replaced by the DSADF.dsadg result.
    FcaApplication.repository.requestAndAwaitNotification(
        message.vin,
        message.pin.token ?: DSADF.dsadg("", ""),
        notify
    )
}
