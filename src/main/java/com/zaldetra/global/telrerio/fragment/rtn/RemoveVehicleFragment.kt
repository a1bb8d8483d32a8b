/*
 * The vehicle line follows the activity-scoped view model's vehicle id, so it redraws whenever
 * that id changes, and it shows the display name the repository resolves for it. Next only
 * navigates to the reason step; nothing is sent from this screen.
 */
package com.zaldetra.global.telrerio.fragment.rtn

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import app.accountflow.directions.CallAgentFragment
import app.common.platform.main.viewmodel.RemoveVehicleViewModel
import app.nav.removal.VehicleRemoveReasonNav
import app.util.getLocalizedString
import app.util.getVehicleDisplayName
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.databinding.FragmentRemoveVehicleBinding
import com.xtn.seapsdk.DSADF

/** First step of removing a vehicle from the account: the vehicle concerned; next asks for the reason. */
class RemoveVehicleFragment : CallAgentFragment() {

    private val viewModel: RemoveVehicleViewModel by activityViewModels()
    private lateinit var binding: FragmentRemoveVehicleBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentRemoveVehicleBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.vehicleId.observe(viewLifecycleOwner) { vin ->
            binding.vehicleTextView.text = getVehicleDisplayName(vin, false, FcaApplication.repository)
        }
        binding.nextButton.text = getLocalizedString(DSADF.dsadg("", ""))
        // Next has no precondition here: the reason step always opens, whatever vehicle id the
        // view model holds.
        binding.nextButton.setOnClickListener {
            navController.navigate(VehicleRemoveReasonNav.vehicleRemoveReasonDirections())
        }
    }
}
