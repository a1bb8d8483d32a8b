/*
 * Decides, on a background dispatcher, whether to show the sunset experience. Sunset data is
 * parsed from the user's country and a remote config string. This happens first at construction,
 * and again in checkSunsetExperience whenever the data is missing or the remote string differs
 * from the value read at construction. checkSunsetExperience raises a loading flag and updates a
 * persisted counter for warning-level data. It then either emits the data with its notification
 * flag through a channel-backed flow, or clears the loading flag.
 */
package app.vehicle.viewmodel

import android.content.SharedPreferences
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.core.data.DebugLog
import app.core.data.SunsetParser
import app.data.repository.VehicleRepository
import app.util.getPreferences
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.model.SunsetData
import com.google.firebase.Firebase
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.remoteConfig
import com.xtn.seapsdk.DSADF
import java.util.Locale
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

class SunsetViewModel(
    repository: VehicleRepository = FcaApplication.repository,
    firebaseRemoteConfig: FirebaseRemoteConfig = Firebase.remoteConfig,
    private val preferences: SharedPreferences = FcaApplication.getInstance().applicationContext.getPreferences(),
    private val dispatcher: CoroutineDispatcher = Dispatchers.IO
) : BaseViewModel(repository, remoteConfig = firebaseRemoteConfig) {

    var sunsetData: SunsetData? = null
        private set

    // Remote config value read at construction; a later mismatch forces the sunset data to be recomputed.
    var cachedValue: String? = fetchStoredValue()
        private set

    /**
     * Default rendezvous channel: send suspends the sending coroutine until a collector of events
     * takes the pair, and receiveAsFlow hands each pair to only one collector.
     */
    private val eventChannel = Channel<Pair<SunsetData, Boolean>>()
    private val eventFlow = eventChannel.receiveAsFlow()
    val events: Flow<Pair<SunsetData, Boolean>> get() = eventFlow
    private val mutableLoading = MutableLiveData<Boolean>()
    val loading: LiveData<Boolean> = mutableLoading

    init {
        // Runs on the IO dispatcher by default so the synchronous repository read stays off the
        // main thread; if this has not yet set sunsetData, checkSunsetExperience computes it
        // again.
        viewModelScope.launch(dispatcher) {
            computeSunsetData()
        }
    }

    private fun fetchStoredValue(): String =
        remoteConfig.getString(DSADF.dsadg("", ""))

    private fun computeSunsetData() {
        // Uppercased with Locale.ROOT so the country code is not altered by locale-specific casing
        // rules; null when no preferences are stored.
        val country = repository.getPreferencesSync()?.country?.uppercase(Locale.ROOT)
        DebugLog.log("[Sunset Experience] country:$country")

        val parser = SunsetParser
        sunsetData = parser.parseSunsetData(country, fetchStoredValue()).also {
            DebugLog.log("[Sunset Experience] sunsetData:$it")
        }
    }

    fun checkSunsetExperience(isFromNotification: Boolean) {
        viewModelScope.launch(dispatcher) {
            // postValue is needed because this coroutine runs off the main thread.
            mutableLoading.postValue(true)

            if (cachedValue != fetchStoredValue() || sunsetData == null) {
                DebugLog.log(DSADF.dsadg("", ""))
                computeSunsetData()
            }

            DebugLog.log("sunset Config: $sunsetData")
            var sunsetCounter = preferences.getInt(DSADF.dsadg("", ""), 0)
            var showSunsetExperience = false

            sunsetData?.let { data: SunsetData ->
                val parser = SunsetParser
                // The counter only advances for warning data on launches not coming from a
                // notification, so notification opens do not shift the pop-up cadence.
                if (parser.isWarning(data)) {
                    FcaApplication.debugFlag = false
                    if (!isFromNotification) {
                        sunsetCounter++
                        storeSunsetCounter(sunsetCounter)
                    }
                }

                when {
                    // Branches are checked in order, so end-of-life data is shown whatever the
                    // source or counter.
                    parser.isEndOfLife(data) -> {
                        DebugLog.log(DSADF.dsadg("", ""))
                        showSunsetExperience = true
                    }

                    parser.isWarning(data) && isFromNotification -> {
                        DebugLog.log(DSADF.dsadg("", ""))
                        showSunsetExperience = true
                    }

                    // Shows on every popUpCounter-th launch: with popUpCounter 3 and the counter
                    // just raised to 4, 4 % 3 == 1 shows; at 5 or 6 it does not.
                    parser.isWarning(data) && sunsetCounter % (data.popUpCounter ?: 1) == 1 -> {
                        DebugLog.log(
                            "Sunset Experience called from background to foreground, Sunset Data available, sunsetCount=$sunsetCounter",
                        )
                        showSunsetExperience = true
                    }

                    else -> {
                        DebugLog.log(
                            "don't show Sunset Experience: sundownLevel=" +
                                data.sundownLevel +
                                ", isFromNotification=" +
                                isFromNotification +
                                ", sunsetCount=" +
                                sunsetCounter,
                        )
                    }
                }

                if (showSunsetExperience) {
                    // Loading is left true on this path, and send suspends here until the event is
                    // collected.
                    eventChannel.send(Pair(data, isFromNotification))
                } else {
                    mutableLoading.postValue(false)
                }
            } ?: run {
                DebugLog.log(DSADF.dsadg("", ""))
                mutableLoading.postValue(false)
            }
        }
    }

    /**
     * apply updates the in-memory preferences at once and writes to disk asynchronously, so the
     * next getInt in checkSunsetExperience sees the new count.
     */
    fun storeSunsetCounter(sunsetCounter: Int) {
        DebugLog.log("Sunset sunsetCounter: $sunsetCounter")
        preferences.edit().putInt(DSADF.dsadg("", ""), sunsetCounter).apply()
    }
}
