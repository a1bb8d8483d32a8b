package com.zaldetra.global.telrerio.services

import android.content.Context
import android.os.PowerManager
import androidx.work.WorkManager
import com.fca.myconnect.model.RemoteMessage
import com.google.android.gms.wearable.MessageEvent
import com.google.android.gms.wearable.WearableListenerService
import com.google.gson.Gson
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.model.Pin
import com.zaldetra.global.telrerio.model.roc2.Roc2Op
import com.zaldetra.global.telrerio.workers.RemoteOp2Worker
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * Receives the messages of the paired watch (PIN entered on the watch, remote operations, charge now)
 * and handles each of them while holding a wake lock (see [handleWearableMessage]).
 */
class WearableMessageListenerService : WearableListenerService() {

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    override fun onMessageReceived(messageEvent: MessageEvent) {
        val powerManager = getSystemService(Context.POWER_SERVICE) as PowerManager
        val wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "$packageName:wearable")
        wakeLock.acquire(WAKE_LOCK_TIMEOUT)
        scope.launch { handleWearableMessage(messageEvent, wakeLock) }
    }

    override fun onDestroy() {
        scope.cancel()
        super.onDestroy()
    }

    /** The PIN was entered on the watch: its token authorises the remote operations of the selected vehicle. */
    fun managePinMessage(data: ByteArray) {
        val message = parseMessage(data)
        val token = message.pin.token ?: return
        if (message.vin == FcaApplication.settings.currentVehicle().vin) {
            FcaApplication.settings.pin = Pin(token = token)
        }
    }

    /** A remote operation ([data]: the name of its command) was started on the watch. */
    fun manageRemoteMessage(data: ByteArray) {
        val commandName = String(data)
        val operation = Roc2Op.values().firstOrNull { it.command.name == commandName } ?: return
        val session = FcaApplication.settings
        val pinAuth = session.getPin()?.token ?: return
        RemoteOp2Worker.enqueue(
            WorkManager.getInstance(applicationContext),
            session.currentVehicle().vin,
            session.getUserId(),
            pinAuth,
            operation,
            null
        )
    }

    /** A charge now request was sent from the watch ([v2]: the second version of the request). */
    suspend fun manageChargeNowMessage(data: ByteArray, v2: Boolean = false) {
        requestRemoteNotification(parseMessage(data), v2)
    }

    private fun parseMessage(data: ByteArray): RemoteMessage =
        Gson().fromJson(String(data), RemoteMessage::class.java)

    companion object {
        private const val WAKE_LOCK_TIMEOUT = 60_000L
    }
}
