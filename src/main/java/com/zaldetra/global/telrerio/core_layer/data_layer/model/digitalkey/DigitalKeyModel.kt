/*
 * Groups the digital key data types: a status enum, a key record that defaults to ACTIVE, a list
 * wrapper and mutable counters. The list wrapper's flatMap returns an empty list when keys is
 * null. The counters are mutable and start at zero, so callers can increment them per status.
 */
package com.zaldetra.global.telrerio.core_layer.data_layer.model.digitalkey

object DigitalKeyModel {

    enum class DigitalKeyObjectStatus {
        ACTIVE,
        SUSPENDED,
        DELETING,
        DELETED,
    }

    data class DigitalKeyObject(
        val keyId: String? = null,
        val friendlyName: String? = null,
        val digitalKeyObjectStatus: DigitalKeyObjectStatus = DigitalKeyObjectStatus.ACTIVE,
    )

    data class DigitalKeyObjectList(
        val keys: List<DigitalKeyObject>? = null,
    ) {
        fun flatMap(): List<DigitalKeyObject> = keys.orEmpty()
    }

    data class DigitalKeyListAvailabilityCount(
        var activeKeyCount: Int = 0,
        var suspendedKeyCount: Int = 0,
        var deletingKeyCount: Int = 0,
        var deletedKeyCount: Int = 0,
    )
}
