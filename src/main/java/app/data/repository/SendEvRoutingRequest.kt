/*
 * Sends an EV routing request for a vehicle through vehicleSource and returns its response, which
 * may be null.
 */
package app.data.repository

import com.zaldetra.global.telrerio.model.evrouting.EvRoutingRequest
import com.zaldetra.global.telrerio.model.evrouting.EvRoutingResponse

suspend fun VehicleRepository.sendEvRoutingRequest(
    brand: String,
    vin: String,
    request: EvRoutingRequest
): EvRoutingResponse? {
    val response = vehicleSource.fetchEvRoute(brand, vin, request)
    return response

}
