/*
 * Suspending access to the Gigya account SDK: raw or typed requests to an endpoint, account
 * registration in a data center, and reading and writing the account, either whole or from a map.
 * The typed request decodes into the given class, while login state and session secret are read
 * without suspending.
 */
package app.data.repository

import com.gigya.android.sdk.account.models.GigyaAccount
import com.gigya.android.sdk.api.GigyaApiResponse

interface GigyaApi {

    suspend fun sendRequest(endpoint: String, params: Map<String, Any>): GigyaApiResponse

    suspend fun <T : Any> sendRequestWithType(endpoint: String, httpMethod: Int, type: Class<T>, params: Map<String, Any>): T

    suspend fun registerAccount(loginId: String, dataCenter: String, params: Map<String, Any>): GigyaAccount

    suspend fun getAccount2(): GigyaAccount

    suspend fun setAccount2(account: GigyaAccount): GigyaAccount

    suspend fun setAccountFromMap(map: Map<String, Any?>): GigyaAccount

    val isLoggedIn: Boolean

    val sessionSecret: String?
}
