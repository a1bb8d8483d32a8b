/*
 * One security answer with the id of its question, both nullable.
 */
package com.zaldetra.global.telrerio.model.voicecode

import java.io.Serializable

data class QnARequest(
    val answer: String?,
    val questionId: String?,
) : Serializable
