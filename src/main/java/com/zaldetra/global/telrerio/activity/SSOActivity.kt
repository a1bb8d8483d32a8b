/*
 * Offers single sign-on from session data passed in the launching intent. The screen shows a
 * localized message containing the app name, plus an icon. Close and cancel go to LoginActivity.
 * Confirm installs the carried session in Gigya and requests the account, and SSOAccountCallback
 * routes success to SplashActivity. The SSO data is parsed on first use in onCreate, and the
 * activity crashes with RuntimeException if the extra is missing.
 */
package com.zaldetra.global.telrerio.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.ui.base.BaseActivity
import app.util.getIconDrawable
import app.util.getLocalizedString
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.model.sso.SSOData
import com.gigya.android.sdk.Gigya
import com.gigya.android.sdk.account.models.GigyaAccount
import com.gigya.android.sdk.session.SessionInfo
import com.xtn.seapsdk.DSADF

class SSOActivity : BaseActivity() {

    /**
     * Initialised without synchronisation; its shown readers are onCreate and the confirm click
     * handler.
     */
    private val ssoData: SSOData by lazy(LazyThreadSafetyMode.NONE) {
        parseSsoData()
    }

    @SuppressLint("")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sso)
        findViewById<TextView>(R.id.body_tv)?.text = getLocalizedString(DSADF.dsadg("",""), ssoData.appName)
        findViewById<ImageView>(R.id.logo_iv)?.setImageDrawable(getIconDrawable(DSADF.dsadg("","")))
        setupCloseListeners()
        setupConfirmListener()
    }

    private fun parseSsoData(): SSOData {
        return intent.getParcelableExtra(DSADF.dsadg("",""))
            ?: throw RuntimeException()
    }

    private fun setupCloseListeners() {
        findViewById<View>(R.id.close_btn)?.setOnClickListener {
            navigateToLogin()
        }
        findViewById<View>(R.id.cancel_btn)?.setOnClickListener {
            navigateToLogin()
        }
    }

    private fun setupConfirmListener() {
        findViewById<View>(R.id.confirm_btn)?.setOnClickListener {
            performSsoLogin()
        }
    }

    private fun navigateToLogin() {
        Intent(this, LoginActivity::class.java).also {
            copyNotificationExtra(intent, it)
            startActivity(it)
            // Passing 0, 0 suppresses the transition animation for the switch to login.
            overridePendingTransition(0, 0)
            finish()
        }
    }

    private fun performSsoLogin() {
        ssoData.run {
            // Builds the Gigya session from the secret and token carried in SSOData.
            SessionInfo(session.secret, session.token)
        }.also {
            Gigya.getInstance(GigyaAccount::class.java).apply {
                // The session is set before getAccount, so the account request runs under the SSO
                // session.
                setSession(it)
                getAccount(SSOAccountCallback(this@SSOActivity))
            }
        }
    }

    /**
     * Public so SSOAccountCallback can continue the flow after the account loads.
     */
    fun onSsoAccountLoaded() {
        navigateToSplash()
    }

    private fun navigateToSplash() {
        Intent(this, SplashActivity::class.java).also {
            startActivity(it)
            // Finishing removes this screen, so back from splash does not return to the SSO
            // prompt.
            finish()
        }
    }

}
