/*
 * The checkbox and the view model's removePersonalInfo flag mirror each other. The box starts from
 * the flag and each toggle writes it back, so the choice survives view re-creation while the
 * activity-scoped view model lives. Remove opens the host's PIN entry, and a PIN arriving on
 * pinSubmitted calls removeVehicle. The loading flag drives the loader, and removeResult either
 * navigates to the removed-vehicle screen on success or shows an error.
 */
package com.zaldetra.global.telrerio.fragment.rtn

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import app.accountflow.directions.CallAgentFragment
import app.common.platform.main.viewmodel.RemoveVehicleViewModel
import app.core.data.observeLiveData
import app.data.repository.ApiResult
import app.nav.removal.VehicleRemovedNav
import app.util.getLocalizedString
import com.zaldetra.global.telrerio.activity.PinEntryPoint
import com.zaldetra.global.telrerio.databinding.FragmentRemovePersonalInfoBinding
import com.xtn.seapsdk.DSADF

/**
 * Last step before the removal: whether the vehicle's personal data is wiped too. Remove asks for the PIN;
 * the PIN that RTNActivity receives starts the removal.
 */
class RemovePersonalInfoFragment : CallAgentFragment() {

    private val viewModel: RemoveVehicleViewModel by activityViewModels()
    private lateinit var binding: FragmentRemovePersonalInfoBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentRemovePersonalInfoBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.removePersonalInfoCheckBox.text = getLocalizedString(DSADF.dsadg("", ""))
        binding.removeButton.text = getLocalizedString(DSADF.dsadg("", ""))
        // The box is checked before the listener is attached, so restoring the flag does not write
        // it back.
        binding.removePersonalInfoCheckBox.isChecked = viewModel.removePersonalInfo
        binding.removePersonalInfoCheckBox.setOnCheckedChangeListener { _, checked -> viewModel.removePersonalInfo = checked }
        binding.removeButton.setOnClickListener { hostActivity.showPinEntry(PinEntryPoint.DEFAULT, this) }

        viewModel.pinSubmitted.observeLiveData(viewLifecycleOwner) { pin -> viewModel.removeVehicle(pin) }
        viewModel.loading.observe(viewLifecycleOwner) { if (it) showLoader() else hideLoader() }
        // Any result other than ApiResult.Success, whatever its kind, leads to the same error
        // display.
        viewModel.removeResult.observeLiveData(viewLifecycleOwner) { result ->
            if (result is ApiResult.Success) {
                navController.navigate(VehicleRemovedNav.vehicleRemovedDirections())
            } else {
                showError()
            }
        }
    }
}
