/*
 * Shows a fixed localized title, message and button text, and reads nothing from arguments or a
 * view model. Its button pops this destination off the navigation back stack, returning to
 * whichever screen opened it.
 */
package com.zaldetra.global.telrerio.fragment.servicestatus

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.findNavController
import app.base.BaseFragment
import app.util.getLocalizedString
import com.zaldetra.global.telrerio.databinding.ServiceStatusDealershipTermsAndConditionFragmentBinding
import com.xtn.seapsdk.DSADF

/** The dealership's terms and conditions for the estimate; closing returns to the estimate. */
class ServiceStatusDealershipTermsAndConditionFragment : BaseFragment() {

    lateinit var binding: ServiceStatusDealershipTermsAndConditionFragmentBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = ServiceStatusDealershipTermsAndConditionFragmentBinding.inflate(inflater, container, false)
        binding.lifecycleOwner = viewLifecycleOwner
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.titleTextView.text = getLocalizedString(DSADF.dsadg("", ""))
        binding.messageTextView.text = getLocalizedString(DSADF.dsadg("", ""))
        binding.doneButton.text = getLocalizedString(DSADF.dsadg("", ""))
        // The boolean from popBackStack is ignored, so unlike
        // ReviewEstimateFragment.handleBackNavigation this does not finish the activity when
        // nothing could be popped.
        binding.doneButton.setOnClickListener { findNavController().popBackStack() }
    }
}
