/*
 * Coroutine body that collects the manager's connection-and-event flow and hands each value to a
 * ConnectionEventHandler.
 */
package app.data.repository

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest

class ConnectionEventFlowCollector(val manager: PimsManager) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) { collect() }

    suspend fun collect() {
        // collectLatest cancels a still-running handler when a newer value arrives, and this call
        // suspends until the flow ends or the scope is cancelled.
        manager.connectionAndEventFlow.collectLatest(ConnectionEventHandler(manager))
    }
}
