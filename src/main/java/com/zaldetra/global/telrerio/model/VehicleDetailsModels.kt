/*
 * Describes vehicle state returned by the service: the enabled services, the last location,
 * battery and ignition data for electrified vehicles, and the odometer reading. VehiclesServices
 * and LastLocationResponse can also be built from locally stored records, copying only the fields
 * those records supply. All nested types are Serializable, so the whole vehicle-info graph can be
 * written with Java serialization.
 */
package com.zaldetra.global.telrerio.model

import com.fca.myconnect.utils.VehicleServiceType
import com.zaldetra.global.telrerio.data.local.LastKnownLocation
import com.zaldetra.global.telrerio.data.local.Service
import com.zaldetra.global.telrerio.model.utils.ValueUnit
import java.io.Serializable

/**
 * The getter is renamed to serviceName so it does not collide on the JVM with the explicit
 * getService function, which returns the same value.
 */
data class VehiclesServices(
    @get:JvmName("serviceName")
    val service: String? = null,
    val isEnabled: Boolean = false,
    val serviceEnabled: Boolean = false,
    val isVisible: Boolean = false,
    val icon: String? = null,
    val serviceDetails: String? = null,
) : Serializable {

    constructor(other: VehiclesServices) : this(
        other.service,
        other.isEnabled,
        other.serviceEnabled,
        other.isVisible,
        other.icon,
        other.serviceDetails,
    )

    /**
     * Only the service name and serviceEnabled come from the stored record; isEnabled and
     * isVisible stay false, and icon and details stay null.
     */
    constructor(service: Service) : this(
        service = service.service,
        serviceEnabled = service.serviceEnabled,
    )

    fun getService(): String? = service
}

data class LastLocationResponse(
    val latitude: Double = 0.0,
    val longitude: Double = 0.0,
    val timestamp: Long? = null,
) : Serializable {

    /**
     * The stored location supplies no timestamp, so timestamp stays null.
     */
    constructor(location: LastKnownLocation) : this(location.latitude, location.longitude)

    /**
     * Requires both values in range and rejects the (0, 0) point: (45.1, 7.6) passes, while (0.0,
     * 0.0) and (91.0, 10.0) fail.
     */
    fun isValidCoords(): Boolean =
        latitude in -90.0..90.0 && longitude in -180.0..180.0 && !(latitude == 0.0 && longitude == 0.0)
}

data class VehicleInfoResponse(
    val phevInfo: EvInfo? = null,
    val timestamp: Long? = null,
    val vehicleInfo: VehicleInfo? = null,
) : Serializable

data class EvInfo(
    val battery: Battery? = null,
    val ignitionStatus: IgnitionStatus? = null,
    val chargeSchedules: Array<EvScheduleModel.ScheduleV1>? = null,
    val chargePowerPreference: ChargePowerPreference? = null,
    val schedules: Array<EvScheduleModel.ScheduleV2>? = null,
    val chargeSchedulesV3: Array<EvScheduleModel.ScheduleV3>? = null,
    val chargeSchedulesV4: Array<EvScheduleModel.ScheduleV3>? = null,
    val timestamp: Long? = null,
) : Serializable

data class Battery(
    val distanceToEmpty: ValueUnit? = null,
    val stateOfCharge: Double = 0.0,
    val chargingStatus: String? = null,
) : Serializable

data class VehicleInfo(
    val odometer: OdometerFather? = null,
    val timestamp: Long = 0L,
    val status: Int = 0,
) : Serializable

data class OdometerFather(
    val odometer: Odometer? = null,
) : Serializable

data class Odometer(
    val unit: String? = null,
    val value: String? = null,
) : Serializable

class ChargePowerPreference : Serializable

data class VehiclesImageResponse(
    val items: ArrayList<VehicleImageItem>? = null,
)

data class VehicleImageItem(
    val view: String? = null,
    val preciseImageURL: String? = null,
)

data class DiscoveryVehiclesResponse(
    val vehicles: ArrayList<VehicleResponse> = arrayListOf(),
)

class VehiclesNicknameResponse

class StolenVehicleResponse(val svlaStatus: Boolean? = null)

fun mockVehicleService(vin: String?, type: VehicleServiceType): Boolean = false

@JvmName("mockVehicleServiceFor")
fun String?.mockVehicleService(type: VehicleServiceType): Boolean = mockVehicleService(this, type)

fun mockIsConnectedVehicleAndTerms(vin: String?): Boolean = false
