package com.zaldetra.global.telrerio.fragment.sps

import androidx.navigation.NavController
import androidx.navigation.findNavController
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.view.LocalizedButton

class SpsRegisterVinManuallyFragmentSubmit(private val fragment: SpsRegisterVinManuallyFragment, private val button: LocalizedButton) {

    suspend fun run() {
        fragment.viewModel.bc()

        fragment.spsSdkHelper.b(fragment.viewModel.ax(),
            fragment.viewModel.ay().value as String?)

        fragment.requireActivity().onBackPressedDispatcher.onBackPressed()

        val navController: NavController = button.findNavController()
        // Only navigate to the VIN list if it is not already showing
        if (navController.currentDestination?.id != R.id.spsVinListFragment) {
            navController.navigate(a.c.a.a.d.l.a_2.a.a(fragment.args.vehicleCode))
        }
    }

}
