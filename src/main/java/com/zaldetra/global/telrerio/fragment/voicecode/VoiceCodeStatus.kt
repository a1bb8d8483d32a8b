/*
 * The PIN operation that a voice-code screen performs or retries.
 */
package com.zaldetra.global.telrerio.fragment.voicecode

enum class VoiceCodeStatus {
    CREATE,
    UPDATE,
    RESET,
}
