package app.ui.base

import app.data.repository.AccountRepositoryImpl
import app.data.repository.AccountService
import app.data.repository.ApiResult
import com.zaldetra.global.telrerio.application.FcaApplication
import kotlinx.coroutines.runBlocking

/**
 * Periodic task started by [BaseActivity.restartLoginFlow]: while the user is logged in it
 * fetches the account again to keep the session alive, and flags a pending sync when that fails.
 * Each run is one construction, made from the recurring coroutine's worker thread.
 */
class RecurringLoginTask(private val accountService: AccountService = AccountRepositoryImpl()) {

    init {
        if (accountService.isLoggedIn()) {
            val result = runBlocking { accountService.getAccount() }
            FcaApplication.settings.isSyncPending = result !is ApiResult.Success
        }
    }
}
