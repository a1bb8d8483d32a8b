/*
 * The screen sets its title and Done label and holds no state or view model of its own. Done
 * finishes the host activity instead of navigating back, so none of the earlier removal screens
 * can be returned to.
 */
package com.zaldetra.global.telrerio.fragment.rtn

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.accountflow.directions.CallAgentFragment
import app.util.getLocalizedString
import com.zaldetra.global.telrerio.databinding.FragmentVehicleRemovedSuccessfullyBinding
import com.xtn.seapsdk.DSADF

/** The vehicle is no longer on the account; done closes the flow. */
class VehicleRemovedSuccessfullyFragment : CallAgentFragment() {

    private lateinit var binding: FragmentVehicleRemovedSuccessfullyBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentVehicleRemovedSuccessfullyBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.titleTextView.text = getLocalizedString(DSADF.dsadg("", ""))
        binding.doneButton.text = getLocalizedString(DSADF.dsadg("", ""))
        binding.doneButton.setOnClickListener { requireActivity().finish() }
    }
}
