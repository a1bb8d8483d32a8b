/*
 * Sends a vehicle's drive alert settings, stamped with the caller's PIN, as the body of a
 * WearSyncRequest and uses a content type from DSADF.
 */
package app.network.request

import app.net.request.WearSyncRequest
import com.android.volley.Response
import com.zaldetra.global.telrerio.data.local.VehicleDriveAlerts
import com.zaldetra.global.telrerio.model.AlertConfigsResponse
import com.google.gson.GsonBuilder
import com.xtn.seapsdk.DSADF

class DriveAlertsConfigRequest(
    url: String,
    val pin: String,
    val vehicleDriveAlerts: VehicleDriveAlerts,
    listener: Response.Listener<AlertConfigsResponse>,
    errorListener: Response.ErrorListener
) : WearSyncRequest<AlertConfigsResponse>(
    url,
    AlertConfigsResponse::class.java,
    listener,
    errorListener
) {
    override fun getBodyString(): String {
        // Only @Expose fields are written. The apply sets pinAuth on the driveAlerts object
        // itself, so it keeps that PIN afterwards. When driveAlerts is null nothing is set and
        // Gson writes the literal null.
        return GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(vehicleDriveAlerts.driveAlerts?.apply {
            pinAuth = pin
        })
    }

    /**
     * This replaces the base content type with the value DSADF.dsadg returns.
     */
    override fun getBodyContentType(): String {
        return DSADF.dsadg("", "")
    }
}
