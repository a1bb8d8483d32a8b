package com.zaldetra.global.telrerio.model.voicecode

import java.io.Serializable

/** What proves a forgotten voice PIN may be reset: the security answers or the OTP token. */
data class ResetVoiceAuthorization(
    val answers: List<QnARequest>? = null,
    val token: String? = null,
) : Serializable
