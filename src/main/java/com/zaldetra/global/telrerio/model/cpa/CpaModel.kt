/*
 * Models a CPA profile: its status, the vehicles connected to it with their status, naming and
 * creation place, and the profile username reached through nested settings categories. CpaModel
 * and Get act as namespaces for these types. Every type here is Serializable, so a CpaResponse
 * built from them can pass through Java serialization whole.
 */
package com.zaldetra.global.telrerio.model.cpa

import java.io.Serializable

object CpaModel {

    enum class CpaVehicleStatus {
        CONNECTED,
        DISCONNECTED_PENDING,
    }

    enum class CpaProfileStatus {
        ACTIVE,
        DELETED_PENDING,
    }

    data class CreationLocation(
        val city: String? = null,
        val state: String? = null,
    ) : Serializable

    /**
     * nicknameOrModel is a stored value here, not computed from other fields.
     */
    data class CpaVehicle(
        val vin: String? = null,
        val status: CpaVehicleStatus? = null,
        val make: String? = null,
        val year: Int? = null,
        val vehicleFriendlyName: String? = null,
        val nicknameOrModel: String? = null,
        val vehicleImageUrl: String? = null,
        val creationTimestampMS: Long? = null,
        val creationLocation: CreationLocation? = null,
    ) : Serializable

    object Get {
        data class CpaProfile(
            val profileStatus: CpaProfileStatus? = null,
            val vehicles: List<CpaVehicle>? = null,
        ) : Serializable

        data class CpaSettings(
            val categories: Categories? = null,
        ) : Serializable

        data class Categories(
            val vehicleSettings: VehicleSettings? = null,
        ) : Serializable

        data class VehicleSettings(
            val settings: Settings? = null,
        ) : Serializable

        data class Settings(
            val profileUsername: String? = null,
        ) : Serializable
    }
}
