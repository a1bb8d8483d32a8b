/*
 * Posts a service-status estimate for a user's vehicle through the vehicle source; errors
 * propagate uncaught.
 */
package app.data.repository

import com.zaldetra.global.telrerio.model.servicestatus.PostEstimateBody
import com.zaldetra.global.telrerio.model.servicestatus.PostEstimateResponse

internal suspend fun VehicleRepository.postEstimateCall(
    userId: String,
    vin: String,
    body: PostEstimateBody
): PostEstimateResponse {
    return getVehicleSource().postEstimate(userId, vin, body)
}
