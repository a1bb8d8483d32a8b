package com.zaldetra.global.telrerio.model.alvoto

data class AlvoToApp(
    val appName: String? = null,
    val appLink: String? = null,
    val imageUrl: String? = null,
)
