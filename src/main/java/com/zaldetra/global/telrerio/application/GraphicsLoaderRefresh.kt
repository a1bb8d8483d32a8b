package com.zaldetra.global.telrerio.application

// Refreshes the graphics loader, if one is set.
internal suspend fun refreshGraphicsLoader() {
    FcaApplication.graphicsLoader?.refresh()
}
