/*
 * One fragment serves both account creation and vehicle enrollment, and `creatingAccount` decides
 * which view model drives it. In both modes, the fragment-scoped `LegalContentViewModel` fetches
 * the documents and one checkbox card is built per document. `agreed` turns true only when every
 * checkbox is checked, which enables the agree button. In account mode, `accept` sets
 * `termsAccepted`, starts a social or regular login, and `completedEventData` chooses between the
 * success screen and an error. In enrollment mode, `accept` either sends the legal content for the
 * VIN or calls `openNext`, and the results from `EnrollmentViewModel2` lead to `accept` again, to
 * the exit dialog, to `openNext` or to an error.
 */
package com.zaldetra.global.telrerio.fragment.enrollment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.navArgs
import app.accountflow.directions.CallAgentFragment
import app.accountflow.directions.OnboardingDirections3
import app.core.data.observeLiveData
import app.enrollment.base.EnrollmentBaseActivity
import app.enrollment.viewmodel.EnrollmentViewModel2
import app.enrollment.viewmodel.EnrollmentViewModel3
import app.enrollment.viewmodel.LegalContentViewModel
import app.util.getLocalizedString
import app.util.isNotBlank
import app.vin.navigation.VinEnrollmentDirections
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.activity.enrollment.AddNewVehicleActivity
import com.zaldetra.global.telrerio.activity.enrollment.CreateAccountActivity
import com.zaldetra.global.telrerio.databinding.CardLegalAgreementBinding
import com.zaldetra.global.telrerio.view.LocalizedButton
import com.zaldetra.global.telrerio.view.LocalizedCheckBox
import com.zaldetra.global.telrerio.view.LocalizedTextView
import com.xtn.seapsdk.DSADF

/**
 * The legal agreement of the account creation and of the vehicle enrollment (legalAgreementFragment,
 * enrollmentLegalAgreementFragment and emeaLegalAgreementFragment): the documents of [LegalContentViewModel],
 * each to accept. Accepting logs the new account in ([CreateAccountActivity]) or accepts the terms of the
 * vehicle being enrolled ([EnrollmentViewModel2.fetchLegalContent]).
 */
class LegalAgreementFragment : CallAgentFragment() {

    val args: LegalAgreementFragmentArgs by navArgs()
    /**
     * Scoped to this fragment, so its document list and agreed state do not outlive it.
     */
    private val legalViewModel: LegalContentViewModel by viewModels()
    private val accountViewModel: EnrollmentViewModel3 by activityViewModels()
    private val enrViewModel: EnrollmentViewModel2 by activityViewModels()
    /**
     * Rebuilt on every document list; `agreed` is computed over it, so it must hold exactly the
     * cards currently shown.
     */
    private val checkBoxes = mutableListOf<LocalizedCheckBox>()
    /**
     * Evaluated on each read from the current activity, not stored.
     */
    private val creatingAccount get() = activity is CreateAccountActivity

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_legal_agreement, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val agreeButton = view.findViewById<LocalizedButton>(R.id.agree_button)
        agreeButton.setStyles(LocalizedButton.Style.BLACK, LocalizedButton.Style.GREY)
        agreeButton.setOnClickListener { accept() }
        legalViewModel.contentText.observe(viewLifecycleOwner) {
            view.findViewById<LocalizedTextView>(R.id.legal_content_text).text = it
        }
        legalViewModel.labelledContents.observeLiveData(viewLifecycleOwner) { docs ->
            val container = view.findViewById<LinearLayout>(R.id.legal_docs_container)
            // Clearing both the views and the list first keeps a new emission from stacking cards
            // on old ones and from counting stale checkboxes.
            container.removeAllViews()
            checkBoxes.clear()
            docs.forEach { doc ->
                val card = CardLegalAgreementBinding.inflate(layoutInflater, container, true)
                card.legalCheckBox.text = getLocalizedString(DSADF.dsadg("", ""))
                // In enrollment mode each change is also recorded per document type on
                // `EnrollmentViewModel2`; in account mode only the local agreed state changes.
                card.legalCheckBox.setOnCheckedChangeListener { _, checked ->
                    if (!creatingAccount) enrViewModel.setLegalAccepted(doc.type, checked)
                    // Every box counts: for example, 3 cards with 2 checked gives false, and
                    // checking the third gives true.
                    legalViewModel.setAgreed(checkBoxes.all { it.isChecked })
                }
                checkBoxes += card.legalCheckBox
            }
        }
        legalViewModel.agreed.observe(viewLifecycleOwner) { agreed ->
            agreeButton.isEnabled = agreed
            (activity as? EmeaLegalAgreementFragment.LegalCallbacks)?.onNextButtonEnabledChanged(agreed)
        }
        legalViewModel.loading.observe(viewLifecycleOwner) { if (it == true) showLoader() else hideLoader() }
        // Any done event shows an error; its value is not read.
        legalViewModel.done.observeLiveData(viewLifecycleOwner) { showError() }
        if (creatingAccount) {
            accountViewModel.loadingData.observe(viewLifecycleOwner) { if (it == true) showLoader() else hideLoader() }
            accountViewModel.completedEventData.observeLiveData(viewLifecycleOwner) { loggedIn ->
                if (loggedIn) navController.navigate(OnboardingDirections3.actions.openAccountCreatedSuccessfullyFragment())
                else showError()
            }
            // Account mode passes no vehicle details, only the session's user id.
            legalViewModel.fetchDocuments(null, getSession().userId)
        } else {
            // A generic result calls `accept` again with the current mode and VIN.
            enrViewModel.genericResultView.observeLiveData(viewLifecycleOwner) { accept() }
            enrViewModel.ccResultView.observeLiveData(viewLifecycleOwner) { (activity as? EnrollmentBaseActivity)?.showExitDialog() }
            // A registration result is the only path in enrollment mode that leads to `openNext`
            // when a VIN is set.
            enrViewModel.registerResultView.observeLiveData(viewLifecycleOwner) { openNext() }
            enrViewModel.errorResultView.observeLiveData(viewLifecycleOwner) { showError() }
            legalViewModel.fetchDocuments(enrViewModel.vehicleDetails, getSession().userId)
        }
    }

    private fun accept() {
        when {
            creatingAccount -> {
                // Set before either login starts.
                accountViewModel.termsAccepted = true
                // Which login starts depends on the `isSocial` argument.
                if (args.isSocial) accountViewModel.startSocialLogin() else accountViewModel.continueEnrollment()
            }
            // With a VIN, the content from `buildLegalContent(true)` is sent and navigation waits
            // for a result. Without a VIN, the next screen opens at once.
            isNotBlank(enrViewModel.vin) -> enrViewModel.fetchLegalContent(content = legalViewModel.buildLegalContent(true))
            else -> openNext()
        }
    }

    private fun openNext() {
        val vehicle = enrViewModel.vehicleDetails
        // Only an `AddNewVehicleActivity` host with known vehicle details shows the vehicle-added
        // screen, with `isNewlyAdded` true. Every other case goes to the enrollment success
        // destination with the flow id and SMS flag.
        if (activity is AddNewVehicleActivity && vehicle != null) {
            navController.navigate(VinEnrollmentDirections.toVehicleAddedSuccess(vehicle, isNewlyAdded = true))
        } else {
            navController.navigate(
                R.id.openEnrollmentSuccessFragment,
                EnrollmentSuccessFragmentArgs(args.enrollmentFlowId, args.isSmsFlow).toBundle()
            )
        }
    }
}
