/*
 * Shows where the code was sent, as given by VoicePinResetViewModel, and passes a non-empty
 * entered code to its validateOtp. The view model answers through LiveData. Busy toggles the
 * loader, and a token result navigates to PIN creation in RESET mode with a
 * ResetVoiceAuthorization holding the token. The no-token and OTP-sent events both show the same
 * error banner.
 */
package com.zaldetra.global.telrerio.fragment.voicecode

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import app.banner.showErrorBanner
import app.base.BaseFragment
import app.core.data.EventObserver
import app.util.getLocalizedString
import app.voicecode.nav.VoiceCodeCreateDirectionsAlt
import app.voicecode.viewmodel.VoiceCodeViewModel
import app.voicecode.viewmodel.VoicePinResetViewModel
import com.zaldetra.global.telrerio.databinding.VoiceCodeForgotFragmentBinding
import com.zaldetra.global.telrerio.fragment.BannerType
import com.zaldetra.global.telrerio.model.voicecode.ResetVoiceAuthorization
import com.xtn.seapsdk.DSADF

/** The code sent by e-mail or SMS ([VoicePinResetViewModel] asks for it); a valid code lets the voice PIN be set again. */
class VoiceCodeForgotFragment : BaseFragment() {

    private val activityViewModel: VoiceCodeViewModel by activityViewModels()
    private val viewModel: VoicePinResetViewModel by viewModels()
    private lateinit var binding: VoiceCodeForgotFragmentBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = VoiceCodeForgotFragmentBinding.inflate(inflater, container, false)
        binding.lifecycleOwner = viewLifecycleOwner
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activityViewModel.setDestination(VoiceCodeViewModel.Destination.FORGOT_STEP_BAR_2)
        binding.messageTextView.text = viewModel.destination
        binding.nextButton.text = getLocalizedString(DSADF.dsadg("", ""))
        binding.nextButton.setOnClickListener {
            binding.pinOtpView.text?.toString()?.takeIf { it.isNotEmpty() }?.let(viewModel::validateOtp)
        }
        // Comparing with true treats a null busy value as not busy.
        viewModel.busyLive.observe(viewLifecycleOwner) { if (it == true) showLoader() else hideLoader() }
        // The token's getToken value becomes the reset object's token; only the token is given
        // here, whereas the QnaFragment path gives answers instead.
        viewModel.tokenResultLive.observe(viewLifecycleOwner, EventObserver { token ->
            findNavController().navigate(
                VoiceCodeCreateDirectionsAlt.create(VoiceCodeStatus.RESET, ResetVoiceAuthorization(token = token.getToken()))
            )
        })
        viewModel.noTokenResultLive.observe(viewLifecycleOwner, EventObserver { showError() })
        viewModel.otpSentLive.observe(viewLifecycleOwner, EventObserver { showError() })
    }

    /**
     * Title and message are both localized, and the banner goes through the host activity's
     * fragment manager, not this fragment's child manager.
     */
    private fun showError() {
        showErrorBanner(hostActivity.supportFragmentManager, BannerType.ERROR,
            getLocalizedString(DSADF.dsadg("", "")), getLocalizedString(DSADF.dsadg("", "")))
    }
}
