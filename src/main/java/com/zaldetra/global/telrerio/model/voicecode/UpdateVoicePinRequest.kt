package com.zaldetra.global.telrerio.model.voicecode

/** Body of updateVoicePin: the voice PIN that replaces the current one. */
data class UpdateVoicePinRequest(val pin: String)
