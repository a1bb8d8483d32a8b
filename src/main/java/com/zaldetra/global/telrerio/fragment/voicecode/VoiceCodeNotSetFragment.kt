/*
 * Shown when the voice PIN cannot be used. It reads the status held in the shared
 * VoiceCodeViewModel once, when the view is created, and from whether the PIN is locked it picks
 * the message, the button label and the next destination. A locked PIN leads to the forgot menu;
 * any other status leads to the create destination with VoiceCodeStatus.CREATE.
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
import app.voicecode.nav.VoiceCodeMenuDirections
import app.voicecode.viewmodel.VoiceCodeViewModel
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.model.voicecode.VoicePinStatus
import com.zaldetra.global.telrerio.view.LocalizedButton
import com.zaldetra.global.telrerio.view.LocalizedTextView
import com.xtn.seapsdk.DSADF

/** No usable voice PIN: a missing one is created, a locked one is reset through the forgot menu. */
class VoiceCodeNotSetFragment : BaseFragment() {

    private val viewModel: VoiceCodeViewModel by activityViewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_voice_code_not_set, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Set on every view creation, so this screen replaces whatever destination the previous
        // screen left in the shared view model.
        viewModel.setDestination(VoiceCodeViewModel.Destination.NO_STEP_BAR)
        // A null status, or any status other than locked, counts as not locked and leads to
        // creation.
        val locked = viewModel.voiceCodeStatus?.voicePinStatus == VoicePinStatus.VOICE_PIN_IS_LOCKED
        view.findViewById<LocalizedTextView>(R.id.message_text_view).text =
            if (locked) getLocalizedString(DSADF.dsadg("", "")) else getLocalizedString(DSADF.dsadg("", ""))
        view.findViewById<LocalizedButton>(R.id.next_button).apply {
            text = if (locked) getLocalizedString(DSADF.dsadg("", "")) else getLocalizedString(DSADF.dsadg("", ""))
            setOnClickListener {
                // locked was fixed when the view was created, so a status change afterwards does
                // not alter the target until the view is rebuilt.
                findNavController().navigate(
                    if (locked) VoiceCodeMenuDirections.createForgotMenuDirections()
                    else VoiceCodeCreateDirections.create(VoiceCodeStatus.CREATE)
                )
            }
        }
    }
}
