/*
 * Voice PIN status reply with the PIN status and two Boolean use preferences, all nullable.
 */
package com.zaldetra.global.telrerio.model.voicecode

import java.io.Serializable

data class VoiceCodeStatusResponse(
    val voicePinStatus: VoicePinStatus? = null,
    val googleUsePreference: Boolean? = null,
    val alexaUsePreference: Boolean? = null,
) : Serializable
