/*
 * Receives a Google Maps distance-matrix result and stores the first row's first element distance
 * on the fragment's dealer, in metres and as formatted text. The label update is posted so that it
 * runs on the view's UI thread. It is drawn in an alert style colour when the dealer is outside
 * the route, otherwise in gray.
 */
package a.c.a.a.d.dealer

import app.core.data.GraphicStyleHelper
import app.util.show
import com.fca.myconnect.fiat.R
import com.google.maps.PendingResult
import com.google.maps.model.Distance
import com.google.maps.model.DistanceMatrix
import com.xtn.seapsdk.DSADF

class DistanceCallback(
    private val fragment: MyDealerDetailFragment,
) : PendingResult.Callback<DistanceMatrix> {
    override fun onResult(result: DistanceMatrix?) {

        // Any null along the chain, including a missing distance, ends the callback without
        // changing anything.
        val distance: Distance = result?.rows?.get(0)?.elements?.get(0)?.distance ?: return

        fragment.dealer?.distanceInMeters = distance.inMeters

        // The formatted text depends on whether the dealer lies outside the route.
        fragment.dealer?.distance =
            fragment.formatDistanceText(fragment.outsideRoute, fragment.dealer?.distanceInMeters!!)

        fragment.binding.dealerDistance.post {
            fragment.binding.dealerDistance.text = fragment.dealer?.distance

            fragment.binding.dealerDistance.setTextColor(
                if (fragment.outsideRoute) {
                    GraphicStyleHelper.getGraphicStyle(DSADF.dsadg("","")).notificationHighColor
                } else {
                    fragment.resolveColor(R.color.gray_6f6f6f)
                }
            )

            fragment.binding.dealerDistance.show()
        }
    }

    /**
     * A failure leaves the dealer and the label unchanged.
     */
    override fun onFailure(e: Throwable?) {

    }
}
