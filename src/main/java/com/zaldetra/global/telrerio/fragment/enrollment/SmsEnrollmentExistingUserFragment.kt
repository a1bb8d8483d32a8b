/*
 * Shows an enrollment screen for an account that already exists: the email or dealer id, the
 * vehicle title and the VIN, with a button to the legal agreement screen and an option to switch
 * accounts. onViewCreated calls each setup helper once, and each helper finds its own views and
 * attaches text or listeners. Two activity-scoped view models are shared with other screens:
 * EnrollmentViewModel2 supplies vehicle data and popup results, and EnrollmentViewModel supplies
 * the OTP code cached in smsCode. To change accounts, the user taps the underlined text, which
 * opens a popup tagged CHANGE_TAG. When secondaryResultView emits that tag,
 * proceedWithChangeAccount saves the code and restarts the main activity.
 */
package com.zaldetra.global.telrerio.fragment.enrollment

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import app.accountflow.directions.CallAgentFragment
import app.accountflow.directions.VinInfoDialogFragment
import app.core.data.PrefsHelper
import app.core.data.StyledTextSpan
import app.core.data.observeLiveData
import app.core.data.showPopUp
import app.enrollment.viewmodel.EnrollmentViewModel
import app.enrollment.viewmodel.EnrollmentViewModel2
import app.ui.base.BaseActivity
import app.util.getLocalizedString
import app.util.gone
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.view.LocalizedButton
import com.zaldetra.global.telrerio.view.LocalizedTextView

class SmsEnrollmentExistingUserFragment : CallAgentFragment() {

    /**
     * Scoped to the activity, so vehicle data, the VIN and popup results come from the same
     * instance the other enrollment screens use.
     */
    private val enrollmentViewModel: EnrollmentViewModel2 by activityViewModels()
    val args: SmsEnrollmentExistingUserFragmentArgs by navArgs()
    /**
     * Starts empty and is filled only when validateResultState emits; proceedWithChangeAccount
     * stores whatever value it holds at that moment.
     */
    private var smsCode: String = ""

    /**
     * Initializes the [SmsEnrollmentExistingUserFragment] view.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_sms_existing_user, container, false)
    }

    /**
     * Initializes the [SmsEnrollmentExistingUserFragment].
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<LocalizedTextView>(R.id.mail_id_tv)?.apply {
            // Falls back to the view model's dealer id when no email argument was passed.
            this.text = args.email ?: enrollmentViewModel.dealerId
        }
        // The helpers look up views through view?, which is set here because onViewCreated runs
        // after onCreateView has returned the inflated layout.
        setupCallAgentButton()
        setUpExistingUserScreen()
        setupInfoDialogButton()
        observeCompleteVinEvent()
        setupChangeAccountButton()
        getOtpForChangeAccount()
        setupPopUpListener()
        goToNextScreen()
    }

    /**
     * Observes the vehicle details retrieved for the VIN and shows the VIN.
     */
    private fun observeCompleteVinEvent() {
        // Runs on each emission while the view lifecycle is active and writes the raw it.vin into
        // vin_textView, while setUpExistingUserScreen writes a formatVin result into vin_tv.
        observeLiveData(enrollmentViewModel.vehicleResultView, viewLifecycleOwner) {
            view?.findViewById<LocalizedTextView>(R.id.vin_textView)?.apply {
                val ss = SpannableStringBuilder()
                ss.apply {
                    // The label and the value each get their own StyledTextSpan, and
                    // SPAN_EXCLUSIVE_EXCLUSIVE keeps the label's style from spreading onto the
                    // appended VIN.
                    append("${getLocalizedString("ENR_80")} ",
                        StyledTextSpan("14_SemiBold_Center_LightGray2"),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    append(it.vin,
                        StyledTextSpan("Generic_H5_Android_white"),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                // Copies the builder into an immutable spanned text before assigning it.
                this.text = SpannedString(ss)
            }
        }
    }

    /**
     * Sets up the information dialog button click listeners.
     */
    private fun setupInfoDialogButton() {
        // Both the plain button and the _nu variant open the same dialog, and the null-safe lookup
        // skips whichever one the layout lacks.
        view?.findViewById<ImageView?>(R.id.vehicle_info_button)?.apply {
            setOnClickListener {
                VinInfoDialogFragment().show(requireBaseActivity().supportFragmentManager, "VIN_INFO_DIALOG")
            }
        }
        view?.findViewById<ImageView?>(R.id.vehicle_info_button_nu)?.apply {
            setOnClickListener {
                VinInfoDialogFragment().show(requireBaseActivity().supportFragmentManager, "VIN_INFO_DIALOG")
            }
        }
    }

    /**
     * Sets up the existing user screen.
     */
    @SuppressLint("SetTextI18n")
    private fun setUpExistingUserScreen() {
        view?.findViewById<LinearLayout?>(R.id.vehicle_info_container_sms)?.gone()
        view?.findViewById<LocalizedTextView>(R.id.vehicleName_tv)?.apply {
            // The vehicle title is built by the view model.
            this.text = enrollmentViewModel.buildVehicleTitle(false)
        }
        view?.findViewById<LocalizedTextView>(R.id.vin_tv)?.apply {
            val ss = SpannableStringBuilder()
            ss.apply {
                append("${getLocalizedString("ENR_80")} ",
                    StyledTextSpan("14_SemiBold_Center_LightGray2"),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                // The VIN is taken from the view model and passed through formatVin before
                // display.
                append(
                    enrollmentViewModel.formatVin(enrollmentViewModel.vin),
                    StyledTextSpan("Generic_H5_Android_white"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            this.text = SpannedString(ss)
        }
    }

    /**
     * Sets up the change account button.
     */
    private fun setupChangeAccountButton() {
        view?.findViewById<TextView?>(R.id.change_account_tv)?.apply {
            val ss = SpannableStringBuilder()
            val underlineSpan = UnderlineSpan()
            ss.apply {
                // start is the builder's length before the append, which is 0 for this new
                // builder, so the underline covers exactly the appended text.
                var start = length
                append(getLocalizedString("ENR_111"))
                setSpan(underlineSpan, start, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            }
            this.text = SpannedString(ss)
            // The popup's choice does not come back here; it arrives later through
            // secondaryResultView and is handled in setupPopUpListener.
            this.setOnClickListener {
                showPopUp(getLocalizedString("ENR_467"),
                    getLocalizedString("ENR_468"),
                    arrayListOf(getLocalizedString("ENR_111")), CHANGE_TAG, true)
            }
        }
    }

    /**
     * A second activity-scoped view model of a different class, read here only for
     * validateResultState and otpCode.
     */
    private val smsEnrollmentViewModel: EnrollmentViewModel by activityViewModels()

    /**
     * Retrieves the OTP code for changing account.
     */
    fun getOtpForChangeAccount() {
        smsEnrollmentViewModel.validateResultState.observe(this) {
            // The code is copied at emission time, so a later change to otpCode is seen only on
            // the next emission.
            smsCode = smsEnrollmentViewModel.otpCode.toString()
        }
    }

    companion object {
        /**
         * The request tag passed to showPopUp; setupPopUpListener matches it to recognise this
         * popup's result.
         */
        private const val CHANGE_TAG = 54367
    }

    /**
     * Sets up the popup listener.
     */
    private fun setupPopUpListener() {
        observeLiveData(enrollmentViewModel.secondaryResultView, viewLifecycleOwner) {
            // Only CHANGE_TAG triggers an action, and any other emitted value is ignored.
            when (it) {
                CHANGE_TAG -> {
                    proceedWithChangeAccount()
                }
            }
        }
    }

    /**
     * Proceeds with the change account process.
     */
    fun proceedWithChangeAccount() {
        // The link is submitted first, then the code is saved under SMS_CODE_FOR_ASSOCIATE in
        // default preferences so it outlives this fragment once the main activity restarts.
        enrollmentViewModel.submitDealerLinkWithFlag(true)
        PrefsHelper.getDefaultPreferences().edit()
            .putString("SMS_CODE_FOR_ASSOCIATE", smsCode).apply()
        // RESULT_OK is set on the host activity before the restart.
        requireBaseActivity().setResult(Activity.RESULT_OK)
        BaseActivity.restartMainActivity(requireBaseActivity(), true)
    }

    /**
     * Sets up the next button click listener.
     */
    private fun goToNextScreen() {
        // The button may be missing, so the listener is attached through this?.
        view?.findViewById<LocalizedButton>(R.id.next_button_existing_user).apply {
            this?.setOnClickListener {
                // Only enrollmentFlowId and isSmsFlow are forwarded; the email is not passed on.
                val bundle =
                    EmeaLegalAgreementFragmentArgs(args.enrollmentFlowId, args.isSmsFlow).toBundle()
                findNavController().navigate(R.id.openEmeaLegalAgreementFragment, bundle)
            }
        }
    }
}
