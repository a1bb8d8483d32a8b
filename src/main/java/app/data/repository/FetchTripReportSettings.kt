/*
 * Fetches trip report settings for a vehicle from the vehicle source and maps the raw response to
 * the domain settings type.
 */
package app.data.repository

import com.zaldetra.global.telrerio.core_layer.data_layer.model.tripreport.TripReportModel
import com.zaldetra.global.telrerio.model.tripreport.mapper.toDomain

suspend fun VehicleRepository.fetchTripReportSettings(
    brand: String,
    vin: String,
    vehicleId: String
): TripReportModel.TripReportV2Settings {
    val response = getVehicleSource().fetchTripReportSettingsForVehicle(
        brand, vin, vehicleId
    )
    return response.toDomain()
}
