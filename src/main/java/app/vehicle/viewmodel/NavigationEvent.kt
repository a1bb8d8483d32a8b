/*
 * Carries the targets of one navigation step: optional services, drive alerts, an intent with
 * request code and flags, or a fragment.
 */
package app.vehicle.viewmodel

import android.content.Intent
import androidx.fragment.app.Fragment
import com.zaldetra.global.telrerio.data.local.VehicleDriveAlerts
import com.zaldetra.global.telrerio.model.VehiclesServices

class NavigationEvent(
    val services: VehiclesServices?,
    val driveAlerts: VehicleDriveAlerts?,
    val intent: Intent?,
    val requestCode: Int?,
    val flags: Int,
    @get:JvmName("fragment")
    val fragment: Fragment?
) {
    fun getFragment(): Fragment? = fragment
}
