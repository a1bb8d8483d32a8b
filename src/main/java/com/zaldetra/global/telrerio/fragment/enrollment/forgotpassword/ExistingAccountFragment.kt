/*
 * Signs in a user who already has an account, using an email taken from the activity-scoped
 * EmailEnrollmentViewModel and a password typed on this screen. The fragment writes the email and
 * password into a fragment-scoped LoginViewModel. The login button calls actViewModel.submitCode,
 * and each navigateEvents emission then triggers viewModel.submit. LoginViewModel's navigate and
 * success events then either close the activity, go home, or log out through the host. Errors from
 * both view models pass through handleError, and onViewCreated binds the password views before the
 * setup calls that use them.
 */
package com.zaldetra.global.telrerio.fragment.enrollment.forgotpassword

import android.app.Activity
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import app.accountflow.directions.CallAgentFragment
import app.core.data.PrefsHelper
import app.core.data.observeLiveData
import app.enrollment.viewmodel.EmailEnrollmentViewModel
import app.enrollment.viewmodel.LoginViewModel
import app.util.combineAll
import app.util.getLocalizedString
import app.util.setTextIfChanged
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.view.LocalizedButton
import com.zaldetra.global.telrerio.view.LocalizedEditText
import com.zaldetra.global.telrerio.view.LocalizedTextInputLayout
import com.zaldetra.global.telrerio.view.LocalizedTextView

class ExistingAccountFragment : CallAgentFragment() {
    /**
     * Scoped to the activity, so this instance is shared with other fragments of the same
     * activity, unlike the fragment-scoped viewModel below.
     */
    val actViewModel by activityViewModels<EmailEnrollmentViewModel>()
    private val viewModel: LoginViewModel by viewModels<LoginViewModel>()

    private var passwordEditText: LocalizedEditText? = null
    private var inputLayoutPassword: LocalizedTextInputLayout? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_existing_account, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        inputLayoutPassword = view.findViewById(R.id.input_layout_password)
        // The cast assumes the password input layout wraps a LocalizedEditText; a missing id or a
        // different edit text type throws here.
        passwordEditText = inputLayoutPassword!!.editText as LocalizedEditText

        // Progress is shown while either view model is loading
        actViewModel.setProgress(combineAll(viewModel.isLoading, actViewModel.anyLoading) {
            // it[0] is viewModel.isLoading and it[1] is actViewModel.anyLoading, and null counts
            // as not loading; for example (null, true) shows progress and (false, null) hides it.
            it[0] == true || it[1] == true
        })
        view.findViewById<LocalizedButton>(R.id.logIn_button)
            .setStyles(LocalizedButton.Style.BLACK, LocalizedButton.Style.GREY)
        // ENR_284 is formatted with tokenArg, or with an empty string when that is null, and
        // joined to ENR_285 by a single space.
        view.findViewById<LocalizedTextView>(R.id.subtitle_textView).text =
            getLocalizedString(
                "ENR_284",
                actViewModel.tokenArg ?: "",
            ) + " " + getLocalizedString("ENR_285")

        setupProgressView()
        setExistingEmail()
        setupPassword()
        setupPasswordEditText()
        setupIsLoginEnabled()
        setupLoginButton()
        setupLoginEvent()
        setupClearDBAndDoLogout()
        setErrorEvent()
        setupForgotPassword()
        setupLinkAccountsEvent()
    }

    fun setExistingEmail() {
        // No listener is attached to the email field here, so the value pushed into the view model
        // is the one that login reads, and the edit text only displays it.
        viewModel.setEmail(actViewModel.sessionArg)
        view?.findViewById<LocalizedEditText>(R.id.email_editText)?.setTextIfChanged(
            actViewModel.sessionArg
        )
    }

    private fun setupProgressView() {
        actViewModel.progress.observe(viewLifecycleOwner) { show ->
            if (show) {
                showLoader()
            } else {
                hideLoader()
            }
        }
    }

    private fun setupForgotPassword() {
        view?.findViewById<View>(R.id.forgotPassword)?.setOnClickListener {
            navController.navigate(R.id.openForgotPasswordFragment)
        }
    }

    private fun setupPassword() {
        // The watcher in setupPasswordEditText writes every edit back into viewModel.password, so
        // this observer and that watcher would feed each other; setTextIfChanged is used to break
        // that loop.
        viewModel.password.observe(viewLifecycleOwner) { password ->
            passwordEditText?.setTextIfChanged(password)
        }
    }

    private fun setupPasswordEditText() {
        passwordEditText?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // A wrong-password error stays on the field until the next edit, which clears it.
                if (inputLayoutPassword?.isErrorEnabled == true) {
                    clearPwdError()
                }

                // A null Editable is passed on as a null password, which makes the login button
                // skip submission.
                viewModel.setPassword(s?.toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

        })
    }

    private fun setupIsLoginEnabled() {
        viewModel.canSubmit.observe(viewLifecycleOwner) { enabled ->
            view?.findViewById<LocalizedButton>(R.id.logIn_button)?.let {
                // The !! throws if canSubmit ever emits null.
                it.isEnabled = enabled!!
            }
        }
    }

    private fun setupLoginButton() {
        view?.findViewById<LocalizedButton>(R.id.logIn_button)
            ?.setOnClickListener {
                // Drop any stored tokens before a new login
                PrefsHelper.getDefaultPreferences().edit().remove("STORED TOKENS KEY").apply()
                val email = viewModel.email.value
                val password = viewModel.password.value
                if (email != null && password != null) {
                    // No login request is made at this point; the actual submit happens once
                    // actViewModel emits navigateEvents, which setupLinkAccountsEvent turns into
                    // viewModel.submit.
                    actViewModel.submitCode(email, password)
                }
            }
    }

    private fun setupClearDBAndDoLogout() {
        viewModel.success.observeLiveData(viewLifecycleOwner) {
            // A success event logs out through the host rather than continuing the flow.
            host.logout2()
        }
    }

    fun setupLinkAccountsEvent() {
        actViewModel.navigateEvents.observeLiveData(viewLifecycleOwner) {
            viewModel.submit()
        }
    }

    private fun setupLoginEvent() {
        viewModel.navigate.observeLiveData(viewLifecycleOwner) {
            host.onLoginCompleted()
            // When enabledArg is true, RESULT_OK goes back to whoever started the activity and the
            // activity closes; otherwise the host navigates to home.
            if (actViewModel.enabledArg)
            {
                host.setResult(Activity.RESULT_OK)
                host.finish()
            }
            else
            {
                host.navigateToHome(true)
            }
        }
    }

    private fun setErrorEvent() {
        viewModel.error.observeLiveData(viewLifecycleOwner) { loginError ->
            handleError(loginError.details)
        }
        actViewModel.errorEvents.observeLiveData(viewLifecycleOwner) { error ->
            handleError(error)
        }
    }

    fun handleError(errorCode: String?) {
        // Only "wrongPwd" is shown inline under the password field; any other code, including
        // null, falls back to the generic showError.
        if (errorCode == "wrongPwd") {
            inputLayoutPassword?.apply {
                isErrorEnabled = true
                error = getLocalizedString("ENR_292")
            }
        } else {
            showError()
        }
    }

    private fun clearPwdError() {
        inputLayoutPassword?.apply {
            isErrorEnabled = false
            // Clearing the error also turns the password visibility toggle back on.
            isPasswordVisibilityToggleEnabled = true
        }
    }
}
