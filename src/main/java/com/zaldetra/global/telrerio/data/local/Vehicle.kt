/*
 * Room row for one vehicle keyed by vin, with the owning userId, profile fields, services, channel
 * features, legal documents, consents and a PIMS flag. A companion builds it from a
 * VehicleResponse by a Gson round trip and then stamps the userId on it.
 */
package com.zaldetra.global.telrerio.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.fca.myconnect.utils.PrivacyMode
import com.zaldetra.global.telrerio.model.VehicleResponse
import com.zaldetra.global.telrerio.model.servicescheduler.ChannelFeature
import com.google.gson.Gson

@Entity(tableName = "vehicle")
data class Vehicle(
    @PrimaryKey
    var vin: String = "",
    var userId: String? = null,
    var nickname: String? = null,
    var make: String? = null,
    var subMake: String? = null,
    var model: String? = null,
    var modelDescription: String? = null,
    var year: Int? = null,
    var market: String? = null,
    var language: String? = null,
    var soldRegion: String? = null,
    var sdp: String? = null,
    var tcuType: String? = null,
    var fuelType: String? = null,
    var enrollmentStatus: String? = null,
    var regStatus: String? = null,
    var privacyMode: PrivacyMode? = null,
    var svlaStatus: Boolean? = null,
    var vehicleImageURL: String? = null,
    var isPimsVehicle: Boolean = false,
    var services: List<Service>? = null,
    var channelFeatures: List<ChannelFeature>? = null,
    var navEnabledHU: Boolean? = null,
    var vehicleLegalDocuments: List<com.zaldetra.global.telrerio.model.DiscoveryLegalDocument>? = null,
    var vehicleLegalDocumentsToReview: List<com.zaldetra.global.telrerio.model.DiscoveryLegalDocument>? = null,
    var consents: com.zaldetra.global.telrerio.model.dataConsent.VehicleConsents? = null,
    var concentEngieAccept: Boolean? = null,
    var cslProvider: com.zaldetra.global.telrerio.model.csl.CslProvider? = null,
    /** Version of the PIMS (topolino) data the vehicle was saved from. */
    var version: Int? = null,
) {
    /**
     * Function-style accessor that returns the isPimsVehicle property as it is.
     */
    fun isPIMSVehicle(): Boolean = isPimsVehicle

    /** The sub-make (e.g. the vehicle line) when known, else the make. */
    val subMakeOrMake: String get() = subMake ?: make ?: ""

    companion object {
        /**
         * Serializes the response to a JSON tree and reads it back as a Vehicle, so fields carry
         * over only where the JSON names match Vehicle's properties; because every parameter has a
         * default, Kotlin emits a no-argument constructor for Gson to use, so a field missing from
         * the response keeps its default, such as vin "".
         */
        operator fun invoke(response: VehicleResponse, userId: String?): Vehicle {
            val gson = Gson()
            return gson.fromJson(gson.toJsonTree(response), Vehicle::class.java).also {
                // Overrides whatever userId the response may have carried with the caller's value,
                // which may be null.
                it.userId = userId
            }
        }
    }
}
