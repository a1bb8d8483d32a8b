/*
 * Shows two choices and sends both to the same next screen, which `nextDirections` picks at the
 * moment of the click. On the enable path, navigation waits for the host's biometric prompt
 * callback, then marks fingerprint login active and navigates on the UI thread. On the skip path,
 * the decline is recorded in the fragment-scoped `FingerprintEnableViewModel` and navigation
 * happens at once. Three things decide the route: the type of the hosting activity, whether the
 * activity-scoped `EnrollmentViewModel2` already holds a registration result, and the flow id
 * passed as a navigation argument.
 */
package com.zaldetra.global.telrerio.fragment.enrollment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.navigation.NavDirections
import androidx.navigation.fragment.navArgs
import app.accountflow.directions.CallAgentFragment
import app.accountflow.directions.EnrollmentDirections
import app.accountflow.directions.PinDirections
import app.enrollment.viewmodel.EnrollmentViewModel2
import app.util.getLocalizedString
import app.util.setFingerprintActive
import app.vehicle.info.FingerprintEnableViewModel
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.activity.enrollment.CreateAccountActivity
import com.zaldetra.global.telrerio.activity.enrollment.EnrollmentFlowId
import com.zaldetra.global.telrerio.model.enrollment.isEnrollmentVisibleEmea
import com.zaldetra.global.telrerio.view.LocalizedButton
import com.zaldetra.global.telrerio.view.LocalizedTextView
import com.xtn.seapsdk.DSADF

/**
 * Offers the biometric login after the password or the PIN has been set: enabling it asks for the biometric
 * prompt first, declining switches it off. Then the legal agreement follows, or the PIN success screen once the
 * enrollment's terms are accepted.
 */
class EnableBiometricLoginFragment : CallAgentFragment() {

    /**
     * `enrollmentFlowId` is an `EnrollmentFlowId` ordinal, and `isSmsFlow` is passed on unchanged
     * to either legal agreement destination.
     */
    val args: EnableBiometricLoginFragmentArgs by navArgs()
    private val fingerprintViewModel: FingerprintEnableViewModel by viewModels()
    /**
     * Activity-scoped, so `registerResultView` holds whatever an earlier step in the same activity
     * stored there.
     */
    private val enrViewModel: EnrollmentViewModel2 by activityViewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_enable_biometric_login, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<LocalizedTextView>(R.id.biometric_message_text).text = getLocalizedString(DSADF.dsadg("", ""))
        view.findViewById<LocalizedButton>(R.id.enable_button).setOnClickListener {
            // Navigation happens only when `showBiometricPrompt` invokes this callback. Posting
            // the callback to `runOnUiThread` keeps `setFingerprintActive` and `navigate` on the
            // main thread wherever the prompt calls back from.
            hostActivity.showBiometricPrompt {
                hostActivity.runOnUiThread {
                    hostActivity.setFingerprintActive()
                    navController.navigate(nextDirections())
                }
            }
        }
        view.findViewById<LocalizedButton>(R.id.skip_button).setOnClickListener {
            fingerprintViewModel.declineFingerprint()
            navController.navigate(nextDirections())
        }
    }

    private fun nextDirections(): NavDirections {
        // Terms count as accepted only outside `CreateAccountActivity` and only once
        // `registerResultView` holds a value. Inside `CreateAccountActivity` this stays false even
        // with a result, so a legal agreement screen always follows there.
        val termsAccepted = activity !is CreateAccountActivity && enrViewModel.registerResultView.value != null
        // `getOrNull` turns an out-of-range id such as -1 into null, which matches none of the
        // connected-existing-user entries, so the flag below is then false.
        val flow = EnrollmentFlowId.entries.getOrNull(args.enrollmentFlowId)
        return when {
            // This branch is checked first, so accepted terms skip both legal screens in every
            // region. The flag is true only for the CA, SP and SE connected-existing-user flows.
            termsAccepted -> PinDirections.factory.openPinSuccess(
                isConnectedExistingUserFlow = flow == EnrollmentFlowId.CONNECTEDEXISTINGUSERCA ||
                    flow == EnrollmentFlowId.CONNECTEDEXISTINGUSERSP || flow == EnrollmentFlowId.CONNECTEDEXISTINGUSERSE
            )
            // Without accepted terms, the EMEA check picks the legal agreement destination, and
            // both destinations get the same flow id and SMS flag.
            isEnrollmentVisibleEmea() -> EnrollmentDirections.openEmeaLegalAgreement(args.enrollmentFlowId, args.isSmsFlow)
            else -> EnrollmentDirections.openLegalAgreement(args.enrollmentFlowId, args.isSmsFlow)
        }
    }
}
