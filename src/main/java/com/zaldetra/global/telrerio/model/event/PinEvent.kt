/*
 * Outcome of a PIN step for a vin. It holds an error text and name, whether the step came from a
 * fingerprint, and optionally the vehicle's services and drive alerts.
 */
package com.zaldetra.global.telrerio.model.event

import com.zaldetra.global.telrerio.data.local.VehicleDriveAlerts
import com.zaldetra.global.telrerio.model.VehiclesServices

data class PinEvent(
    val vin: String?,
    val error: String?,
    val fromFingerprint: Boolean = false,
    val vehiclesServices: VehiclesServices? = null,
    val vehicleDriveAlerts: VehicleDriveAlerts? = null,
    val errorName: String? = null,
)
