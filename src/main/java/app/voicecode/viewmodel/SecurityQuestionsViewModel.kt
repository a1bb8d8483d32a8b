/*
 * Loads the voice-code security questions for the current account once, when the view model is
 * created, and exposes them for a screen to render, along with the user's saved email and phone.
 * fetchSecurityQuestions runs from init, uses the loading flag to stop overlapping calls, then
 * asks the repository from viewModelScope and maps each returned item into a
 * VoiceCodeSecurityQuestions. A failed response, or a successful one with null data, publishes a
 * submit event instead of questions. The enabled flag starts false and changes only through
 * setEnabled.
 */
package app.voicecode.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import app.core.data.Event
import app.data.repository.ApiResult
import app.data.repository.VehicleRepository
import app.util.setIfChanged
import app.vehicle.viewmodel.BaseViewModel
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.model.voicecode.VoiceCodeSecurityQuestions
import com.google.firebase.Firebase
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.remoteConfig
import com.xtn.seapsdk.DSADF
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class SecurityQuestionsViewModel @JvmOverloads constructor(
    repository: VehicleRepository = FcaApplication.repository,
    config: FirebaseRemoteConfig = Firebase.remoteConfig
) : BaseViewModel(repository, remoteConfig = config) {

    private val mutableEnabled = MutableLiveData<Boolean>(false)
    val enabled get() = mutableEnabled as LiveData<Boolean>

    /**
     * Both lastEmail and phone are derived from the same preferences LiveData and emit null while
     * the preferences themselves are null.
     */
    val lastEmail = repository.getPreferencesLiveData().map { it?.lastEmail }
    val phone = repository.getPreferencesLiveData().map { it?.phone }

    private val mutableLoadingState = MutableStateFlow(false)
    val loadingFlow get() = mutableLoadingState as Flow<Boolean>

    private val mutableQuestions = MutableLiveData<Array<VoiceCodeSecurityQuestions>?>()
    val questions get() = mutableQuestions as LiveData<Array<VoiceCodeSecurityQuestions>?>

    /**
     * Starts null, so collectors see no event until a fetch fails.
     */
    private val mutableSubmitEvent = MutableStateFlow<Event<Unit>?>(null)
    val submitEvent get() = mutableSubmitEvent as Flow<Event<Unit>?>

    init {
        fetchSecurityQuestions()
    }

    fun setEnabled(isEnabled: Boolean) = mutableEnabled.setIfChanged(isEnabled)

    private fun fetchSecurityQuestions() {
        // Skips the request while one is still running, so a second call cannot launch a duplicate
        // fetch.
        if (mutableLoadingState.value) {
            return
        }
        mutableLoadingState.value = true

        viewModelScope.launch {

            val accountId = session.accountId
            // Falls back to the value from DSADF.dsadg when vehicle details have not loaded yet,
            // so the request is still sent.
            val sdp = vehicleDetailsLiveData.value?.vehicle?.sdp ?: DSADF.dsadg("", "")

            val result = repository.getSecurityQuestions(
                accountId,
                sdp
            )

            if (result is ApiResult.Success && result.data != null) {
                // Keeps the repository's order, so a response with three items yields an array of
                // three questions in the same order.
                mutableQuestions.value = result.data?.map {
                    VoiceCodeSecurityQuestions(
                        it.question,
                        it.questionId
                    )
                }?.toTypedArray()
            } else {
                mutableSubmitEvent.value = Event(Unit)
            }

            // Reached after either branch, so the guard opens again whether the fetch succeeded or
            // failed.
            mutableLoadingState.value = false
        }
    }
}
