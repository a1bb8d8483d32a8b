package app.vehicle.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.core.data.Event
import app.core.data.fetchEmailSuspend
import app.data.repository.ApiResult
import com.zaldetra.global.telrerio.application.FcaApplication
import kotlinx.coroutines.launch

/** The account email awaiting verification: resending the verification mail and leaving once it is verified. */
class PendingEmailViewModel : BaseViewModel() {

    private val mutableNavigationEvent = MutableLiveData<Event<Unit>>()
    private val mutableResendResult = MutableLiveData<Event<Unit>>()

    /** Raised once the email is verified: the pending page is left. */
    val navigationEvent: LiveData<Event<Unit>> = mutableNavigationEvent

    /** Raised once the verification mail was sent again. */
    val resendResult: LiveData<Event<Unit>> = mutableResendResult

    init {
        viewModelScope.launch {
            if (FcaApplication.connectedTermsManager?.isAccountVerified() == true) {
                mutableNavigationEvent.value = Event(Unit)
            }
        }
    }

    fun resendVerificationEmail() {
        viewModelScope.launch {
            val email = fetchEmailSuspend(repository)
            if (email.isBlank()) return@launch
            if (repository.verifyEmail(email) is ApiResult.Success) {
                mutableResendResult.value = Event(Unit)
            }
        }
    }
}
