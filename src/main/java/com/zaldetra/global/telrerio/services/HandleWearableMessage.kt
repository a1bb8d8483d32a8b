/*
 * Dispatches a wearable message to the listener service's handler chosen by the message path. Any
 * failure is logged, and the caller's wake lock is released afterwards.
 */
package com.zaldetra.global.telrerio.services

import app.core.data.DebugLog as AppLog

import android.os.PowerManager

import com.fca.myconnect.model.Path
import com.google.android.gms.wearable.MessageEvent
import com.xtn.seapsdk.DSADF

private suspend fun handleWearableMessage(messageEvent: MessageEvent, listenerService: WearableMessageListenerService, wakeLock: PowerManager.WakeLock) {
    try {
        // Path.valueOf throws for a path with no matching constant; the catch below logs it
        // instead of letting it escape.
        when (Path.valueOf(messageEvent.path)) {
            Path.PIN -> {
                listenerService.managePinMessage(messageEvent.data)
            }
            Path.REMOTE -> {
                listenerService.manageRemoteMessage(messageEvent.data)
            }
            Path.CHARGE_NOW -> {
                listenerService.manageChargeNowMessage(messageEvent.data)
            }
            Path.CHARGE_NOW_V2 -> {
                // The V2 path uses the same handler, passing true as the extra argument.
                listenerService.manageChargeNowMessage(messageEvent.data, true)
            }
            else -> {
                //Do nothing
            }
        }
    } catch (e: Throwable) {
        AppLog.d("WearableMessageListenerService:${messageEvent.path}: ${e.message}")
    } finally {
        // Runs after success or failure, and release is called only while the lock is still held.
        if (wakeLock.isHeld) {
            wakeLock.release()
            AppLog.d(DSADF.dsadg("", ""))
        }
    }
}
