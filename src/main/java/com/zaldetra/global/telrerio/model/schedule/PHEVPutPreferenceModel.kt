/*
 * Namespaces the Put request body, which needs a ChargePowerPreference and a pin and may carry a
 * requestIdentity.
 */
package com.zaldetra.global.telrerio.model.schedule

import com.zaldetra.global.telrerio.model.ChargePowerPreference

object PHEVPutPreferenceModel {
    object Put {
        data class Request(
            val powerPreference: ChargePowerPreference,
            val pin: String,
            val requestIdentity: String? = null,
        )
    }
}
