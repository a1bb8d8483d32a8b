/*
 * Sets the step bar from the mode in its arguments, then takes a non-empty PIN from the OTP view
 * and sends it in a coroutine on the view lifecycle, using the app-wide settings and repository.
 * UPDATE calls updateVoicePin and CREATE calls createVoicePin. RESET first resets the voice
 * authorization with the arguments' reset object and creates the PIN only if that reset succeeded.
 * Afterwards the loader is hidden and the result screen opens with success or failure, the mode
 * and the reset object.
 */
package com.zaldetra.global.telrerio.fragment.voicecode

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import app.base.BaseFragment
import app.data.repository.ApiResult
import app.util.getLocalizedString
import app.voicecode.nav.VoiceCodeResultDirections
import app.voicecode.viewmodel.VoiceCodeViewModel
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.databinding.FragmentVoiceCodeCreateBinding
import com.zaldetra.global.telrerio.model.voicecode.CreateVoicePinRequest
import com.zaldetra.global.telrerio.model.voicecode.UpdateVoicePinRequest
import com.xtn.seapsdk.DSADF
import kotlinx.coroutines.launch

/**
 * The new voice PIN, sent by [VoiceCodeCreateFragmentArgs.status]: created, updated, or, after the forgot flow's
 * [VoiceCodeCreateFragmentArgs.resetObject] has reset the authorization, created again; the outcome goes to the result screen.
 */
class VoiceCodeCreateFragment : BaseFragment() {

    private val activityViewModel: VoiceCodeViewModel by activityViewModels()
    private lateinit var binding: FragmentVoiceCodeCreateBinding
    private val args by lazy { VoiceCodeCreateFragmentArgs.fromBundle(requireArguments()) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentVoiceCodeCreateBinding.inflate(inflater, container, false)
        binding.lifecycleOwner = viewLifecycleOwner
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activityViewModel.setDestination(
            when (args.status) {
                VoiceCodeStatus.UPDATE -> VoiceCodeViewModel.Destination.UPDATE_STEP_BAR_1
                VoiceCodeStatus.RESET -> VoiceCodeViewModel.Destination.FORGOT_STEP_BAR_3
                VoiceCodeStatus.CREATE -> VoiceCodeViewModel.Destination.NO_STEP_BAR
            }
        )
        binding.messageTextView.text = getLocalizedString(DSADF.dsadg("", ""))
        binding.nextButton.text = getLocalizedString(DSADF.dsadg("", ""))
        binding.nextButton.setOnClickListener {
            // An empty or missing PIN makes the tap do nothing.
            binding.pinOtpView.text?.toString()?.takeIf { it.isNotEmpty() }?.let(::sendPin)
        }
    }

    private fun sendPin(pin: String) {
        val session = FcaApplication.settings
        val repository = FcaApplication.repository
        val vin = session.vehicle.vin
        showLoader()
        // The coroutine's scope is the view lifecycle's, so it is cancelled when the view is
        // destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            val result = when (args.status) {
                VoiceCodeStatus.UPDATE -> repository.updateVoicePin(session.brand, vin, UpdateVoicePinRequest(pin))
                // A null reset object or a failed reset leaves result null. Null is not
                // ApiResult.Success, so createVoicePin is skipped and the result screen reports
                // failure.
                VoiceCodeStatus.RESET -> args.resetObject?.let {
                    repository.resetVoiceAuthorization(session.country, vin, session.brand, it, session.userId)
                }?.takeIf { it is ApiResult.Success }
                    ?.let { repository.createVoicePin(session.brand, vin, CreateVoicePinRequest(pin)) }
                VoiceCodeStatus.CREATE -> repository.createVoicePin(session.brand, vin, CreateVoicePinRequest(pin))
            }
            // The loader is hidden on every branch before navigating, whether the call succeeded
            // or not.
            hideLoader()
            findNavController().navigate(
                VoiceCodeResultDirections.create(
                    if (result is ApiResult.Success) VoiceCodeResult.SUCCESS else VoiceCodeResult.FAILURE,
                    args.status,
                    args.resetObject,
                )
            )
        }
    }
}
