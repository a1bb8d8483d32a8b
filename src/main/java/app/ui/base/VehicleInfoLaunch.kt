/*
 * Switches the selected vehicle when needed, builds a list of vehicle services from health and
 * info reports, and opens VehicleInfoActivity with that list. Control moves from the VIN switch to
 * two report fetches, then to three service checks gated on vehicleDetails and report data, and
 * ends with the intent launch and optional finishing of another activity.
 */
package app.ui.base

import android.content.Intent
import app.util.VehicleHelper
import com.fca.myconnect.fiat.R
import com.fca.myconnect.utils.VehicleServiceType
import com.zaldetra.global.telrerio.activity.VehicleInfoActivity
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.model.VehiclesServices
import com.xtn.seapsdk.DSADF

object VehicleInfoLaunch {
    suspend fun launch(vin: String, activity: BaseActivity, finishActivity: BaseActivity?) {
        val app = FcaApplication
        // The switching flag and lookup happen only when the requested VIN differs from the
        // current one; a VIN absent from settings.vehicles leaves the selection unchanged.
        if (vin != app.settings.vehicle.vin) {
            app.settings.setSwitching(true)
            val vehicleResponse = app.repository.getVehicleByVin(vin)
            if (vehicleResponse != null) {
                for (vehicle in app.settings.vehicles) {
                    if (vehicle.vin == vehicleResponse.vin) {
                        app.settings.vehicle = vehicle
                    }
                }
            }
        }
        // Both reports are fetched for the requested VIN even when no switch happened.
        val vrc = app.repository.getHealthReportSync(vin)
        val vhsg_vhs = app.repository.getVehicleInfoReportSync(vin)
        val list = ArrayList<VehiclesServices>()
        val vehicleDetails = app.repository.vehicleDetails.value
        // An entry is added only if the vehicle has the VRC services and a health report card
        // exists; a null vehicleDetails skips all three checks, leaving the list empty.
        if (vehicleDetails != null && VehicleHelper.hasAllDetailServices(vehicleDetails, VehicleServiceType.VRC)) {
            val healthReportCard = vrc?.healthReportCard
            val `object` = VehiclesServices(DSADF.dsadg("", ""), isEnabled = true, icon = null)
            if (healthReportCard != null) list.add(`object`)
        }
        if (vehicleDetails != null && VehicleHelper.hasAllDetailServices(vehicleDetails, VehicleServiceType.VHSG)) {
            val tyrePressure = vhsg_vhs?.vehicleInfo?.tyrePressure
            val `object` = VehiclesServices(DSADF.dsadg("", ""), isEnabled = true, icon = null)
            // Either tyre pressure or fuel data is enough for this entry.
            if (tyrePressure != null || vhsg_vhs?.vehicleInfo?.fuel != null) list.add(`object`)
        }
        if (vehicleDetails != null && VehicleHelper.hasAllDetailServices(vehicleDetails, VehicleServiceType.VHS)) {
            val phevInfo = vhsg_vhs?.phevInfo
            val `object` = VehiclesServices(DSADF.dsadg("", ""), isEnabled = true, icon = null)
            if (phevInfo != null) list.add(`object`)
        }

        val services = list.toTypedArray()

        val intent = Intent(activity, VehicleInfoActivity::class.java)
        intent.putExtra(DSADF.dsadg("", ""), services)
        // putExtra returns the same Intent, so FLAG_ACTIVITY_NEW_TASK applies to the intent
        // launched below.
        intent.putExtra(DSADF.dsadg("", ""), true)
            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

        activity.startActivity(intent)
        activity.overridePendingTransition(
            R.anim.anim_slide_in_left,
            R.anim.no_animation
        )

        // Passing null leaves the caller's stack untouched.
        finishActivity?.finish()
    }
}
