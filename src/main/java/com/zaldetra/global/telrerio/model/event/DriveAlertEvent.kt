/*
 * Result of a drive-alert request with success, message, correlation id, timeout and an optional
 * Volley error; asyncRespTimeout returns timeout unchanged.
 */
package com.zaldetra.global.telrerio.model.event

import com.android.volley.VolleyError

data class DriveAlertEvent(
    val success: Boolean?,
    val message: String? = null,
    val correlationId: String? = null,
    val timeout: Long? = null,
    val error: VolleyError? = null,
) {
    val asyncRespTimeout: Long?
        get() = timeout
}
