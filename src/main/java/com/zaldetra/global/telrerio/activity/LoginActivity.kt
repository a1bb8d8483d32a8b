/*
 * Login screen that checks the typed credentials, shows a loader and then calls checkAppVersion;
 * submitLogin is a separate public step that sends the fields to the auth manager. The auth
 * callbacks are posted to the UI thread. On success the login flow restarts; on failure an error
 * banner and the inline error text are shown. The view properties look up their view on every
 * access, so they only work once onCreate has called setContentView.
 */
package com.zaldetra.global.telrerio.activity

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.activity.viewModels
import app.auth.gigya.GigyaAuthManager
import app.banner.showErrorBanner
import app.enrollment.viewmodel.LoginViewModel
import app.ui.base.BaseActivity
import app.util.getLocalizedString
import app.util.hasPrefFlag
import app.util.isFingerprintAvailable
import com.android.volley.Response
import com.android.volley.VolleyError
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.fragment.BannerType
import com.xtn.seapsdk.DSADF

class LoginActivity : BaseActivity() {

    private val viewModel by viewModels<LoginViewModel>()

    /**
     * Built lazily on first use; its two listeners route the auth outcome to onLoginSuccess and
     * onLoginError.
     */
    private val authManager: GigyaAuthManager by lazy {
        GigyaAuthManager(
            Response.Listener { onLoginSuccess() },
            Response.ErrorListener { onLoginError(it) },
            this
        )
    }

    /**
     * The custom getter runs findViewById on every read, so reading these before setContentView
     * fails because the lookup finds no view.
     */
    private val emailField: EditText get() = findViewById(R.id.login_email)
    private val passwordField: EditText get() = findViewById(R.id.login_password)
    private val errorText: TextView get() = findViewById(R.id.login_error)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)

        findViewById<View>(R.id.login_button).setOnClickListener { onLoginClicked() }
        findViewById<View>(R.id.login_register).setOnClickListener { openEnrollment(null, false) }
        findViewById<View>(R.id.login_forgot_password).setOnClickListener { goToForgotPassword() }
        findViewById<View>(R.id.login_biometric).setOnClickListener { onBiometricClicked() }

        checkBiometricEnrollment()
    }

    /**
     * Clears any stale inline error first. Invalid input shows a banner and returns before the
     * loader starts, so no request goes out.
     */
    private fun onLoginClicked() {
        errorText.visibility = View.GONE
        if (!viewModel.isValidCredentials(emailField.text.toString(), passwordField.text.toString())) {
            showErrorBannerDefault(
                getLocalizedString(DSADF.dsadg("", "")),
                getLocalizedString(DSADF.dsadg("", ""))
            )
            return
        }
        // The loader started here is stopped later by showErrorBannerDefault, onLoginFinished or
        // checkBiometricEnrollment.
        startPrimaryLoader()
        checkAppVersion()
    }

    /**
     * After the prompt succeeds, this fills both fields from stored settings and reuses
     * onLoginClicked, so the same validation and loader path runs.
     */
    private fun onBiometricClicked() {
        showBiometricPrompt {
            emailField.setText(FcaApplication.settings.refreshToken)
            passwordField.setText(FcaApplication.settings.clientSecret)
            onLoginClicked()
        }
    }

    /**
     * Sends the field contents as they are at the moment of the call, together with
     * SESSION_EXPIRATION as the third argument.
     */
    fun submitLogin() {
        authManager.loginWithCredentials(
            emailField.text.toString(),
            passwordField.text.toString(),
            SESSION_EXPIRATION
        )
    }

    /**
     * Runs on the UI thread whatever thread the callback arrives on, because restartLoginFlow
     * touches the UI.
     */
    private fun onLoginSuccess() {
        runOnUiThread { restartLoginFlow(showLogin = true) }
    }

    /**
     * A null error message falls back to a localized default text.
     */
    private fun onLoginError(error: VolleyError) {
        runOnUiThread {
            showErrorBannerDefault(
                getLocalizedString(DSADF.dsadg("", "")),
                error.message ?: getLocalizedString(DSADF.dsadg("", ""))
            )
        }
    }

    fun onLoginFinished() {
        stopPrimaryLoader()
    }

    /**
     * Stops the loader before showing the message both inline and as a banner, so every error path
     * leaves the screen usable again.
     */
    fun showErrorBannerDefault(title: String, message: String) {
        stopPrimaryLoader()
        errorText.text = message
        errorText.visibility = View.VISIBLE
        showErrorBanner(supportFragmentManager, BannerType.ERROR, title, message)
    }

    /**
     * Also stops the loader. The biometric button is shown only when fingerprint support is
     * available and the preference flag is set; otherwise it is removed from the layout.
     */
    fun checkBiometricEnrollment() {
        stopPrimaryLoader()
        val enrolled = isFingerprintAvailable(this) && hasPrefFlag(this)
        findViewById<View>(R.id.login_biometric).visibility = if (enrolled) View.VISIBLE else View.GONE
    }

    fun setLayoutsHidden(hidden: Boolean) {
        findViewById<View>(R.id.login_overlay_container).visibility = if (hidden) View.GONE else View.VISIBLE
    }

    companion object {
        private const val SESSION_EXPIRATION = -2
    }
}
