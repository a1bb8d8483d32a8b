/*
 * Shows the outcome of a voice PIN submission from the fragment's navigation arguments and decides
 * what comes next. The arguments carry the result, the retry status and a reset object. On success
 * the button finishes the host activity. On failure it navigates to the create destination with
 * the same status and reset object, so the retry repeats the same operation.
 */
package com.zaldetra.global.telrerio.fragment.voicecode

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import app.base.BaseFragment
import app.util.getLocalizedString
import app.voicecode.nav.VoiceCodeCreateDirections
import app.voicecode.viewmodel.VoiceCodeViewModel
import com.zaldetra.global.telrerio.databinding.FragmentVoiceCodeResultBinding
import com.xtn.seapsdk.DSADF

/** Outcome of the voice PIN just sent: a success closes the flow, a failure goes back to the PIN with [VoiceCodeResultFragmentArgs.retryStatus]. */
class VoiceCodeResultFragment : BaseFragment() {

    private val activityViewModel: VoiceCodeViewModel by activityViewModels()
    private lateinit var binding: FragmentVoiceCodeResultBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentVoiceCodeResultBinding.inflate(inflater, container, false)
        binding.lifecycleOwner = viewLifecycleOwner
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // fromBundle requires the arguments to be present; requireArguments throws if the fragment
        // was created without any.
        val args = VoiceCodeResultFragmentArgs.fromBundle(requireArguments())
        // Only an UPDATE retry sets the step bar; for CREATE or RESET the destination left by the
        // previous screen stays.
        if (args.retryStatus == VoiceCodeStatus.UPDATE) {
            activityViewModel.setDestination(VoiceCodeViewModel.Destination.UPDATE_STEP_BAR_2)
        }
        val success = args.result == VoiceCodeResult.SUCCESS
        binding.messageTextView.text =
            if (success) getLocalizedString(DSADF.dsadg("", "")) else getLocalizedString(DSADF.dsadg("", ""))
        binding.nextButton.text =
            if (success) getLocalizedString(DSADF.dsadg("", "")) else getLocalizedString(DSADF.dsadg("", ""))
        binding.nextButton.setOnClickListener {
            // finish() closes the host activity itself, not just this fragment.
            if (success) hostActivity.finish()
            else findNavController().navigate(VoiceCodeCreateDirections.create(args.retryStatus, args.resetObject))
        }
    }
}
