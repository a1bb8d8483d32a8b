/*
 * Toggles the user's voice PIN through the vehicle source, returning its response unchanged.
 */
package app.data.repository

import com.zaldetra.global.telrerio.model.voicecode.UpdateVoicePinResponse

internal suspend fun VehicleRepository.updateVoicePinCall(
    userId: String,
    holdData: Boolean
): UpdateVoicePinResponse {
    return getVehicleSource().toggleVoicePin(userId, holdData)
}
