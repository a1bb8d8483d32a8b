/*
 * Reply with a response text that defaults to an empty string.
 */
package com.zaldetra.global.telrerio.model.voicecode

class UpdateVoicePinResponse(val response: String = "")
