/*
 * Runs the manual VIN submit flow: saves the VIN, starts the station with the view model's VIN
 * type and current value, closes this screen, then opens the VIN list.
 */
package com.zaldetra.global.telrerio.fragment.sps

import androidx.navigation.NavController
import androidx.navigation.findNavController
import app.sps.vin.directions.OpenSpsVinListFragmentDirections
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.view.LocalizedButton

class SpsRegisterVinManuallyFragmentSubmit(private val fragment: SpsRegisterVinManuallyFragment, private val button: LocalizedButton) {

    suspend fun run() {
        fragment.viewModel.saveVin()

        // The VIN value is read only after saveVin returns.
        fragment.spsSdkHelper.startStation(fragment.viewModel.vinType,
            fragment.viewModel.vinLiveData.value)

        // Going back happens before the navigation check, so that check sees the destination left
        // after this screen is closed.
        fragment.requireActivity().onBackPressedDispatcher.onBackPressed()

        val navController: NavController = button.findNavController()
        // Only navigate to the VIN list if it is not already showing
        if (navController.currentDestination?.id != R.id.spsVinListFragment) {
            // The vehicle code comes from this fragment's navigation arguments.
            navController.navigate(OpenSpsVinListFragmentDirections.openSpsVinList(fragment.args.vehicleCode))
        }
    }

}
