/*
 * A confirmation screen whose title, message and done-button text come from localized strings,
 * with the message picked from two texts by a boolean fragment argument. The done button finishes
 * the hosting activity instead of popping this destination, so the whole activity's flow closes in
 * one tap.
 */
package com.zaldetra.global.telrerio.fragment.servicestatus

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.base.BaseFragment
import app.util.getLocalizedString
import com.zaldetra.global.telrerio.databinding.ServiceStatusAdditionalEstimateSuccessFragmentBinding
import com.xtn.seapsdk.DSADF

/**
 * The answer to the dealer's estimate was sent (successFragment and serviceStatusAdditionalEstimateSuccessFragment);
 * its message tells whether every additional service was rejected. Done closes the service status.
 */
class ServiceStatusAdditionalEstimateSuccessFragment : BaseFragment() {

    lateinit var binding: ServiceStatusAdditionalEstimateSuccessFragmentBinding

    /**
     * Missing arguments or a missing key both give false: getBoolean returns false for an absent
     * key, and the null-safe comparison turns a null bundle into false.
     */
    private val areAllRejected: Boolean
        get() = arguments?.getBoolean(DSADF.dsadg("", "")) == true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = ServiceStatusAdditionalEstimateSuccessFragmentBinding.inflate(inflater, container, false)
        binding.lifecycleOwner = viewLifecycleOwner
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.titleTextView.text = getLocalizedString(DSADF.dsadg("", ""))
        binding.messageTextView.text =
            if (areAllRejected) getLocalizedString(DSADF.dsadg("", "")) else getLocalizedString(DSADF.dsadg("", ""))
        binding.doneButton.text = getLocalizedString(DSADF.dsadg("", ""))
        binding.doneButton.setOnClickListener { activity?.finish() }
    }
}
