package com.zaldetra.global.telrerio.model.remoteoperations

import com.zaldetra.global.telrerio.data.local.InApp
import java.io.Serializable

data class RemoteOperationEntity(
    val command: String = "",
    val eventName: String? = null,
    val notification: OperationNotification? = null,
) : Serializable {
    data class OperationNotification(
        val inApp: InApp? = null,
    ) : Serializable
}
