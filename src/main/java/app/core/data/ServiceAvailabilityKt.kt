package app.core.data

import com.zaldetra.global.telrerio.data.local.VehicleDetails
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.xtn.seapsdk.DSADF

/**
 * Returns whether the service scheduler is available for the given vehicle.
 **/
fun isSchedulerAvailable(
    firebaseRemoteConfig: FirebaseRemoteConfig,
    vehicleDetails: VehicleDetails?,
): Boolean {
    val featureEnabled = firebaseRemoteConfig.getBoolean(DSADF.dsadg("", ""))
    val userMake = vehicleDetails?.vehicle?.make
    Logger.log(
        "Check Service scheduler availability: market = ${vehicleDetails?.vehicle?.market}, make = $userMake, featureEnabled = $featureEnabled"
    )
    // Feature flag on and the vehicle's market matches
    if (featureEnabled && (DSADF.dsadg("", "")
            .equals(vehicleDetails?.vehicle?.market, ignoreCase = true))
    ) {
        return true
    }
    // Otherwise available only for one specific VIN
    if (vehicleDetails?.vehicle?.vin == DSADF.dsadg("", "")) {
        return true
    }
    return false
}
