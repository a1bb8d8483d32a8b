/*
 * Collects the new account's password and shows which of seven password rules it meets. It shares
 * the activity-scoped EnrollmentViewModel3 with CreateProfileFragment. Inside EnrollmentActivity,
 * the name and e-mail from its register params are copied into that view model first. Next follows
 * the view model's password validity. In the registration flow it submits the profile, otherwise
 * it only continues the flow, and either success event leads on to biometrics or a legal
 * agreement.
 */
package com.zaldetra.global.telrerio.fragment.enrollment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.activityViewModels
import androidx.navigation.NavDirections
import androidx.navigation.fragment.navArgs
import app.accountflow.directions.AccountFlowDirections
import app.accountflow.directions.CallAgentFragment
import app.core.data.observeLiveData
import app.enrollment.viewmodel.EnrollmentViewModel3
import app.util.getLocalizedString
import app.util.isFingerprintAvailable
import com.zaldetra.global.telrerio.activity.enrollment.EnrollmentActivity
import com.zaldetra.global.telrerio.databinding.FragmentCreatePasswordBinding
import com.zaldetra.global.telrerio.model.enrollment.isEnrollmentVisibleEmea
import com.zaldetra.global.telrerio.view.LocalizedButton
import com.xtn.seapsdk.DSADF

/**
 * Password of the account being created (also the enrollment's password step): the password rules of
 * [EnrollmentViewModel3] are shown as they are met, and the account is registered with it.
 */
class CreatePasswordFragment : CallAgentFragment() {

    val args: CreatePasswordFragmentArgs by navArgs()
    /**
     * Activity-scoped, so the name and e-mail entered on the profile step are still present here.
     */
    private val viewModel: EnrollmentViewModel3 by activityViewModels()

    private var _binding: FragmentCreatePasswordBinding? = null
    /**
     * Throws outside the view's lifetime, because _binding is only set between onCreateView and
     * onDestroyView.
     */
    val binding get() = _binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = FragmentCreatePasswordBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as? EnrollmentActivity)?.enrollmentViewModel?.registerParams?.let {
            viewModel.setProfileFields(it.firstName, it.lastName, it.email)
        }
        // Every edit sends the whole text, and a null Editable passes null.
        binding.passwordEditText.doAfterTextChanged { viewModel.setPassword(it?.toString()) }
        listOf(
            binding.firstRule to viewModel.firstPasswordRule,
            binding.secondRule to viewModel.secondPasswordRule,
            binding.thirdRule to viewModel.thirdPasswordRule,
            binding.fourthRule to viewModel.fourthPasswordRule,
            binding.fifthRule to viewModel.fifthPasswordRule,
            binding.sixthRule to viewModel.sixthPasswordRule,
            binding.seventhRule to viewModel.seventhPasswordRule,
        ).forEach { (ruleView, rule) ->
            ruleView.text = getLocalizedString(DSADF.dsadg("", ""))
            // A null rule value counts as unmet and leaves the check cleared.
            rule.observe(viewLifecycleOwner) { ruleView.isChecked = it == true }
        }
        with(binding.nextButton) {
            setStyles(LocalizedButton.Style.BLACK, LocalizedButton.Style.GREY)
            // A null or false value disables the button.
            viewModel.passwordValid.observe(viewLifecycleOwner) { isEnabled = it == true }
            // isTheRegistrationFlow chooses between submitting the profile and only moving the
            // flow on; both outcomes end in nextDirections.
            setOnClickListener { if (args.isTheRegistrationFlow) viewModel.submitProfile() else viewModel.continueFlow() }
        }
        viewModel.loadingData.observe(viewLifecycleOwner) { if (it == true) showLoader() else hideLoader() }
        viewModel.submitSuccessData.observeLiveData(viewLifecycleOwner) { navController.navigate(nextDirections()) }
        viewModel.continueEventData.observeLiveData(viewLifecycleOwner) { navController.navigate(nextDirections()) }
        viewModel.errorData.observeLiveData(viewLifecycleOwner) { showError() }
    }

    /**
     * The checks run in order, so a device with fingerprint support goes to the biometric screen
     * even in EMEA; for example, no fingerprint with EMEA enrollment gives the EMEA legal
     * agreement.
     */
    private fun nextDirections(): NavDirections = when {
        isFingerprintAvailable(requireContext()) -> AccountFlowDirections.openEnableBiometricLoginFragment(
            isBiometricEnabled = true, enrollmentFlowId = args.enrollmentFlowId, isSmsFlow = args.isSmsFlow
        )
        isEnrollmentVisibleEmea() -> AccountFlowDirections.openEmeaLegalAgreementFragment(args.enrollmentFlowId, args.isSmsFlow)
        else -> AccountFlowDirections.openLegalAgreementFragment(args.enrollmentFlowId, args.isSmsFlow)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared after super so that the binding does not outlive the view.
        _binding = null
    }
}
