/*
 * The PIN-entry screen of enrollment, which keeps the PIN field, the next button and navigation in
 * step with PinViewModel. Each edit in the field is sent to PinViewModel and to the activity-wide
 * EnrollmentViewModel2, and pinTextLive writes the text back into the field. pinValid turns the
 * next button on or off, and a click calls savePin. The saved event then navigates on, a failed
 * save shows an error banner, and loadingLive shows or hides the loader. The setup calls depend on
 * the view fields found in onViewCreated, so they must run after those lookups.
 */
package com.zaldetra.global.telrerio.fragment.enrollment

import app.core.data.observeLiveData
import app.enrollment.viewmodel.EnrollmentViewModel2
import app.enrollment.viewmodel.PinViewModel
import app.accountflow.directions.CallAgentFragment
import app.core.android.common.ui.drawable.OtpUnderlineDrawable
import app.banner.showErrorBanner
import app.util.getLocalizedString
import app.util.setTextIfChanged
import app.util.show

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs

import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.fragment.BannerType
import com.zaldetra.global.telrerio.utils.TrackedClickType
import com.zaldetra.global.telrerio.view.LocalizedButton
import com.zaldetra.global.telrerio.view.LocalizedTextView
import com.zaldetra.global.telrerio.view.textinputotpview.TextInputOtpView

class EnrollmentPinFragment : CallAgentFragment() {

    val args: EnrollmentPinFragmentArgs by navArgs()
    /**
     * Scoped to this fragment, so the PIN state is cleared when the fragment is destroyed.
     */
    val viewModel: PinViewModel by viewModels()
    /**
     * Shared with the host activity, so the secondary text posted here and the vehicle title read
     * here belong to the enrollment state for the whole activity.
     */
    private val enrViewModel: EnrollmentViewModel2 by activityViewModels()
    /**
     * Nullable and assigned only in onViewCreated, so every use goes through a safe call and does
     * nothing if the id is missing from the layout.
     */
    private var pinOtpView: TextInputOtpView? = null
    private var nextButton: LocalizedButton? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_enrollment_pin, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both lookups must come before the setup calls below, or those calls would find null
        // fields and silently skip their work.
        nextButton = view.findViewById(R.id.next_button)
        pinOtpView = view.findViewById(R.id.pin_otpView)
        nextButton?.setStyles(LocalizedButton.Style.BLACK, LocalizedButton.Style.GREY)
        setupPinOtpView()
        setupIsValid()
        setupPin()
        setupNextButton()
        setUpPinEvent()
        setUpLoading()
        setPinErrorEvent()
        // -1 is the argument default and means no enrollment flow was passed, so the vehicle name
        // is shown only inside an enrollment flow.
        if(args.enrollmentFlowId != -1) {
            setupVehicleName()
        }
    }

    fun setupPin() {
        viewModel.pinTextLive.observe(viewLifecycleOwner) {
            // Together with the text watcher this forms a round trip: each edit goes to
            // setPinText, and the observed value is written back into the field here.
            pinOtpView?.setTextIfChanged(it)
        }
    }

    private fun setupIsValid() {
        viewModel.pinValid.observe(viewLifecycleOwner) {
            nextButton?.isEnabled = it
        }
    }

    fun setupPinOtpView() {
        pinOtpView?.apply {
            background = OtpUnderlineDrawable(this, this@EnrollmentPinFragment.resources.getColor(R.color.light_grey, null))
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

                }

                override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

                }

                // Only afterTextChanged acts. It sends the whole current text on each edit, or
                // null when the editable is null.
                override fun afterTextChanged(editable: Editable?) {
                    viewModel.setPinText(editable?.toString())
                    enrViewModel.postSecondaryText(editable?.toString())
                }
            })
        }
    }

    private fun setupVehicleName() {
        // Finds the view through the fragment's root, so nothing happens if the root or the text
        // view is absent.
        view?.findViewById<LocalizedTextView>(R.id.vehicleName_textView)?.let {
            it.show()
            it.text = enrViewModel.buildVehicleTitle(true)
        }
    }

    private fun setupNextButton() {
        nextButton?.setOnClickListener {
            // savePin runs only when pinTextLive holds a value, but the click is tracked in every
            // case.
            if(viewModel.pinTextLive.value != null) {
                viewModel.savePin()
            }
            hostActivity.trackClick(
                TrackedClickType.ENROLLMENT_NEXT_BUTTON_CLICK,
                "next",
                "registration:enter-code"
            )

        }
    }

    fun setUpPinEvent() {
        viewModel.pinSavedEventLive.observeLiveData(viewLifecycleOwner) {
            // Outside an enrollment or SMS flow the PIN setup ends on the success screen
            if (args.enrollmentFlowId == -1 && !args.isSmsFlow) {
                findNavController().navigate(R.id.openSuccessPinFragment)
            } else {
                // Passes both arguments on unchanged and pops the back stack up to this PIN
                // fragment. Whether this fragment itself is also removed depends on appSettings.
                findNavController().navigate(
                    R.id.openEnableBiometricLoginFragment,
                    EnableBiometricLoginFragmentArgs(
                        enrollmentFlowId = args.enrollmentFlowId,
                        isSmsFlow = args.isSmsFlow).toBundle(),
                    NavOptions.Builder().setPopUpTo(R.id.enrollmentPinFragment, appSettings.shouldPopInclusive()).build())
            }
        }
    }

    fun setUpLoading() {
        viewModel.loadingLive.observe(viewLifecycleOwner) { isLoading ->
            if (isLoading == true) {
                showLoader()
            } else {
                hideLoader()
            }
        }
    }

    fun setPinErrorEvent() {
        viewModel.saveFailedEventLive.observeLiveData(viewLifecycleOwner) {
            // The banner is shown through the activity's fragment manager, not this fragment's.
            showErrorBanner(requireActivity().supportFragmentManager, BannerType.ERROR,
                getLocalizedString("ENR_317"),
                getLocalizedString("ENR_318"))
        }
    }
}
