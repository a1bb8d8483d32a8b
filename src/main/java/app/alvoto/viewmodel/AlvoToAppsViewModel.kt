/*
 * Loads the app list for a category and exposes it, with a loading flag, as LiveData. loadApps
 * raises the flag, reads and parses the apps JSON in the view model's coroutine scope, and lowers
 * the flag whether or not that failed. openAppStore opens a chosen app.
 */
package app.alvoto.viewmodel

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.core.data.DebugLog
import app.core.data.AlvoToParser
import app.core.data.loadJsonRemote
import app.data.repository.VehicleRepository
import app.util.hasAllDetailServices
import app.util.launchAppOrStore
import app.vehicle.viewmodel.BaseViewModel
import com.fca.myconnect.fiat.R
import com.fca.myconnect.utils.VehicleServiceType
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.model.alvoto.AlvoToApp
import com.google.gson.JsonObject
import com.xtn.seapsdk.DSADF
import kotlinx.coroutines.launch

class AlvoToAppsViewModel(dataModule: VehicleRepository = FcaApplication.repository) : BaseViewModel(dataModule) {
    private val mutableApps = MutableLiveData<List<AlvoToApp>?>(null)
    val apps: LiveData<List<AlvoToApp>?> = mutableApps
    private val loadingState = MutableLiveData<Boolean>()
    val loading: LiveData<Boolean> = loadingState
    /**
     * Computed once at construction from the vehicle details held at that moment. Later updates to
     * vehicleDetailsLiveData do not change it.
     */
    val isAlvoTo2 = vehicleDetailsLiveData.value.hasAllDetailServices(VehicleServiceType.JTRAILS2)

    fun loadApps(context: Context, category: String = DSADF.dsadg("", "")) {
        loadingState.postValue(true)
        viewModelScope.launch {
            try {
                // Falls back to the bundled raw resource when the session holds no apps JSON
                val jsonObject = session.getAlvoToAppsJson() ?:
                    loadJsonRemote(context, JsonObject::class.java, DSADF.dsadg("", ""), R.raw.jeep_trails_apps, DSADF.dsadg("", ""))
                // The vehicle make is what gets passed as the locale argument to parseTrails. It
                // is null when no vehicle details are loaded.
                var locale = vehicleDetailsLiveData.value?.vehicle?.make
                mutableApps.value = AlvoToParser.parseTrails(jsonObject, locale, category)
            }
            catch (e: Exception) {
                // On failure the error is only logged, and apps keeps its previous value.
                DebugLog.logError(e)
            }
            loadingState.postValue(false)
        }
    }

    fun openAppStore(context: Context, app: AlvoToApp) {
        // Does nothing when the app has no link or no Android app id.
        app.appLink?.androidAppId?.let { context.launchAppOrStore(it) }
    }
}
