/*
 * Receives the asynchronous result of a distance-matrix request for one destination and turns it
 * into updates on the host activity. onResult moves to the UI thread and hands off to
 * showDistance, which reads only the first element of the first row. onFailure logs the error and
 * shows the address card with a fixed message instead. Both paths reach the host only when it is a
 * VehicleFinderMapActivity2.
 */
package app.vehicle.info

import android.view.ViewGroup
import app.core.data.DebugLog
import app.core.data.MapHelper
import app.util.show
import app.ui.finder.VehicleFinderMapActivity2
import com.google.android.gms.maps.model.LatLng
import com.google.maps.PendingResult
import com.google.maps.model.DistanceMatrix
import com.google.maps.model.DistanceMatrixElement
import com.xtn.seapsdk.DSADF

class DistanceCallback(
    private val fragment: PoiDetailFragment2,
    private val container: ViewGroup,
    private val deviceToDestination: LatLng
) : PendingResult.Callback<DistanceMatrix> {
    override fun onResult(result: DistanceMatrix?) {
        // The client library can call back off the main thread, so all view work below is posted
        // to the UI thread.
        fragment.host.runOnUiThread {
            showDistance(
                result,
                deviceToDestination,
                fragment,
                container
            )
        }
    }

    override fun onFailure(e: Throwable?) {
        DebugLog.logError(e)
        // The second argument is left at its default value
        (fragment.host as? VehicleFinderMapActivity2)?.showAddressCard(
            DSADF.dsadg("", ""),
            view = container
        )
    }

    private fun showDistance(
        result: DistanceMatrix?,
        deviceToDestination: LatLng,
        fragment: PoiDetailFragment2,
        container: ViewGroup
    ) {
        val rows = result?.rows
        // Rows and elements are arrays that may be null, empty or hold null entries, so each level
        // is checked before index 0 is read; any miss leaves distanceElement null and nothing is
        // shown.
        val distanceElement: Array<DistanceMatrixElement?>? =
            if (rows != null && rows.isNotEmpty() && rows[0] != null)
                rows[0].elements
            else
                null

        if (distanceElement != null && distanceElement.isNotEmpty() && distanceElement[0]?.duration != null && distanceElement[0]?.distance != null) {
            // For example, a destination at 45.07, 7.68 gives the string "45.07,7.68".
            val center: String = deviceToDestination.latitude.toString() + "," + deviceToDestination.longitude.toString()
            // Integer division drops partial minutes: 359 seconds gives 5.
            val etaMinutes = distanceElement[0]?.duration?.inSeconds?.div(60) ?: 0L
            val distanceMeters = distanceElement[0]?.distance?.inMeters?.toDouble() ?: 0.0

            (fragment.host as? VehicleFinderMapActivity2)?.showAddressCard(
                MapHelper.formatEtaAndDistance(
                    etaMinutes,
                    distanceMeters
                ),
                center,
                container
            )

            // The library's own humanReadable text, not the formatted meters, fills the fragment's
            // distance view, and only when that view exists.
            distanceElement[0]?.distance?.humanReadable?.let { distance ->
                PoiDetailFragment2.getDistanceTextOf(fragment)?.let { view ->
                    view.setText(distance)
                    view.show()
                }
            }
        }
    }
}
