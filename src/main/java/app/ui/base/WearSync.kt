/*
 * Runs a stub-mode startup when a certain assets folder has entries: reads an encrypted account
 * asset, stores the user ID, sends it to a paired wearable and parses the account. It then inserts
 * dynamic ranges into the cached list, starts a repository refresh and waits for it on the main
 * thread via ObserveLoading.
 */
package app.ui.base

import androidx.lifecycle.MutableLiveData
import app.auth.gigya.GigyaAuthManager
import app.core.data.DebugLog
import app.core.data.NetworkUtils
import app.data.repository.ApiResult
import app.data.repository.ApiResult2
import app.security.crypto.getCachedList
import app.security.crypto.md5Hex
import app.security.crypto.readEncryptedAsset
import app.util.awaitTask
import app.util.insertDynamicRanges
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.data.local.AppDatabase
import com.google.android.gms.wearable.DataItem
import com.google.android.gms.wearable.PutDataRequest
import com.google.android.gms.wearable.Wearable
import com.xtn.seapsdk.DSADF
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object WearSync {
    suspend fun sync(activity: BaseActivity, flag: Boolean) {
        val stub = activity.resources.assets.list(DSADF.dsadg("", ""))
        // A missing or empty asset folder ends the call with no side effects.
        if (stub == null || stub.isEmpty()) return

        activity.settingsHelper.setStubMode(true)
        // The asset path is the stub folder plus an MD5 hex file name.
        val accountJson = readEncryptedAsset(activity, "stub/${md5Hex(DSADF.dsadg("", ""))}")
        val response = NetworkUtils.parseJsonMap(accountJson)
        // The cast throws if the key is missing or not a string.
        val userId = response[DSADF.dsadg("", "")] as String
        val app = FcaApplication

        app.settings.userId = userId
        // The !! throws if no current vehicle state is loaded yet.
        app.repository.getCurrentVehicleState().value!!.userId = userId
        val dataItem = PutDataRequest.create(DSADF.dsadg("", ""))
        dataItem.data = userId.toByteArray()
        // Urgent requests are sent to the wearable without the usual batching delay.
        dataItem.setUrgent()
        val wearableTask = Wearable.getDataClient(app.getInstance()).putDataItem(dataItem)
        val result = wearableTask.awaitTask()
        // A non-success result is ignored and the sync continues.
        if (result is ApiResult.Success<*>) DebugLog.log("WEAR: " + (result.data as DataItem).uri)
        GigyaAuthManager(null, null, activity, app.repository.preferencesDao, app.repository.unitPreferencesDao)
            .parseAccountAsync(response)

        val list = getCachedList()
        val json = activity.settingsHelper.getLastUpdateTime()
        list.insertDynamicRanges(json, AppDatabase.getInstance(app.getInstance()))
        val started = MutableLiveData<ApiResult2<Boolean>>()

        // started is handed to refresh and then awaited by ObserveLoading.observe until it holds a
        // value.
        app.repository.apiBridge.refresh(started, app.repository.discoveryVehiclesDao, app.repository.vehicleDao, false)
        // observe touches the activity, so it runs on the main dispatcher, without redispatch if
        // already there.
        withContext(Dispatchers.Main.immediate) {
            ObserveLoading.observe(started, activity, flag)
        }
    }
}
