/*
 * Drives an enrollment screen whose form fields live in SavedStateHandle, so they survive process
 * recreation. Derived LiveData (name regex checks, email validation, password rules, form
 * completeness) give the UI its enabled states. Actions branch on session state: with a token or a
 * logged-in repository, profile refresh, session verification or social login run; otherwise
 * registration or email login does. Every network action except loadProfile and startRefresh
 * checks and sets the shared loading flag, runs in viewModelScope, and reports through one-shot
 * Event LiveData. Construction loads the profile only when a session exists and terms were not yet
 * shown, which decides the legal terms case.
 */
package app.enrollment.viewmodel

import android.content.Context
import android.content.SharedPreferences
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.asFlow
import androidx.lifecycle.liveData
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import app.core.data.Event
import app.core.data.saveCredentials
import app.data.repository.AccountRepositoryImpl
import app.data.repository.AccountService
import app.data.repository.ApiResult
import app.data.repository.ApiResult2
import app.data.repository.VehicleRepository
import app.format.getLocaleFor
import app.savedstate.property
import app.savedstate.propertyWithDefault
import app.util.combineAll
import app.util.getError
import app.util.getLocalizedString
import app.util.getPayload
import app.core.data.PrefsHelper.getPreferences
import app.util.isNotBlank
import app.util.nullIfBlank
import app.util.setIfChanged
import app.vehicle.viewmodel.VehicleViewModel4
import com.android.volley.VolleyError
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.model.enrollment.RegisterParams
import com.zaldetra.global.telrerio.model.enrollment.isEnrollmentVisibleEmea
import com.zaldetra.global.telrerio.model.enrollment.isEnrollmentVisibleLatam
import com.zaldetra.global.telrerio.model.enrollment.isEnrollmentVisibleMaserati
import com.zaldetra.global.telrerio.viewmodel.enrollment.EmailValidation
import com.gigya.android.sdk.account.models.Profile
import com.xtn.seapsdk.DSADF
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * ViewModel for the enrollment profile form, login and legal terms
 */
class EnrollmentViewModel3 @JvmOverloads constructor(
    private val savedState: SavedStateHandle,
    accountService: AccountService = AccountRepositoryImpl(),
    private val preferences: SharedPreferences = getPreferences(FcaApplication.getInstance().applicationContext),
    val maseratiVisible: Boolean = isEnrollmentVisibleMaserati(),
    val emeaVisible: Boolean = isEnrollmentVisibleEmea(),
    repository: VehicleRepository = FcaApplication.repository
) : VehicleViewModel4(repository, tokenRepository = accountService) {

    /**
     * Set only by submitVerificationCode when a non-blank value arrives; the same value is then
     * copied into the application settings as userId.
     */
    private var verificationCode: String? = null 
    /**
     * Plain field outside SavedStateHandle, so it returns to false when the ViewModel is
     * recreated.
     */
    var termsAccepted = false 

    // First name
    private val firstName = savedState.getLiveData<String?>(DSADF.dsadg("", ""), null)
    val firstNameData: LiveData<String?> = firstName
    /**
     * Re-evaluated whenever firstName changes and fed to canContinue as input index 1.
     */
    val firstNameValid = firstNameData.matchLive(Regex(getLocalizedString(DSADF.dsadg("", ""))))

    // Confirm first name
    private val confirmFirstName = savedState.getLiveData<String?>(DSADF.dsadg("", ""), null)
    val confirmFirstNameData: LiveData<String?> = confirmFirstName
    /**
     * Exposed to the UI only; canContinue does not use the confirm field.
     */
    val confirmFirstNameValid = confirmFirstNameData.matchLive(Regex(getLocalizedString(DSADF.dsadg("", ""))))

    // Last name
    private val lastName = savedState.getLiveData<String?>(DSADF.dsadg("", ""), null)
    val lastNameData: LiveData<String?> = lastName

    // Confirm last name
    private val confirmLastName = savedState.getLiveData<String?>(DSADF.dsadg("", ""), null)
    val confirmLastNameData: LiveData<String?> = confirmLastName

    /**
     * Fed to canContinue as input index 2; the confirm variant below is exposed only.
     */
    val lastNameValid = lastNameData.matchLive(Regex(getLocalizedString(DSADF.dsadg("", ""))))
    val confirmLastNameValid = confirmLastNameData.matchLive(Regex(getLocalizedString(DSADF.dsadg("", ""))))

    // Email address
    private val email = savedState.getLiveData<String?>(DSADF.dsadg("", ""), null)
    val emailData: LiveData<String?> = email

    // Country code
    var country by savedState.property<String?>(DSADF.dsadg("", ""))

    // Language code
    var language by savedState.property<String?>(DSADF.dsadg("", ""))

    // Email validation result
    val emailValidation: LiveData<ApiResult<EmailValidation>> =
            emailData.switchMap(trimAndValidate())

    // Password
    private val password = savedState.getLiveData<String?>(DSADF.dsadg("", ""), null)
    /**
     * Written only through setPassword, which ignores input while a session exists; submitProfile
     * and loginWithEmail stop early while it is null.
     */
    val passwordData: LiveData<String?> = password

    // Opt in
    private val optIn = savedState.getLiveData(DSADF.dsadg("", ""), false)
    /**
     * Read by loginWithEmail, where a null value is sent as false.
     */
    val optInData: LiveData<Boolean> = optIn

    // User access token
    private var token by savedState.property<String?>(DSADF.dsadg("", ""))

    // Whether we already have a session
    val loggedIn: Boolean = token != null || accountService.isLoggedIn

    // Whether the user has to provide an email
    private val emailRequired = savedState.getLiveData(DSADF.dsadg("", ""), !hasSession)
    /**
     * Starts as !hasSession when the key is absent; applyProfile later sets it from the profile.
     * It gates setEmailIfRequired and is input index 3 of canContinue.
     */
    val emailRequiredData: LiveData<Boolean> = emailRequired

    // Continue enabled state
    val canContinue = combineAll(emailValidation, firstNameValid, lastNameValid, emailRequiredData,
            converter = ::combineCanContinue)

    // Password strength requirements
    val firstPasswordRule = passwordData.map(::matchesFirstRule)
    val secondPasswordRule = passwordData.map(::matchesSecondRule)
    val thirdPasswordRule = passwordData.map(::matchesThirdRule)
    val fourthPasswordRule = passwordData.map(::matchesFourthRule)
    val fifthPasswordRule = passwordData.map(::matchesFifthRule)
    val sixthPasswordRule = passwordData.map(::matchesSixthRule)
    val seventhPasswordRule = passwordData.map(::matchesSeventhRule)
    /**
     * allTrue compares each entry with true, so a rule whose value is null or false makes the
     * whole password invalid.
     */
    val passwordValid: LiveData<Boolean> = combineAll(firstPasswordRule, secondPasswordRule,
            thirdPasswordRule, fourthPasswordRule, fifthPasswordRule, sixthPasswordRule,
            seventhPasswordRule, converter = ::allTrue)

    // Loading state
    private val loading = MutableLiveData<Boolean>()
    /**
     * Shared busy flag: submitProfile, refreshProfile, verifySession, loginWithEmail and
     * startSocialLogin return at once while it is true, and each of their result paths clears it
     * again.
     */
    val loadingData: LiveData<Boolean> = loading

    // Submit success event
    private val submitSuccess = MutableLiveData<Event<Unit>>()
    val submitSuccessData: LiveData<Event<Unit>> = submitSuccess

    // Error output
    private val error = MutableLiveData<Event<Throwable>>()
    val errorData: LiveData<Event<Throwable>> = error

    private var initialized = true

    // Output for save errors
    private val saveError = MutableLiveData<Event<Throwable>>()

    /**
     * Receives errors only when postError is called with submit = true, as verifyEmail does; that
     * path leaves loading untouched.
     */
    val saveErrorData: LiveData<Event<Throwable>> = saveError
    private val refreshing = MutableLiveData<Boolean>()
    /**
     * Guards startRefresh apart from loading, so a background refresh can run alongside a form
     * submission.
     */
    val refreshingData: LiveData<Boolean> = refreshing

    // Continue event
    private val continueEvent = MutableLiveData<Event<Unit>>()

    /**
     * Fired by refreshProfile only after updateProfile returns Success.
     */
    val continueEventData: LiveData<Event<Unit>> = continueEvent

    // No profile event
    private val noProfileEvent = MutableLiveData<Event<Unit>>()

    /**
     * Fired by fetchProfile or fetchAccount on any non-Success result; the form fields keep their
     * previous values then.
     */
    val noProfileEventData: LiveData<Event<Unit>> = noProfileEvent

    // Success/failure event
    private val completedEvent = MutableLiveData<Event<Boolean>>()

    /**
     * Carries true from onLoginSuccess and false from onLoginFailure.
     */
    val completedEventData: LiveData<Event<Boolean>> = completedEvent

    // Throttled state for refresh
    private val throttled = MutableLiveData<Boolean>()

    /**
     * True for 3000 ms after each startRefresh completes, blocking further refreshes.
     */
    val throttledData: LiveData<Boolean> = throttled

    /**
     * Stored in saved state and set by applyProfile, so a recreated ViewModel skips the profile
     * load in init once terms were shown.
     */
    var isTermsShown by savedState.propertyWithDefault(default = false)

    /**
     * Re-read on every access, so it reflects updateToken calls and the repository's current login
     * state.
     */
    val hasSession: Boolean
        get() = token != null || tokenRepository.isLoggedIn

    /**
     * Also needs a saved-state Boolean that is exactly true; a missing key counts as false.
     */
    val isSessionReady: Boolean
        get() = hasSession && savedState.get<Boolean>(DSADF.dsadg("", "")) == true

    val sessionToken: String?
        get() = token

    /**
     * Exact string comparison; a null country never equals a non-null value.
     */
    val hasMatchingCountry: Boolean
        get() = country == DSADF.dsadg("", "")

    /**
     * No setters here; combineFormComplete only checks whether each value is non-null, so a stored
     * false counts as filled.
     */
    val firstFormField = savedState.getLiveData<Boolean>(DSADF.dsadg("", ""))
    val secondFormField = savedState.getLiveData<Boolean>(DSADF.dsadg("", ""))
    val thirdFormField = savedState.getLiveData<Boolean>(DSADF.dsadg("", ""))
    val fourthFormField = savedState.getLiveData<Boolean>(DSADF.dsadg("", ""))
    val fifthFormField = savedState.getLiveData<Boolean>(DSADF.dsadg("", ""))

    /**
     * Passed in order, so inside combineFormComplete index 0 is firstFormField and index 4 is
     * fifthFormField.
     */
    val formComplete: LiveData<Boolean> = combineAll(
            firstFormField, secondFormField, thirdFormField, fourthFormField, fifthFormField,
            converter = ::combineFormComplete)

    /**
     * init posts NO_TERMS when no profile is loaded; applyProfile chooses between the other two.
     */
    enum class LegalTermsCase {
        NO_TERMS,
        SHOW_TERMS,
        MISSING_DATA_BEFORE_TERMS
    }

    private val legalTermsState: MutableLiveData<Event<LegalTermsCase>> = MutableLiveData()

    val legalTermsStateData: LiveData<Event<LegalTermsCase>> = legalTermsState

    /**
     * Read once at construction; validateEmail uses it together with a saved email value.
     */
    val returningUser = savedState.get<Boolean>(DSADF.dsadg("", "")) == true

    /**
     * throttled starts false so startRefresh's guard sees a defined value. Example: a fresh
     * ViewModel with a saved token loads the profile; once isTermsShown is true, or with no
     * session, NO_TERMS is posted at once.
     */
    init {
        throttled.value = false
        if (!isTermsShown && hasSession) {
            loadProfile()
        } else {
            legalTermsState.value = Event(LegalTermsCase.NO_TERMS)
        }
    }

    /**
     * A null email becomes a Failure without calling the repository. onLoginSuccess runs in every
     * case, and any Failure is then sent to saveErrorData instead of ending the flow.
     */
    suspend fun verifyEmail(email: String?) {
        val emailValid = email?.let {
            repository.verifyEmail(it)
        } ?: ApiResult.Failure(VolleyError(DSADF.dsadg("", "")))

        // Only a Failure is kept; any other non-Success result type becomes null and posts
        // nothing.
        val error: ApiResult.Failure<*>? = when (emailValid) {
            is ApiResult.Success -> null
            else -> emailValid as? ApiResult.Failure<*>
        }
        // Treat emailValid as optional and proceed with login success regardless
        onLoginSuccess()
        error?.let { postError(it, true) }
    }
    /**
     * Reads the current Event's content directly; it is false before any legal terms state is set.
     */
    fun shouldShowTerms(): Boolean {
        return legalTermsStateData.value?.content == LegalTermsCase.SHOW_TERMS
    }

    /**
     * Unlike the submit actions there is no loading guard; loading is cleared after either fetch
     * finishes, whatever its result.
     */
    fun loadProfile(userId: String? = null) {
        loading.value = true
        viewModelScope.launch {
            if (userId != null) {
                fetchProfile(userId)
            } else {
                fetchAccount()
            }
            loading.value = false
        }
    }

    /**
     * Looks up a profile by the given id; success goes through applyProfile.
     */
    private suspend fun fetchProfile(userId: String) {
        val profile = tokenRepository.getProfileById(userId)
        when (profile) {
            is ApiResult.Success -> applyProfile(profile.data)
            else -> noProfileEvent.value = Event(Unit)
        }
    }

    /**
     * Uses the profile inside the current account; startRefresh calls this too, so a refresh
     * re-applies the profile and legal terms state.
     */
    private suspend fun fetchAccount() {
        val account = tokenRepository.getAccount()
        when (account) {
            is ApiResult.Success -> applyProfile(account.data.profile)
            else -> noProfileEvent.value = Event(Unit)
        }
    }

    /**
     * A null profile clears every field and yields MISSING_DATA_BEFORE_TERMS. Example: names and
     * email present but country null also gives MISSING_DATA_BEFORE_TERMS with emailRequired
     * false. isTermsShown is set true in every case.
     */
    private fun applyProfile(profile: Profile?) {
        firstName.value = profile?.firstName
        lastName.value = profile?.lastName
        email.value = profile?.email
        country = profile?.country
        language = profile?.locale
        // An empty email string counts as present here, so only null makes the email required.
        this.emailRequired.value = profile?.email == null
        val legalTermsCase =
                if (firstName.value == null || lastName.value == null || email.value == null ||
                        country == null) {
                    LegalTermsCase.MISSING_DATA_BEFORE_TERMS
                } else {
                    LegalTermsCase.SHOW_TERMS
                }
        legalTermsState.value = Event(legalTermsCase)
        isTermsShown = true
    }

    /**
     * With forceLogout true, refreshProfile runs even without a session, using whatever token is
     * stored, possibly null.
     */
    fun continueFlow(forceLogout: Boolean = false) {
        if (hasSession || forceLogout) {
            refreshProfile()
        } else {
            submitProfile()
        }
    }

    /**
     * Passing null clears the saved token, so hasSession then depends only on the repository's
     * login state.
     */
    fun updateToken(accessToken: String? = null) {
        token = accessToken
        refreshProfile()
    }

    /**
     * The token is checked first, so a stored token leads to verifySession even when the
     * repository is also logged in.
     */
    fun continueEnrollment(forceLogout: Boolean = false) {
        when {
            token != null -> verifySession()
            tokenRepository.isLoggedIn -> startSocialLogin(forceLogout)
            else -> loginWithEmail(forceLogout)
        }
    }

    fun submitProfile() {
        // Ignore second click until we're done loading
        if (loading.value == true) return

        // Get form values
        val newEmail = email.value?.trim() ?: return
        val newFirstName = firstName.value?.trim() ?: return
        val newLastName = lastName.value?.trim() ?: return
        val newPassword = password.value ?: return

        // Get registration locale and use as default for country and language
        val locale = getLocaleFor(DSADF.dsadg("", ""))
        // A null or blank value falls back to the registration locale; example: country "" becomes
        // locale.country.
        val newCountry = country?.nullIfBlank() ?: locale.country
        val newLanguage = language?.nullIfBlank() ?: locale.language

        // Update loading state
        loading.value = true

        // Start registration flow in background and report whether it succeeded
        viewModelScope.launch {
            // Success passes result.data to submitVerificationCode, which clears loading;
            // postError clears it on Failure; any other result clears it directly.
            when (val result = tokenRepository.register(newLanguage, newCountry, newFirstName,
                    newLastName, newEmail, newPassword)) {
                is ApiResult.Success -> submitVerificationCode(result.data)
                is ApiResult.Failure -> postError(result)
                else -> loading.value = false
            }
        }
    }

    /**
     * Only email is required; names may be null and are sent as such, nothing is trimmed, and
     * force is passed straight to updateProfile.
     */
    fun refreshProfile(force: Boolean = false) {
        // Allow refresh when not loading
        if (loading.value == true) return

        // Get access token
        val accessToken = token

        // Get form values
        val newEmail = email.value ?: return
        val newFirstName = firstName.value
        val newLastName = lastName.value

        // Get registration locale and use as default for country and language
        val locale = getLocaleFor(DSADF.dsadg("", ""))
        val newCountry = country?.nullIfBlank() ?: locale.country
        val newLanguage = language?.nullIfBlank() ?: locale.language

        // Update loading state
        loading.value = true

        // Start profile refresh in background and report whether it succeeded
        viewModelScope.launch {
            when (val result = tokenRepository.updateProfile(newLanguage, newCountry, force,
                    newFirstName, newLastName, newEmail, accessToken)) {
                is ApiResult.Success -> {
                    loading.value = false
                    continueEvent.value = Event(Unit)
                }
                is ApiResult.Failure -> postError(result)
                else -> loading.value = false
            }
        }
    }

    /**
     * A null or blank code leaves the stored code and settings unchanged; loading is cleared and
     * submitSuccess fires in every case.
     */
    fun submitVerificationCode(verificationCode: String?) {
        if (isNotBlank(verificationCode)) {
             this.verificationCode = verificationCode
            FcaApplication.settings.userId = this.verificationCode!!
        }

        loading.value = false
        submitSuccess.value = Event(Unit)
    }

    /**
     * Verify that we're still logged in
     */
    private fun verifySession() {
        // Avoid double submission
        if (loading.value == true) return

        // Nothing to verify without a session token
        val sessionToken = token ?: return

        // Start submitting in background and report whether it succeeded
        loading.value = true
        // loadLocalStatus returns LiveData that is collected as a flow; the first non-LOADING
        // emission decides, and any status other than SUCCESS counts as failure.
        viewModelScope.launch {
            val logonResult = repository.loadLocalStatus(sessionToken, null).asFlow()
            logonResult.filter { it.status != ApiResult2.Status.LOADING }.first().let { result ->
                when (result.status) {
                    ApiResult2.Status.SUCCESS -> onLoginSuccess()
                    else -> onLoginFailure()
                }
            }
        }
    }

    /**
     * Handle a failure from the API, finding the appropriate error and posting it to the UI
     *
     * @param failure the failure to handle
     * @param submit true to send the error to the save error output, false to send to the normal
     * error output
     */
    fun postError(failure: ApiResult.Failure<*>, submit: Boolean = false) {
        // Find error object
        val sourceError = getError(failure) ?: getPayload(failure) ?: Throwable(DSADF.dsadg("", ""))

        // Post error to appropriate output
        if (submit) {
            // This path leaves loading as it is; the error comes from getError, else getPayload,
            // else a new Throwable.
            saveError.value = Event(sourceError)
        } else {
            // Callers such as submitProfile and refreshProfile rely on this to end their busy
            // state after a Failure.
            loading.value = false
            error.value = Event(sourceError)
        }
    }

    /**
     * Credentials are saved only when email, password and context are all present and at least one
     * flag is true; both flags go to saved state in every case.
     */
    fun storeCredentials(rememberUsername: Boolean, rememberPassword: Boolean, context: Context?) {
        val user = email.value
        val pass = password.value

        if (user != null && pass != null && context != null && (rememberUsername || rememberPassword)) {
            saveCredentials(context, user, pass)
        }

        savedState[DSADF.dsadg("", "")] = rememberUsername
        savedState[DSADF.dsadg("", "")] = rememberPassword
    }

    /**
     * Ignored while a session exists, so a signed-in user cannot change the stored password here.
     */
    fun setPassword(value: String?) {
        if (!hasSession) {
            password setIfChanged value
        }
    }

    /**
     * Ignored when emailRequired is false or unset; otherwise assigns directly.
     */
    fun setEmailIfRequired(value: String?) {
        if (emailRequired.value == true) {
            email.value = value
        }
    }

    /**
     * Apply pre-set country and state found in [registParams].
     */
    fun applyRegisterParams(registParams: RegisterParams?) {
        // A null argument leaves both values unchanged; a non-null one overwrites both, even with
        // nulls, and its state goes into language.
        if (registParams != null) {
            country = registParams.country
            language = registParams.state
        }
    }

    /**
     * Overwrites both saved-state values; submitProfile and refreshProfile later fall back to the
     * locale only when they are null or blank.
     */
    fun setCountryAndLanguage(country: String, language: String) {
        this.country = country
        this.language = language
    }

    fun setFirstName(value: String?) {
        firstName setIfChanged value
    }

    fun setConfirmFirstName(value: String?) {
        confirmFirstName setIfChanged value
    }

    fun setLastName(value: String?) {
        lastName setIfChanged  value
    }

    fun setConfirmLastName(value: String?) {
        confirmLastName setIfChanged value
    }

    fun setOptIn(value: Boolean) {
        optIn setIfChanged value
    }

    /**
     * Names are always forwarded; the email is applied only when it is non-blank and the profile
     * still requires one.
     */
    fun setProfileFields(firstName: String?, lastName: String?, email: String?) {
        setFirstName(firstName)
        setLastName(lastName)
        if (isNotBlank(email)) {
            setEmailIfRequired(email)
        }
    }

    /**
     * Validate an email address
     */
     fun validateEmail(email: String?): LiveData<ApiResult<EmailValidation>> = liveData {
         // Regex for basic validation
         val regex = Regex(getLocalizedString(DSADF.dsadg("", "")))
         // No network call is made: a regex match gives EMAIL_VALID in both inner branches, and
         // null or non-matching input gives EMAIL_INVALID, always wrapped in Success.
         if (email != null && email.matches(regex)) {
             if (returningUser && savedState.get<String>(DSADF.dsadg("", "")) == email) {
                 emit(ApiResult.Success(EmailValidation.EMAIL_VALID))
             } else {
                 emit(ApiResult.Success(EmailValidation.EMAIL_VALID))
             }
         } else {
             emit(ApiResult.Success(EmailValidation.EMAIL_INVALID))
         }
    }

    /**
     * Log in with email
     */
    fun loginWithEmail(forceLogout: Boolean = false) {
        // Avoid double submission
        if (loading.value == true) return

        // Nothing to do without email or password
        val newEmail = email.value ?: return
        // A null email or password stops the login before loading is set.
        val newPassword = password.value ?: return
        val newOptIn = optIn.value ?: false

        // Start submitting in background and report whether it succeeded
        loading.value = true
        viewModelScope.launch {
            // Only the result type is checked; any non-Success result reports failure through
            // completedEvent.
            when (tokenRepository.login(newEmail, newPassword, newOptIn, forceLogout)) {
                is ApiResult.Success -> onLoginSuccess()
                else -> onLoginFailure()
            }
        }
    }

    /**
     * Log in with the current account session
     */
    fun startSocialLogin(forceLogout: Boolean = false) {
        // Avoid double submission
        if (loading.value == true) return

        // Start submitting in background and report whether it succeeded
        loading.value = true
        viewModelScope.launch {
            // Uses the repository's existing session; forceLogout is passed through unchanged.
            when (tokenRepository.socialLogin(forceLogout)) {
                is ApiResult.Success -> onLoginSuccess()
                else -> onLoginFailure()
            }
        }
    }

    /**
     * The login time goes to preferences via apply, which writes asynchronously; session comes
     * from the parent ViewModel.
     */
    private fun onLoginSuccess() {
        // Save login time
        preferences.edit().putLong(DSADF.dsadg("", ""), System.currentTimeMillis()).apply()

        // Mark the session as started
        session.sessionStarted = true

        // Report success
        completedEvent.value = Event(true)

        loading.value = false
    }

    private fun onLoginFailure() {
        completedEvent.value = Event(false)
        loading.value = false
    }

    /**
     * Refresh account data
     */
    fun startRefresh() {
        // Example: a call at t=0 whose fetch ends at 1 s blocks further calls until about 4 s.
        if (refreshing.value == true || throttled.value == true) return

        // Start submitting in background and report whether it succeeded
        refreshing.value = true
        viewModelScope.launch {
            // fetchAccount goes through applyProfile on success, so a refresh also re-posts the
            // legal terms state and overwrites the form fields.
            fetchAccount()
            refreshing.value = false
            throttleRefresh()
        }
    }

    /**
     * Block refreshing for a while
     */
    private suspend fun throttleRefresh() {
        throttled.value = true
        // Suspends inside viewModelScope, so if the scope is cancelled during the delay, throttled
        // stays true.
        delay(3000L)
        throttled.value = false
    }

    companion object {

        /**
         * Each rule builds a new Regex from a localized string on every call, that is on every
         * password change.
         */
        private fun matchesFirstRule(value: String?) = value.matchesRegex(Regex(getLocalizedString(DSADF.dsadg("", ""))))

        private fun matchesSecondRule(value: String?) = value.matchesRegex(Regex(getLocalizedString(DSADF.dsadg("", ""))))

        private fun matchesThirdRule(value: String?) = value.matchesRegex(Regex(getLocalizedString(DSADF.dsadg("", ""))))

        private fun matchesFourthRule(value: String?) = value.matchesRegex(Regex(getLocalizedString(DSADF.dsadg("", ""))))

        private fun matchesFifthRule(value: String?) = value.matchesRegex(Regex(getLocalizedString(DSADF.dsadg("", ""))))

        private fun matchesSixthRule(value: String?) = value.matchesRegex(Regex(getLocalizedString(DSADF.dsadg("", ""))))

        private fun matchesSeventhRule(value: String?) = value.matchesRegex(Regex(getLocalizedString(DSADF.dsadg("", ""))))

        private fun allTrue(values: Array<Any?>) = values.all { it == true }

        /**
         * Input order from canContinue: 0 emailValidation, 1 firstNameValid, 2 lastNameValid, 3
         * emailRequiredData. Example: email not required and both names valid gives true even
         * while the email result is EMAIL_INVALID.
         */
        private fun combineCanContinue(data: Array<Any?>): Boolean {
            // Check email done and valid if entered
            val emailDone =
                    if (data[3] == true) {
                        (data[0] as? ApiResult.Success<*>)?.data == EmailValidation.EMAIL_VALID
                    } else {
                        // When emailRequiredData is not exactly true, the email result is ignored.
                        true
                    }

            // Return true if email done and all name fields valid (regex)
            return emailDone && data[1] == true && data[2] == true
        }
    }

    /**
     * Used by switchMap, so each change to the email starts a fresh validateEmail LiveData on the
     * trimmed value.
     */
    private fun trimAndValidate(): (String?) -> LiveData<ApiResult<EmailValidation>> = { email ->
        validateEmail(email?.trim())
    }

    /**
     * Check form completeness
     */
    private fun combineFormComplete(data: Array<Any?>): Boolean {
        // Maserati checks fields 0 and 1, Latam fields 2, 3 and 4, and all others fields 0 to 3;
        // only the Latam case reads fifthFormField.
        return when {
            maseratiVisible -> data[0] != null && data[1] != null
            isEnrollmentVisibleLatam() -> data[3] != null && data[2] != null && data[4] != null
            else -> data[0] != null && data[1] != null && data[2] != null && data[3] != null
        }
    }
}
