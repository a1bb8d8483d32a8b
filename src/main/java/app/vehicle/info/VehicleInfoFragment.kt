package app.vehicle.info

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.base.BaseFragment
import com.fca.myconnect.fiat.R
import com.xtn.seapsdk.DSADF
import com.zaldetra.global.telrerio.activity.PinActivity
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.model.VehiclesServices

/** Vehicle information page; its remote operations (e.g. a status refresh) go through the PIN screen. */
class VehicleInfoFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_vehicle_info, container, false)

    /** A remote operation was asked from a card of this page: the PIN screen opens for the selected vehicle. */
    fun onRemoteOperationClick() {
        val intent = Intent(requireContext(), PinActivity::class.java)
        intent.putExtra(DSADF.dsadg("", ""), VehiclesServices(DSADF.dsadg("", ""), false, true, false))
        intent.putExtra(DSADF.dsadg("", ""), FcaApplication.settings.currentVehicle().vin)
        intent.putExtra(DSADF.dsadg("", ""), VehicleInfoFragment::class.java.canonicalName)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivityForResult(intent, 100)
    }

    /** PIN entered ([json] is the PIN token): the operation asked through [onRemoteOperationClick] goes on. */
    fun forwardPin(json: String) {
        if (json.isBlank()) return
        FcaApplication.repository.refreshVehicleStatus(FcaApplication.settings.currentVehicle().vin, System.currentTimeMillis())
    }
}
