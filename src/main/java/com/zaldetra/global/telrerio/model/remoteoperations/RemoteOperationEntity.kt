/*
 * Serializable description of one remote command: its command string, event name, notification
 * payloads, dependency names, and messages for success, error and timeout; the command and message
 * strings default to empty, not null.
 */
package com.zaldetra.global.telrerio.model.remoteoperations

import com.zaldetra.global.telrerio.data.local.Data
import com.zaldetra.global.telrerio.data.local.InApp
import java.io.Serializable

data class RemoteOperationEntity(
    val command: String = "",
    val eventName: String? = null,
    val notification: OperationNotification? = null,
    val dependency: List<String>? = null,
    val successMessage: String = "",
    val errorMessage: String = "",
    val timeoutMessage: String = "",
) : Serializable {
    /**
     * Serializable as well, because it is a field of the Serializable entity above.
     */
    data class OperationNotification(
        val inApp: InApp? = null,
        val data: Data? = null,
    ) : Serializable
}
