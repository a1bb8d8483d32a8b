/*
 * Chooses where a horizontal list snaps after a fling from the fling speed rather than from the
 * nearest item, and reports that position to a page indicator. The indicator is looked up when the
 * helper is attached, so it only updates after attachment.
 */
package app.geometry

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.utils.TrackedClickType
import com.zaldetra.global.telrerio.view.RecyclerViewIndicator
import com.xtn.seapsdk.DSADF

class IndicatorSnapHelper @JvmOverloads constructor(val trackClicks: Boolean = true) : LinearSnapHelper() {

    var indicator: RecyclerViewIndicator? = null

    override fun findTargetSnapPosition(layoutManager: RecyclerView.LayoutManager?, velocityX: Int, velocityY: Int): Int {
        // Returns no position when the layout manager cannot scroll by vector, has no view to snap
        // to, or is not a LinearLayoutManager.
        if (layoutManager !is RecyclerView.SmoothScroller.ScrollVectorProvider) {
            return RecyclerView.NO_POSITION
        }

        val currentView = findSnapView(layoutManager) ?: return RecyclerView.NO_POSITION
        val linearLayoutManager = layoutManager as? LinearLayoutManager ?: return RecyclerView.NO_POSITION

        val firstVisiblePos = linearLayoutManager.findFirstVisibleItemPosition()
        val lastVisisbleItemPosition = linearLayoutManager.findLastVisibleItemPosition()
        val currentPosition = linearLayoutManager.getPosition(currentView)
        var targetSnapPosition = RecyclerView.NO_POSITION
        // Only horizontal speed counts. Above 400 the snap goes to the last visible item, and
        // below 400 it goes to the first visible one.
        when {
            velocityX > 400 -> targetSnapPosition = lastVisisbleItemPosition
            velocityX >= 400 -> targetSnapPosition = currentPosition
            velocityX < 400 -> targetSnapPosition = firstVisiblePos
        }

        // When enabled, every snap computation logs a tracked click.
        if (trackClicks) {
            FcaApplication.currentActivity?.trackClick(
                TrackedClickType.DASHBOARD_CARD_MOBILITY_SERVICE_CLICK,
                DSADF.dsadg("", "")
            )
        }

        indicator?.setCurrentPosition(targetSnapPosition)
        return targetSnapPosition
    }

    override fun attachToRecyclerView(recyclerView: RecyclerView?) {
        super.attachToRecyclerView(recyclerView)
        // A null RecyclerView clears the indicator. If the id is not found, the indicator stays
        // null and updates are skipped.
        indicator = recyclerView?.rootView?.findViewById(R.id.recycler_view_indicator)
    }
}
