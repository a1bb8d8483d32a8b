/*
 * Fetches a vehicle's equipment of the given type. A VolleyError becomes ApiResult.Failure, and
 * any other exception propagates.
 */
package app.data.repository

import com.android.volley.VolleyError
import com.zaldetra.global.telrerio.model.digitalglovebox.VehicleEquipment

internal suspend fun VehicleRepository.getVehicleEquipmentCall(
    userId: String,
    vin: String,
    type: String
): ApiResult<VehicleEquipment> {

    return try {
        ApiResult.Success(getVehicleSource().fetchVehicleEquipment(userId, vin, type))
    } catch (e: VolleyError) {
        ApiResult.Failure(e)
    }
}
