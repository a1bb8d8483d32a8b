/*
 * Gives AccountRepositoryImpl a GigyaApi whose stored profile has country IT and locale it. It
 * then sends three unforced profile updates with the same names and email. Only the updates that
 * differ from the stored profile, in language or in country, may reach sendRequest, so exactly two
 * requests are counted.
 */
package app.data.repository

import com.gigya.android.sdk.account.models.GigyaAccount
import com.gigya.android.sdk.account.models.Profile
import com.gigya.android.sdk.api.GigyaApiResponse
import com.zaldetra.global.telrerio.AppTestRunner
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AppTestRunner::class)
class AccountProfileUpdateTest {

    @Test
    fun unforcedUpdateIsSentWhenOnlyLanguageOrCountryChanged() {
        val sent = mutableListOf<Map<String, Any>>()
        val account = GigyaAccount().apply {
            profile = Profile().apply { firstName = "Ada"; lastName = "Byron"; email = "ada@x.it"; country = "IT"; locale = "it" }
        }
        val gigya = object : GigyaApi {
            // Records each parameter map and answers with an empty response; the other request
            // methods fail the test if they are called.
            override suspend fun sendRequest(endpoint: String, params: Map<String, Any>) = GigyaApiResponse(emptyMap()).also { sent += params }
            override suspend fun <T : Any> sendRequestWithType(endpoint: String, httpMethod: Int, type: Class<T>, params: Map<String, Any>): T = error("unused")
            override suspend fun registerAccount(loginId: String, dataCenter: String, params: Map<String, Any>): GigyaAccount = error("unused")
            // Always returns the same account, which no call here changes, so every update is
            // compared against IT and it.
            override suspend fun getAccount2() = account
            override suspend fun setAccount2(account: GigyaAccount) = account
            override suspend fun setAccountFromMap(map: Map<String, Any?>): GigyaAccount = error("unused")
            override val isLoggedIn = true
            override val sessionSecret: String? = null
        }
        // With Unconfined and fakes that never suspend, each update completes inside runBlocking.
        val repository = AccountRepositoryImpl(gigya, Dispatchers.Unconfined)
        runBlocking {
            // First call: en against it differs, so it is sent. Second: FR against IT differs, so
            // it is sent. Third: it and IT both match, so nothing is sent.
            repository.updateProfile("en", "IT", false, "Ada", "Byron", "ada@x.it", null)
            repository.updateProfile("it", "FR", false, "Ada", "Byron", "ada@x.it", null)
            repository.updateProfile("it", "IT", false, "Ada", "Byron", "ada@x.it", null)
        }
        assertEquals(2, sent.size)
    }
}
