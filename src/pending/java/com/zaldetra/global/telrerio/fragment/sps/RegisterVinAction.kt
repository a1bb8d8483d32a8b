package com.zaldetra.global.telrerio.fragment.sps

import androidx.navigation.NavDestination
import androidx.navigation.findNavController
import app.sps.vin.directions.OpenSpsVinListFragmentDirections
import app.nfc.deeplink.SmartphoneStarter
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.view.LocalizedButton

internal class RegisterVinAction(
    private val fragment: SpsRegisterVinManuallyFragment,
    private val button: LocalizedButton
) {

    suspend operator fun invoke() {
        fragment.viewModel.saveVin()
        SmartphoneStarter.startStation(
            fragment.spsSdkHelper,
            fragment.viewModel.vin,
            fragment.viewModel.vinLiveData.value
        )

        fragment.requireActivity().onBackPressedDispatcher.onBackPressed()
        button.findNavController().also { navController ->
            val currentDestination: NavDestination? = navController.currentDestination
            // Only navigate when the VIN list is not already the current destination
            if (currentDestination == null || currentDestination.id != R.id.spsVinListFragment) {
                val action =
                    OpenSpsVinListFragmentDirections.factory(fragment.args.vehicleCode)
                navController.navigate(action)
            }
        }
    }
}
