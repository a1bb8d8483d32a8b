/*
 * Whether a voice PIN is set, locked or not yet created.
 */
package com.zaldetra.global.telrerio.model.voicecode

enum class VoicePinStatus {
    VOICE_PIN_IS_SET,
    VOICE_PIN_IS_LOCKED,
    VOICE_PIN_DOES_NOT_EXISTS,
}
