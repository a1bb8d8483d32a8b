/*
 * Shows an accept/decline choice for the data-sharing terms named by a key passed in the
 * arguments, backed by the activity-scoped ConsentViewModel. The fragment requests the vehicle
 * data when its view is created, then observes legal content, error, update and download streams.
 * When the terms arrive, the description gets a link that opens them in one of three ways: as an
 * HTML dialog, as an external URL, or as a PDF downloaded through DownloadViewModel and shown in
 * PdfActivity. Next either emits the update event at once or after a confirmation dialog, and that
 * event replaces this screen with DataSharingFragment.
 */
package a.c.a.a.d.datasharing

import app.banner.showTopBanner
import app.base.BaseFragment
import app.core.data.DebugLog
import app.core.data.observeLiveData
import app.util.NavUtils
import app.util.appendClickableSpan
import app.util.appendUrlSpan
import app.util.combinePair
import app.util.getLocalizedString
import app.util.isNotBlank
import app.util.replaceLocaleVariables
import app.vehicle.viewmodel.ConsentViewModel
import app.vehicle.viewmodel.DownloadViewModel

import android.net.Uri
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.os.bundleOf
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LiveData
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle

import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.activity.AccountProfileActivity
import com.zaldetra.global.telrerio.activity.PdfActivity
import com.zaldetra.global.telrerio.databinding.FragmentLcfsConsentBinding
import com.zaldetra.global.telrerio.fragment.BannerType
import com.zaldetra.global.telrerio.fragment.GenericDialogFragment
import com.zaldetra.global.telrerio.fragment.PdfReaderFragmentArgs
import com.zaldetra.global.telrerio.model.enrollment.LegalContentAndTerms
import com.zaldetra.global.telrerio.view.LocalizedButton
import com.xtn.seapsdk.DSADF

import java.util.Locale

import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collectLatest

class LcfsConsentFragment : BaseFragment() {

    private lateinit var binding: FragmentLcfsConsentBinding

    /**
     * Activity-scoped, so lcfsStatus and the loaded terms are shared with other fragments of the
     * same activity and survive this view being recreated.
     */
    private val viewModel: ConsentViewModel by activityViewModels()

    /**
     * Fragment-scoped: download progress and its open/reset events belong only to this fragment.
     */
    private val pdfControllerViewModel: DownloadViewModel by viewModels()

    // true while either the consent data or the PDF is being loaded
    private val choiceState: LiveData<Boolean> by lazy {
        combinePair(
            viewModel.loadingState,
            pdfControllerViewModel.getIsDownloading()
        ) { loading, downloading -> (loading ?: false) or (downloading ?: false) }
    }

    /**
     * Set only through newInstance; a missing argument throws on first access, which is in
     * onViewCreated, so the failure is immediate.
     */
    private val termsKey: String by lazy(LazyThreadSafetyMode.NONE) {
        requireArguments().getString(DSADF.dsadg("", "")) ?: throw (RuntimeException(DSADF.dsadg("", "")))
    }

    /**
     * Precondition: the host activity must be AccountProfileActivity, or the first access throws
     * ClassCastException.
     */
    private val profileActivity by lazy { baseActivity as AccountProfileActivity }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return FragmentLcfsConsentBinding.inflate(inflater, container, false).also {
            // Giving the binding the view lifecycle owner lets any LiveData bound in the layout
            // update and stop with the view.
            it.lifecycleOwner = viewLifecycleOwner
            binding = it
        }.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Issued on every view creation, including a return from the back stack.
        viewModel.loadVehicle(termsKey)

        observeData()

        profileActivity.showToolbarTitleLayout()
        profileActivity.setToolbarTitle(
            getLocalizedString(DSADF.dsadg("", ""))
        )

        // Restores an earlier choice when the view is recreated; it runs before the listener is
        // set, so this programmatic check does not trigger it.
        viewModel.lcfsStatus?.let { status ->
            binding.radioGroup.check(
                if (status) R.id.radio_button_accept else R.id.radio_button_decline
            )

            viewModel.lcfsStatus = status
        }

        // Any checked id other than accept, including a cleared group, is stored as a decline.
        binding.radioGroup.setOnCheckedChangeListener { _, selected ->
            if (selected == R.id.radio_button_accept) {
                viewModel.lcfsStatus = true
            } else {
                viewModel.lcfsStatus = false
            }
        }

        binding.btnNext.setOnClickListener {
            // null means nothing was chosen yet; a decline first asks for confirmation, and
            // confirming emits the same update event as accept.
            when (viewModel.lcfsStatus) {
                true -> viewModel.emitUpdateEvent()
                false -> showDeclineDialog()
                else -> showInfoDialog()
            }
        }
    }

    private fun observeData() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection stops when the view drops below STARTED and restarts on return;
            // collectLatest drops work for a value superseded by a newer one, and null values are
            // skipped.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.legalContentState.collectLatest { terms ->
                    if (terms != null) {
                        onTermsLoaded(terms)
                    }
                }
            }
        }

        observeLiveData(viewModel.legalEventsData, viewLifecycleOwner) { onErrorEvent() }
        // choiceState is lazy, so this is the point where both loading sources are first combined.
        choiceState.observe(viewLifecycleOwner) { inProgress ->
            if (inProgress) {
                showLoader()
            } else {
                hideLoader()
            }
        }

        // Both accept and a confirmed decline end here and navigate with the same termsKey.
        observeLiveData(viewModel.updateEventsData, viewLifecycleOwner) { onShowLegalText() }
        // Open-file events without a Uri are ignored.
        observeLiveData(pdfControllerViewModel.getOpenFileEvent(), viewLifecycleOwner) { it?.let(::onOpenPdf) }
        observeLiveData(pdfControllerViewModel.getResetEvent(), viewLifecycleOwner) { onCompletedEvent() }
    }

    private fun onErrorEvent() {
        showErrorDialog()
    }

    private fun onShowLegalText() {
        profileActivity.showFragment(DataSharingFragment.newInstance(termsKey), toolbarTitle = true)
    }

    private fun onOpenPdf(uri: Uri) {
        val args = PdfReaderFragmentArgs(
            uri,
            getLocalizedString( DSADF.dsadg("", ""))
        ).toBundle()

        startActivity( PdfActivity.createIntent(requireContext(), args))
    }

    private fun onCompletedEvent() {
        showErrorDialog()
    }

    private fun onTermsLoaded(terms: LegalContentAndTerms) {
        showTerms(terms)
    }

    private fun showTerms(terms: LegalContentAndTerms) {
        val consentLegalText = getLocalizedString(DSADF.dsadg("", ""))
        val privacyLegalText = getLocalizedString(DSADF.dsadg("", ""))

        // The text is built in this order: an intro, a clickable span around a URL span holding
        // the privacy text, a separator, then the consent text; the click calls openTerms with the
        // terms loaded for this render.
        binding.description.text = SpannedString(SpannableStringBuilder().apply {
            append(getLocalizedString(DSADF.dsadg("", "")))
            appendClickableSpan({
                appendUrlSpan(DSADF.dsadg("", "")) {
                    append(privacyLegalText)
                }
            }, { openTerms(terms) })

            append(DSADF.dsadg("", ""))
            append(consentLegalText)
        })

        // Without LinkMovementMethod the spans draw but do not receive clicks.
        binding.description.movementMethod = LinkMovementMethod.getInstance()
    }

    fun openTerms(terms: LegalContentAndTerms) {
        terms.legalTerms
            ?.run {
                // The first matching branch wins: a null or blank url skips both URL branches and
                // falls through to pdf, and with none of them the error banner is shown and
                // logged.
                when {
                    url?.isNotBlank() == true && (mode == DSADF.dsadg("", "")) -> {
                        // If the legal content has no copy, the error banner replaces the dialog.
                        terms.legalContent?.copy?.let(::showCopyDialog) ?: fallbackToError()
                    }
                    url?.isNotBlank() == true && (mode == DSADF.dsadg("", "")) ->
                        NavUtils.openUrl(this@LcfsConsentFragment, url)

                    pdf != null -> loadPdf(pdf)
                    else -> {
                        showErrorDialog().also {
                            DebugLog.log(DSADF.dsadg("", ""))
                        }
                    }
                }
            }
    }
    /**
     * Region is uppercased and language lowercased with Locale.ROOT, so the substituted URL does
     * not depend on the device locale. The download's progress feeds choiceState, and the result
     * comes back through the open-file event.
     */
    private fun loadPdf(schema: String) =
        schema.replaceLocaleVariables(
            region = viewModel.country.uppercase(Locale.ROOT),
            language = viewModel.language.lowercase(Locale.ROOT),
        ).also { url ->
            pdfControllerViewModel.apply {
                fileName = DSADF.dsadg("", "")
                startDownload(url)
            }
        }

    private fun showCopyDialog(copy: String) {
        // childFragmentManager is only usable while attached; a detached fragment skips the
        // dialog.
        if (!isAdded) return

        DataSharingHtmlFragment.newInstance(copy).showIn(childFragmentManager)
    }

    private fun fallbackToError() {
        showErrorDialog()
            .also { DebugLog.log(DSADF.dsadg("", "")) }
    }

    /**
     * Both parameters are keys, not display text, because showBanner localizes them.
     */
    fun showErrorDialog(
        title: String = DSADF.dsadg("", ""),
        message: String = DSADF.dsadg("", "")
    ) {
        showBanner(title, message)
    }

    private fun showBanner(title: String, message: String) {
        // Shown through the activity's fragment manager rather than this fragment's child manager.
        showTopBanner(
            requireActivity().supportFragmentManager, BannerType.ERROR,
            getLocalizedString(title), subtitle = getLocalizedString(message)
        )
    }

    private fun showDeclineDialog() {
        if (!isAdded) return

        GenericDialogFragment.newInstance(
            title = getLocalizedString( DSADF.dsadg("", "")),
            msg = DSADF.dsadg("", ""),
            mainText =  getLocalizedString( DSADF.dsadg("", "")),
            secondText = DSADF.dsadg("", ""),
            footerText = getLocalizedString( DSADF.dsadg("", "")),
            mainStyle = LocalizedButton.Style.BLACK,
            marginStart = 22,
            marginEnd = 22
        ).apply {
            // Only the main button is wired, so any other dismissal leaves the choice and the
            // screen unchanged.
            setOnMainButtonClickListener(::onDeclineConfirmed)
        }.show(childFragmentManager)
    }

    private fun showInfoDialog() {
        if (!isAdded) return

        // Has no listener: it only tells the user that a choice is required.
        GenericDialogFragment.newInstance(
            title = getLocalizedString( DSADF.dsadg("", "")),
            msg = DSADF.dsadg("", ""),
            mainText = getLocalizedString( DSADF.dsadg("", "")),
            secondText = DSADF.dsadg("", ""),
            marginStart = 22,
            marginEnd = 22
        ).show(childFragmentManager)
    }

    private fun onDeclineConfirmed() {
        viewModel.emitUpdateEvent()
    }

    companion object {
        fun newInstance(termsKey: String): LcfsConsentFragment {
            return LcfsConsentFragment().apply {
                // The value stored here is what termsKey reads back.
                arguments = bundleOf(DSADF.dsadg("", "") to termsKey)
            }
        }
    }
}
