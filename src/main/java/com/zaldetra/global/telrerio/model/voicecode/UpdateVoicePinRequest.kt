package com.zaldetra.global.telrerio.model.voicecode

class UpdateVoicePinRequest
