package com.zaldetra.global.telrerio.model.voicecode

data class QnARequest(
    val answer: String?,
    val questionId: String?,
)
