/*
 * Runs a Gigya-based sign-in, registration and session flow and reports its outcome through a
 * Volley success listener and error listener. Request methods build parameter maps and pass them
 * to gigya.send or gigya.login, together with callback objects that are given this manager and the
 * method name. handleGigyaResponse and handleGigyaError dispatch on that method name and the Gigya
 * error code to handlers that update the stored user id, send session and device data, request
 * tokens, or emit a VolleyError. The mutable fields regToken and loginFlowActive carry context
 * from one request to the next. A session that returns a JWT goes on to an AWS Lambda request,
 * then to a Cognito credentials provider loaded on a background thread, and ends in
 * successListener.
 */
package app.auth.gigya

import android.content.Context
import android.widget.Toast
import androidx.annotation.VisibleForTesting
import app.account.AccountRepository
import app.core.data.DebugLog
import app.core.data.NetworkUtils
import app.core.data.saveEncryptedString
import app.core.data.storeSessionFromEncodedJson
import app.data.repository.PimsManager
import app.data.repository.VehicleRepository
import app.network.api.RemoteApiClient
import app.network.api.UserSession
import app.request.CognitoIdentityProvider
import app.ui.base.BaseActivity
import app.util.getLocalizedString
import app.util.isFingerprintAvailable
import app.util.isNotBlank
import com.amazonaws.auth.CognitoCachingCredentialsProvider
import com.amazonaws.regions.Regions
import com.android.volley.Response
import com.android.volley.VolleyError
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.connect.request.gson.base.ApiException
import com.zaldetra.global.telrerio.data.local.PreferencesDao
import com.zaldetra.global.telrerio.data.local.UnitPreferencesDao
import com.zaldetra.global.telrerio.model.LambdaAwsObject
import com.zaldetra.global.telrerio.model.enrollment.checkEnrollmentVisibility
import com.zaldetra.global.telrerio.model.enrollment.isSelfRegistrationVisible
import com.gigya.android.sdk.Gigya
import com.gigya.android.sdk.account.models.GigyaAccount
import com.gigya.android.sdk.api.GigyaApiResponse
import com.gigya.android.sdk.network.GigyaError
import com.gigya.android.sdk.network.adapter.RestAdapter
import com.google.android.gms.wearable.PutDataRequest
import com.google.android.gms.wearable.Wearable
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.xtn.seapsdk.DSADF
import java.util.Locale
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Both listeners and authCallback may be null, and each delivery through them is then skipped. The
 * remaining collaborators default to application-wide singletons and Dispatchers.IO, so callers
 * only pass the listeners, the activity and the DAOs.
 */
class GigyaAuthManager(
    val successListener: Response.Listener<String>?,
    val errorListener: Response.ErrorListener?,
    var authCallback: BaseActivity?,
    val preferencesDao: PreferencesDao? = null,
    val unitPreferencesDao: UnitPreferencesDao? = null,
    val context: Context = FcaApplication.getInstance(),
    val gigya: Gigya<GigyaAccount> = Gigya.getInstance(GigyaAccount::class.java),
    val accountRepository: AccountRepository = AccountRepository(),
    val loginState: PimsManager? = FcaApplication.pimsSession,
    val userInfo: UserSession = FcaApplication.settings,
    val awsRepository: RemoteApiClient = FcaApplication.requestQueue,
    val profileViewModel: VehicleRepository = FcaApplication.repository,
    val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
) {
    val label: String = DSADF.dsadg("", "")
    /**
     * Shared token that registration, token login and error payloads write. registerPushToken and
     * sendTokenRequest later send whatever value it holds at that moment, which may be null.
     */
    var regToken: String? = null
    /**
     * Selects how error 200009 is handled. When true, the error listener receives the form data.
     * When false, a toast is shown and a new login starts. loginWithCredentials clears it and
     * registerAccount sets it.
     */
    var loginFlowActive = false

    //region Authentication Methods
    fun requestVerification(verificationType: String) {
        // The verification type is the only parameter. The method name is also handed to
        // ForgotPasswordCallback so the reply can be matched to this request.
        val method = DSADF.dsadg("", "")
        val params = mutableMapOf<String, Any?>()
        params[DSADF.dsadg("", "")] = verificationType
        DebugLog.log("${GigyaAuthManager::class.java.simpleName}$method $params")
        gigya.send(method, params, ForgotPasswordCallback(method, this))
    }

    fun verifySession(showAlert: Boolean) {
        // The first check is already covered by the second, because a null session makes the safe
        // call yield null rather than true.
        if (gigya.getSession() != null && gigya.getSession()?.isValid() == true) {
            val method = DSADF.dsadg("", "")
            val params = mutableMapOf<String, Any>()
            DebugLog.log("${GigyaAuthManager::class.java.simpleName}$method $params")
            // Verification uses the user id stored in userInfo, not an id read from the current
            // Gigya session.
            gigya.verifyLogin(userInfo.getUserId(), AccountFetchCallback(method, this))
        } else {
            if (showAlert) {
                // Without a valid session, the error listener is only called when the caller asks
                // for an alert; otherwise the call does nothing.
                deliverError(DSADF.dsadg("", ""), DSADF.dsadg("", ""))
            }
        }
    }

    fun loginWithCredentials(userEmail: String, userPassword: String, sessionExpiration: Int) {
        val method = DSADF.dsadg("", "")
        // Plain credential login clears the flag, so a 200009 reply takes the toast-and-relogin
        // branch in handleErrorCode and handleApiError.
        loginFlowActive = false
        val params = mutableMapOf<String, Any?>(
            DSADF.dsadg("", "") to userEmail,
            DSADF.dsadg("", "") to userPassword,
            DSADF.dsadg("", "") to sessionExpiration
        )
        // only the keys are logged, the values hold the password
        DebugLog.log("${GigyaAuthManager::class.java.simpleName}$method ${params.keys}")
        // Email and password go to LoginCallback with the method name. handleGigyaResponse and
        // handleGigyaError store credentials only when both of these values are non-blank.
        gigya.login(params, LoginCallback(this, method, userEmail, userPassword))
    }

    fun postAccountData(accountInfo: String) {
        val method = DSADF.dsadg("", "")
        val params = mapOf<String, Any>(
            DSADF.dsadg("", "") to accountInfo
        )
        // This overload sets POST explicitly and gives GigyaAccount as the result type, so the
        // reply is parsed into an account rather than left as a raw response.
        gigya.send(method, params, RestAdapter.HttpMethod.POST.intValue(), GigyaAccount::class.java, SessionLoginCallback(this, method))
    }

    fun fetchAccount() {
        val method = DSADF.dsadg("", "")
        gigya.getAccount(AccountLoginCallback(this, method))
    }

    /**
     * Marks the login state ready before anything else and copies the account UID into both
     * userInfo and the current vehicle state. A missing UID falls back to the same default string
     * in both places.
     */
    fun handleLoginSuccess(method: String, result: GigyaAccount?) {
        DebugLog.log("${GigyaAuthManager::class.java.simpleName} GIGYA RESPONSE $method : $result")
        loginState?.setReadyState(true)
        val uid = result?.getUID()
        userInfo.userId = uid ?: DSADF.dsadg("", "")
        // The current vehicle state must already hold a value; the !! throws a
        // NullPointerException otherwise.
        val profile = profileViewModel.getCurrentVehicleState().value!!
        profile.userId = uid ?: DSADF.dsadg("", "")

        val secret = result?.getSessionInfo()?.getSessionSecret()
        // No response is passed, so updateSession finds no JWT and also calls sendDeviceInfo, with
        // the session secret as its first argument.
        updateSession(uid, secret)

        // The wearable only receives a real UID, never the fallback string.
        if (uid != null) {
            sendToWearable(uid)
        }
    }

    /**
     * The map passed in is modified, because the method entry is written into it. The default
     * empty map gives a login that carries only that entry.
     */
    fun loginWithParams(method: String, params: MutableMap<String, Any?> = mutableMapOf()) {
        val m = DSADF.dsadg("", "")
        params[DSADF.dsadg("", "")] = method
        DebugLog.log("${GigyaAuthManager::class.java.simpleName}$m $params")
        gigya.login(method, params, PendingLoginCallback(this, m, method))
    }

    /**
     * Submits the account registration form to Gigya with the stored [regToken],
     * then sends the reg token request.
     */
    fun submitRegToken(params: Map<String, Any?>?, accountData: String?) {
        // regToken is assigned before any request is made, so registerPushToken at the end of this
        // method sends the new accountData value, not an older token.
        regToken = accountData
        val method = DSADF.dsadg("", "")
        val body = mutableMapOf<String, Any?>(
            DSADF.dsadg("", "") to accountData,
            DSADF.dsadg("", "") to params,
            DSADF.dsadg("", "") to DSADF.dsadg("", "")
        )
        DebugLog.log("${GigyaAuthManager::class.java.simpleName}$method $body")
        gigya.send(method, body, ProfileUpdateCallback(this, method))
        registerPushToken(DSADF.dsadg("", ""))
    }

    /**
     * Parameters sent are the UID when it is non-blank, otherwise the JWT from the response, plus
     * a fixed entry. For example, a call from handleAccountLogin passes no result, so jwt is null,
     * the UID is sent, and sendDeviceInfo then runs. A call from handleApiError passes uid null
     * and a response holding a JWT, so the JWT is sent and device info is skipped.
     */
    fun updateSession(
        uid: String?,
        secret: String?,
        callback: String = DSADF.dsadg("", ""),
        fetchType: String = DSADF.dsadg("", ""),
        result: GigyaApiResponse? = null,
        method: String? = null
    ) {
        val m = DSADF.dsadg("", "")
        DebugLog.log("${GigyaAuthManager::class.java.simpleName}$m")
        // The safe cast yields null when the key is missing or the value is not a String, and both
        // cases lead to sendDeviceInfo below.
        val jwt = result?.asMap()?.get(DSADF.dsadg("", "")) as? String
        val params = mutableMapOf<String, Any?>()
        if (isNotBlank(uid)) {
            params[DSADF.dsadg("", "")] = uid
        } else {
            params[DSADF.dsadg("", "")] = jwt
        }
        params[DSADF.dsadg("", "")] = DSADF.dsadg("", "")

        gigya.send(m, params, JsonResponseCallback(method, result, this, jwt, callback, fetchType, m))
        // Device info is only sent for sessions that did not come from a response JWT.
        if (jwt == null) {
            sendDeviceInfo(secret, uid)
        }
    }

    fun registerPushToken(token: String) {
        // The token argument is not sent to Gigya. Only regToken is sent, and the token travels
        // with EmailUpdateCallback.
        val method = DSADF.dsadg("", "")
        val params = mutableMapOf<String, Any?>()
        params[DSADF.dsadg("", "")] = regToken
        DebugLog.log("regToken $regToken")
        DebugLog.log("${GigyaAuthManager::class.java.simpleName}$method $params")
        gigya.send(method, params, EmailUpdateCallback(this, method, token))
    }

    /**
     * The default uid is read from userInfo when the call is made, so it reflects the most recent
     * assignment in the login handlers.
     */
    fun sendDeviceInfo(jwt: String?, uid: String? = userInfo.getUserId()) {
        val method = DSADF.dsadg("", "")
        val params = mutableMapOf<String, Any?>(
            DSADF.dsadg("", "") to jwt,
            DSADF.dsadg("", "") to DSADF.dsadg("", ""),
            DSADF.dsadg("", "") to uid,
            DSADF.dsadg("", "") to DSADF.dsadg("", "")
        )

        DebugLog.log("${GigyaAuthManager::class.java.simpleName}$method $params")

        gigya.send(method, params, ApiResponseCallback(this, method))
    }

    fun registerAccount(newEmail: String, newPassword: String, nif: String, phoneNumber: String, userLocale: String, onlineOpt: Boolean) {
        val method = DSADF.dsadg("", "")
        // Registration sets the flag, so a 200009 reply returns the entered email and password to
        // the error listener instead of starting a new login.
        loginFlowActive = true
        val params = mutableMapOf<String, Any?>(
            DSADF.dsadg("", "") to newEmail,
            DSADF.dsadg("", "") to newPassword,
            DSADF.dsadg("", "") to DSADF.dsadg("", ""),
            DSADF.dsadg("", "") to userLocale,
            DSADF.dsadg("", "") to DSADF.dsadg("", "")
        )
        // only the keys are logged, the values hold the password
        DebugLog.log("${GigyaAuthManager::class.java.simpleName}$method ${params.keys}")
        // Registration goes through gigya.login. The entered email, password and nif are handed to
        // RegistrationCallback.
        gigya.login(params, RegistrationCallback(method, this, newEmail, newPassword, nif))
    }

    fun loginWithToken(token: String, method: String) {
        // Stores the token first, so later requests such as sendTokenRequest reuse it after this
        // login.
        regToken = token
        val loginParams = mutableMapOf<String, Any?>()
        loginParams[DSADF.dsadg("", "")] = DSADF.dsadg("", "")
        loginParams[DSADF.dsadg("", "")] = regToken
        loginWithParams(method, loginParams)
    }

    /**
     * Central Gigya response dispatcher. Routes responses by method to appropriate handlers.
     */
    fun handleGigyaResponse(method: String, response: GigyaApiResponse?, callback: String = DSADF.dsadg("", ""), userEmail: String = DSADF.dsadg("", ""), userPassword: String = DSADF.dsadg("", ""), fetchAccount: Boolean? = null, showEnrollment: Boolean = true) {
        DebugLog.log("${GigyaAuthManager::class.java.simpleName} GIGYA RESPONSE $method : $response")
        // Credentials are stored before the response is checked, so a failed or null response
        // still records them when fingerprint support allows.
        if (!userEmail.isBlank() && !userPassword.isBlank()) {
            storeUserCredentials(userEmail, userPassword)
        }
        // A missing response or response map ends processing here. Every method except one
        // excluded method reports a generic failure.
        if (response == null || response.asMap() == null) {
            if (method != DSADF.dsadg("", "")) {
                reportFailure(DSADF.dsadg("", ""), DSADF.dsadg("", ""))
            }
            return
        }

        try {
            // Error code 0 is success and is dispatched by method name. A successful response for
            // a method not listed here is ignored without any callback.
            if (response.getErrorCode() == 0) {
                val result = response.asMap()
                // successful response delegates
                when (method) {
                    DSADF.dsadg("", "") -> {
                        handleListResponse(response, callback)
                    }

                    DSADF.dsadg("", "") -> {
                        handleSessionResponse(response, DSADF.dsadg("", ""))
                    }

                    DSADF.dsadg("", "") -> {
                        handleApiError(method, response, callback)
                    }

                    DSADF.dsadg("", "") -> {
                        // The !! cannot fail here, because a null map already returned above.
                        // Parsing runs in a coroutine, so exceptions raised there do not reach the
                        // catch below.
                        launchAsyncUpdate(result!!)
                    }

                    DSADF.dsadg("", "") -> {
                        // A missing or non-String value throws here, and the catch block turns
                        // that into a generic failure report.
                        val jwt = result[DSADF.dsadg("", "")] as String
                        authCallback?.let { saveEncryptedString(it, jwt) }
                        // The JWT is saved encrypted only when an activity is attached, but the
                        // AWS credential request is made in either case.
                        fetchAwsCredentials(jwt)
                    }

                    DSADF.dsadg("", "") -> {
                        handleApiError(method, response, callback)
                    }

                    DSADF.dsadg("", "") -> {
                        handleSessionResponse(response, DSADF.dsadg("", ""))
                    }
                }
            } else if (method != DSADF.dsadg("", "")) {// error responses
                // Three methods always go to handleApiError with the full context. A fourth method
                // does so only during registration with 200009, or when shouldShowEnrollment
                // allows it. Otherwise a marker entry in the response map decides between
                // forwarding Gigya's error details and a generic failure for the code.
                if (method == DSADF.dsadg("", "") || method == DSADF.dsadg("", "") || method == DSADF.dsadg("", "") ||
                    (method == DSADF.dsadg("", "") && loginFlowActive && response.getErrorCode() == 200009) ||
                    shouldShowEnrollment(method, response.getErrorCode())
                ) {
                    handleApiError(method, response, callback, userEmail, userPassword, fetchAccount, showEnrollment)
                } else if (response.asMap().containsKey(DSADF.dsadg("", "")) && response.asMap()[DSADF.dsadg("", "")] == DSADF.dsadg("", "")) {
                    deliverError(response.getErrorCode().toString(), response.getErrorDetails() ?: DSADF.dsadg("", ""))
                } else {
                    reportFailure(response.getErrorCode().toString(), DSADF.dsadg("", ""))
                }
            }
        } catch (e: Exception) {
            DebugLog.log("${GigyaAuthManager::class.java.simpleName} GIGYA RESPONSE EXCEPTION $method : $e")
            DebugLog.logError(e)
            // Any exception from the handlers above, such as a bad cast, becomes a generic failure
            // report rather than crashing the callback.
            reportFailure(DSADF.dsadg("", ""), DSADF.dsadg("", ""))
        }
    }

    // Handle Gigya error responses by extracting the error data map from the error.
    fun handleGigyaError(method: String, error: GigyaError?, callback: String = DSADF.dsadg("", ""), userEmail: String = DSADF.dsadg("", ""), userPassword: String = DSADF.dsadg("", "")) {
        DebugLog.log("${GigyaAuthManager::class.java.simpleName} GIGYA ERROR RESPONSE $method : $error")
        if (!userEmail.isBlank() && !userPassword.isBlank()) {
            storeUserCredentials(userEmail, userPassword)
        }
        // An error without data is treated like a null response, so the JSON parse below always
        // receives a non-null string.
        if (error == null || error.getData() == null) {
            if (method != DSADF.dsadg("", "")) {
                reportFailure(DSADF.dsadg("", ""), DSADF.dsadg("", ""))
            }
            return
        }

        val errorData = NetworkUtils.parseJsonMap(error.getData())
        // For the excluded method, an error with data produces no callback.
        if (method != DSADF.dsadg("", "")) {
            if (method == DSADF.dsadg("", "") || method == DSADF.dsadg("", "") || method == DSADF.dsadg("", "") ||
                (method == DSADF.dsadg("", "") && loginFlowActive && error.getErrorCode() == 200009) ||
                shouldShowEnrollment(method, error.getErrorCode())
            ) {
                // handleErrorCode is called without showEnrollment, which defaults to false. Error
                // 206001 therefore takes the branch that captures regToken.
                handleErrorCode(error, callback, userEmail, userPassword)
            } else if (errorData.containsKey(DSADF.dsadg("", "")) && errorData[DSADF.dsadg("", "")] == DSADF.dsadg("", "")) {
                deliverError(error.getErrorCode().toString(), error.getData())
            } else {
                reportFailure(error.getErrorCode().toString(), DSADF.dsadg("", ""))
            }
        }
    }

    fun shouldShowEnrollment(method: String, errorCode: Int?): Boolean {
        // Returns true only for one method with code 206001 or 206002, and only when
        // checkEnrollmentVisibility agrees. For example, 206002 with visibility off gives false.
        return method == DSADF.dsadg("", "") && (errorCode == 206002 || errorCode == 206001) && checkEnrollmentVisibility()
    }

    fun reportFailure(code: String, reason: String) {
        // The reason string picks the error code to deliver, and for one reason the numeric code
        // decides as well. Three codes under that reason deliver a fixed error pair and return
        // early. Every other combination ends with deliverError and a fixed reason.
        val errorCode = when (reason) {
            DSADF.dsadg("", "") -> DSADF.dsadg("", "")
            DSADF.dsadg("", "") -> DSADF.dsadg("", "")
            DSADF.dsadg("", "") -> when (code) {
                DSADF.dsadg("", ""), DSADF.dsadg("", "") -> DSADF.dsadg("", "")

                DSADF.dsadg("", ""), DSADF.dsadg("", ""), DSADF.dsadg("", "") -> {
                    deliverError(DSADF.dsadg("", ""), DSADF.dsadg("", ""))
                    return
                }

                else -> DSADF.dsadg("", "")
            }

            DSADF.dsadg("", "") -> DSADF.dsadg("", "")
            else -> DSADF.dsadg("", "")
        }
        deliverError(errorCode, DSADF.dsadg("", ""))
    }

    fun deliverError(errorCode: String, reason: String) {
        // Nothing happens when no error listener was supplied.
        errorListener?.onErrorResponse(createVolleyError(errorCode, reason))
    }

    fun createVolleyError(errorCode: String, reason: String, status: Int = 0): VolleyError {
        // The ApiException is attached as the VolleyError cause with status 0 by default.
        // onAwsError reads error codes back through that cause.
        val error = ApiException(errorCode, status, reason)
        return VolleyError(reason, error)
    }

    fun handleErrorCode(error: GigyaError?, callback: String, userEmail: String = DSADF.dsadg("", ""), userPassword: String = DSADF.dsadg("", ""), showEnrollment: Boolean = false) {
        // A null error gives a null code and lands in the else branch, so error!! inside the
        // numeric branches cannot throw.
        when (error?.getErrorCode()) {
            200010, 403043 -> {
                val params = NetworkUtils.parseJsonMap(error!!.getData())
                if (params.containsKey(DSADF.dsadg("", ""))) {
                    // regToken is replaced only when the error data has the key; otherwise the
                    // older token is kept and then sent by sendTokenRequest.
                    regToken = params[DSADF.dsadg("", "")] as? String
                }
                sendTokenRequest(callback)
            }

            // With showEnrollment the error data is forwarded unchanged. Without it, the
            // registration token is captured first, so a later token request can use it.
            206001 -> if (showEnrollment) {
                errorListener?.onErrorResponse(createVolleyError(DSADF.dsadg("", ""), error!!.getData()))
            } else {
                val params = NetworkUtils.parseJsonMap(error!!.getData())
                if (params.containsKey(DSADF.dsadg("", ""))) {
                    regToken = params[DSADF.dsadg("", "")] as? String
                }
                errorListener?.onErrorResponse(createVolleyError(DSADF.dsadg("", ""), error.getData()))
            }

            206002 -> errorListener?.onErrorResponse(createVolleyError(DSADF.dsadg("", ""), error!!.getData()))

            200009 -> if (loginFlowActive) {
                // The login form values are merged into the parsed error data and serialized as
                // JSON, so the listener can prefill or retry registration.
                val params = NetworkUtils.parseJsonMap(error!!.getData()).toMutableMap<String, Any?>()
                params[DSADF.dsadg("", "")] = userPassword
                params[DSADF.dsadg("", "")] = userEmail
                errorListener?.onErrorResponse(createVolleyError(DSADF.dsadg("", ""), Gson().toJson(params)))
            } else {
                Toast.makeText(authCallback, DSADF.dsadg("", ""), Toast.LENGTH_LONG).show()
                // Outside registration, a new login starts with the locale from userInfo as the
                // method name.
                loginWithParams(userInfo.locale)
            }

            200001 -> errorListener?.onErrorResponse(createVolleyError(error!!.getErrorCode().toString(), DSADF.dsadg("", "")))

            else -> errorListener?.onErrorResponse(createVolleyError(DSADF.dsadg("", ""), getLocalizedString(DSADF.dsadg("", ""))))
        }
    }

    fun handleApiError(method: String, response: GigyaApiResponse, callback: String, userEmail: String = DSADF.dsadg("", ""), userPassword: String = DSADF.dsadg("", ""), fetchAccount: Boolean? = null, showEnrollment: Boolean = true) {
        // A non-zero code is mapped to a specific error. Code 0 is a success that is routed to the
        // session handling at the end.
        if (response.getErrorCode() != 0) {
            when (response.getErrorCode()) {
                200001 -> errorListener?.onErrorResponse(createVolleyError(response.getErrorCode().toString(), DSADF.dsadg("", "")))

                200009 -> if (loginFlowActive) {
                    // Same as handleErrorCode's 200009 case, except the data comes from the whole
                    // response JSON instead of the error data.
                    val params = NetworkUtils.parseJsonMap(response.asJson()).toMutableMap<String, Any?>()
                    params[DSADF.dsadg("", "")] = userPassword
                    params[DSADF.dsadg("", "")] = userEmail
                    val errorDetails = Gson().toJson(params)
                    errorListener?.onErrorResponse(createVolleyError(DSADF.dsadg("", ""), Gson().toJson(params)))
                } else {
                    Toast.makeText(authCallback, DSADF.dsadg("", ""), Toast.LENGTH_LONG).show()
                    loginWithParams(userInfo.locale)
                }

                200010, 403043 -> {
                    if (response.asMap().containsKey(DSADF.dsadg("", ""))) {
                        regToken = response.asMap()[DSADF.dsadg("", "")] as? String
                    }
                    sendTokenRequest(callback)
                }

                // The && binds tighter than ||. With fetchAccount null and showEnrollment true the
                // branch is taken. With fetchAccount true it is taken only when self-registration
                // is visible. fetchAccount false then refreshes the session from the response's
                // JWT instead of reporting an error.
                206001 -> if (fetchAccount != true && showEnrollment || isSelfRegistrationVisible()) {
                    if (fetchAccount == false) {
                        updateSession(null, null, result = response, method = method)
                    } else {
                        if (isSelfRegistrationVisible()) {
                            if (response.asMap().containsKey(DSADF.dsadg("", ""))) {
                                regToken = response.asMap()[DSADF.dsadg("", "")] as? String
                            }
                            errorListener?.onErrorResponse(createVolleyError(DSADF.dsadg("", ""), response.asJson()))
                        } else {
                            errorListener?.onErrorResponse(createVolleyError(DSADF.dsadg("", ""), response.asJson()))
                        }
                    }
                } else {
                    errorListener?.onErrorResponse(createVolleyError(DSADF.dsadg("", ""), response.asJson()))
                }

                206002 -> errorListener?.onErrorResponse(createVolleyError(DSADF.dsadg("", ""), response.asJson()))
                else -> errorListener?.onErrorResponse(createVolleyError(DSADF.dsadg("", ""), getLocalizedString(DSADF.dsadg("", ""))))
            }
        } else {
            // On success every method except one is treated as a session response under a fixed
            // method key; that one method is reported through the error listener.
            if (method != DSADF.dsadg("", "")) {
                handleSessionResponse(response, DSADF.dsadg("", ""))
            } else {
                errorListener?.onErrorResponse(createVolleyError(DSADF.dsadg("", ""), DSADF.dsadg("", "")))
            }
        }
    }

    fun handleListResponse(response: GigyaApiResponse, callback: String) {
        // Parses the response JSON, takes a nested map and then a list from it, and adds regToken
        // and the callback string to the payload. Whether the list contains the searched value
        // decides which error code carries the payload to the listener.
        if (response.getErrorCode() == 0) {
            try {
                val params = NetworkUtils.parseJsonMap(response.asJson()).toMutableMap<String, Any?>()
                val payload = params[DSADF.dsadg("", "")] as Map<*, *>
                val groups = payload[DSADF.dsadg("", "")] as ArrayList<*>
                params[DSADF.dsadg("", "")] = DSADF.dsadg("", "")
                params[DSADF.dsadg("", "")] = regToken
                params[DSADF.dsadg("", "")] = callback
                val match = groups.firstOrNull { it == DSADF.dsadg("", "") }
                match?.let {
                    errorListener?.onErrorResponse(createVolleyError(DSADF.dsadg("", ""), Gson().toJson(params)))
                } ?: errorListener?.onErrorResponse(createVolleyError(DSADF.dsadg("", ""), Gson().toJson(params)))
            } catch (e: Exception) {
                // A failed cast or a missing key is only logged, so the listener is not called in
                // that case.
                DebugLog.logError(e)
            }
        } else if (response.getErrorCode() == 403007) {
            errorListener?.onErrorResponse(createVolleyError(response.getErrorCode().toString(), response.getErrorDetails() ?: DSADF.dsadg("", "")))
        }
    }

    fun sendTokenRequest(sapOrder: String) {
        // Sends the current regToken. The sapOrder value is not sent and only reaches
        // ApiResponseWithValueCallback.
        val method = DSADF.dsadg("", "")
        val params = mutableMapOf<String, Any?>()
        params[DSADF.dsadg("", "")] = regToken
        gigya.send(method, params, ApiResponseWithValueCallback(this, method, sapOrder))
    }

    @VisibleForTesting
    fun storeUserCredentials(email: String, password: String) {
        // Credentials are kept only when fingerprint authentication is available and both values
        // are non-blank. They are written into the refreshToken and clientSecret fields of the
        // current vehicle state.
        if (isFingerprintAvailable(context) && !email.isBlank() && !password.isBlank()) {
            val data = profileViewModel.getCurrentVehicleState()
            val profile = data.value
            profile?.refreshToken = email
            profile?.clientSecret = password
            // The modified object is written back through value. If the state was empty, profile
            // is null and null is written back.
            data.value = profile
        }
    }

    fun handleSessionResponse(response: GigyaApiResponse?, method: String) {
        // Defaults to a fixed string when the method is not matched or the expected key is
        // missing.
        var sessionJwt = DSADF.dsadg("", "")
        when (method) {
            DSADF.dsadg("", "") -> {
                if (response != null && response.asMap() != null && response.asMap().containsKey(DSADF.dsadg("", ""))) {
                    // The key holds a nested map, and the cast throws if it holds anything else.
                    sessionJwt = (response.asMap()[DSADF.dsadg("", "")] as MutableMap<Any, Any>)[DSADF.dsadg("", "")] as String
                }
            }

            DSADF.dsadg("", ""), DSADF.dsadg("", "") -> {
                // Two methods take the secret from the current Gigya session instead of the
                // response.
                sessionJwt = gigya.session?.sessionSecret ?: DSADF.dsadg("", "")
            }
        }
        // Despite its name, jwt holds the stored user id, which is used both as the session uid
        // and as the wearable payload.
        val jwt = userInfo.getUserId()
        updateSession(jwt, sessionJwt)
        sendToWearable(jwt)
    }

    fun sendToWearable(jsonContent: String) {
        // Each call writes the same data path, so the newest value replaces the previous data
        // item. setUrgent asks for delivery without batching.
        val putDataRequest = PutDataRequest.create(DSADF.dsadg("", "")).apply {
            setData(jsonContent.toByteArray())
            setUrgent()
        }
        // Only success is logged; a failed put produces no callback or error.
        Wearable.getDataClient(context).putDataItem(putDataRequest).addOnSuccessListener { dataItem ->
            DebugLog.log("WEAR: ${dataItem.uri}")
        }
    }

    fun handleAccountLogin(result: GigyaAccount?, fetchAccount: String) {
        // Same flow as handleLoginSuccess but without setting the ready state, and the secret
        // comes from the live Gigya session instead of the account result.
        val uid = result?.getUID()
        userInfo.userId = uid ?: DSADF.dsadg("", "")
        val profile = profileViewModel.getCurrentVehicleState().value!!
        profile.userId = uid ?: DSADF.dsadg("", "")

        val jwt = gigya.session?.sessionSecret ?: DSADF.dsadg("", "")
        updateSession(uid, jwt)
        if (uid != null) {
            sendToWearable(uid)
        }
    }

    fun launchAsyncUpdate(result: Map<String, Any?>) {
        // Starts without waiting, so handleGigyaResponse returns before parsing finishes.
        GlobalScope.launch {
            parseAccountAsync(result)
        }
    }

    /**
     * Fields are read only when their keys exist, but a present value of another type makes the as
     * String casts throw. The identifier entry may be a list of maps, in which case the last entry
     * whose upper-cased type matches sets regNumber, or a single map.
     */
    suspend fun parseAccountAsync(result: Map<String, Any?>) {
        var jwt = DSADF.dsadg("", "")
        var userId = DSADF.dsadg("", "")
        var fName = DSADF.dsadg("", "")
        var lName = DSADF.dsadg("", "")
        var regNumber = DSADF.dsadg("", "")
        var nif = DSADF.dsadg("", "")
        var token = DSADF.dsadg("", "")

        if (result.containsKey(DSADF.dsadg("", ""))) {
            jwt = result[DSADF.dsadg("", "")] as String
        }
        if (result.containsKey(DSADF.dsadg("", ""))) {
            val profile = result[DSADF.dsadg("", "")] as MutableMap<String, Any>

            if (profile.containsKey(DSADF.dsadg("", ""))) {
                userId = profile[DSADF.dsadg("", "")] as String
            }
            if (profile.containsKey(DSADF.dsadg("", ""))) {
                fName = profile[DSADF.dsadg("", "")] as String
            }
            if (profile.containsKey(DSADF.dsadg("", ""))) {
                lName = profile[DSADF.dsadg("", "")] as String
            }
            if (profile.containsKey(DSADF.dsadg("", ""))) {
                token = profile[DSADF.dsadg("", "")] as String
            }
            if (profile.containsKey(DSADF.dsadg("", ""))) {
                nif = profile[DSADF.dsadg("", "")] as String
            }
            if (profile.containsKey(DSADF.dsadg("", ""))) {
                if (profile[DSADF.dsadg("", "")] is ArrayList<*>) {
                    val identifiers = profile[DSADF.dsadg("", "")] as ArrayList<Any>
                    for (item in identifiers) {
                        val identifier = item as MutableMap<String, Any>
                        if (identifier.containsKey(DSADF.dsadg("", ""))) {
                            val type = (identifier[DSADF.dsadg("", "")] as String).uppercase(Locale.ROOT)
                            if (type == DSADF.dsadg("", "") && identifier[DSADF.dsadg("", "")] is String) {
                                regNumber = identifier[DSADF.dsadg("", "")] as String
                            }
                        }
                    }
                } else if (profile[DSADF.dsadg("", "")] is MutableMap<*, *>) {
                    if ((profile[DSADF.dsadg("", "")] as MutableMap<String, Any>)[DSADF.dsadg("", "")] is String) {
                        regNumber = (profile[DSADF.dsadg("", "")] as MutableMap<String, Any>)[DSADF.dsadg("", "")] as String
                    }
                }
            }
        }

        withContext(ioDispatcher) {
        }
    }

    fun fetchAwsCredentials(pushNotificationToken: String) {
        // The outcome is routed to the companion's onAwsSuccess or onAwsError, with this manager
        // passed along explicitly.
        awsRepository.requestAwsLambda(pushNotificationToken, { onAwsSuccess(this, it) }, { onAwsError(this, it) })
    }

    fun initCognito(result: LambdaAwsObject) {
        // A null token is stored as an empty string.
        storeSessionFromEncodedJson(result.token.orEmpty())
        val provider = userInfo.getBrand()
        // The region name is the first segment of identityId before the separator.
        // Regions.fromName throws IllegalArgumentException for a name it does not know.
        val region = result.identityId.split(DSADF.dsadg("", ""))[0]
        val providerClient = CognitoIdentityProvider(null, provider, Regions.fromName(region), result)
        val credentialsProvider = CognitoCachingCredentialsProvider(context, providerClient, Regions.fromName(region))
        // Credential loading can block on network I/O, so it runs on a new thread, not the
        // caller's thread.
        Thread { logCognitoCredentials(this, credentialsProvider) }.start()
    }

    fun checkSetupFlag(response: GigyaApiResponse) {
        val field = response.getField(DSADF.dsadg("", ""), JsonObject::class.java)
        // getAsJsonObject throws when the member exists but is not an object; that case is treated
        // like a missing member.
        val prefsObj: JsonObject? = try {
            field?.getAsJsonObject(DSADF.dsadg("", ""))
        } catch (_: Exception) {
            null
        }
        val setupCompleted = prefsObj?.get(DSADF.dsadg("", ""))?.asBoolean
        // A missing, null or false flag all lead to sending the flag. For example, an account with
        // no preferences object gives setupCompleted null, so sendSetupFlag runs.
        if (setupCompleted != true) {
            sendSetupFlag()
        }
    }

    fun sendSetupFlag() {
        // Builds a preferences object nesting one inner object whose single property is true, and
        // sends it under one parameter. The reply only goes to LoggingCallback.
        val inner = JsonObject().apply {
            addProperty(DSADF.dsadg("", ""), true)
        }
        val preferencesObj = JsonObject().apply {
            add(DSADF.dsadg("", ""), inner)
        }
        val params = mutableMapOf<String, Any>(
            DSADF.dsadg("", "") to preferencesObj
        )
        gigya.send(DSADF.dsadg("", ""), params, LoggingCallback())
    }

    companion object {
        private fun onAwsSuccess(manager: GigyaAuthManager, result: LambdaAwsObject) {
            manager.initCognito(result)
        }

        private fun onAwsError(manager: GigyaAuthManager, error: VolleyError) {
            // Checks are ordered. First comes a 403 with either of two names, then a 403 with a
            // third name, which also marks the current call with 403. Next, any other failure is
            // reported while the Gigya session is still valid. Only without a valid session does
            // the activity handle the message. The first three branches require a non-null error
            // message.
            if ((error.cause as? ApiException)?.getErrorCode() == 403 &&
                ((error.cause as? ApiException)?.getErrorName() == DSADF.dsadg("", "") || ((error.cause as? ApiException)?.getVolleyErrorResponse()?.name == DSADF.dsadg("", "")))) {
                manager.errorListener?.onErrorResponse(manager.createVolleyError(DSADF.dsadg("", ""), error.message!!))
            } else if ((error.cause as? ApiException)?.getErrorCode() == 403 && (error.cause as? ApiException)?.getErrorName() == DSADF.dsadg("", "")) {
                val currentCall = manager.awsRepository.getCurrentCall()
                currentCall?.select(403, DSADF.dsadg("", ""))
                manager.errorListener?.onErrorResponse(manager.createVolleyError(DSADF.dsadg("", ""), error.message!!))
            } else if (manager.gigya.session?.isValid == true) {
                manager.errorListener?.onErrorResponse(manager.createVolleyError(DSADF.dsadg("", ""), error.message!!))
            } else {
                manager.authCallback?.handleError(error.message ?: DSADF.dsadg("", ""))
            }
        }

        private fun logCognitoCredentials(manager: GigyaAuthManager, credentialsProvider: CognitoCachingCredentialsProvider) {
            try {
                // The provider is stored before loading, so userInfo holds it even when
                // getCredentials fails.
                manager.userInfo.credentialsProvider = credentialsProvider
                // loads the credentials; their values are not logged
                credentialsProvider.getCredentials()
                DebugLog.log("${GigyaAuthManager::class.java.simpleName} COGNITO CREDENTIALS LOADED")
                // This is the only place in this class where successListener is called.
                manager.successListener?.onResponse(DSADF.dsadg("", ""))
            } catch (e: Exception) {
                // Any loading failure reaches the error listener with the exception text as the
                // reason.
                manager.deliverError(DSADF.dsadg("", ""), e.toString())
                DebugLog.logError(e)
            }
        }
    }
}
