/*
 * Normalises the typed VIN, lets `VinEntryViewModel` validate and look it up, and maps each lookup
 * outcome to a destination. `vinValidity` enables the Next button and `lookingUpObservable` drives
 * the loader. A found vehicle goes through `onVehicleFound`, a VIN-only result goes to the
 * vehicle-not-found screen, and a not-found event shows an error banner. All navigation goes
 * through `navigate`, which follows the directions inside a `NavHostFragment` and otherwise starts
 * `AddNewVehicleActivity`.
 */
package com.zaldetra.global.telrerio.fragment.enrollment.addnewvehicle

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.viewModels
import androidx.navigation.NavDirections
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.findNavController
import app.banner.showErrorBanner
import app.base.BaseFragment
import app.core.data.observeLiveData
import app.pattern.text.email.VinEntryViewModel
import app.util.getLocalizedString
import app.util.goneIf
import app.vin.navigation.AddVehicleDirections
import app.vin.navigation.VinEntryDirections
import com.zaldetra.global.telrerio.activity.enrollment.AddNewVehicleActivity
import com.zaldetra.global.telrerio.databinding.FragmentAddNewVehicleVinEntryBinding
import com.zaldetra.global.telrerio.fragment.BannerType
import com.zaldetra.global.telrerio.model.enrollment.VehicleDetailsFromVinResponse
import com.zaldetra.global.telrerio.model.enrollment.isEnrollmentVisibleLatam
import com.xtn.seapsdk.DSADF

/**
 * VIN entry of a new vehicle, in the add-vehicle flow and as MainActivity's step for a user without vehicles:
 * the VIN goes to [VinEntryViewModel.lookupVin]; outside the flow's graph a found vehicle opens the add-vehicle flow.
 */
class AddNewVehicleVinEntryFragment : BaseFragment() {

    private val viewModel: VinEntryViewModel by viewModels()
    private lateinit var binding: FragmentAddNewVehicleVinEntryBinding

    /**
     * True only when the direct parent is a `NavHostFragment`; otherwise the scan button is hidden
     * and navigation starts a new activity.
     */
    private val inFlow: Boolean get() = parentFragment is NavHostFragment

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentAddNewVehicleVinEntryBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.titleTextView.text = getLocalizedString(DSADF.dsadg("", ""))
        binding.vinEditText.hint = getLocalizedString(DSADF.dsadg("", ""))
        binding.nextButton.text = getLocalizedString(DSADF.dsadg("", ""))
        binding.scanVinButton.text = getLocalizedString(DSADF.dsadg("", ""))
        binding.scanVinButton.goneIf(!inFlow)

        // Input is trimmed and upper-cased before validation, so " ab12 " reaches the view model
        // as "AB12".
        binding.vinEditText.doAfterTextChanged { viewModel.setVinInput(it?.toString()?.trim()?.uppercase()) }
        viewModel.vinValidity.observe(viewLifecycleOwner) { binding.nextButton.isEnabled = it }
        viewModel.lookingUpObservable.observe(viewLifecycleOwner) { if (it) showLoader() else hideLoader() }
        binding.nextButton.setOnClickListener { viewModel.lookupVin() }
        binding.scanVinButton.setOnClickListener { navigate(VinEntryDirections.actionOpenScanVinFragment()) }

        viewModel.vehicleFoundObservable.observeLiveData(viewLifecycleOwner) { onVehicleFound(it) }
        // This event carries only the VIN, which is handed to the not-found destination.
        observeLiveData(viewModel.vinOnlyObservable, viewLifecycleOwner) { vin ->
            navigate(AddVehicleDirections.createVehicleNotFound(vin))
        }
        viewModel.notFoundEventObservable.observeLiveData(viewLifecycleOwner) {
            // The banner goes through the activity's `supportFragmentManager`, not through this
            // fragment's own manager.
            showErrorBanner(
                requireActivity().supportFragmentManager, BannerType.ERROR,
                getLocalizedString(DSADF.dsadg("", "")), getLocalizedString(DSADF.dsadg("", ""))
            )
        }
    }

    private fun onVehicleFound(details: VehicleDetailsFromVinResponse) {
        val ownerId = details.userId
        navigate(
            when {
                // A null owner id does not deny activation. The owner check comes before the LATAM
                // check, so an owner "u2" with current user "u1" is denied in every region.
                ownerId != null && ownerId != appSettings.userId -> VinEntryDirections.actionShowActivationDeniedFragment(details)
                // LATAM enrollment asks for the owner's tax id before the vehicle is added.
                isEnrollmentVisibleLatam() -> VinEntryDirections.actionOpenAddTaxIdEntryPointFragment(details)
                else -> AddVehicleDirections.createAddVehicle(details)
            }
        )
    }

    private fun navigate(directions: NavDirections) {
        if (inFlow) {
            findNavController().navigate(directions)
        } else {
            // Outside the flow the given directions are not used, and the activity starts without
            // extras.
            startActivity(Intent(requireContext(), AddNewVehicleActivity::class.java))
        }
    }
}
