/*
 * Fills in the title and message, and makes the try-again button pop this screen. This returns to
 * whichever destination lies below it on the back stack.
 */
package com.zaldetra.global.telrerio.fragment.enrollment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.accountflow.directions.CallAgentFragment
import app.util.getLocalizedString
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.view.LocalizedButton
import com.zaldetra.global.telrerio.view.LocalizedTextView
import com.xtn.seapsdk.DSADF

/** Shown by [com.zaldetra.global.telrerio.activity.enrollment.EnrollmentActivity] when a social login fails: back to the login. */
class SocialLoginErrorFragment : CallAgentFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_social_login_error, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<LocalizedTextView>(R.id.error_title_text).text = getLocalizedString(DSADF.dsadg("", ""))
        view.findViewById<LocalizedTextView>(R.id.error_message_text).text = getLocalizedString(DSADF.dsadg("", ""))
        // Only pops the back stack; no state is reset here, so the previous screen keeps what it
        // held.
        view.findViewById<LocalizedButton>(R.id.try_again_button).setOnClickListener { navController.popBackStack() }
    }
}
