/*
 * Row model pairing a service step with its status and an optional tag shown after the name.
 */
package app.servicestatus.progress

import com.zaldetra.global.telrerio.model.servicestatus.ServiceStatusGlobal
import com.zaldetra.global.telrerio.view.servicestatus.Status

internal data class ServiceStatusProgressItem(
    val serviceId: ServiceStatusGlobal,
    val status: Status,
    val tag: String? = null,
)
