/*
 * Collects the first name, last name and, when the view model requires it, the e-mail into the
 * activity-scoped EnrollmentViewModel3, with each field bound both ways. Next is enabled while the
 * view model allows continuing. Without a login it opens the password step; with one it asks the
 * view model to continue. The continue event or a SHOW_TERMS legal-terms state then opens the EMEA
 * or the regular legal agreement.
 */
package com.zaldetra.global.telrerio.fragment.enrollment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.LiveData
import androidx.navigation.NavDirections
import androidx.navigation.fragment.navArgs
import app.accountflow.directions.CallAgentFragment
import app.accountflow.directions.OnboardingDirections
import app.core.data.observeLiveData
import app.enrollment.viewmodel.EnrollmentViewModel3
import app.util.getLocalizedString
import app.util.goneIf
import com.zaldetra.global.telrerio.databinding.FragmentCreateProfileBinding
import com.zaldetra.global.telrerio.model.enrollment.isEnrollmentVisibleEmea
import com.zaldetra.global.telrerio.view.LocalizedButton
import com.xtn.seapsdk.DSADF

/**
 * First step of the account creation: the name (and the e-mail where the account has none) go to
 * [EnrollmentViewModel3]. Without a session the password follows; with one the profile is updated and the legal
 * agreement follows, directly when the loaded profile is already complete.
 */
class CreateProfileFragment : CallAgentFragment() {

    val args: CreateProfileFragmentArgs by navArgs()
    private val viewModel: EnrollmentViewModel3 by activityViewModels()

    private var _binding: FragmentCreateProfileBinding? = null
    val binding get() = _binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = FragmentCreateProfileBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.firstNameInputLayout.hint = getLocalizedString(DSADF.dsadg("", ""))
        binding.lastNameInputLayout.hint = getLocalizedString(DSADF.dsadg("", ""))
        binding.emailInputLayout.hint = getLocalizedString(DSADF.dsadg("", ""))
        bindField(binding.firstNameEditText, viewModel.firstNameData, viewModel::setFirstName)
        bindField(binding.lastNameEditText, viewModel.lastNameData, viewModel::setLastName)
        // The e-mail goes through setEmailIfRequired even while its field is hidden.
        bindField(binding.emailEditText, viewModel.emailData, viewModel::setEmailIfRequired)
        // A null value counts as not required and hides the e-mail field.
        viewModel.emailRequiredData.observe(viewLifecycleOwner) { binding.emailInputLayout.goneIf(it != true) }
        with(binding.nextButton) {
            text = getLocalizedString(DSADF.dsadg("", ""))
            setStyles(LocalizedButton.Style.BLACK, LocalizedButton.Style.GREY)
            viewModel.canContinue.observe(viewLifecycleOwner) { isEnabled = it == true }
            setOnClickListener {
                // With a session, the profile is handled through the view model; without one, the
                // password step comes next.
                if (viewModel.loggedIn) viewModel.continueFlow()
                else navController.navigate(OnboardingDirections.openCreatePassword(enrollmentFlowId = args.enrollmentFlowId, isSmsFlow = args.isSmsFlow))
            }
        }
        viewModel.legalTermsStateData.observeLiveData(viewLifecycleOwner) {
            // Other legal-terms states navigate nowhere from this screen.
            if (it == EnrollmentViewModel3.LegalTermsCase.SHOW_TERMS) navController.navigate(legalDirections())
        }
        viewModel.loadingData.observe(viewLifecycleOwner) { if (it == true) showLoader() else hideLoader() }
        viewModel.continueEventData.observeLiveData(viewLifecycleOwner) { navController.navigate(legalDirections()) }
        viewModel.errorData.observeLiveData(viewLifecycleOwner) { showError() }
    }

    private fun bindField(field: EditText, value: LiveData<String?>, set: (String?) -> Unit) {
        // setText fires the text watcher, which sends the same text back, and comparing first
        // stops that echo. For example, typing Ann calls set with Ann; the LiveData then emits
        // Ann, which equals the field, so nothing is written. A null value is compared as empty.
        value.observe(viewLifecycleOwner) { if (field.text?.toString() != it.orEmpty()) field.setText(it) }
        field.doAfterTextChanged { set(it?.toString()) }
    }

    /**
     * Both variants carry the flow id, the SMS flag, the registration token and the social flag
     * from the args.
     */
    private fun legalDirections(): NavDirections =
        if (isEnrollmentVisibleEmea()) OnboardingDirections.openEmeaLegalAgreement(args.enrollmentFlowId, args.isSmsFlow, args.regToken, args.isSocial)
        else OnboardingDirections.openLegalAgreement(args.enrollmentFlowId, args.isSmsFlow, args.regToken, args.isSocial)

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared after super so that the binding does not outlive the view.
        _binding = null
    }
}
