/*
 * Holds the state of an e-mail enrollment screen as LiveData: the typed e-mail and its validation,
 * loading flags, Event streams for results, errors, navigation and finishing, and arguments read
 * from the SavedStateHandle. Each action sets its own loading flag, runs in viewModelScope, emits
 * an Event on success or an error message otherwise, then clears the flag. anyLoading merges four
 * of those flags, and progress mirrors whichever source setProgress attached last. submitCode
 * reads emailArg, so it fails without a service call when that argument is absent.
 */
package app.enrollment.viewmodel

import android.os.Handler
import android.util.Patterns
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import app.core.data.Event
import app.data.repository.AccountRepositoryImpl
import app.data.repository.AccountService
import app.data.repository.ApiResult
import app.data.repository.VehicleRepository
import app.ui.base.BaseActivity
import app.util.combineAll
import app.vehicle.viewmodel.BaseViewModel
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.viewmodel.enrollment.EmailValidation
import com.xtn.seapsdk.DSADF
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class EmailEnrollmentViewModel @JvmOverloads constructor(
    handle: SavedStateHandle,
    accountService: AccountService = AccountRepositoryImpl(),
    vehicleRepository: VehicleRepository = FcaApplication.repository
) : BaseViewModel(repository = vehicleRepository, accountService = accountService) {

    /** Account operations: verification codes and password reset. */
    private val tokenRepository: AccountService = accountService

    /**
     * Nothing in this class assigns it, so a caller must set it before any read, or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    lateinit var observedState: LiveData<Boolean>

    private val mResultEvents = MutableLiveData<Event<Any>>()
    val resultEvents: LiveData<Event<Any>>
        get() = mResultEvents

    private val mErrorEvents = MutableLiveData<Event<String>>()
    val errorEvents = mErrorEvents as LiveData<Event<String>>

    private val mCodeSent = MutableLiveData<Event<Boolean>>()
    val codeSent: LiveData<Event<Boolean>> = mCodeSent
    /**
     * Private with no getter; it only guards startDelayedStatusCheck and feeds anyLoading.
     */
    private val mSendLoading = MutableLiveData<Boolean>()
    private val mResendLoading = MutableLiveData<Boolean>()
    val resendLoading: LiveData<Boolean> = mResendLoading
    private val mFinishEvents = MutableLiveData<Event<Unit>>()
    val finishEvents: LiveData<Event<Unit>> = mFinishEvents

    private val mResendEvents = MutableLiveData<Event<Unit>>()
    val resendEvents = mResendEvents as LiveData<Event<Unit>>

    private val mSubmitLoading = MutableLiveData<Boolean>()
    val submitLoading = mSubmitLoading as LiveData<Boolean>

    private val mNavigateEvents = MutableLiveData<Event<Unit>>()
    val navigateEvents = mNavigateEvents as LiveData<Event<Unit>>

    /**
     * Private; it guards submitCode against overlapping runs and feeds anyLoading.
     */
    private val mVerifyLoading = MutableLiveData<Boolean>()

    private val mProgress = MediatorLiveData<Boolean>()
    private var progressSource: LiveData<Boolean>? = null

    /** True while the screen shows its progress (see [setProgress]). */
    val progress: LiveData<Boolean> = mProgress

    /** Makes [progress] follow [source] (e.g. the loading states of the screen's view models). */
    fun setProgress(source: LiveData<Boolean>) {
        // Detaching the old source means progress follows only the latest one, and the same
        // LiveData can be passed again, since addSource rejects a source already added with a
        // different observer.
        progressSource?.let { mProgress.removeSource(it) }
        progressSource = source
        mProgress.addSource(source) { mProgress.value = it }
    }

    /**
     * Loading when any of the four flags is exactly true; a flag never set is null and counts as
     * idle, so submit false and verify true gives true.
     */
    val anyLoading = combineAll(submitLoading, mSendLoading, resendLoading, mVerifyLoading) {
        it[0] == true || it[1] == true || it[2] == true || it[3] == true
    }

    fun postResult(result: Any) {
        // postValue lets this be called from any thread; observers receive the Event on the main
        // thread.
        mResultEvents.postValue(Event(result))
    }

    private val mEmail = MutableLiveData<String>()
    val email = mEmail as LiveData<String>

    /**
     * Recomputed on each setEmail.
     */
    val emailValidation = email.map { validateEmail(it) }

    private val mToastVisible = MutableLiveData<Boolean>()
    val toastVisible: LiveData<Boolean> = mToastVisible

    private fun showToastBriefly() {
        mToastVisible.value = true // Show toast

        // Hide the toast after 3 seconds
        val handler = Handler()
        // Handler() uses the calling thread's Looper; both callers run in viewModelScope, so the
        // hide runs on the main thread 3000 ms later.
        handler.postDelayed({
            mToastVisible.value = false
        }, 3000)
    }


    fun validateEmail(value: String?): ApiResult<EmailValidation>? {
        return if (value.isNullOrEmpty()) {
            null
        } else if (Patterns.EMAIL_ADDRESS.matcher(value).matches()) {
            ApiResult.Success(EmailValidation.EMAIL_VALID)
        } else {
            ApiResult.Failure(Exception(DSADF.dsadg("", "")))
        }
    }

    fun setEmail(newEmail: String) {
        mEmail.value = newEmail
    }

    fun retrySubmit() {
        session.retry()
    }

    /**
     * Calls made while one is pending are ignored; after 5 s it emits codeSent false and clears
     * the flag, so back-to-back calls start one timer.
     */
    fun startDelayedStatusCheck() {
        if (mSendLoading.value == true) {
            return
        }
        mSendLoading.value = true

        viewModelScope.launch() {
            delay(5000L)

            ApiResult.Success(false)
            mCodeSent.value = Event(false)
            mSendLoading.value = false

        }
    }

    fun submitCode(code: String, token: String) {
        if (mVerifyLoading.value == true) {
            return
        }
        mVerifyLoading.value = true

        viewModelScope.launch() {
            // Without emailArg the service is not called and the Failure branch below shows an
            // error.
            val result = emailArg?.let {
                tokenRepository.verifyCode(
                    DSADF.dsadg("", ""), it,
                    code, token
                )
            } ?: ApiResult.Failure()
            when (result) {
                is ApiResult.Success -> {
                    mNavigateEvents.value = Event(Unit)
                }
                else -> {
                    // A Failure whose error equals 403042 gets its own message; every other
                    // non-success result gets the general one.
                    val message =
                        if ((result as? ApiResult.Failure<*>)?.error == 403042) {
                            DSADF.dsadg("", "")
                        } else {
                            DSADF.dsadg("", "")
                        }

                    mErrorEvents.value = Event(message)
                }
            }
            // Cleared after either branch so a later submit can run.
            mVerifyLoading.value = false
        }
    }

    fun resendCode() {
        if (mResendLoading.value == true) {
            return
        }
        // The user id is read before the coroutine starts, so the reset uses the id current at the
        // call.
        val name = FcaApplication.settings.userId
        mResendLoading.value = true
        viewModelScope.launch {
            val result = tokenRepository.resetPassword(name, DSADF.dsadg("", ""))
            when (result) {
                is ApiResult.Success -> {
                    // Success both fires finishEvents and shows the toast for 3 s.
                    mFinishEvents.value = Event(Unit)
                    showToastBriefly()
                }
                else -> {
                    mErrorEvents.value =
                        Event(DSADF.dsadg("", ""))
                }
            }
            mResendLoading.value = false
        }
    }


    /**
     * Sets submitLoading, fetches through the base repository with the given activity, then emits
     * resendEvents (plus the toast when showToast is true) or an error, and clears submitLoading;
     * it has no guard, so repeated calls each start a fetch.
     */
    fun sendCodeWithActivity(base: String, activity: BaseActivity, showToast: Boolean = false) {
        viewModelScope.launch {
            mSubmitLoading.value = true

            viewModelScope.launch() {
                val result = repository.fetchRemoteString(base, activity)
                when (result) {
                    is ApiResult.Success -> {
                        mResendEvents.value = Event(Unit)
                        if (showToast) {
                            showToastBriefly()
                        }
                    }
                    else -> {
                        mErrorEvents.value = Event(DSADF.dsadg("", ""))
                    }
                }
                mSubmitLoading.value = false
            }

        }
    }

    /**
     * Read once when the view model is built; null when the key is absent.
     */
    val emailArg = handle.get<String>(DSADF.dsadg("", ""))
    val tokenArg = handle.get<String>(DSADF.dsadg("", ""))
    val sessionArg = handle.get<String>(DSADF.dsadg("", ""))
    /**
     * True only when the session argument was supplied.
     */
    val hasSession = sessionArg != null

    /** True when the screen was opened to link an existing account (ForgotPasswordActivity.createIntent passes the account's e-mail). */
    fun isLinkAccountsFlow(): Boolean = emailArg != null
    val flagArg = handle.get<Boolean>(DSADF.dsadg("", ""))
    /**
     * Defaults to false when the key is missing.
     */
    val enabledArg = handle.get<Boolean>(DSADF.dsadg("", "")) ?: false
    val labelArg = handle.get<String>(DSADF.dsadg("", "")) ?: DSADF.dsadg("", "")

    /**
     * Starts the toast hidden so observers get false rather than no value; the cast works because
     * toastVisible is the same object as mToastVisible.
     */
    init {
        (toastVisible as MutableLiveData<Boolean>).value = false
    }

}
