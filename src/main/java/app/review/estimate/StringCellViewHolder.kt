/*
 * Binds a plain text row onto the shared name, cost and arrow layout. It writes the string into
 * the name view and hides the cost and arrow views. The companion exposes a diff callback in which
 * strings compare by value.
 */
package app.review.estimate

import android.annotation.SuppressLint
import android.view.View

import app.util.hide

class StringCellViewHolder(view: View, onClick: (View) -> Unit) : BaseCellViewHolder<String>(view, onClick) {

    @SuppressLint("")
    override fun bind(item: String) {
        // The string is stored as the view's tag, so the click listener, which receives only the
        // View, can read which row was tapped.
        itemView.tag = item
        nameView.text = item
        costView.hide()
        arrowView.hide()
    }

    companion object {

        /**
         * A string's value serves as both its identity and its contents, so two equal strings are
         * always the same row.
         */
        private val ITEM_COMPARATOR = object : ItemDiffCallback<String>() {
            override fun areItemsTheSame(oldItem: String, newItem: String) = oldItem == newItem
            override fun areContentsTheSame(oldItem: String, newItem: String) = oldItem == newItem
        }

        val itemComparator: ItemDiffCallback<String>
            get() = ITEM_COMPARATOR

        fun create(view: View, onClick: (View) -> Unit) = StringCellViewHolder(view, onClick)
    }
}
