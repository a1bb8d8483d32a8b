/*
 * Takes the first leg of the first route in the result and hands its duration text and end point
 * to the activity. When there is no leg, or the request fails, the group is hidden through
 * runOnUiThread.
 */
package app.ui.finder

import android.view.ViewGroup
import app.core.data.DebugLog
import app.util.hide
import com.google.maps.PendingResult
import com.google.maps.model.DirectionsResult

/** Shows the walking time to the vehicle in [group] once the walking directions arrive. */
class WalkingDistanceCallback(
    private val activity: VehicleFinderMapActivity2,
    private val group: ViewGroup,
) : PendingResult.Callback<DirectionsResult> {

    override fun onResult(result: DirectionsResult?) {
        val leg = result?.routes?.firstOrNull()?.legs?.firstOrNull()
        if (leg == null) {
            activity.runOnUiThread { group.hide() }
            return
        }
        // The end point is formatted as "lat,lng", e.g. "45.07,7.68". A missing end location
        // passes null.
        val destination = leg.endLocation?.let { "${it.lat},${it.lng}" }
        activity.showAddressCard(leg.duration?.humanReadable ?: "", destination, group)
    }

    override fun onFailure(e: Throwable?) {
        DebugLog.logError(e)
        activity.runOnUiThread { group.hide() }
    }
}
