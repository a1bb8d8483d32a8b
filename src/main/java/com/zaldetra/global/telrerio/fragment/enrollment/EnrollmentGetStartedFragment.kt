/*
 * Shows the vehicle title from `EnrollmentViewModel2` and the email argument, and on click decides
 * where the enrollment continues. `nextDirections` runs at click time, so the session state at
 * that moment picks the route. The flow id argument, an `EnrollmentFlowId` ordinal, is forwarded
 * to the legal and login destinations.
 */
package com.zaldetra.global.telrerio.fragment.enrollment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.navigation.NavDirections
import androidx.navigation.fragment.navArgs
import app.accountflow.directions.CallAgentFragment
import app.accountflow.directions.CountryLanguageDirections
import app.accountflow.directions.EnrollmentDirections3
import app.accountflow.directions.EnrollmentNavDirections
import app.enrollment.viewmodel.EnrollmentViewModel2
import app.util.getLocalizedString
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.activity.enrollment.EnrollmentFlowId
import com.zaldetra.global.telrerio.model.enrollment.isEnrollmentVisibleEmea
import com.zaldetra.global.telrerio.view.LocalizedButton
import com.zaldetra.global.telrerio.view.LocalizedTextView
import com.xtn.seapsdk.DSADF

/**
 * First step of the enrollment: the vehicle being enrolled and the way on, which is the legal terms for a
 * logged-in user, the country and language for a new account, else the login.
 */
class EnrollmentGetStartedFragment : CallAgentFragment() {

    val args: EnrollmentGetStartedFragmentArgs by navArgs()
    private val viewModel: EnrollmentViewModel2 by activityViewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_enrollment_get_started, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<LocalizedTextView>(R.id.vehicle_name_text_view).text = viewModel.buildVehicleTitle(false)
        // A null email shows as empty text rather than the string "null".
        view.findViewById<LocalizedTextView>(R.id.email_text_view).text = args.email.orEmpty()
        view.findViewById<LocalizedButton>(R.id.get_started_button).apply {
            text = getLocalizedString(DSADF.dsadg("", ""))
            setOnClickListener { navController.navigate(nextDirections()) }
        }
        // Wires the call-agent button that comes from `CallAgentFragment`.
        setupCallAgentButton()
    }

    private fun nextDirections(): NavDirections {
        // An out-of-range id becomes null, so unless the user is logged in it falls through to the
        // login branch.
        val flow = EnrollmentFlowId.entries.getOrNull(args.flowId)
        return when {
            // A logged-in user skips both the country/language step and the login and goes to a
            // legal agreement, EMEA or not.
            viewModel.session.isLoggedIn() ->
                if (isEnrollmentVisibleEmea()) EnrollmentNavDirections.actionOpenEmeaLegalAgreement(args.flowId)
                else EnrollmentDirections3.create(args.flowId)
            // Only the two new-user flows reach country and language. `openCountryLanguage` takes
            // no flow id; that screen reads `flowId` from the hosting `EnrollmentActivity`
            // instead.
            flow == EnrollmentFlowId.NEWUSER || flow == EnrollmentFlowId.CONNECTEDNEWUSER ->
                CountryLanguageDirections.openCountryLanguage()
            else -> EnrollmentNavDirections.actionOpenEnrollmentLogin(args.flowId)
        }
    }
}
