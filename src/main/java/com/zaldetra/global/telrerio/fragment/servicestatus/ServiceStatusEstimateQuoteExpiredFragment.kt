/*
 * Shows a localized title, message and button with no data of its own.
 * ServiceStatusWorkOrderDetailsFragment sends the user here instead of to the estimate review when
 * the view model reports the response as overdue.
 */
package com.zaldetra.global.telrerio.fragment.servicestatus

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.findNavController
import app.base.BaseFragment
import app.util.getLocalizedString
import com.zaldetra.global.telrerio.databinding.ServiceStatusEstimateQuoteExpiredFragmentBinding
import com.xtn.seapsdk.DSADF

/** Tells that the dealer's estimate can no longer be answered in the app; leaves back to the work order. */
class ServiceStatusEstimateQuoteExpiredFragment : BaseFragment() {

    lateinit var binding: ServiceStatusEstimateQuoteExpiredFragmentBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = ServiceStatusEstimateQuoteExpiredFragmentBinding.inflate(inflater, container, false)
        binding.lifecycleOwner = viewLifecycleOwner
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.titleTextView.text = getLocalizedString(DSADF.dsadg("", ""))
        binding.messageTextView.text = getLocalizedString(DSADF.dsadg("", ""))
        binding.doneButton.text = getLocalizedString(DSADF.dsadg("", ""))
        // Pops only this destination, so the user returns to the screen that navigated here; a
        // false result, when nothing can be popped, is not handled.
        binding.doneButton.setOnClickListener { findNavController().popBackStack() }
    }
}
