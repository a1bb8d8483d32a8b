/*
 * Coroutine body that stops the manager's subscriptions and only then requests vehicle
 * information.
 */
package app.data.repository

import kotlinx.coroutines.CoroutineScope

class ConnectionSetupTask(val manager: PimsManager) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) { run() }

    suspend fun run() {
        manager.stopSubscriptions()
        manager.requestVehicleInfo()
    }

}
