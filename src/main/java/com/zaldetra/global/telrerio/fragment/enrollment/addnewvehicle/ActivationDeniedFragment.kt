/*
 * Sets the title and message text and wires the call-agent button inherited from
 * `CallAgentFragment`; the screen has no other action.
 */
package com.zaldetra.global.telrerio.fragment.enrollment.addnewvehicle

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.accountflow.directions.CallAgentFragment
import app.util.getLocalizedString
import com.zaldetra.global.telrerio.databinding.FragmentActivationDeniedBinding
import com.xtn.seapsdk.DSADF

/** The VIN belongs to a vehicle that this account may not activate: the user can call an agent. */
class ActivationDeniedFragment : CallAgentFragment() {

    /**
     * Assigned in each `onCreateView` and not cleared in `onDestroyView`, so a recreated view
     * replaces it.
     */
    private lateinit var binding: FragmentActivationDeniedBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentActivationDeniedBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.titleTextView.text = getLocalizedString(DSADF.dsadg("", ""))
        binding.messageTextView.text = getLocalizedString(DSADF.dsadg("", ""))
        setupCallAgentButton()
    }
}
