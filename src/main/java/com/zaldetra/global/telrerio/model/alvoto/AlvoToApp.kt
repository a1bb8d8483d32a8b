package com.zaldetra.global.telrerio.model.alvoto

data class AlvoToApp(
    val appName: String? = null,
    val appLink: AppLink? = null,
    val imageUrl: String? = null,
)

/** Where the app can be opened: store id on Android, link on iOS, web address. */
data class AppLink(
    val iosLink: String? = null,
    val androidAppId: String? = null,
    val webAppLink: String? = null,
)
