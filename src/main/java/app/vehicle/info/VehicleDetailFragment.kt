package app.vehicle.info

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData

class VehicleDetailFragment : Fragment() {

    companion object {
        val updateStatus = MutableLiveData<HashMap<String, Boolean>>()
        var sharedVin: String = ""

        fun newInstance(vin: String, source: String): VehicleDetailFragment =
            VehicleDetailFragment().apply {
                arguments = bundleOf(VehicleDetailFragment::sharedVin.name to vin, ::newInstance.name to source)
            }
    }
}
