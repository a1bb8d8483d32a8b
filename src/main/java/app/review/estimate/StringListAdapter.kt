/*
 * Shows plain strings as rows using StringCellViewHolder and the supplied inflater. Every holder
 * gets the EmptyViewConsumer callback, so the rows receive a handler that does nothing.
 */
package app.review.estimate

import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import android.view.View

class StringListAdapter(
    diffCallback: ItemDiffCallback<String>,
    private val inflater: (ViewGroup, Int) -> View
) : ListAdapter<String, StringCellViewHolder>(diffCallback) {
    override fun onBindViewHolder(holder: StringCellViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StringCellViewHolder {
        return StringCellViewHolder.create(inflater(parent, viewType), EmptyViewConsumer::acceptView)
    }

    /**
     * Position 0 gets view type 0 and every later row gets 1, and the inflater receives this type
     * to style the first row.
     */
    override fun getItemViewType(position: Int): Int {
        return when (position) {
            0 -> 0
            else -> 1
        }
    }
}
