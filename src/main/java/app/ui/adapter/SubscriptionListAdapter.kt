/*
 * Shows subscriptions in a RecyclerView and collapses long lists to their first two entries plus a
 * toggle row. submitList inserts a "view less" marker item at index 2 when a list of more than two
 * items arrives without either marker. While that marker is present, getItemCount reports 3, which
 * hides the rest. The toggle handler, given to every holder, moves between that state and an
 * expanded one that ends with a "view more" marker, then resubmits the list.
 */
package app.ui.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import app.util.isAbsent
import com.zaldetra.global.telrerio.model.subscriptions.SubscriptionListViewItem

class SubscriptionListAdapter(val listener: SubscriptionListener) :
        ListAdapter<SubscriptionListViewItem, SubscriptionViewHolder>(diffCallback) {

    /**
     * These marker rows have every field null except their own flag, and they are found in lists
     * by equality.
     */
    private val viewLessItem: SubscriptionListViewItem = SubscriptionListViewItem(null, null, null, null, true, null)
    private val viewMoreItem: SubscriptionListViewItem = SubscriptionListViewItem(null, null, null, null, null, true)
    private val toggleHandler = { isLess: Boolean -> toggleViewMore(isLess) }

    override fun submitList(list: MutableList<SubscriptionListViewItem>?) {
        // The list is changed in place. For example, five subscriptions become [s1, s2, viewLess,
        // s3, s4, s5]. A list that already holds a marker passes through unchanged, so resubmits
        // from toggleViewMore keep their layout.
        if (list != null && list.size > 2 && list.isAbsent(viewMoreItem) && list.isAbsent(viewLessItem)) {
            list.add(2, viewLessItem)
        }
        super.submitList(list)
    }

    override fun getItemCount(): Int {
        return if (currentList.contains(viewLessItem)) {
            // Only positions 0 to 2 are exposed, which makes the marker at index 2 the last
            // visible row.
            3
        } else {
            super.getItemCount()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubscriptionViewHolder {
        return SubscriptionViewHolder.create(parent, listener, viewType, toggleHandler)
    }

    override fun onBindViewHolder(holder: SubscriptionViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    override fun getItemViewType(position: Int): Int {
        // Either marker gets the toggle layout, and every other item gets a normal cell.
        return if (currentList[position].isViewMore == true || currentList[position].isViewLess == true)
            SubscriptionListViewType.VIEWMORE.ordinal
        else
            SubscriptionListViewType.CELL.ordinal
    }

    /**
     * true removes the marker at index 2 and appends viewMore, showing everything with the toggle
     * last. false removes the last element and puts viewLess back at index 2. Both branches expect
     * the other marker to sit at that exact index.
     */
    private fun toggleViewMore(viewMore: Boolean) {
        val currentList = currentList.toMutableList()
        if (viewMore) {
            currentList.removeAt(2)
            currentList.add(viewMoreItem)
        } else {
            currentList.removeAt(currentList.size - 1)
            currentList.add(2, viewLessItem)
        }
        submitList(currentList)
    }

    interface SubscriptionListener {
        fun onSubscriptionClick(subscription: String?)
    }

    enum class SubscriptionListViewType {
        CELL, VIEWMORE
    }

    companion object {
        val diffCallback = object : DiffUtil.ItemCallback<SubscriptionListViewItem>() {
            override fun areItemsTheSame(item1: SubscriptionListViewItem, item2: SubscriptionListViewItem): Boolean {
                return when {
                    // Marker rows match only rows carrying the same flag, and regular items match
                    // by title.
                    item1.isViewLess != null -> item1.isViewLess == item2.isViewLess
                    item1.isViewMore != null -> item1.isViewMore == item2.isViewMore
                    else -> item1.title == item2.title
                }
            }

            override fun areContentsTheSame(item1: SubscriptionListViewItem, item2: SubscriptionListViewItem): Boolean {
                return item1 == item2
            }
        }
    }
}
