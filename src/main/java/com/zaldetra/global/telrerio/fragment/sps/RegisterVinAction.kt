/*
 * Saves the VIN typed on the manual-registration screen and starts the station through the SDK
 * helper with the view model's VIN type and current VIN value. It then leaves the screen and opens
 * the VIN list for the argument's vehicle code, unless the list is already showing.
 */
package com.zaldetra.global.telrerio.fragment.sps

import androidx.navigation.NavDestination
import androidx.navigation.findNavController
import app.sps.vin.directions.OpenSpsVinListFragmentDirections
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.view.LocalizedButton

internal class RegisterVinAction(
    private val fragment: SpsRegisterVinManuallyFragment,
    private val button: LocalizedButton
) {

    suspend operator fun invoke() {
        // The save runs before startStation, so the station is started only after the save call
        // returns.
        fragment.viewModel.saveVin()
        fragment.spsSdkHelper.startStation(
            fragment.viewModel.vinType,
            fragment.viewModel.vinLiveData.value
        )

        // The back press pops this screen first, so the destination check below sees where that
        // left the graph.
        fragment.requireActivity().onBackPressedDispatcher.onBackPressed()
        button.findNavController().also { navController ->
            val currentDestination: NavDestination? = navController.currentDestination
            // Only navigate when the VIN list is not already the current destination
            if (currentDestination == null || currentDestination.id != R.id.spsVinListFragment) {
                val action =
                    OpenSpsVinListFragmentDirections.openSpsVinList(fragment.args.vehicleCode)
                navController.navigate(action)
            }
        }
    }
}
