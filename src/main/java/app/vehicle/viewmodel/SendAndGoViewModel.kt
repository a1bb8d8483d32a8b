package app.vehicle.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import app.core.data.NetworkUtils
import app.data.repository.VehicleRepository
import app.util.VehicleHelper
import com.xtn.seapsdk.DSADF
import com.zaldetra.global.telrerio.application.FcaApplication

/** State of the send & go main sheet: which categories and entry points it offers for the current vehicle. */
class SendAndGoViewModel(
    repository: VehicleRepository = FcaApplication.repository
) : VehicleViewModel(repository) {

    private val evRoutingAvailable: LiveData<Boolean> = vehicleDetails.map {
        VehicleHelper.hasEvRouteService(session.vehicle)
    }

    /** Whether the vehicle offers EV routing; updates with the selected vehicle. */
    fun isEvRoutingAvailable(): LiveData<Boolean> = evRoutingAvailable

    /** Whether the phone has a network connection, which the trails listing needs. */
    fun hasConnector(): Boolean = NetworkUtils.isNetworkAvailable(FcaApplication.getInstance())

    /** Whether the dealer bottom sheet is switched on remotely. */
    fun isDealerSheetEnabled(): Boolean = remoteConfig.getBoolean(DSADF.dsadg("", ""))

    /** Whether the dealer bottom sheet is allowed for the market of the current vehicle. */
    fun isDealerSheetAllowed(): Boolean =
        remoteConfig.getString(DSADF.dsadg("", "")).split(',').any { it.trim().equals(session.vehicle.market, true) }
}
