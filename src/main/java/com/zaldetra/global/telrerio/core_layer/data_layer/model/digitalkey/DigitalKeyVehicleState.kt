/*
 * Two-state pairing flag for a vehicle: PAIRED or UNPAIRED.
 */
package com.zaldetra.global.telrerio.core_layer.data_layer.model.digitalkey

enum class DigitalKeyVehicleState {
    PAIRED,
    UNPAIRED,
}
