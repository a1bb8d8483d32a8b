package app.banner

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

abstract class EndlessScrollListener(@JvmField val mLayoutManager: RecyclerView.LayoutManager) :
    RecyclerView.OnScrollListener() {
    // The minimum amount of items to have below your current scroll position
    // before loading more.
    @JvmField
    var visibleThreshold = 5
    // The current offset index of data you have loaded
    @JvmField
    var currentPage = 0
    // The total number of items in the dataset after the last load
    @JvmField
    var previousTotal = 0
    // True if we are still waiting for the last set of data to load.
    @JvmField
    var loading = true

    init {
        // threshold should reflect how many total columns there are too
        if (mLayoutManager is GridLayoutManager) {
            visibleThreshold *= mLayoutManager.spanCount
        } else if (mLayoutManager is StaggeredGridLayoutManager) {
            visibleThreshold *= mLayoutManager.spanCount
        }
    }

    fun maxOf(ints: IntArray): Int {
        var max = 0
        for (i in ints.indices) if (i == 0) max = ints[i] else if (ints[i] > max) max = ints[i]
        return max
    }

    override fun onScrolled(view: RecyclerView, dx: Int, dy: Int) {
        val totalItemCount = mLayoutManager.itemCount
        var lastVisibleItemPosition = 0

        when (mLayoutManager) {
            is StaggeredGridLayoutManager -> {
                val lastVisibleItemPositions =
                    mLayoutManager.findLastVisibleItemPositions(null)
                lastVisibleItemPosition = maxOf(lastVisibleItemPositions)
            }

            is LinearLayoutManager -> {
                lastVisibleItemPosition = mLayoutManager.findLastVisibleItemPosition()
            }

            is GridLayoutManager -> {
                lastVisibleItemPosition = mLayoutManager.findLastVisibleItemPosition()
            }
        }

        // If the total item count is less than the previous one, assume the
        // list is invalidated and should be reset back to initial state
        if (totalItemCount < previousTotal) {
            currentPage = 0
            previousTotal = totalItemCount
            if (totalItemCount == 0) {
                loading = true
            }
        }

        // If it’s still loading, we check to see if the dataset count has
        // changed, if so we conclude it has finished loading and update the
        // total item count.
        if (loading && totalItemCount > previousTotal) {
            loading = false
            previousTotal = totalItemCount
        }

        // If it isn’t currently loading, we check to see if we have breached
        // the visibleThreshold and need to reload more data.
        // If we do need to reload some more data, we execute onLoadMore to fetch the data.
        if (!loading && lastVisibleItemPosition + visibleThreshold > totalItemCount) {
            onLoadMore(++currentPage + 1, totalItemCount)
            loading = true
        }
    }

    // Defines the process for actually loading more data based on page
    abstract fun onLoadMore(current_page: Int, totalItemsCount: Int)
}
