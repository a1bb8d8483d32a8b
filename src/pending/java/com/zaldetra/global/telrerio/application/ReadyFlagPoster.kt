package com.zaldetra.global.telrerio.application

internal fun postReadyFlag(application: FcaApplication) {
    application.readyFlag.postValue(true)
}
