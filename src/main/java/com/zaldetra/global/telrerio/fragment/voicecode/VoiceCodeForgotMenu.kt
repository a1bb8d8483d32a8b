/*
 * Offers three ways to recover a forgotten voice PIN and sends the user to the screen for the
 * chosen way. The activity-scoped VoiceCodeViewModel only receives the step-bar destination. The
 * fragment's own SecurityQuestionsViewModel supplies the questions, the last e-mail and the phone
 * as LiveData, and the loading state and submit events as flows. Each button is enabled, shown or
 * labeled from those observed values. Clicking the questions button passes the loaded list to the
 * Q&A destination, while the e-mail and SMS buttons pass a NOTIF_PREFERENCE to the forgot
 * destination.
 */
package com.zaldetra.global.telrerio.fragment.voicecode

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import app.banner.showErrorBanner
import app.base.BaseFragment
import app.util.getLocalizedString
import app.util.setVisible
import app.voicecode.nav.VoiceCodeForgotDirections
import app.voicecode.viewmodel.SecurityQuestionsViewModel
import app.voicecode.viewmodel.VoiceCodeViewModel
import com.zaldetra.global.telrerio.databinding.FragmentVoiceCodeForgotMenuBinding
import com.zaldetra.global.telrerio.fragment.BannerType
import com.zaldetra.global.telrerio.model.NOTIF_PREFERENCE
import com.xtn.seapsdk.DSADF
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/** The ways to prove a forgotten voice PIN: the security questions, or a code by e-mail or SMS. */
class VoiceCodeForgotMenu : BaseFragment() {

    /**
     * Scoped to the host activity, so the destination set here is seen by the other screens that
     * share this view model.
     */
    private val activityViewModel: VoiceCodeViewModel by activityViewModels()
    /**
     * Scoped to this fragment, so the questions, contact data and events it holds are not shared
     * with other screens.
     */
    private val viewModel: SecurityQuestionsViewModel by viewModels()
    private lateinit var binding: FragmentVoiceCodeForgotMenuBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentVoiceCodeForgotMenuBinding.inflate(inflater, container, false)
        // Lets binding expressions in the layout follow the view lifecycle rather than the
        // fragment's, which can outlive its view.
        binding.lifecycleOwner = viewLifecycleOwner
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs on every view creation, so coming back to this menu puts the step bar back on the
        // first forgot step.
        activityViewModel.setDestination(VoiceCodeViewModel.Destination.FORGOT_STEP_BAR_1)
        binding.questionsButton.text = getLocalizedString(DSADF.dsadg("", ""))
        // The button stays disabled until a non-empty list arrives, and a later null or empty
        // value disables it again.
        viewModel.questions.observe(viewLifecycleOwner) { binding.questionsButton.isEnabled = !it.isNullOrEmpty() }
        binding.questionsButton.setOnClickListener {
            // Reads the current value again at click time; if it is null the click does nothing,
            // so navigation never receives a null list.
            val questions = viewModel.questions.value ?: return@setOnClickListener
            findNavController().navigate(VoiceCodeForgotDirections.createQnaDirections(questions))
        }
        viewModel.lastEmail.observe(viewLifecycleOwner) {
            // A null address is passed to the label as an empty string.
            binding.emailButton.text = getLocalizedString(DSADF.dsadg("", ""), it.orEmpty())
        }
        binding.emailButton.setOnClickListener {
            findNavController().navigate(VoiceCodeForgotDirections.createForgotDirections(NOTIF_PREFERENCE.EMAIL))
        }
        viewModel.phone.observe(viewLifecycleOwner) {
            // With no phone number the SMS option is hidden, leaving only the questions and e-mail
            // routes.
            binding.smsButton.setVisible(!it.isNullOrEmpty())
            binding.smsButton.text = getLocalizedString(DSADF.dsadg("", ""), it.orEmpty())
        }
        binding.smsButton.setOnClickListener {
            findNavController().navigate(VoiceCodeForgotDirections.createForgotDirections(NOTIF_PREFERENCE.SMS))
        }
        viewLifecycleOwner.lifecycleScope.launch {
            // collectLatest cancels an unfinished handler when a newer value arrives; true shows
            // the loader and false hides it.
            viewModel.loadingFlow.collectLatest { if (it) showLoader() else hideLoader() }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            // A null event, or one for which getContentIfNotHandled returns null, is skipped; any
            // other value shows the error banner below.
            viewModel.submitEvent.collectLatest { event ->
                event?.getContentIfNotHandled() ?: return@collectLatest
                showErrorBanner(hostActivity.supportFragmentManager, BannerType.ERROR,
                    getLocalizedString(DSADF.dsadg("", "")), getLocalizedString(DSADF.dsadg("", "")))
            }
        }
    }
}
