/*
 * Channel types, each with a hyphenated lower-case entity name and a lookup from such a name back
 * to the constant.
 */
package com.zaldetra.global.telrerio.entity

import java.util.Locale

enum class MqttChannelType {
    ADD_REMOVE_VEHICLE,
    API_FAIL,
    API_SUCCESS,
    DISCOVERY,
    DYNAMICRANGEMAP,
    KIRI,
    LOCATION,
    MELLEDOR,
    MELLEDOR2,
    MPPARTNERS,
    NOTIFICATIONS,
    OFFROADPAGES,
    OFFROADPAGES21,
    PCCONFIG,
    PRIVACY_MODE_CHANGE,
    RECALLINFO,
    REMOTESTATUS,
    REMOTE_OPERATION_CHANGE,
    SERVICESTATUS,
    SERVICESTATUSEMEA,
    SVLA,
    TA_OVERLAY,
    TRIPREPORT,
    VEHICLEINFO,
    VHR;

    /**
     * Lower-cases with Locale.ROOT and turns underscores into hyphens, e.g. PRIVACY_MODE_CHANGE
     * gives privacy-mode-change.
     */
    val entityName: String get() = name.lowercase(Locale.ROOT).replace('_', '-')

    companion object {
        // Turns hyphens back into underscores and compares names ignoring case, so
        // "Privacy-Mode-Change" gives PRIVACY_MODE_CHANGE and an unknown name gives null.
        fun fromEntityName(entityName: String): MqttChannelType? =
            entries.firstOrNull { it.name.equals(entityName.replace("-", "_"), ignoreCase = true) }

        fun fromEntityId(entityId: String): MqttChannelType? = fromEntityName(entityId)
    }
}
