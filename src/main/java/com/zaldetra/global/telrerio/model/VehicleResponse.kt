/*
 * Holds one vehicle as returned by discovery, with identity, registration, capabilities, services
 * and optional live state such as location and battery data. It can be rebuilt from a locally
 * stored VehicleDetails record and offers derived labels and checks that decide how the vehicle is
 * shown and handled. The mutable fields (vin, nickname, location, EV info, vehicle info and its
 * timestamp) let later responses be merged into an existing object.
 */
package com.zaldetra.global.telrerio.model

import com.fca.myconnect.utils.PrivacyMode
import com.zaldetra.global.telrerio.data.local.VehicleDetails
import com.zaldetra.global.telrerio.model.servicescheduler.ChannelFeature
import java.io.Serializable

data class VehicleResponse(
    var vin: String = "",
    val make: String? = null,
    val subMake: String? = null,
    val model: String? = null,
    val modelDescription: String = "",
    val year: Int? = null,
    var nickname: String? = null,
    val sdp: String = "",
    val tcuType: String? = null,
    val market: String? = null,
    val language: String? = null,
    val soldRegion: SoldRegion? = null,
    val fuelType: String? = null,
    val vehicleType: String? = null,
    val tc: Tc? = null,
    val regStatus: String? = null,
    val customerRegStatus: String? = null,
    val regTimeStamp: String? = null,
    val vehicleImageURL: String? = null,
    val isPhev: Boolean = false,
    val isBev: Boolean = false,
    val isHydrogenVehicle: Boolean = false,
    val userID: String? = null,
    val privacyMode: PrivacyMode? = null,
    val services: List<VehiclesServices> = emptyList(),
    val channelFeatures: List<ChannelFeature>? = null,
    var location: LastLocationResponse? = null,
    var phevInfo: EvInfo? = null,
    var vehicleInfo: VehicleInfo? = null,
    var vInfoTimestamp: Long? = null,
    val isPimsVehicle: Boolean = false,
    val vehicleLegalDocuments: List<DiscoveryLegalDocument>? = null,
    val vehicleLegalDocumentsToReview: List<DiscoveryLegalDocument>? = null,
    /** The vehicle's charging plug type, when known (electrified vehicles). */
    val connectorType: String? = null,
    /** Version of the PIMS (topolino) data the vehicle was built from. */
    val version: Int? = null,
) : Serializable {

    /**
     * Maps only the stored vehicle's fields listed here. When vehicle is null, vin,
     * modelDescription and sdp become empty strings, services becomes an empty list and
     * isPimsVehicle becomes false. Fields not listed, such as soldRegion, the EV flags, location
     * and legal documents, keep their defaults.
     */
    constructor(details: VehicleDetails) : this(
        vin = details.vehicle?.vin ?: "",
        make = details.vehicle?.make,
        subMake = details.vehicle?.subMake,
        model = details.vehicle?.model,
        modelDescription = details.vehicle?.modelDescription ?: "",
        year = details.vehicle?.year,
        nickname = details.vehicle?.nickname,
        sdp = details.vehicle?.sdp ?: "",
        tcuType = details.vehicle?.tcuType,
        market = details.vehicle?.market,
        language = details.vehicle?.language,
        fuelType = details.vehicle?.fuelType,
        regStatus = details.vehicle?.regStatus,
        vehicleImageURL = details.vehicle?.vehicleImageURL,
        privacyMode = details.vehicle?.privacyMode,
        services = details.vehicle?.services?.map { VehiclesServices(it) } ?: emptyList(),
        channelFeatures = details.vehicle?.channelFeatures,
        isPimsVehicle = details.vehicle?.isPIMSVehicle() == true,
    )

    /**
     * Same value as regTimeStamp under a second spelling.
     */
    val regTimestamp: String? get() = regTimeStamp

    /**
     * Only null falls through: a null subMake with make "X" gives "X", both null gives "", and an
     * empty subMake is returned as is.
     */
    val subMakeOrMake: String get() = subMake ?: make ?: ""

    /**
     * A null or blank nickname, such as "  ", falls back to modelDescription, which may itself be
     * empty.
     */
    val nicknameOrModel: String get() = nickname?.takeIf { it.isNotBlank() } ?: modelDescription

    fun isPIMSVehicle(): Boolean = isPimsVehicle

    /** True for range-extended plug-in battery vehicles (fuel type REPB), handled like PHEVs. */
    fun isREPB(): Boolean = fuelType.equals("REPB", ignoreCase = true)

    /** Wagoneer vehicles are sold under their own sub-make. */
    fun isWagoneer(): Boolean = subMakeOrMake.contains("wagoneer", ignoreCase = true)

    /**
     * True only when tcuType equals one of the three BRIMENO values of TcuType; null or any other
     * value gives false.
     */
    val isBrimeNo: Boolean
        get() = tcuType == TcuType.BSRF_VEHICLES_BRIMENO.value ||
                tcuType == TcuType.RTBM_VEHICLES_BRIMENO.value ||
                tcuType == TcuType.BRIMENO_VEHICLES.value

    /**
     * Also requires privacyMode to be FLIGHT_MODE.
     */
    val isBrimeNoFlightMode: Boolean
        get() = privacyMode == PrivacyMode.FLIGHT_MODE && isBrimeNo
}

data class Tc(
    val registration: TcRegistration? = null,
) : Serializable

data class TcRegistration(
    val status: String? = null,
) : Serializable

enum class TcuType(val value: String) {
    NON_CONNECTED("NON_CONNECTED"),
    BSRF_VEHICLES_BRIMENO("BSRF_VEHICLES_BRIMENO"),
    RTBM_VEHICLES_BRIMENO("RTBM_VEHICLES_BRIMENO"),
    BRIMENO_VEHICLES("BRIMENO_VEHICLES"),
}

enum class SoldRegion {
    NAFTA,
    APAC,
    LATAM,
}

enum class IgnitionStatus {
    ON,
    OFF,
}
