/*
 * Shows the vehicle from the navigation arguments and links it to the account when authorize is
 * tapped. The view model's in-progress flag drives the loader. A link event opens the
 * vehicle-added success screen with the same vehicle marked as newly added, and a link failure
 * shows the error.
 */
package com.zaldetra.global.telrerio.fragment.enrollment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.navArgs
import app.accountflow.directions.CallAgentFragment
import app.core.data.observeLiveData
import app.pattern.text.email.VehicleLinkViewModel
import app.util.getLocalizedString
import app.vin.navigation.VinEnrollmentDirections
import com.zaldetra.global.telrerio.databinding.FragmentAuthorizeVinBinding
import com.zaldetra.global.telrerio.model.enrollment.displayedName
import com.xtn.seapsdk.DSADF

/** The user authorizes linking the vehicle of [args] to the account ([VehicleLinkViewModel.linkVehicle]). */
class AuthorizeVinDialogFragment : CallAgentFragment() {

    val args: AuthorizeVinDialogFragmentArgs by navArgs()
    /**
     * Scoped to this fragment, so the linking state is dropped when the fragment is destroyed.
     */
    private val viewModel: VehicleLinkViewModel by viewModels()
    /**
     * Set in onCreateView, and reading it any earlier throws.
     */
    private lateinit var binding: FragmentAuthorizeVinBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentAuthorizeVinBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.vehicleNameTextView.text = args.vehicleDetails.displayedName
        binding.authorizeButton.text = getLocalizedString(DSADF.dsadg("", ""))
        binding.authorizeButton.setOnClickListener { viewModel.linkVehicle() }
        viewModel.linkingInProgressObservable.observe(viewLifecycleOwner) { if (it) showLoader() else hideLoader() }
        viewModel.linkEventObservable.observeLiveData(viewLifecycleOwner) {
            // The loader is also hidden here before navigating, not only through the in-progress
            // flag.
            hideLoader()
            navController.navigate(VinEnrollmentDirections.toVehicleAddedSuccess(args.vehicleDetails, isNewlyAdded = true))
        }
        viewModel.linkFailureObservable.observeLiveData(viewLifecycleOwner) { showError() }
    }
}
