/*
 * Bottom sheet that shows a status message and dealer contact details for the service scheduler.
 * After inflating its layout, onViewCreated fills the views in a fixed sequence. First come the
 * title and subtitle, chosen by args.isFromReviewAndConfirmFragment. Then the dealer summary,
 * phone number and website are read from the activity-scoped SchedulerViewModel, so values set by
 * earlier scheduler screens appear here. Last, the close button is wired up. Each step looks views
 * up through the fragment's view, so a step does nothing if that view or the target widget is
 * absent.
 */
package com.zaldetra.global.telrerio.fragment.servicescheduler

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.util.Linkify
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import app.servicescheduler.viewmodel.SchedulerViewModel
import app.util.getLocalizedString
import app.util.setViewDescription
import app.vehicle.info.ProgressBottomSheetFragment
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.view.LocalizedTextView

class ServiceSchedulerInfoFragment : ProgressBottomSheetFragment() {

    /**
     * Scoped to the activity, so this fragment reads the same SchedulerViewModel instance as the
     * other scheduler screens.
     */
    private val viewModel: SchedulerViewModel by activityViewModels()
    /**
     * Parsed lazily from the fragment's arguments on first access, which happens inside
     * setupPendingText.
     */
    private val args: ServiceSchedulerInfoFragmentArgs by navArgs()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_service_scheduler_info, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The setup calls must follow view creation, because each one reads the fragment's view.
        super.onViewCreated(view, savedInstanceState)

        setupPendingText()
        setupDealerInfo()
        setupDealerNumber()
        setupDealerWebsite()
        setupCloseButton()
    }

    @SuppressLint("SetTextI18n")
    fun setupPendingText() {
        // When true, the title and subtitle use the keys SSR_125 and SSR_126. When false, which is
        // the default, they use SSR_58 and SSR_57.
        if (args.isFromReviewAndConfirmFragment) {
            view?.findViewById<LocalizedTextView>(R.id.title_textView)?.let {
                it.text = getLocalizedString("SSR_125")
            }

            view?.findViewById<LocalizedTextView>(R.id.subtitle_textView)?.let {
                it.text = getLocalizedString("SSR_126")
            }
        } else {
            view?.findViewById<LocalizedTextView>(R.id.title_textView)?.let {
                it.text = getLocalizedString("SSR_58")
            }

            view?.findViewById<LocalizedTextView>(R.id.subtitle_textView)?.let {
                it.text = getLocalizedString("SSR_57")
            }
        }
    }

    private fun setupDealerInfo() {
        view?.findViewById<TextView>(R.id.dealerInfo_textView)?.let {
            it.text = viewModel.dealerSummary
        }
    }

    fun setupDealerNumber() {
        // The text is set before Linkify runs so that the phone pattern scans the number actually
        // shown.
        view?.findViewById<TextView>(R.id.dealerNumber_textView)?.let {
            it.text = viewModel.phoneNumber
            // The accessibility description is set only for a non-null number. A null number
            // leaves the text empty and the description untouched.
            viewModel.phoneNumber?.let { phoneNumber ->
                it.setViewDescription(
                    resources.getTextArray(R.array.V_SM_019),
                    phoneNumber
                )
            }
            // Turns any phone-number match in the text into a tel: link, using Android's standard
            // phone match and transform filters.
            Linkify.addLinks(
                it, Patterns.PHONE, "tel:", Linkify.sPhoneNumberMatchFilter,
                Linkify.sPhoneNumberTransformFilter
            )
        }
    }

    fun setupDealerWebsite() {
        // Unlike the phone number, the website text is not linkified here. Only its text and
        // description are set.
        view?.findViewById<TextView>(R.id.dealerWebsite_textView)?.let {
            it.text = viewModel.website
            viewModel.website?.let { website ->
                it.setViewDescription(
                    resources.getTextArray(R.array.V_SM_020),
                    website
                )
            }
        }
    }

    private fun setupCloseButton() {
        view?.findViewById<View>(R.id.close_button)?.let {
            // Popping the back stack dismisses this sheet and returns to the previous destination.
            it.setOnClickListener { findNavController().popBackStack() }
        }
    }
}
