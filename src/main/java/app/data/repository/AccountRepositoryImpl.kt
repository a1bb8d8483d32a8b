/*
 * Implements AccountService on top of a GigyaApi service, turning account, profile, verification,
 * registration and login operations into suspend calls that report problems as ApiResult values.
 * Most methods switch to the injected dispatcher, build a string-keyed parameter map whose request
 * name and keys come from DSADF.dsadg, call service.sendRequest, read one field from the response,
 * and convert ApiException2 into ApiResult.Failure. Higher-level calls build on lower ones:
 * register goes through loginAccount, updateProfile goes through getAccount and registerAccount,
 * and login may follow up with updateAccount. Both login paths go through authenticate, which
 * turns GigyaAuthManager's listener callbacks into a coroutine result on the main thread.
 */
package app.data.repository

import app.auth.gigya.GigyaAuthManager
import app.core.data.DebugLog
import com.android.volley.Response
import com.gigya.android.sdk.Gigya
import com.zaldetra.global.telrerio.model.enrollment.RegisterParams
import com.zaldetra.global.telrerio.model.enrollment.getGigyaRegSource
import com.zaldetra.global.telrerio.model.enrollment.toGigyaParams
import com.gigya.android.sdk.account.models.GigyaAccount
import com.gigya.android.sdk.account.models.Phone
import com.gigya.android.sdk.account.models.Profile
import com.gigya.android.sdk.api.GigyaApiResponse
import com.gigya.android.sdk.network.adapter.RestAdapter
import com.xtn.seapsdk.DSADF
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume

/**
 * Both dependencies have defaults. Passing others replaces the service that every call uses and
 * the dispatcher that each withContext(dispatcher) block runs on. authenticate always runs on
 * Dispatchers.Main, whatever dispatcher is passed.
 */
class AccountRepositoryImpl(
    private val service: GigyaApi = GigyaAccountRepository,
    private val dispatcher: CoroutineDispatcher = Dispatchers.IO
): AccountService {

    override suspend fun getProfile(): Profile {
        return withContext(dispatcher) {
            // Unlike getAccount, this throws instead of wrapping. A null profile becomes a new
            // ApiException2, and any ApiException2 from getAccount2 propagates to the caller.
            service.getAccount2().profile ?: throw ApiException2()
        }
    }

    override suspend fun getAccount(): ApiResult<out GigyaAccount> {
        return withContext(dispatcher) {
            try {
                val account = service.getAccount2()
                ApiResult.Success(account)
            } catch (e: ApiException2) {
                ApiResult.Failure(e)
            }
        }
    }

    override suspend fun checkAccountExists(loginId: String): ApiResult<Boolean> {
        return withContext(dispatcher) {
            val method = DSADF.dsadg("", "")

            val param = mutableMapOf<String, String>().apply {
                put(DSADF.dsadg("", ""), loginId)
            }

            var result: ApiResult<Boolean>

            try {
                result = service.sendRequest(method, param).let {
                    // A response where the field is missing or null counts as not existing, so the
                    // result is Success(false) rather than a Failure.
                    val isExisting = it.getField(DSADF.dsadg("", ""), Boolean::class.java)
                    ApiResult.Success(isExisting ?: false)
                }
            } catch (exception: ApiException2) {
                result = ApiResult.Failure(exception)
            }

            result
        }
    }

    override suspend fun getProfileById(uid: String): ApiResult<Profile> {
        return withContext(dispatcher) {
            val method = DSADF.dsadg("", "")

            val param = mutableMapOf<String, String>().apply {
                put(DSADF.dsadg("", ""), uid)
                put(DSADF.dsadg("", ""), DSADF.dsadg("", ""))
            }

            var result: ApiResult<Profile>

            try {
                result = service.sendRequest(method, param).let {
                    val isExisting = it.getField(DSADF.dsadg("", ""), Profile::class.java)
                    ApiResult.Success(isExisting)
                }
            } catch (exception: ApiException2) {
                result = ApiResult.Failure(exception)
            }

            result
        }
    }

    override suspend fun verifyCode(uid: String, email: String, code: String, type: String): ApiResult<Int> {
        return withContext(dispatcher) {
            val method = DSADF.dsadg("", "")

            val param = mutableMapOf<String, String>().apply {
                // A non-blank uid wins, and the email is sent under its own key only when uid is
                // blank, so the request never carries both.
                if (uid.isNotBlank()) put(DSADF.dsadg("", ""), uid) else put(DSADF.dsadg("", ""), email)
                put(DSADF.dsadg("", ""), code)
                put(DSADF.dsadg("", ""), type)
            }

            var result: ApiResult<Int>

            try {
                result = service.sendRequest(method, param).let {
                    val statusCode = it.getField(DSADF.dsadg("", ""), Int::class.java)
                    // Only a status of exactly 200 counts as success. Any other value, including
                    // null when the field is absent, becomes Failure carrying the raw status; for
                    // example, 400 gives Failure(400).
                    if (statusCode == 200) ApiResult.Success(statusCode) else ApiResult.Failure(statusCode)
                }
            } catch (exception: ApiException2) {
                // This failure carries exception.error?.errorCode, not the exception itself, so
                // both failure paths of verifyCode hold a code, which may be null.
                result = ApiResult.Failure(exception.error?.errorCode)
            }

            result
        }
    }

    override suspend fun registerAccount(
        uid: String?,
        params: RegisterParams,
        signingToken: String?
    ): ApiResult<GigyaApiResponse> {
        return withContext(dispatcher) {
            val method = DSADF.dsadg("", "")
            val paramsMap = params.toGigyaParams()

            // when takes the first match. If both uid and signingToken are given, only uid is
            // added; if neither is given, the map from toGigyaParams is sent unchanged.
            when {
                uid != null -> paramsMap[DSADF.dsadg("", "")] = uid
                signingToken != null -> paramsMap[DSADF.dsadg("", "")] = signingToken
            }

            var result: ApiResult<GigyaApiResponse>
            val logMessage = "GIGYA REQUEST accounts.setAccountInfo: " +
                    "params:  $paramsMap"

            try {
                // The complete parameter map, including everything toGigyaParams produced, is
                // written to DebugLog before the request is sent.
                DebugLog.log("${this.javaClass.simpleName} $logMessage")
                val response = service.sendRequest(method, paramsMap)
                result = ApiResult.Success(response)
            } catch (exception: ApiException2) {
                result = ApiResult.Failure(exception)
            }

            result

        }
    }

    override suspend fun updateAccount(uid: String?, isUnverified: Boolean?): ApiResult<GigyaApiResponse> = withContext(dispatcher) {
        val method = DSADF.dsadg("", "")

        val paramsMap = mutableMapOf<String, Any>().apply {
            // A null uid is replaced by a fixed DSADF value and a null isUnverified by false, so
            // both keys are present on every request.
            put(DSADF.dsadg("", ""), uid ?: DSADF.dsadg("", ""))
            put(DSADF.dsadg("", ""), isUnverified ?: false)
        }

        try {
            val response = service.sendRequest(method, paramsMap)
            ApiResult.Success(response)
        } catch (exception: ApiException2) {
            ApiResult.Failure(exception)
        }
    }

    override suspend fun fetchAccount(uid: String): ApiResult<GigyaAccount> {
        return withContext(dispatcher) {
            val method = DSADF.dsadg("", "")

            val paramsMap = mapOf(DSADF.dsadg("", "") to uid)

            var result: ApiResult<GigyaAccount>

            try {
                // Unlike the sendRequest calls, this one names the HTTP method, POST, and has the
                // service parse the response straight into a GigyaAccount.
                val account = service.sendRequestWithType(method,RestAdapter.HttpMethod.POST.intValue(),
                    GigyaAccount::class.java, paramsMap
                )
                result = ApiResult.Success(account)
            } catch (exception: ApiException2) {
                result = ApiResult.Failure(exception)
            }
            result
        }
    }

    override suspend fun resetPassword(uid: String, email: String): ApiResult<String> {
        return withContext(dispatcher) {

            val method = DSADF.dsadg("", "")
            val param = mutableMapOf<String, String>().apply {
                if (uid.isNotBlank()) put(DSADF.dsadg("", ""), uid) else put(DSADF.dsadg("", ""), email)
            }

            var result: ApiResult<String>

            try {
                // When the chosen identifier equals a fixed DSADF value, the method fails locally
                // and sends no request.
                if(param.containsValue(DSADF.dsadg("", ""))) {
                    result = ApiResult.Failure(Exception(DSADF.dsadg("", "")))
                } else {
                    result = service.sendRequest(method, param).let {
                        val statusCode = it.getField(DSADF.dsadg("", ""), String::class.java)
                        // If the field is missing, the result is Success holding a fixed DSADF
                        // fallback string instead of a Failure.
                        ApiResult.Success(statusCode?: DSADF.dsadg("", ""))
                    }
                }

            } catch (exception: ApiException2) {
                result = ApiResult.Failure(exception)
            }

            result
        }
    }

    override suspend fun loginAccount(loginId: String, password: String,params: RegisterParams): ApiResult<GigyaAccount> {
        return withContext(dispatcher) {
            // toGigyaParams(true) builds the base map. Two entries are then added: a registration
            // source derived from params.country and params.locale, and a flag set to true.
            val paramsMap = params.toGigyaParams(true).apply {
                put(DSADF.dsadg("", ""), getGigyaRegSource(params.country, params.locale))
                put(DSADF.dsadg("", ""), true)
            }

            try {

                DebugLog.log("${this.javaClass.simpleName} GIGYA REQUEST accounts.register gigyaFacade.register: " +
                        "paramsMap:  $paramsMap")

                // The account is created through service.registerAccount with the login id,
                // password and the extra map. register relies on the uid of the GigyaAccount
                // returned here.
                val account = service.registerAccount(loginId, password, paramsMap)
                ApiResult.Success(account)
            }catch (exception:ApiException2) {
                ApiResult.Failure(exception)
            }
        }
    }

    override suspend fun getRecoveryToken(uid: String, email: String): ApiResult<String> {
        return withContext(dispatcher) {

            val method = DSADF.dsadg("", "")

            val param = mutableMapOf<String, String>().apply {
                put(DSADF.dsadg("", ""), email)
                put(DSADF.dsadg("", ""), DSADF.dsadg("", ""))
                put(DSADF.dsadg("", ""), DSADF.dsadg("", ""))
                put(DSADF.dsadg("", ""), uid)
            }

            var result: ApiResult<String>

            try {
                val response = service.sendRequest(method, param)
                val statusCode = response.getField(DSADF.dsadg("", ""), String::class.java)
                // A missing field yields an empty Failure() with no error attached, while the
                // exception path carries the exception.
                result = statusCode?.let{ ApiResult.Success(it) } ?: ApiResult.Failure()

            } catch (exception: ApiException2) {
                result = ApiResult.Failure(exception)
            }

            result
        }
    }

    override suspend fun linkPhone(phone: Phone): ApiResult<GigyaAccount> = withContext(dispatcher) {
        return@withContext try {
            // Read-modify-write: the current account is fetched, its phone list is replaced by
            // this single phone, dropping any earlier phones, and the whole account is written
            // back. If profile is null, the account is written back unchanged.
            val account = service.getAccount2().apply {
                profile?.phones = listOf(phone)
            }
            ApiResult.Success(service.setAccount2(account))
        } catch (exception: ApiException2) {
            ApiResult.Failure(exception)
        }
    }

    override suspend fun register(
        language: String,
        country: String,
        firstName: String,
        lastName: String,
        email: String,
        password: String
    ): ApiResult<String> {
        val params = RegisterParams(
            firstName = firstName,
            lastName = lastName,
            country = country,
            language = language,
            password = password,
            email = email
        )
        // Keeps only the uid of the created account. A null uid yields Success holding a fixed
        // DSADF value, and any result that is neither Success nor Failure becomes an empty
        // Failure.
        return when (val result = loginAccount(email, password, params)) {
            is ApiResult.Success -> ApiResult.Success(result.data.uid ?: DSADF.dsadg("", ""))
            is ApiResult.Failure -> ApiResult.Failure(result.error)
            else -> ApiResult.Failure()
        }
    }

    override suspend fun updateProfile(
        language: String,
        country: String,
        force: Boolean,
        firstName: String?,
        lastName: String?,
        email: String,
        accessToken: String?
    ): ApiResult<Any> {
        // Without force, skip the update when the stored profile already holds these names, country and language
        if (!force) {
            // If getAccount fails, the comparison is skipped and the update goes ahead.
            val current = getAccount()
            if (current is ApiResult.Success) {
                val profile = current.data.profile
                if (profile != null && profile.firstName == firstName && profile.lastName == lastName && profile.email == email && profile.country == country && profile.locale == language) {
                    // The early return hands back the fetched account result. Callers therefore
                    // get a GigyaAccount inside the ApiResult<Any> when the update is skipped, and
                    // a GigyaApiResponse after an update.
                    return current
                }
            }
        }
        val params = RegisterParams(
            firstName = firstName,
            lastName = lastName,
            country = country,
            language = language,
            email = email
        )
        // accessToken is passed as registerAccount's uid, so a non-null token takes the uid branch
        // there. A null token sends the params without either extra key, because signingToken is
        // null.
        return registerAccount(accessToken, params, null)
    }

    override suspend fun login(email: String, password: String, optIn: Boolean, forceLogout: Boolean): ApiResult<String> {
        // Logs out first only when forced and a session already exists. The logout goes through
        // the Gigya singleton directly rather than through service.
        if (forceLogout && service.isLoggedIn) {
            Gigya.getInstance(GigyaAccount::class.java).logout()
        }
        val result = authenticate { it.loginWithCredentials(email, password, SESSION_EXPIRATION) }
        if (result is ApiResult.Success && optIn) {
            // Runs only after a successful login with optIn, passing optIn as isUnverified, so the
            // value is true here. Its result is discarded, so login still returns Success even if
            // this update fails.
            updateAccount(null, optIn)
        }
        return result
    }

    override suspend fun socialLogin(forceLogout: Boolean): ApiResult<String> {
        val result = authenticate { it.verifySession(true) }
        // The order is the reverse of login: the session is verified first, and the forced logout
        // happens only when verification did not succeed.
        if (result !is ApiResult.Success && forceLogout) {
            Gigya.getInstance(GigyaAccount::class.java).logout()
        }
        return result
    }

    /** Runs a login step of [GigyaAuthManager] and waits for its first success or error. */
    private suspend fun authenticate(step: (GigyaAuthManager) -> Unit): ApiResult<String> =
        withContext(Dispatchers.Main) {
            // The isActive checks let only the first callback resume the coroutine; later calls,
            // and calls after cancellation, are ignored. If neither listener fires, the coroutine
            // stays suspended until it is cancelled.
            suspendCancellableCoroutine { continuation ->
                val manager = GigyaAuthManager(
                    Response.Listener<String> { response ->
                        if (continuation.isActive) continuation.resume(ApiResult.Success(response))
                    },
                    Response.ErrorListener { error ->
                        if (continuation.isActive) continuation.resume(ApiResult.Failure(error))
                    },
                    null
                )
                // step runs after both listeners are attached, and it runs on the main thread
                // because of the enclosing withContext.
                step(manager)
            }
        }

    override fun isLoggedIn(): Boolean {
        return service.isLoggedIn
    }

    override fun getSessionToken(): String? {
        // Exposes service.sessionSecret as the session token; a null secret passes through as
        // null.
        return service.sessionSecret
    }

    private companion object {
        /** Gigya session expiration used by the e-mail login: -2 keeps the session until logout */
        const val SESSION_EXPIRATION = -2
    }
}
