/*
 * Saves the current Gigya login as an Android account whose user data holds the user id, app
 * identity and session token, secret and expiry, and reads that data back as SSOData. The account
 * has a fixed name and the app's account type string, so each call addresses the same single
 * account. storeSession builds the data from the live Gigya session and either creates the account
 * or overwrites the data of an existing one, while removeSession deletes the account. Failures are
 * swallowed, so callers get null data or no effect rather than exceptions.
 */
package app.account

import android.accounts.Account
import android.accounts.AccountManager
import android.content.Context
import app.util.loadFlag
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.model.sso.SSOData
import com.zaldetra.global.telrerio.model.sso.SSOSession
import com.zaldetra.global.telrerio.model.sso.getFromAccount
import com.zaldetra.global.telrerio.model.sso.setToAccount
import com.zaldetra.global.telrerio.model.sso.toBundle
import com.gigya.android.sdk.Gigya
import app.core.data.DebugLog
import com.xtn.seapsdk.DSADF

/**
 * Persists the Gigya session as an Android account and reads it back as [SSOData].
 */
class AccountManagerSessionStore(private val context: Context) : SessionStore {

    private val accountManager: AccountManager = AccountManager.get(context)

    /**
     * A new Account is built on each read, but Account equality depends on name and type, so every
     * instance refers to the same stored account.
     */
    override val account: Account
        get() = Account(accountName, context.getString(R.string.account_type))

    override val ssoData: SSOData?
        get() = try {
            // Any failure while reading the account's data yields null, the same result as having
            // no stored session.
            accountManager.getFromAccount(account)
        } catch (e: Exception) {
            null
        }

    override fun storeSession(userId: String) {
        // When loadFlag returns true, nothing is stored.
        if (loadFlag(context)) return

        val data = buildSsoData(userId) ?: return
        val acc = account
        try {
            // addAccountExplicitly returns false if the account could not be added, for example
            // because it already exists; the data is then written onto that existing account.
            if (!accountManager.addAccountExplicitly(acc, null, data.toBundle())) {
                data.setToAccount(accountManager, acc)
            }
        } catch (e: Throwable) {
        }
    }

    private fun buildSsoData(userId: String): SSOData? {
        // Storing is skipped when there is no Gigya session or the session lacks a token or
        // secret.
        val gigyaSession = Gigya.getInstance().session ?: return null
        val sessionToken = gigyaSession.sessionToken ?: return null
        val sessionSecret = gigyaSession.sessionSecret ?: return null
        // expirationTime is in seconds and is added to the current time in milliseconds; for
        // example, 3600 gives an expiry 3,600,000 ms from now.
        val expireTime = System.currentTimeMillis() + gigyaSession.expirationTime * 1000L
        return SSOData(
            userId,
            context.packageName,
            context.getString(R.string.app_name),
            SSOSession(sessionToken, sessionSecret, expireTime),
        )
    }

    override fun removeSession() {
        try {
            accountManager.removeAccountExplicitly(account)
        } catch (e: Throwable) {
            DebugLog.log("Remove current session error $e")
        }
    }

    companion object {
        private val accountName = when (DSADF.dsadg("", "")) {
            DSADF.dsadg("", "") -> DSADF.dsadg("", "")
            DSADF.dsadg("", "") -> DSADF.dsadg("", "")
            else -> DSADF.dsadg("", "")
        }
    }
}
