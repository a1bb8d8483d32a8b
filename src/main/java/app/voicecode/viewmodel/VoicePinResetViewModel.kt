/*
 * Drives a voice PIN reset by one-time code. On creation it asks the repository to send a code
 * over the saved notification preference, and validateOtp later exchanges the typed code for an
 * OtpToken. Both calls run in viewModelScope and share the busy flag, so a call made while another
 * is in flight is dropped. Outcomes reach the screen as one-shot Event values on the exposed
 * LiveData.
 */
package app.voicecode.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.core.data.Event
import app.data.repository.ApiResult
import app.data.repository.VehicleRepository
import app.util.getLocalizedString
import app.vehicle.viewmodel.BaseViewModel
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.model.NOTIF_PREFERENCE
import com.zaldetra.global.telrerio.model.OTP_SCOPE
import com.zaldetra.global.telrerio.model.Otp
import com.zaldetra.global.telrerio.model.OtpToken
import com.zaldetra.global.telrerio.model.OtpValidate
import com.xtn.seapsdk.DSADF
import kotlinx.coroutines.launch

class VoicePinResetViewModel @JvmOverloads constructor(
    handle: SavedStateHandle,
    repository: VehicleRepository = FcaApplication.repository
) : BaseViewModel(repository) {
    /**
     * Read once from saved state and may be null; destination picks one localized string for EMAIL
     * and the other for every other value, null included.
     */
    val preference = handle.get<NOTIF_PREFERENCE?>(DSADF.dsadg("", ""))
    val destination: String = when (preference) {
        NOTIF_PREFERENCE.EMAIL -> getLocalizedString(DSADF.dsadg("", ""))
        else ->
            getLocalizedString(DSADF.dsadg("", ""))
    }

    val sending = MutableLiveData<Boolean>()
    private val busy = MutableLiveData<Boolean>()
    internal val busyLive: LiveData<Boolean> = busy

    private val noTokenResult = MutableLiveData<Event<Unit>>()
    val noTokenResultLive: LiveData<Event<Unit>> = noTokenResult

    private val otpSentResult = MutableLiveData<Event<Unit>>()
    val otpSentLive: LiveData<Event<Unit>> = otpSentResult

    private val tokenResult = MutableLiveData<Event<OtpToken>>()
    val tokenResultLive: LiveData<Event<OtpToken>> = tokenResult

    /**
     * Auto request OTP on viewModel creation.
     */
    init {
        // Runs after the properties above it, which requestOtp reads; placed higher, it would find
        // busy still uninitialised.
        requestOtp()
    }

    private fun requestOtp() {
        // With no preference, nothing is sent and busy stays unset.
        val prefs = preference?.let { listOf(it) } ?: return
        val otp = Otp(prefs, OTP_SCOPE.RESET_VOICE_PIN)
        if (busy.value == true) return
        busy.value = true

        viewModelScope.launch {
            if (repository.requestOtp(session.userId(), otp) is ApiResult.Failure) {
                otpSentResult.value = Event(Unit)
            }
            // Cleared whatever the result, so that validateOtp can run next.
            busy.value = false
        }
    }

    fun validateOtp(otpCode: String) {
        if (busy.value == true) return
        busy.value = true
        viewModelScope.launch {
            val result = repository.validateOtp(
                session.userId(),
                OtpValidate().apply {
                    otpScope = OTP_SCOPE.RESET_VOICE_PIN
                    otp = otpCode
                }
            )
            // Only a success that carries data yields a token; a failure or an empty success fires
            // noTokenResult instead.
            if (result is ApiResult.Success && result.data != null) {
                val validToken: OtpToken? = result.data
                if (validToken != null) tokenResult.value = Event(validToken)
            } else {
                noTokenResult.value = Event(Unit)
            }

            // Cleared on both paths, so a rejected code can be retried.
            busy.value = false
        }
    }
}
