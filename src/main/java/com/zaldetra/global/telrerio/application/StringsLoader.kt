/*
 * Loads string resources into FcaApplication.stringEntity and retries with isLocal true when the
 * loaded version is 0, then signals updatedState.
 */
package com.zaldetra.global.telrerio.application

import androidx.lifecycle.MutableLiveData
import com.zaldetra.global.telrerio.utils.StringUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Loads the strings resources and posts the updated state on Main.
internal suspend fun loadStringsAndNotify(isLocal: Boolean, application: FcaApplication) {
    FcaApplication.stringEntity = StringUtils.loadStringsRes(FcaApplication.getInstance(), isLocal)
    val entity = FcaApplication.stringEntity
    // A null entity skips the retry, because null == 0L is false.
    if (entity?.version == 0L) {
        FcaApplication.stringEntity = StringUtils.loadStringsRes(FcaApplication.getInstance(), true)
    }
    // This runs only after stringEntity is final, so updatedState observers see the loaded
    // strings.
    withContext(Dispatchers.Main) {
        (application.updatedState as MutableLiveData<Boolean>).postValue(true)
    }
}
