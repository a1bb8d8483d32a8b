package com.zaldetra.global.telrerio.model.voicecode

import java.io.Serializable

class ResetVoiceAuthorization : Serializable
