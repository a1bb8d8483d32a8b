/*
 * Outcome of a voice PIN submission, read by VoiceCodeResultFragment.
 */
package com.zaldetra.global.telrerio.fragment.voicecode

enum class VoiceCodeResult {
    SUCCESS,
    FAILURE,
}
