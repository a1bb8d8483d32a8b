package com.zaldetra.global.telrerio.fragment.digitalkey

import com.zaldetra.global.telrerio.core_layer.data_layer.model.digitalkey.DigitalKeyVehicleState
import com.xtn.seapsdk.DSADF

class VehicleStateLambda(private val fragment: DigitalKeyFragment) {

    // A null state is ignored; any state other than PAIRED shows an error message.
    suspend operator fun invoke(state: DigitalKeyVehicleState?) {
        state?.let {
            if (it == DigitalKeyVehicleState.PAIRED) {
                DigitalKeyFragment.getViewModelFrom(fragment).onPaired()
            } else {
                fragment.showErrorMessage(DSADF.dsadg("", ""))
            }
        }
    }
}
