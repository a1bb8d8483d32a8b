/*
 * Loads the recall configuration for the user's stored country from a remote-config JSON string.
 * The fetch starts as soon as the view model is built, as an async job on Dispatchers.IO in
 * viewModelScope. init publishes its result to recallData, and awaitRecallConfig lets suspending
 * callers wait for that same result without starting another fetch. Parsing picks the country's
 * entry or a fallback key, and yields null on any failure.
 */
package app.vehicle.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.core.data.DebugLog
import app.data.repository.VehicleRepository
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.model.RecallConfigData
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.xtn.seapsdk.DSADF
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class RecallViewModel(
    repository: VehicleRepository = FcaApplication.repository
) : BaseViewModel(repository) {

    private val mutableRecallData = MutableLiveData<RecallConfigData?>()
    val recallData: LiveData<RecallConfigData?> = mutableRecallData
    /**
     * Initialized before init runs. A Deferred runs its body only once, so later await calls
     * return the stored result.
     */
    private val deferredConfig = viewModelScope.async(Dispatchers.IO) {
        fetchRecallConfig()
    }

    init {
        viewModelScope.launch {
            // viewModelScope launches on the main dispatcher, which setting value requires.
            mutableRecallData.value = deferredConfig.await()
        }
    }
    suspend fun awaitRecallConfig(): RecallConfigData? {
        return deferredConfig.await()
    }


     // Loads the recall configuration that matches the stored country.
    private suspend fun fetchRecallConfig(): RecallConfigData?{
        // Null when no preferences or country are stored. Uppercasing means the JSON keys must be
        // uppercase to match.
        val country = repository.getPreferencesSync()?.country?.uppercase()
        DebugLog.log("[Recall Config] country:${country}")
        val remoteConfigData: String = remoteConfig.getString(DSADF.dsadg("", ""))
        val recallData = parseRecallConfig(country, remoteConfigData)
        DebugLog.log("[Recall Config] recall data:${recallData}")
        return recallData
    }





    // Parses the configuration JSON and picks the entry for the given country, falling back to a default entry
     fun parseRecallConfig(country: String?, remoteConfigData: String?): RecallConfigData? {
        return try {
            val jsonObject = JsonParser.parseString(remoteConfigData).asJsonObject
            val gson = Gson()
            // A null or unmatched country makes get return null, so the second key is tried. If
            // both are absent, fromJson receives null and returns null.
            val recallConfigData = jsonObject.get(country)?: jsonObject.get(DSADF.dsadg("", ""))
            val recallData: RecallConfigData? = gson.fromJson(recallConfigData, RecallConfigData::class.java)
            recallData
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

}
