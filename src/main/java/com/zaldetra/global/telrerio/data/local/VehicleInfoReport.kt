/*
 * Room row per vin that holds the EV and vehicle info taken from a VehicleInfoResponse, plus a
 * type tag and raw JSON content.
 */
package com.zaldetra.global.telrerio.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.zaldetra.global.telrerio.model.VehicleInfoResponse
import com.google.gson.Gson

@Entity(tableName = "vehicle_info_report")
data class VehicleInfoReport(
    @PrimaryKey
    var vin: String = "",
    var phevInfo: EvInfo? = null,
    var vehicleInfo: VehicleInfoEntity? = null,
    var timestamp: Long? = null,
    /** Kind of info stored in [content], e.g. [TYPE_LOCATION]. */
    var type: String? = null,
    /** Raw JSON content of the info. */
    var content: String = "{}",
) {
    companion object {
        const val TYPE_LOCATION = "location"

        /**
         * Copies phevInfo and vehicleInfo through Gson JSON trees into the local EvInfo and
         * VehicleInfoEntity types, matching fields by JSON name; type stays null and content stays
         * "{}".
         */
        operator fun invoke(vin: String, response: VehicleInfoResponse): VehicleInfoReport {
            val gson = Gson()
            return VehicleInfoReport(
                vin = vin,
                phevInfo = gson.fromJson(gson.toJsonTree(response.phevInfo), EvInfo::class.java),
                vehicleInfo = gson.fromJson(gson.toJsonTree(response.vehicleInfo), VehicleInfoEntity::class.java),
                timestamp = response.timestamp,
            )
        }
    }
}
