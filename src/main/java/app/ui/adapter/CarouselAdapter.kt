/*
 * Shows carousel items in a RecyclerView, where ListAdapter diffs each submitted list against the
 * last one through diffCallback and updates only the rows that changed. Every view holder is
 * created with the one shared click listener and is then bound to the item at its position.
 */
package app.ui.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.zaldetra.global.telrerio.model.subscriptions.CarouselViewItem

class CarouselAdapter(private val listener: CarouselClickListener) :
        ListAdapter<CarouselViewItem, SubscriptionCarouselViewHolder>(diffCallback) {

    /**
     * Implemented by the host and handed to every view holder when it is created.
     */
    interface CarouselClickListener {
        fun onTitleClick(title: String?)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubscriptionCarouselViewHolder {
        return SubscriptionCarouselViewHolder.Companion.create(parent, listener)
    }

    override fun onBindViewHolder(holder: SubscriptionCarouselViewHolder, position: Int) {
        with(getItem(position)) {
            holder.bind(this)
        }
    }

    companion object {
        val diffCallback = object : DiffUtil.ItemCallback<CarouselViewItem>() {
            // The title is the row identity, so an item whose title changes is treated as a
            // removal plus an insertion rather than an update.
            override fun areItemsTheSame(item1: CarouselViewItem, item2: CarouselViewItem): Boolean {
                return item1.title == item2.title
            }

            override fun areContentsTheSame(item1: CarouselViewItem, item2: CarouselViewItem): Boolean {
                // Uses the item's equals; when this is false for the same row, that row is
                // rebound.
                return item1 == item2
            }
        }
    }
}
