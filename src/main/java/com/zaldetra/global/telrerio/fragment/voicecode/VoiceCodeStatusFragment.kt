/*
 * Manages a voice PIN that is already set, through the activity-scoped VoiceCodeViewModel. The
 * switch mirrors the voiceUse LiveData, and each click sends the new checked state to
 * toggleVoiceUse. The edit button opens the create destination with VoiceCodeStatus.UPDATE, and
 * the forgot button opens the forgot menu. When updateEvent delivers a value, the switch is set
 * back to that value and an error banner is shown.
 */
package com.zaldetra.global.telrerio.fragment.voicecode

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import app.banner.showErrorBanner
import app.base.BaseFragment
import app.util.getLocalizedString
import app.voicecode.nav.VoiceCodeMenuDirections
import app.voicecode.viewmodel.VoiceCodeViewModel
import com.zaldetra.global.telrerio.databinding.FragmentVoiceCodeStatusV1Binding
import com.zaldetra.global.telrerio.fragment.BannerType
import com.xtn.seapsdk.DSADF
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/** The voice PIN is set: the voice-use toggle, and the ways to change or reset the PIN. */
class VoiceCodeStatusFragment : BaseFragment() {

    private val viewModel: VoiceCodeViewModel by activityViewModels()
    private lateinit var binding: FragmentVoiceCodeStatusV1Binding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentVoiceCodeStatusV1Binding.inflate(inflater, container, false)
        binding.lifecycleOwner = viewLifecycleOwner
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Called on every view creation, so returning here replaces the destination that the
        // update or forgot screens left.
        viewModel.setDestination(VoiceCodeViewModel.Destination.NO_STEP_BAR)
        binding.messageTextView.text = getLocalizedString(DSADF.dsadg("", ""))
        binding.switchButton.text = getLocalizedString(DSADF.dsadg("", ""))
        // Only true checks the switch; a null value leaves it unchecked.
        viewModel.voiceUse.observe(viewLifecycleOwner) { binding.switchButton.isChecked = it == true }
        // A click listener fires after the switch has already toggled, so isChecked is the
        // requested state; programmatic isChecked writes do not trigger it, so the observer and
        // the event handler do not call toggleVoiceUse again.
        binding.switchButton.setOnClickListener { viewModel.toggleVoiceUse(binding.switchButton.isChecked) }
        binding.editButton.text = getLocalizedString(DSADF.dsadg("", ""))
        binding.editButton.setOnClickListener {
            findNavController().navigate(VoiceCodeMenuDirections.createDirections(VoiceCodeStatus.UPDATE))
        }
        binding.forgotButton.text = getLocalizedString(DSADF.dsadg("", ""))
        binding.forgotButton.setOnClickListener {
            findNavController().navigate(VoiceCodeMenuDirections.createForgotMenuDirections())
        }
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.updateEvent.collectLatest { event ->
                val voiceUse = event?.getContentIfNotHandled() ?: return@collectLatest
                // Puts the switch back to the value the event carries before the error banner
                // appears, so the switch does not keep showing the state the banner reports as not
                // applied.
                binding.switchButton.isChecked = voiceUse
                showErrorBanner(hostActivity.supportFragmentManager, BannerType.ERROR,
                    getLocalizedString(DSADF.dsadg("", "")), getLocalizedString(DSADF.dsadg("", "")))
            }
        }
    }
}
