package app.data.repository

import com.zaldetra.global.telrerio.core_layer.data_layer.model.tripreport.TripReportModel

/**
 * Request of the trip report of [vin] in [language] with the cost [settings]; run it through
 * [VehicleRepository.executeRequest].
 */
class RequestTripReport(
    private val repository: VehicleRepository,
    private val vin: String,
    private val language: String,
    private val settings: TripReportModel.TripReportV2Settings
) : suspend () -> Any {
    override suspend fun invoke(): Any = repository.api.requestTripReport(vin, language, settings)
}
