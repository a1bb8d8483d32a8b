package com.zaldetra.global.telrerio.data.local

import java.io.Serializable

data class CallCenter(
    var settingCategory: String? = null,
    var callCenterType: String? = null,
    var name: String? = null,
    var primaryNumber: String? = null,
    var secondaryNumber: String? = null,
    var callType: String? = null,
    var description: String? = null,
    var phoneNumber: String? = null,
) : Serializable {
    /** True when this call center's category is one of the [serviceLabels] enabled on [vehicleDetails]. */
    fun isAvailable(serviceLabels: List<String>, vehicleDetails: VehicleDetails?): Boolean =
        vehicleDetails?.vehicle != null && serviceLabels.any { it.equals(settingCategory, ignoreCase = true) }
}
