/*
 * Waits for one sync result, then runs the activity's post-sync steps in a fixed order, ending
 * with hiding the primary loader.
 */
package app.ui.base

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asFlow
import app.data.repository.ApiResult2
import app.security.crypto.getCachedList
import app.util.postChannelMessages
import kotlinx.coroutines.flow.first

object ObserveLoading {
    suspend fun observe(data: MutableLiveData<ApiResult2<Boolean>>, activity: BaseActivity, flag: Boolean) {
        // Only the arrival of a value matters; the emitted result is discarded.
        data.asFlow().first()
        activity.onSyncFinished(flag = flag)
        getCachedList().postChannelMessages()
        activity.cacheManager.isDataLoaded = true
        activity.stopPrimaryLoader()
    }
}
