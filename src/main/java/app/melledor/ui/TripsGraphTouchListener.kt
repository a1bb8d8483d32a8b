/*
 * Shares horizontal swipes between the trips graph RecyclerView and the DrivingReportsActivity
 * pager. While a finger moves, paging is allowed only when the graph is already fully scrolled to
 * its end in the swipe direction, and lifting the finger turns paging back on. The pager and
 * layout manager are read once, when the listener is created.
 */
package app.melledor.ui

import android.view.MotionEvent

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.zaldetra.global.telrerio.activity.DrivingReportsActivity

internal class TripsGraphTouchListener(private val fragment: MelleDorFragment) :
    RecyclerView.OnItemTouchListener {
    var touchStartX = 0.0f
    val pager: ViewPager2? = (fragment.baseActivity as? DrivingReportsActivity)?.viewPager
    val layoutManager =
        fragment.binding.eco2TripsGraphRv.layoutManager as? LinearLayoutManager

    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        when (e.action) {
            MotionEvent.ACTION_DOWN -> touchStartX = e.x
            MotionEvent.ACTION_UP -> {
                touchStartX = 0.0f
                pager?.isUserInputEnabled = true
            }

            MotionEvent.ACTION_MOVE -> {
                val swipeLeft = e.x < touchStartX
                // Index of the last item, e.g. 5 items give 4, compared with the last fully
                // visible position.
                val numberOfItems = fragment.binding.eco2TripsGraphRv.adapter?.let { it.itemCount - 1 }
                // The pager only takes the swipe once the graph is scrolled to the edge in that direction
                pager?.isUserInputEnabled =
                    if (swipeLeft) layoutManager?.findLastCompletelyVisibleItemPosition() == numberOfItems
                    else layoutManager?.findFirstCompletelyVisibleItemPosition() == 0
            }
        }
        // The listener never intercepts, so the graph itself keeps scrolling normally.
        return false
    }

    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
    }

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
    }
}
