/*
 * One security question text with its id, both nullable.
 */
package com.zaldetra.global.telrerio.model.voicecode

import java.io.Serializable

data class VoiceCodeSecurityQuestions(
    val question: String?,
    val questionId: String?,
) : Serializable
