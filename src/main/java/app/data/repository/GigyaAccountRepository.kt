/*
 * Turns the Gigya SDK's callback-based calls into suspend functions. Each method suspends with
 * suspendCancellableCoroutine and hands the SDK a callback that either resumes the coroutine with
 * the result or cancels it with a GigyaException wrapping the SDK error. All calls go through one
 * Gigya instance, obtained once for GigyaAccount, and session state is read from that instance
 * without suspending.
 */
package app.data.repository

import com.gigya.android.sdk.Gigya
import com.gigya.android.sdk.GigyaCallback
import com.gigya.android.sdk.GigyaLoginCallback
import com.gigya.android.sdk.account.models.GigyaAccount
import com.gigya.android.sdk.api.GigyaApiResponse
import com.gigya.android.sdk.network.GigyaError
import com.xtn.seapsdk.DSADF
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

object GigyaAccountRepository : GigyaApi {

    private val gigya = Gigya.getInstance(GigyaAccount::class.java)

    /**
     * Bridges a plain SDK callback to the waiting coroutine: success resumes it with the non-null
     * object, and failure cancels the continuation with a GigyaException as its cause.
     */
    private fun <T> gigyaCallback(continuation: CancellableContinuation<T>) =
            object : GigyaCallback<T>() {
                override fun onSuccess(obj: T?) {
                    continuation.resume(obj!!)
                }

                override fun onError(error: GigyaError?) {
                    continuation.cancel(GigyaException(error!!))
                }
            }

    /**
     * The same bridge for calls where the SDK expects a GigyaLoginCallback.
     */
    private fun <T> gigyaLoginCallback(continuation: CancellableContinuation<T>) =
            object : GigyaLoginCallback<T>() {
                override fun onSuccess(obj: T?) {
                    continuation.resume(obj!!)
                }

                override fun onError(error: GigyaError?) {
                    continuation.cancel(GigyaException(error!!))
                }
            }

    override suspend fun sendRequest(endpoint: String, params: Map<String, Any>) = suspendCancellableCoroutine<GigyaApiResponse> {
        gigya.send(endpoint, params, gigyaCallback(it))
    }

    override suspend fun <T : Any> sendRequestWithType(endpoint: String, httpMethod: Int, type: Class<T>, params: Map<String, Any>) = suspendCancellableCoroutine<T> {
        gigya.send(endpoint, params, httpMethod, type, gigyaCallback(it))
    }

    override suspend fun registerAccount(loginId: String, dataCenter: String, params: Map<String, Any>) = suspendCancellableCoroutine<GigyaAccount> {
        gigya.register(loginId, dataCenter, params, gigyaLoginCallback(it))
    }

    /**
     * Fetches the account with the first flag set to true and a one-entry parameter map whose key
     * and value both come from DSADF.dsadg.
     */
    override suspend fun getAccount2() = suspendCancellableCoroutine<GigyaAccount> {
        gigya.getAccount(true, mutableMapOf<String,Any>().also {
            it[DSADF.dsadg("", "")] = DSADF.dsadg("", "")
        }, gigyaCallback(it))
    }

    override suspend fun setAccount2(account: GigyaAccount) = suspendCancellableCoroutine<GigyaAccount> {
        gigya.setAccount(account, gigyaCallback(it))
    }

    override suspend fun setAccountFromMap(map: Map<String, Any?>) = suspendCancellableCoroutine<GigyaAccount> {
        gigya.setAccount(map, gigyaCallback(it))
    }

    /**
     * A missing session counts as logged out, because the safe call yields null and null is not
     * equal to true.
     */
    override val isLoggedIn get() = gigya.session?.isValid == true
    override val sessionSecret get() = gigya.session?.sessionSecret
}
