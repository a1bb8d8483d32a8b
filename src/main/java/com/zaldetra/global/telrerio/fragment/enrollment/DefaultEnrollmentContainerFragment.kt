/*
 * Hosts a nested enrollment navigation graph that is chosen by its nav args, and shows the vehicle
 * brand and vehicle images. Child screens call its public methods to navigate onward, to drive the
 * shared footer buttons, and to switch the layout between scrolling and filling the screen. The
 * footer buttons report their outcome through an EnrollmentViewModel2 scoped to the host activity.
 * Because of that scope, observers elsewhere in the same activity see the same results.
 */
package com.zaldetra.global.telrerio.fragment.enrollment

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.activityViewModels
import androidx.navigation.NavGraph
import androidx.navigation.NavInflater
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import app.accountflow.directions.EnrollmentContainerFragment
import app.core.common.main.data.TrackingState.trackClick
import app.enrollment.viewmodel.EnrollmentViewModel2
import app.util.gone
import app.util.getLocalizedString
import app.util.show
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.model.enrollment.isEnrollmentVisibleEmea
import com.zaldetra.global.telrerio.model.enrollment.isEnrollmentVisibleLatam
import com.zaldetra.global.telrerio.model.enrollment.isEnrollmentVisibleMaserati
import com.zaldetra.global.telrerio.utils.TrackedClickType
import com.zaldetra.global.telrerio.view.LocalizedButton

class DefaultEnrollmentContainerFragment : EnrollmentContainerFragment() {
    /**
     * Resolved lazily from the fragment's arguments on first access. Reading it when no arguments
     * are set throws.
     */
    val args: DefaultEnrollmentContainerFragmentArgs by navArgs()

    /**
     * Shared with every fragment of the host activity that asks for EnrollmentViewModel2 the same
     * way.
     */
    private val viewModel: EnrollmentViewModel2 by activityViewModels()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setVehicleBrandImage(args.brand)
        setVehicleImage(args.imageUrl)
    }

    override fun onCreateNavGraph(navInflater: NavInflater): NavGraph {
        // The graph resource comes entirely from the args, so one container class can host
        // different enrollment flows.
        val nav = navInflater.inflate(args.graphResId)

        // -1 acts as "not given". In that case the start destination declared in the inflated
        // graph is kept.
        if(args.startDestination != -1 ) {
            nav.setStartDestination(args.startDestination)
        }

        return nav
    }

    /**
     * May be null, in which case the start destination is opened without arguments.
     */
    override fun onCreateStartDestinationArgs(): Bundle? = args.startDestinationArgs


    /**
     * This parameter shadows the fragment's own args property, so args here means the success
     * screen's arguments.
     */
    fun openPinSuccessScreenFragment(
        args: AccountCreatedSuccessfullyFragmentArgs
    ) {
        findNavController().navigate(R.id.openPinSuccessScreen, args.toBundle())
    }

    fun openSocialLoginErrorFragment() {
        findNavController().navigate(R.id.openSocialLoginError)
    }

    fun showOrHideButton(show: Boolean, showDecline: Boolean) {
        // Passing false only hides the footer. The buttons' listeners and enabled state stay as
        // the last true call left them.
        if(show) {
            footerLayout.show()
            nextButton.show()
            nextButton.setStyles(LocalizedButton.Style.BLACK, LocalizedButton.Style.GREY)
            // Each call replaces the previous click listener, so repeated calls do not stack
            // handlers.
            nextButton.setOnClickListener {
                hostActivity.trackClick(
                    TrackedClickType.REGISTER_ACCEPT_LEGAL_AGREEMENT_CLICK,
                    screenNameOverride = "registration:legal-agreement"
                )
                viewModel.postRegisterSuccess()
            }

            // Without a decline option, EMEA, Maserati and LATAM enrollments keep the button disabled
            val enabled = showDecline ||
              (!isEnrollmentVisibleEmea()
                && !isEnrollmentVisibleMaserati()
                && !isEnrollmentVisibleLatam())
            nextButton.isEnabled = enabled
            // For example, with showDecline = false and EMEA enrollment visible, enabled is false
            // and the disabled button shows ENR_257. With showDecline = true it is enabled with
            // ENR_32.
            nextButton.text =
              if (enabled) getLocalizedString("ENR_32")
              else getLocalizedString("ENR_257")
            if (showDecline) {
                declineButton.show()
                declineButton.setOnClickListener {
                    hostActivity.trackClick(
                        TrackedClickType.REGISTER_DECLINE_LEGAL_AGREEMENT_CLICK,
                        screenNameOverride = "registration:legal-agreement"
                    )
                    // Declining posts a generic success, not the register success, so the observer
                    // can tell the two outcomes apart.
                    viewModel.postGenericSuccess()
                }
            } else {
                declineButton.gone()
            }
        } else {
            footerLayout.gone()
        }

    }

    /**
     * Changes only the enabled state. The label picked in showOrHideButton is not updated to
     * match.
     */
    fun setNextButtonEnabled(enabled: Boolean) {
        nextButton.isEnabled = enabled
    }

    /**
     * With true, fill-viewport is turned off and both views wrap their content, so tall content
     * scrolls. With false, the container matches its parent and the nav host gets MATCH_CONSTRAINT
     * height, so its constraints stretch it to fill the screen.
     */
    fun setEnableScrollView(enabled: Boolean) {
      scrollView.isFillViewport = !enabled
        if (enabled) {
            constraintContainer.layoutParams.apply {
                // The casts assume constraintContainer sits in a FrameLayout and navHostFragment
                // in a ConstraintLayout. Any other parent type throws ClassCastException.
                this as FrameLayout.LayoutParams
                height = FrameLayout.LayoutParams.WRAP_CONTENT
            }.let { constraintContainer.layoutParams = it }
            navHostFragment.layoutParams.apply {
                this as ConstraintLayout.LayoutParams
                height = ConstraintLayout.LayoutParams.WRAP_CONTENT
            }.let { navHostFragment.layoutParams = it }
        } else {
            constraintContainer.layoutParams.apply {
                this as FrameLayout.LayoutParams
                height = FrameLayout.LayoutParams.MATCH_PARENT
            }.let { constraintContainer.layoutParams = it }
            navHostFragment.layoutParams.apply {
                this as ConstraintLayout.LayoutParams
                height = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
            }.let { navHostFragment.layoutParams = it }
        }
    }

}
