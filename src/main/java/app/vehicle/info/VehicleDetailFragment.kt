/*
 * Fragment factory with companion state shared by the whole process: a live map of update flags
 * and one VIN string.
 */
package app.vehicle.info

import androidx.core.os.bundleOf
import app.base.BaseFragment
import androidx.lifecycle.MutableLiveData

class VehicleDetailFragment : BaseFragment() {

    companion object {
        val updateStatus = MutableLiveData<HashMap<String, Boolean>>()
        var sharedVin: String = ""

        fun newInstance(vin: String, source: String): VehicleDetailFragment =
            VehicleDetailFragment().apply {
                // The argument keys are the property names "sharedVin" and "newInstance".
                arguments = bundleOf(VehicleDetailFragment::sharedVin.name to vin, ::newInstance.name to source)
            }
    }
}
