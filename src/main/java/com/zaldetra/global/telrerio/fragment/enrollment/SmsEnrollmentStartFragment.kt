/*
 * Collects the SMS code typed by the user and routes on the validation result. Text changes go to
 * `setOtpCode`, the button is enabled while `otpCode` is not blank, and a click sets `submitted`
 * before calling `validateSmsOtp`. A `LiveData` redelivers its last value to a new observer, so
 * `submitted` keeps an earlier result from navigating until the user clicks in this view. Any
 * error from the SMS view model opens the SMS error screen.
 */
package com.zaldetra.global.telrerio.fragment.enrollment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.navArgs
import app.accountflow.directions.CallAgentFragment
import app.accountflow.directions.EnrollmentDirections2
import app.accountflow.directions.EnrollmentNavActions
import app.core.data.observeLiveData
import app.enrollment.viewmodel.EnrollmentViewModel
import app.enrollment.viewmodel.EnrollmentViewModel2
import app.util.getLocalizedString
import com.zaldetra.global.telrerio.databinding.FragmentEnrollmentSmsHuCodeBinding
import com.zaldetra.global.telrerio.model.enrollment.EnrollmentSMSOTPCodeOperation
import com.zaldetra.global.telrerio.view.LocalizedButton
import com.xtn.seapsdk.DSADF

/**
 * Start of the SMS enrollment: the code sent by SMS is checked ([EnrollmentViewModel.validateSmsOtp]); a valid code is
 * handed to the enrollment ([EnrollmentViewModel2.onOtpReceived]) and the flow gets started, a failure shows the SMS
 * error screen.
 */
class SmsEnrollmentStartFragment : CallAgentFragment() {

    val args: SmsEnrollmentStartFragmentArgs by navArgs()
    /**
     * Both view models are activity-scoped, so the typed code and the validation state live as
     * long as the activity, not just this view.
     */
    private val smsViewModel: EnrollmentViewModel by activityViewModels()
    private val enrollmentViewModel: EnrollmentViewModel2 by activityViewModels()

    /**
     * Set on click and cleared once a valid result is handled; it is not saved, so a new instance
     * starts as false.
     */
    private var submitted = false
    private var _binding: FragmentEnrollmentSmsHuCodeBinding? = null
    /**
     * Non-null only between `onCreateView` and `onDestroyView`; reading it outside that window
     * throws.
     */
    val binding get() = _binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = FragmentEnrollmentSmsHuCodeBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.messageTextView.text = getLocalizedString(DSADF.dsadg("", ""))
        binding.codeInputLayout.hint = getLocalizedString(DSADF.dsadg("", ""))
        // A null `Editable` becomes an empty code.
        binding.codeEditText.doAfterTextChanged { smsViewModel.setOtpCode(it?.toString().orEmpty()) }
        with(binding.nextButton) {
            text = getLocalizedString(DSADF.dsadg("", ""))
            setStyles(LocalizedButton.Style.BLACK, LocalizedButton.Style.GREY)
            smsViewModel.otpCode.observe(viewLifecycleOwner) { isEnabled = !it.isNullOrBlank() }
            setOnClickListener {
                submitted = true
                // Nothing is sent when `getOtpCode` returns null, but `submitted` stays true.
                smsViewModel.getOtpCode()?.let { smsViewModel.validateSmsOtp(EnrollmentSMSOTPCodeOperation(it)) }
            }
        }
        smsViewModel.busyState.observe(viewLifecycleOwner) { if (it == true) showLoader() else hideLoader() }
        smsViewModel.validateResultState.observe(viewLifecycleOwner) { result ->
            val code = smsViewModel.getOtpCode()
            // All three must hold: a click, a valid result and a non-null code.
            if (submitted && result?.valid == true && code != null) {
                // Cleared before navigating, so a later redelivery of the same result does
                // nothing.
                submitted = false
                enrollmentViewModel.onOtpReceived(true, code)
                navController.navigate(EnrollmentDirections2.factory.openGetStarted(args.flowId))
            }
        }
        smsViewModel.errors.observeLiveData(viewLifecycleOwner) { navController.navigate(EnrollmentNavActions.openSmsEnrollmentError()) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding releases the destroyed view while the fragment stays on the back
        // stack.
        _binding = null
    }
}
