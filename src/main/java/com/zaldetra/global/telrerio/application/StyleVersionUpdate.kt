package com.zaldetra.global.telrerio.application

import app.core.data.GraphicStyleHelper
import com.zaldetra.global.telrerio.model.string.VersionsResponse

// Reloads the GraphicEntity when the remote style version is newer than the current one.
internal suspend fun applyStyleVersion(response: VersionsResponse, application: FcaApplication) {
    val current = FcaApplication.graphicEntity
    if ((current?.version ?: 0) < response.fileVersions.style_version) {
        FcaApplication.graphicEntity = GraphicStyleHelper.loadGraphicEntityOrDefault(application)
    }
}
