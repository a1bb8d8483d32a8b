/*
 * Packs a nullable vehicle state, a nullable key object list and an enabled flag into one Triple,
 * in that argument order; nulls pass through unchanged.
 */
package com.zaldetra.global.telrerio.fragment.digitalkey

import com.zaldetra.global.telrerio.core_layer.data_layer.model.digitalkey.DigitalKeyModel
import com.zaldetra.global.telrerio.core_layer.data_layer.model.digitalkey.DigitalKeyVehicleState

class CombineStateLambda {

    // Bundles the three combined values into a single Triple.
    suspend fun invokeWithValues(state: DigitalKeyVehicleState?, list: DigitalKeyModel.DigitalKeyObjectList?, isEnabled: Boolean) = Triple(state, list, isEnabled)
}
