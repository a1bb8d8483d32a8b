package app.account

import android.accounts.Account
import com.zaldetra.global.telrerio.model.sso.SSOData
import com.xtn.seapsdk.DSADF

/**
 * Session store that keeps nothing: storing and removing are no-ops and no
 * SSO data is returned.
 */
class NullSessionStore : SessionStore {
    override val account: Account
        get() = Account(DSADF.dsadg("", ""), DSADF.dsadg("", ""))
    override val ssoData: SSOData?
        get() = null

    override fun storeSession(userId: String) = Unit

    override fun removeSession() = Unit
}
