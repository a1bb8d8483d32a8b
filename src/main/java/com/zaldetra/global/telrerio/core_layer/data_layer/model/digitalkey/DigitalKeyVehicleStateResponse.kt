/*
 * Response wrapper whose state is null when no pairing state is given.
 */
package com.zaldetra.global.telrerio.core_layer.data_layer.model.digitalkey

data class DigitalKeyVehicleStateResponse(
    val state: DigitalKeyVehicleState? = null,
)
