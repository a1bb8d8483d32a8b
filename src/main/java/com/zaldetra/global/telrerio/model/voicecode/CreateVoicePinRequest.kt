package com.zaldetra.global.telrerio.model.voicecode

/** Body of createVoicePin: the new voice PIN. */
data class CreateVoicePinRequest(val pin: String)
