/*
 * Loads a user's profile in the background and keeps the latest successful result in profile.
 */
package app.client.mobile.core.network.profile

import app.core.data.DebugLog
import app.data.repository.AccountRepositoryImpl
import app.data.repository.AccountService
import app.data.repository.ApiResult
import com.gigya.android.sdk.account.models.Profile
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class ProfileManager(private val accountService: AccountService = AccountRepositoryImpl()) {

    /**
     * SupervisorJob stops one failed load from cancelling the scope for later loads.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Written on IO threads and read from others.
     */
    @Volatile
    var profile: Profile? = null
        private set

    fun refreshUserProfile(userId: String, accountId: String?) {
        // A null or blank accountId falls back to userId; for example, accountId " " uses userId.
        val profileId = accountId?.takeIf { it.isNotBlank() } ?: userId
        // Nothing loads when the chosen id is blank or the service reports no login.
        if (profileId.isBlank() || !accountService.isLoggedIn()) return
        scope.launch {
            // A failure only logs and leaves the previous profile in place.
            when (val result = accountService.getProfileById(profileId)) {
                is ApiResult.Success -> profile = result.data
                else -> DebugLog.log("refreshUserProfile failed for $profileId")
            }
        }
    }
}
