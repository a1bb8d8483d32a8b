/*
 * Shows a success message chosen by whether the user came through the connected existing-user
 * flow, plus a continue button. What continue does is decided at tap time. Inside
 * EnrollmentActivity it posts the flow-complete event to that activity's enrollment view model,
 * and in any other host it opens the dashboard.
 */
package com.zaldetra.global.telrerio.fragment.enrollment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.navArgs
import app.accountflow.directions.CallAgentFragment
import app.util.getLocalizedString
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.activity.enrollment.EnrollmentActivity
import com.zaldetra.global.telrerio.view.LocalizedButton
import com.zaldetra.global.telrerio.view.LocalizedTextView
import com.xtn.seapsdk.DSADF

/**
 * The end of the account creation and of the PIN setup (accountCreatedSuccessfullyFragment, pinSuccessScreen,
 * successPinFragment). In the enrollment the flow is reported complete to [EnrollmentActivity]; elsewhere the
 * dashboard opens.
 */
class AccountCreatedSuccessfullyFragment : CallAgentFragment() {

    val args: AccountCreatedSuccessfullyFragmentArgs by navArgs()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_account_created_successfully, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Picks one of two localized messages; the args flag defaults to false, which gives the
        // second one.
        view.findViewById<LocalizedTextView>(R.id.success_message).text =
            if (args.isConnectedExistingUserFlow) getLocalizedString(DSADF.dsadg("", ""))
            else getLocalizedString(DSADF.dsadg("", ""))
        view.findViewById<LocalizedButton>(R.id.continue_button).setOnClickListener {
            // The host is checked on each tap, so the same screen works both inside and outside
            // the enrollment.
            val enrollment = activity as? EnrollmentActivity
            if (enrollment != null) {
                enrollment.enrollmentViewModel.postPrimaryResult(EnrollmentActivity.EVENT_FLOW_COMPLETE)
            } else {
                hostActivity.openDashboard()
            }
        }
    }
}
