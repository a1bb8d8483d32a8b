/*
 * Moves the step bar of the shared VoiceCodeViewModel and shows the first two security questions
 * from SecurityQuestionsViewModel2. Each answer field's text is pushed into that view model as the
 * user types. The next button's enabled state follows canSubmit. On tap, the button builds the
 * answer requests and navigates to PIN creation in RESET mode, carrying them in a
 * ResetVoiceAuthorization.
 */
package com.zaldetra.global.telrerio.fragment.voicecode

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.createViewModelLazy
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import app.base.BaseFragment
import app.util.getLocalizedString
import app.voicecode.nav.VoiceCodeDirections
import app.voicecode.viewmodel.SecurityQuestionsViewModel2
import app.voicecode.viewmodel.VoiceCodeViewModel
import com.zaldetra.global.telrerio.databinding.VoiceCodeQnaFragmentBinding
import com.zaldetra.global.telrerio.model.voicecode.ResetVoiceAuthorization
import com.xtn.seapsdk.DSADF

/** Answers to the account's security questions; with them the forgotten voice PIN is set again. */
class QnaFragment : BaseFragment() {

    /**
     * The view model comes from createViewModelLazy with the store, creation extras and factory
     * given by the classes named here, each built from this fragment, instead of
     * activityViewModels.
     */
    private val activityViewModel: VoiceCodeViewModel by createViewModelLazy(
        VoiceCodeViewModel::class,
        VoiceCodeQnaActivityViewModelStore(this),
        VoiceCodeQnaActivityCreationExtras(null, this),
        VoiceCodeQnaActivityViewModelFactory(this),
    )
    private val viewModel: SecurityQuestionsViewModel2 by viewModels()
    private lateinit var binding: VoiceCodeQnaFragmentBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = VoiceCodeQnaFragmentBinding.inflate(inflater, container, false)
        binding.lifecycleOwner = viewLifecycleOwner
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activityViewModel.setDestination(VoiceCodeViewModel.Destination.FORGOT_STEP_BAR_2)
        viewModel.questions.observe(viewLifecycleOwner) { questions ->
            binding.question1TextView.text = questions?.getOrNull(0)?.question?.let { getLocalizedString(it) }
            binding.question2TextView.text = questions?.getOrNull(1)?.question?.let { getLocalizedString(it) }
        }
        // A null Editable maps to the empty string, so the answer data is never set to null by
        // typing.
        binding.answer1EditText.doAfterTextChanged { viewModel.answer1Data.value = it?.toString().orEmpty() }
        binding.answer2EditText.doAfterTextChanged { viewModel.answer2Data.value = it?.toString().orEmpty() }
        binding.nextButton.text = getLocalizedString(DSADF.dsadg("", ""))
        viewModel.canSubmit.observe(viewLifecycleOwner) { binding.nextButton.isEnabled = it == true }
        binding.nextButton.setOnClickListener {
            // A null from buildRequests makes the tap do nothing.
            val answers = viewModel.buildRequests() ?: return@setOnClickListener
            findNavController().navigate(
                VoiceCodeDirections.navigateToVoiceCodeCreate(VoiceCodeStatus.RESET, ResetVoiceAuthorization(answers = answers))
            )
        }
    }
}
