/*
 * Sets up the screen shown after a successful enrollment. It inflates the layout and titles it
 * with the vehicle name built by the enrollment view model. It chooses the message texts by
 * whether the view model marks the flow as coming from a deep link. The dashboard button opens the
 * dashboard and records a tracked click. The navigation arguments decide whether an SMS info panel
 * showing the fetched email replaces the get-started text.
 */
package com.zaldetra.global.telrerio.fragment.enrollment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.navArgs
import app.accountflow.directions.CallAgentFragment
import app.core.common.main.data.TrackingState.trackClick
import app.core.data.Logger
import app.core.data.fetchEmail
import app.enrollment.viewmodel.EnrollmentViewModel2
import app.util.applyTextStyle
import app.util.getLocalizedString
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.utils.TrackedClickType
import com.zaldetra.global.telrerio.view.LocalizedButton
import com.zaldetra.global.telrerio.view.LocalizedTextView

/**
 * This fragment is shown when the enrollment has completed successfully.
 */
class EnrollmentSuccessFragment: CallAgentFragment() {
    /**
     * Scoped to the host activity, so this fragment shares the instance with the activity's other
     * fragments instead of getting its own.
     */
    private val viewModel: EnrollmentViewModel2 by activityViewModels()
    val args: EnrollmentSuccessFragmentArgs by navArgs()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_enrollment_success, container, false)
    }

    /**
     * The lint suppression covers the text assignments below, which set strings returned by view
     * model and helper calls.
     */
    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        hideLoader()
        view.findViewById<LocalizedTextView>(R.id.vehicle_model).text =
            viewModel.buildVehicleTitle(false)
        val dashBoardButton = view.findViewById<LocalizedButton>(R.id.dashboard_button)
        dashBoardButton.applyTextStyle("16_SemiBold_Center_Black")
        // Each tap writes a log line, asks the host activity to open the dashboard, and then sends
        // the tracked click with its label and page name.
        dashBoardButton.setOnClickListener {
            Logger.log("ENR - dashboard button clicked")
            hostActivity.openDashboard()
            hostActivity.trackClick(
                TrackedClickType.ENROLLMENT_GO_TO_DASHBOARD_BUTTON_CLICK,
                "go-to-dashboard",
                "registration:registration-account-successful"
            )
        }
        // Both branches fill the same two views, so each view always gets one string from the
        // chosen pair.
        if(viewModel.fromDeepLink) {
            view.findViewById<LocalizedTextView>(R.id.success_message).text =
                getLocalizedString("ENR_142")
            view.findViewById<LocalizedTextView>(R.id.get_started).text =
                getLocalizedString("ENR_143")
        } else {
            view.findViewById<LocalizedTextView>(R.id.success_message).text =
                getLocalizedString("ENR_34")
            view.findViewById<LocalizedTextView>(R.id.get_started).text =
                getLocalizedString("ENR_35")
        }

        // Only an SMS flow without an enrollment flow id, which is -1 and the args default, takes
        // this branch. For example, isSmsFlow=true with enrollmentFlowId=3 keeps the texts set
        // above. The safe calls skip any of these views the layout does not contain.
        if(args.isSmsFlow && args.enrollmentFlowId == -1){
            view.findViewById<LinearLayout>(R.id.success_info_container)?.visibility = View.VISIBLE
            // Hides the get-started text that was filled just above, so the info container takes
            // its place.
            view.findViewById<LocalizedTextView>(R.id.get_started)?.visibility = View.GONE
            view.findViewById<LocalizedTextView>(R.id.email_info)?.text = fetchEmail()
        }
    }
}
