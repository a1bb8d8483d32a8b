/*
 * Posts true to readyState, which must be a MutableLiveData at runtime.
 */
package com.zaldetra.global.telrerio.application

import androidx.lifecycle.MutableLiveData

internal fun postReadyFlag(application: FcaApplication) {
    (application.readyState as MutableLiveData<Boolean>).postValue(true)
}
