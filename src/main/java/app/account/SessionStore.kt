package app.account

import android.accounts.Account
import com.zaldetra.global.telrerio.model.sso.SSOData

/**
 * Keeps the signed-in session (as an Android [Account] with its [SSOData]).
 */
interface SessionStore {
    val account: Account
    val ssoData: SSOData?

    fun storeSession(userId: String)

    fun removeSession()
}
