/*
 * Collects one or two security question and answer pairs for an account profile, choosing one pair
 * when isEnrollmentVisibleNafta is true and two pairs otherwise. Each field is wired three ways: a
 * view model value is written into the field, a watcher given the fragment is attached to the
 * field, and a validity value sets the field's error text when focus is lost. The Next button
 * follows the view model's combined validity, and tapping it packs the trimmed entries into a
 * SecurityQuestionList for saving. Saving, loading, navigation and error results come back through
 * view model streams observed here.
 */
package app.vehicle.info

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.activityViewModels
import app.accountflow.directions.CallAgentFragment
import app.banner.showBottomBanner
import app.core.data.observeLiveData
import app.enrollment.viewmodel.SecurityViewModel
import app.util.getLocalizedString
import app.util.gone
import app.util.onEditTextFocusLost
import app.util.setEditTextIfChanged
import app.util.setViewDescription
import app.util.show
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.activity.AccountProfileActivity
import com.zaldetra.global.telrerio.databinding.FragmentQuestionsAndSecurityBinding
import com.zaldetra.global.telrerio.fragment.BannerType
import com.zaldetra.global.telrerio.model.SecurityQuestion
import com.zaldetra.global.telrerio.model.SecurityQuestionList
import com.zaldetra.global.telrerio.model.enrollment.isEnrollmentVisibleNafta
import com.zaldetra.global.telrerio.utils.StringUtils
import com.zaldetra.global.telrerio.view.LocalizedTextView
import com.google.android.material.textfield.TextInputLayout
import com.xtn.seapsdk.DSADF

/**
 * Screen that takes the security answers, built on CallAgentFragment, which supplies baseActivity,
 * the loader calls and goBack used below.
 */
class SecurityQuestionsFragment : CallAgentFragment() {

    /**
     * Holds the view binding between onCreateView and view teardown; binding throws if it is read
     * while this is null.
     */
    private var _binding: FragmentQuestionsAndSecurityBinding? = null
    private val binding get() = _binding!!

    /**
     * Scoped to the host activity, so the entered values and validity flags are shared with any
     * other fragment of that activity that asks for SecurityViewModel.
     */
    private val viewModel: SecurityViewModel by activityViewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated with attachToParent false because the fragment manager adds the returned root
        // to the container itself.
        _binding = FragmentQuestionsAndSecurityBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The single-pair case shows and hints only the first question and answer; the second
        // pair's views get no show call here and no observers.
        if (isEnrollmentVisibleNafta) {
            with(binding) {
                securityQuestionLayout1.show()
                securityAnswerLayout1.show()
                securityQuestionLayout1.hint = getLocalizedString(DSADF.dsadg("", ""))
                securityAnswerLayout1.hint = getLocalizedString(DSADF.dsadg("", ""))
            }
        } else {
            with(binding) {
                securityQuestionLayout1.show()
                securityAnswerLayout1.show()
                securityQuestionLayout2.show()
                securityAnswerLayout2.show()

                securityQuestionLayout1.setViewDescription(securityQuestionLayout1.resources.getTextArray(R.array.V_M_086))
                securityQuestionLayout1.hint = getLocalizedString(DSADF.dsadg("", ""))

                securityAnswerLayout1.setViewDescription(securityAnswerLayout1.resources.getTextArray(R.array.V_M_087))
                securityAnswerLayout1.hint = getLocalizedString(DSADF.dsadg("", ""))

                securityQuestionLayout2.setViewDescription(securityQuestionLayout2.resources.getTextArray(R.array.V_M_088))
                securityQuestionLayout2.hint = getLocalizedString(DSADF.dsadg("", ""))

                securityAnswerLayout2.setViewDescription(securityAnswerLayout2.resources.getTextArray(R.array.V_M_089))
                securityAnswerLayout2.hint = getLocalizedString(DSADF.dsadg("", ""))
            }

            // The second pair's text, watcher and validity wiring is set up only in the two-pair
            // case, so question2 and answer2 streams are never observed in the single-pair case.
            observeQuestion2Text()
            addQuestion2Watcher()
            observeQuestion2Enabled()

            observeAnswer2Text()
            addAnswer2Watcher()
            observeAnswer2Enabled()
        }

        binding.nextButtonSecurityQuestions.apply {
            // Stays disabled until the validity stream set up by observeSubmitEnabled first
            // reports true.
            isEnabled = false  // Initially disabled
            background.setTint(resources.getColor(R.color.deepGray04, baseActivity.theme))  // Set initial color
        }

        // The toolbar is set up first, then the first pair's wiring, which runs for both layouts,
        // then the button, loading and result observers.
        setupToolbar()
        observeQuestion1Text()
        addQuestion1Watcher()
        observeQuestion1Enabled()
        observeAnswer1Text()
        addAnswer1Watcher()
        observeAnswer1Enabled()
        observeSubmitEnabled()
        observeNavigateNext()
        observeLoading()
        observeShowError()
    }

    @SuppressLint("")
    private fun setupToolbar() {
        // The cast throws a ClassCastException if this fragment is hosted by any activity other
        // than AccountProfileActivity.
        val toolbar = (baseActivity as AccountProfileActivity).findViewById<Toolbar>(R.id.toolbar)
        val toolbarLayout = toolbar.findViewById<ConstraintLayout>(R.id.toolbar_layout)
        val toolbarCenterLayout = toolbar.findViewById<ConstraintLayout>(R.id.toolbar_center_layout)
        val toolbarTitle = toolbar.findViewById<LocalizedTextView>(R.id.toolbar_title_center)
        val backButton = toolbar.findViewById<AppCompatImageView>(R.id.toolbar_center_back_arrow)

        // Hides the default toolbar content and shows the centred title layout with its back
        // arrow, which routes to the activity's back handling.
        toolbarLayout.gone()
        toolbarCenterLayout.show()
        toolbarTitle.text = getLocalizedString(DSADF.dsadg("", ""))
        backButton.show()
        backButton.setOnClickListener { (baseActivity as AccountProfileActivity).onBackPressed() }
    }

    private fun observeQuestion1Text() {
        // Pushes each value of question1 into the first question field, so a value held by the
        // shared view model refills the field when the view is recreated.
        viewModel.question1().observe(viewLifecycleOwner) { question1 ->
            binding.securityQuestionLayout1.setEditTextIfChanged(question1)
        }
    }

    private fun addQuestion1Watcher() {
        // The safe call skips the watcher when the layout has no EditText inside it.
        binding.securityQuestionLayout1.editText?.addTextChangedListener(Question1Watcher(this))
    }

    private fun observeQuestion1Enabled() {
        // Each emission registers a focus-lost handler that applies that emission's validity to
        // the first question's error text.
        viewModel.question1Valid().observe(viewLifecycleOwner) { enabled ->
            binding.securityQuestionLayout1.onEditTextFocusLost {
                applyErrorText(binding.securityQuestionLayout1, enabled, getLocalizedString(DSADF.dsadg("", "")))
            }
        }
    }

    private fun observeAnswer1Text() {
        viewModel.answer1().observe(viewLifecycleOwner) { answer1 ->
            binding.securityAnswerLayout1.setEditTextIfChanged(answer1)
        }
    }

    private fun addAnswer1Watcher() {
        binding.securityAnswerLayout1.editText?.addTextChangedListener(Answer1Watcher(this))
    }

    private fun observeAnswer1Enabled() {
        viewModel.answer1Valid().observe(viewLifecycleOwner) { enabled ->
            binding.securityAnswerLayout1.onEditTextFocusLost {
                applyErrorText(binding.securityAnswerLayout1, enabled, getLocalizedString(DSADF.dsadg("", "")))
            }
        }
    }

    private fun observeQuestion2Text() {
        viewModel.question2().observe(viewLifecycleOwner) { question2 ->
            binding.securityQuestionLayout2.setEditTextIfChanged(question2)
        }
    }

    private fun addQuestion2Watcher() {
        binding.securityQuestionLayout2.editText?.addTextChangedListener(Question2Watcher(this))
    }

    private fun observeQuestion2Enabled() {
        viewModel.question2Valid().observe(viewLifecycleOwner) { enabled ->
            binding.securityQuestionLayout2.onEditTextFocusLost {
                applyErrorText(binding.securityQuestionLayout2, enabled, getLocalizedString(DSADF.dsadg("", "")))
            }
        }
    }

    private fun observeAnswer2Text() {
        viewModel.answer2().observe(viewLifecycleOwner) { answer2 ->
            binding.securityAnswerLayout2.setEditTextIfChanged(answer2)
        }
    }

    private fun addAnswer2Watcher() {
        binding.securityAnswerLayout2.editText?.addTextChangedListener(Answer2Watcher(this))
    }

    private fun observeAnswer2Enabled() {
        viewModel.answer2Valid().observe(viewLifecycleOwner) { enabled ->
            binding.securityAnswerLayout2.onEditTextFocusLost {
                applyErrorText(binding.securityAnswerLayout2, enabled, getLocalizedString(DSADF.dsadg("", "")))
            }
        }
    }

    private fun observeSubmitEnabled() {
        // Picks the validity stream that matches the layout: firstPairValid for one pair,
        // bothPairsValid for two.
        if (isEnrollmentVisibleNafta) {
            viewModel.firstPairValid().observe(viewLifecycleOwner) { enabled ->
                binding.nextButtonSecurityQuestions.apply {
                    if (enabled) {
                        isEnabled = true
                        background.setTint(resources.getColor(R.color.deepGrey, baseActivity.theme))

                        // Questions are only trimmed, while answers are trimmed and then passed
                        // through StringUtils.encodeBase64; an answer typed as "  Rex " is encoded
                        // from "Rex".
                        val question1 = SecurityQuestion(
                            binding.securityQ1.text.toString().trim(),
                            StringUtils.encodeBase64(binding.securityA1.text.toString().trim())
                        )
                        val questionList = SecurityQuestionList(arrayListOf(question1))
                        // Each true emission sets a new click listener, which replaces the earlier
                        // one along with the list that listener held.
                        setOnClickListener {
                            submitQuestions(questionList)
                        }
                    } else {
                        // An invalid state disables the button and brings back the grey tint it
                        // had at start.
                        isEnabled = false
                        background.setTint(resources.getColor(R.color.deepGray04, baseActivity.theme))
                    }
                }
            }
        } else {
            viewModel.bothPairsValid().observe(viewLifecycleOwner) { enabled ->
                binding.nextButtonSecurityQuestions.apply {
                    if (enabled) {
                        isEnabled = true
                        background.setTint(resources.getColor(R.color.deepGrey, baseActivity.theme))

                        val question1 = SecurityQuestion(
                            binding.securityQ1.text.toString().trim(),
                            StringUtils.encodeBase64(binding.securityA1.text.toString().trim())
                        )
                        // The second pair is built in the same way as the first, and the list
                        // keeps question 1 before question 2.
                        val question2 = SecurityQuestion(
                            binding.securityQ2.text.toString().trim(),
                            StringUtils.encodeBase64(binding.securityA2.text.toString().trim())
                        )
                        val questionList = SecurityQuestionList(arrayListOf(question1, question2))
                        setOnClickListener {
                            submitQuestions(questionList)
                        }
                    } else {
                        isEnabled = false
                        background.setTint(resources.getColor(R.color.deepGray04, baseActivity.theme))
                    }
                }
            }
        }
    }

    // Shows the error only when the field is explicitly reported as invalid
    private fun applyErrorText(layout: TextInputLayout, isEnabled: Boolean?, error: String) {
        // Only an explicit false shows the message; true and null both clear it, so a field whose
        // validity has not been computed yet shows no error.
        layout.error = if (isEnabled == false) {
            error
        } else {
            null
        }
    }

    private fun submitQuestions(questionList: SecurityQuestionList) {
        // Saving runs through the view model, and its outcome reaches this screen only through the
        // navigateNext, loading and showError streams.
        viewModel.saveQuestions(questionList)
    }

    private fun observeNavigateNext() {
        // A successful save leads to goBack instead of a forward move to another screen.
        viewModel.navigateNext().observeLiveData(viewLifecycleOwner) {
            goBack()
        }
    }

    private fun observeShowError() {
        // A save failure is shown as a bottom error banner built by showErrorBanner.
        viewModel.showError().observeLiveData(viewLifecycleOwner) { showErrorBanner() }
    }

    @SuppressLint("")
    private fun observeLoading() {
        // Shows the loader while loading is true and hides it when loading turns false.
        viewModel.loading().observe(viewLifecycleOwner) { isLoading ->
            if (isLoading) {
                showLoader()
            } else {
                hideLoader()
            }
        }
    }

    private fun showErrorBanner() {
        // The banner is given the activity's fragment manager instead of this fragment's child
        // manager, so it is attached at activity level.
        showBottomBanner(
            requireActivity().supportFragmentManager,
            BannerType.ERROR,
            getLocalizedString(DSADF.dsadg("", "")),
            getLocalizedString(DSADF.dsadg("", ""))
        )
    }

}
