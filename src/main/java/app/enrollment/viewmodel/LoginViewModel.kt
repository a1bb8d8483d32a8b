/*
 * Drives a login screen: e-mail, password and remember-me inputs are held as LiveData, and
 * canSubmit is derived from the first two. submit() logs in with the entered credentials, while
 * login() logs in with an e-mail alone through loginWithCallback. Both flows follow the same
 * steps. They refuse to start while isLoading is true, copy the e-mail into the session, and
 * finish clearing stored preferences on the IO dispatcher before calling the repository. They then
 * suspend until the first non-LOADING result arrives. On SUCCESS a timestamp is stored and a
 * navigate event fires; otherwise a one-shot error event carries the result's details and message.
 */
package app.enrollment.viewmodel

import android.content.SharedPreferences
import android.util.Patterns
import androidx.core.content.edit
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asFlow
import androidx.lifecycle.viewModelScope
import app.core.data.Event
import app.data.repository.ApiResult2
import app.data.repository.VehicleRepository
import app.util.combineAll
import app.core.data.PrefsHelper.getPreferences
import app.util.isNotBlank
import app.util.setIfChanged
import app.vehicle.viewmodel.BaseViewModel
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.data.local.Preferences
import com.zaldetra.global.telrerio.model.enrollment.LoginError
import com.xtn.seapsdk.DSADF
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

class LoginViewModel(
    private val preferences: SharedPreferences = getPreferences(FcaApplication.getInstance().applicationContext),
    repository: VehicleRepository = FcaApplication.repository,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
) : BaseViewModel(repository) {

    private val emailInput = MutableLiveData<String?>()
    val email: LiveData<String?> = emailInput

    private val passwordInput = MutableLiveData<String?>()
    val password: LiveData<String?> = passwordInput

    private val rememberMeInput = MutableLiveData<Boolean?>()
    val rememberMe: LiveData<Boolean?> = rememberMeInput

    /**
     * Recomputed by combineAll whenever either input changes; index 0 is the e-mail and index 1
     * the password, and a value that is not a String is treated as null, which fails validation.
     */
    val canSubmit: LiveData<Boolean> = combineAll(email, password) { sources ->
        isValidCredentials(
            email = sources[0] as? String,
            password = sources[1] as? String
        )
    }

    private val navigateInput = MutableLiveData<Event<Unit>>()
    val navigate: LiveData<Event<Unit>> = navigateInput

    private val errorInput = MutableLiveData<Event<LoginError>>()
    val error: LiveData<Event<LoginError>> = errorInput

    private val successInput = MutableLiveData<Event<Unit>>()
    val success: LiveData<Event<Unit>> = successInput

    private val loadingInput = MutableLiveData<Boolean>()
    val isLoading: LiveData<Boolean> = loadingInput

    /** The user's stored preferences: holds the e-mail of the last login. */
    val preferencesLiveData: LiveData<Preferences?> by lazy { repository.getPreferencesLiveData() }

    /**
     * Every check must pass: a non-null e-mail matching Android's e-mail pattern, a non-blank
     * password, and a password length inside PasswordRules.lengthRange(); a password of only
     * spaces fails on the blank check.
     */
    fun isValidCredentials(email: String?, password: String?): Boolean {
        return (email != null &&
                Patterns.EMAIL_ADDRESS.matcher(email).matches() &&
                isNotBlank(password) &&
                password?.length in PasswordRules.lengthRange())
    }

    fun login(emailCallback: String) {
        // The flag is set synchronously before the coroutine starts, so a second call made while a
        // request is running returns here.
        if (isLoading.value == true) return

        saveEmail(emailCallback)
        loadingInput.value = true

        viewModelScope.launch {
            // join() orders the preference clear strictly before the login request; without it the
            // two could run at the same time.
            viewModelScope.launch(ioDispatcher) { repository.clearPreferences() }.join()
            // The repository's LiveData is read as a flow, and first() suspends until a SUCCESS or
            // failure value arrives, then stops collecting.
            val result = repository
                .loginWithCallback(emailCallback, null)
                .asFlow()
                .filter { it.status != ApiResult2.Status.LOADING }
                .first()

            if (result.status == ApiResult2.Status.SUCCESS) {
                saveLoginTimestamp()
            } else {
                // Any status other than SUCCESS becomes an error; the third argument is true here
                // and false in submit, so observers can tell the two flows apart.
                errorInput.value = Event(
                    LoginError(
                        result.details ?: DSADF.dsadg("", ""),
                        result.message,
                        true
                    )
                )
            }

            // Reached on both branches, so later calls are accepted again.
            loadingInput.value = false
        }
    }

    fun submit() {
        if (isLoading.value == true) return

        // With no e-mail or no password nothing happens and isLoading is left untouched;
        // remember-me defaults to false.
        val seapLogin = email.value ?: return
        val seapPassword = password.value ?: return
        val seapRememberMe = rememberMe.value ?: false

        // Fires before the request is sent, and only when the preferences LiveData already holds a
        // value with a non-null lastEmail.
        if (preferencesLiveData.value?.lastEmail != null) {
            successInput.value = Event(Unit)
        }

        saveEmail(seapLogin)
        loadingInput.value = true

        viewModelScope.launch {
            viewModelScope.launch(ioDispatcher) {
                val previousEmail = repository.getContactInfo(DSADF.dsadg("",""))
                // Stored preferences are cleared only when the entered e-mail differs from the one
                // the repository returns, so logging in again with the same e-mail keeps them.
                if (seapLogin != previousEmail) {
                    repository.clearPreferences()
                }
            }.join()
            val result = repository
                .login(
                    seapLogin,
                    seapPassword,
                    null,
                    true,
                    seapRememberMe
                )
                .asFlow()
                .filter { it.status != ApiResult2.Status.LOADING }
                .first()

            if (result.status == ApiResult2.Status.SUCCESS) {
                saveLoginTimestamp()
            } else {
                errorInput.value = Event(
                    LoginError(
                        result.details ?: DSADF.dsadg("",""),
                        result.message,
                        false
                    )
                )
            }

            loadingInput.value = false
        }
    }

    /**
     * Puts the e-mail into the session and publishes it before any request starts.
     */
    private fun saveEmail(emailCallback: String? = null) {
        val activeEmail = emailCallback ?: DSADF.dsadg("", "")
        session.contactInfo = activeEmail
        val session = this.session
        session.contactInfo = activeEmail
        publishSession(session)
    }

    /**
     * Called only after SUCCESS: stores the current time in milliseconds, flags the session and
     * fires the navigate event.
     */
    private fun saveLoginTimestamp() {
        preferences.edit {
            putLong(DSADF.dsadg("", ""), System.currentTimeMillis())
        }
        session.vehicleGoodStatusSaved = true
        navigateInput.value = Event(Unit)
    }

    fun setEmail(value: String?) {
        emailInput.setIfChanged(value)
    }

    fun setPassword(value: String?) {
        passwordInput.setIfChanged(value)
    }

    fun setRememberMe(value: Boolean) {
        rememberMeInput.setIfChanged(value)
    }
}
