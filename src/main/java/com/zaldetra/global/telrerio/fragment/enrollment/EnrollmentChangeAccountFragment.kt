/*
 * Shows which account is already signed in during enrollment and lets the user either leave with
 * that account or call an agent. onViewCreated sets the texts first and then branches on the email
 * argument. A non-blank email fills in the email, the brand logo and both buttons. A blank one
 * hands straight over to the login screen through proceedToLogin. The launchedOnce flag links the
 * two lifecycle callbacks: once that hand-over has happened, the next onCreateView on this
 * instance finishes the activity. Texts and click tracking depend on the shared view model's
 * fromDeepLink flag.
 */
package com.zaldetra.global.telrerio.fragment.enrollment

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.navArgs
import app.accountflow.directions.CallAgentFragment
import app.accountflow.directions.DefaultEnrollmentDirections
import app.core.data.GraphicStyleHelper.getGraphicEntity
import app.core.data.GraphicStyleHelper.resolveDrawable
import app.enrollment.viewmodel.EnrollmentViewModel2
import app.ui.base.closeWithResult
import app.core.common.main.data.TrackingState.trackClick
import app.util.getLocalizedString
import app.util.getVehicleMakeLabel
import app.util.nonBlankOrEmpty
import app.util.setViewDescription
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.activity.enrollment.EnrollmentFlowId
import com.zaldetra.global.telrerio.model.enrollment.isConnectedVehicle
import com.zaldetra.global.telrerio.utils.TrackedClickType
import com.zaldetra.global.telrerio.view.LocalizedButton
import com.zaldetra.global.telrerio.view.LocalizedTextView

class EnrollmentChangeAccountFragment : CallAgentFragment() {

    /**
     * Scoped to the host activity, so fromDeepLink, vehicleDetails and resetFlow act on state
     * shared with the other enrollment screens.
     */
    val viewModel: EnrollmentViewModel2 by activityViewModels()

    val args: EnrollmentChangeAccountFragmentArgs by navArgs()
    private var launchedOnce: Boolean = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Already redirected to login once: close the activity instead of showing this screen again
        if (launchedOnce) {
            requireActivity().finish()
            // With a null view the fragment gets no onViewCreated call, so none of the setup below
            // runs.
            return null
        }
        return inflater.inflate(R.layout.fragment_enrollment_change_account, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Runs before the email check, so the labels are set even when the screen hands over to
        // login at once.
        setupText()

        // Without an email address, go to login instead (only once).
        if (args.email.isBlank()) {
            if (!launchedOnce) {
                launchedOnce = true
                proceedToLogin()
            }
            // Leaves the email, logo and buttons unset, because the login screen takes over.
            return
        }

        view.findViewById<TextView>(R.id.logged_in_email)?.text = args.email

        setBrandLogo()

        setupChangeAccountButton()
        setupCallAgentButton()
    }

    fun setBrandLogo() {
        view?.findViewById<ImageView>(R.id.vehicle_brand_image_view)?.setImageDrawable(
            resolveDrawable(
                getGraphicEntity(
                    brandTag = args.brand.nonBlankOrEmpty()
                ).icons["I_ENR_01"]
            )
        )
    }

    fun proceedToLogin() {
        // True only when vehicleDetails is non-null and reports a connected vehicle. Missing
        // details lead to CHANGEACCOUNT.
        val isConnected = viewModel.vehicleDetails?.let { it.isConnectedVehicle() } == true
        val nextDestination: EnrollmentFlowId = if (isConnected) EnrollmentFlowId.CONNECTEDEXISTINGUSERCA else EnrollmentFlowId.CHANGEACCOUNT

        // The flow is passed as the enum ordinal, so reordering EnrollmentFlowId changes the
        // number the login screen receives. The SMS flag is forwarded from this screen's own
        // arguments.
        val loginBundle = EnrollmentLoginFragmentArgs(enrollmentFlowId = nextDestination.ordinal, isSmsFlow = args.isSmsFlow).toBundle()
        val navigationId = R.navigation.nav_graph_enrollment_v2
        val title = viewModel.vehicleDetails?.getVehicleMakeLabel()
        val logoUrl = viewModel.vehicleDetails?.preciseImageURL
        val loginScreenId = R.id.enrollmentLoginFragment
        val currentEnrollmentFlowId: Int = nextDestination.ordinal

        // Opens the default enrollment container with the v2 enrollment graph, starting at the
        // login fragment with loginBundle as its arguments. The same ordinal is also passed as the
        // container's own flow id.
        val directions = DefaultEnrollmentDirections.actionToOpenDefaultEnrollmentContainerFragment(
            graphResId = navigationId,
            brand = title,
            imageUrl = logoUrl,
            startDestinationArgs = loginBundle,
            startDestination = loginScreenId,
            enrollmentFlowId = currentEnrollmentFlowId
        )

        navController.navigate(directions)
    }

    fun setupChangeAccountButton() {
        view?.findViewById<View>(R.id.change_account_button)?.setOnClickListener {
            // Only the tracked event differs between the deep-link and normal cases. The reset and
            // close below run in both.
            if (viewModel.fromDeepLink) {
                hostActivity.trackClick(
                    type = TrackedClickType.ENROLLMENT_NEXT_BUTTON_CLICK,
                    name = "next",
                    screenNameOverride =
                    "registration:welcome"
                )
            } else {
                hostActivity.trackClick(
                    type = TrackedClickType.ENROLLMENT_CHANGE_ACCOUNT_CLICK,
                    screenNameOverride =
                    "registration:change-account"
                )
            }
            // The shared flow state is reset before RESULT_OK is set and the activity closes with
            // a request to return home.
            viewModel.resetFlow()
            hostActivity.setResult(Activity.RESULT_OK)
            hostActivity.closeWithResult(shouldReturnToHome = true)
        }
    }

    private fun setupText() {
        // The deep-link case uses ENR_157 to ENR_159 and V_ENR_018. The other case uses ENR_112,
        // ENR_114, ENR_115 and V_ENR_019 for the same three views.
        if (viewModel.fromDeepLink) {
            view?.findViewById<LocalizedTextView>(R.id.change_account_info)?.text =
                getLocalizedString("ENR_157")
            view?.findViewById<LocalizedTextView>(R.id.change_account_instruction)?.text =
                getLocalizedString("ENR_158")
            view?.findViewById<LocalizedButton>(R.id.change_account_button)?.apply {
                text = getLocalizedString("ENR_159")
                setViewDescription(
                    this,
                    resources.getTextArray(R.array.V_ENR_018)
                )
            }
        } else {
            view?.findViewById<LocalizedTextView>(R.id.change_account_info)?.text =
                getLocalizedString("ENR_112")
            view?.findViewById<LocalizedTextView>(R.id.change_account_instruction)?.text =
                getLocalizedString("ENR_114")
            view?.findViewById<LocalizedButton>(R.id.change_account_button)?.apply {
                text = getLocalizedString("ENR_115")
                setViewDescription(
                    this,
                    resources.getTextArray(R.array.V_ENR_019)
                )
            }
        }
    }
}
