/*
 * Confirms that a password reset was requested. It reads the e-mail and flags from the
 * activity-scoped EmailEnrollmentViewModel and sends the user back to login.
 */
package com.zaldetra.global.telrerio.fragment.enrollment.forgotpassword

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import app.accountflow.directions.CallAgentFragment
import app.enrollment.viewmodel.EmailEnrollmentViewModel
import app.util.getLocalizedString
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.view.LocalizedButton
import com.zaldetra.global.telrerio.view.LocalizedTextView
import com.xtn.seapsdk.DSADF

/** The password reset has been asked for the account's e-mail: back to the login. */
class ForgotPasswordSuccessFragment : CallAgentFragment() {

    val viewModel by activityViewModels<EmailEnrollmentViewModel>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_forgot_password_success, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<LocalizedTextView>(R.id.success_message).text = getLocalizedString(DSADF.dsadg("", ""))
        // Falls back from emailArg to sessionArg, and shows no text when both are null.
        view.findViewById<LocalizedTextView>(R.id.email_tv).text = viewModel.emailArg ?: viewModel.sessionArg.orEmpty()
        view.findViewById<LocalizedButton>(R.id.go_to_login_btn).setOnClickListener {
            // The back stack is cleared, so back does not return into the reset pages. The sign-in
            // and welcome message is shown unless flagArg is exactly true, so a null flag behaves
            // like false.
            host.navigateToLogin(clearBackStack = true, shouldShowSignInAndWelcomeMessage = viewModel.flagArg != true)
        }
    }
}
