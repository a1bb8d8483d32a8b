/*
 * Holds the voice-code settings state: whether voice use is on, which step-bar screen is the
 * current destination, and one-shot events that report the outcome of a toggle. Voice use is
 * seeded in init from the saved VoiceCodeStatusResponse. toggleVoiceUse sends the requested state
 * to the repository behind a loading guard. A success response whose text contains the value from
 * DSADF.dsadg flips voiceUse and emits toggleEvent; any other outcome emits updateEvent carrying
 * the unchanged state. setDestination simply replaces the current destination.
 */
package app.voicecode.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.core.data.Event
import app.data.repository.ApiResult
import app.data.repository.VehicleRepository
import app.base.BaseViewModel
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.model.voicecode.UpdateVoicePinResponse
import com.zaldetra.global.telrerio.model.voicecode.VoiceCodeStatusResponse
import com.xtn.seapsdk.DSADF
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class VoiceCodeViewModel @JvmOverloads constructor(
    handle: SavedStateHandle,
    private val accountId: String = FcaApplication.settings.accountId,
    private val repository: VehicleRepository = FcaApplication.repository
) : BaseViewModel(handle) {

    enum class Destination {
        NO_STEP_BAR, UPDATE, UPDATE_STEP_BAR_1, UPDATE_STEP_BAR_2, FORGOT_STEP_BAR_1, FORGOT_STEP_BAR_2, FORGOT_STEP_BAR_3
    }

    private val mutableLoading = MutableStateFlow(false)
    val loading get() = mutableLoading as Flow<Boolean>
    /**
     * Read from the saved-state handle; when nothing is stored it is null, which leaves voiceUse
     * false in init.
     */
    val voiceCodeStatus: VoiceCodeStatusResponse? by savedState(DSADF.dsadg("", ""))

    private val mutableVoiceUse = MutableLiveData<Boolean>()
    val voiceUse get() = mutableVoiceUse as LiveData<Boolean>

    private val mutableToggleEvent = MutableStateFlow<Event<Boolean>?>(null)
    val toggleEvent get() = mutableToggleEvent as Flow<Event<Boolean>?>

    private val mutableUpdateEvent = MutableStateFlow<Event<Boolean>?>(null)
    val updateEvent get() = mutableUpdateEvent as Flow<Event<Boolean>?>

    private val mutableDestination = MutableStateFlow(Destination.NO_STEP_BAR)
    /**
     * Exposed read-only. A StateFlow does not re-emit a value equal to the current one, so setting
     * the same destination twice reaches collectors only once.
     */
    val destination: StateFlow<Destination> = mutableDestination

    init {
        // Voice use counts as enabled only when both assistants are preferred
        mutableVoiceUse.value =
            voiceCodeStatus?.googleUsePreference == true && voiceCodeStatus?.alexaUsePreference == true
    }

    fun toggleVoiceUse(isChecked: Boolean) {

        // Ignores taps while a request is in flight, so rapid toggles send only one call.
        if (mutableLoading.value) {
            return
        }
        mutableLoading.value = true

        viewModelScope.launch {
            val result = repository.setVoiceCodeEnabled(
                accountId,
                isChecked
            )

            if (result is ApiResult.Success<UpdateVoicePinResponse>) {
                // Only a Success whose response text contains this value counts as applied; every
                // other result falls through to the updateEvent path below.
                if (result.data.response.contains(
                        DSADF.dsadg(
                            "", ""
                        )
                    )
                ) {
                    // Flips the stored value instead of copying isChecked. True becomes false and
                    // false becomes true; null gives null?.not() as null, and null == true is
                    // false.
                    mutableVoiceUse.value = mutableVoiceUse.value?.not() == true
                    // Carries the state just stored, so collectors receive the new setting.
                    mutableToggleEvent.value = Event(mutableVoiceUse.value == true)
                    mutableLoading.value = false
                    // Returns early so the failure path below does not also emit an updateEvent.
                    return@launch
                }
            }
            // Carries the state that was left unchanged, so the event reports the setting still in
            // effect.
            mutableUpdateEvent.value = Event(mutableVoiceUse.value == true)
            mutableLoading.value = false
        }
    }

    fun setDestination(destination: Destination) {
        mutableDestination.value = destination
    }
}
