package com.zaldetra.global.telrerio.application

import com.zaldetra.global.telrerio.model.string.LabelVersionResponse
import com.zaldetra.global.telrerio.utils.StringUtils

// Reloads the strings from remote when the remote label version is newer than the current one.
internal suspend fun applyLabelVersion(response: LabelVersionResponse, application: FcaApplication) {
    val current = FcaApplication.stringEntity
    val currentVersion = current?.version ?: 0L
    val newVersion = response.version ?: 0L
    if (currentVersion < newVersion) {
        FcaApplication.stringEntity = StringUtils.loadStringsRemote(application, newVersion)
    }
}
