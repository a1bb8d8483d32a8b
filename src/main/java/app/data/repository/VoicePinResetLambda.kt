/*
 * Forwards a voice PIN reset request unchanged to the repository's vehicle source and returns that
 * source's response.
 */
package app.data.repository

import com.zaldetra.global.telrerio.model.voicecode.ResetVoiceAuthorization
import com.zaldetra.global.telrerio.model.voicecode.UpdateVoicePinResponse

suspend fun VehicleRepository.resetVoicePinAuthorization(userId: String, vin:String,searchKey:String, body: ResetVoiceAuthorization, authToken: String): UpdateVoicePinResponse {
    return getVehicleSource().resetVoicePin(userId, vin,searchKey, body, authToken)
}
