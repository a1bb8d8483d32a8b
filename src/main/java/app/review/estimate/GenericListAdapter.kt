/*
 * Turns a list of items into RecyclerView rows. Views come from the supplied inflater and holders
 * from the supplied factory. Binding hands each item to its holder's bind, and the diff callback
 * decides how list updates are applied.
 */
package app.review.estimate

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter

class GenericListAdapter<T : Any, VH : BaseCellViewHolder<T>>(
    diffCallback: ItemDiffCallback<T>,
    private val createHolder: (View) -> VH,
    private val inflater: (ViewGroup, Int) -> View
) : ListAdapter<T, VH>(diffCallback) {
    override fun onBindViewHolder(holder: VH, position: Int) {
        holder.bind(getItem(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        return createHolder(inflater(parent, viewType))
    }

    /**
     * Position 0 gets view type 0 and every later row gets 1, so the first row's holder is never
     * reused for later rows; the type also reaches the inflater as its second argument.
     */
    override fun getItemViewType(position: Int): Int {
        return when (position) {
            0 -> 0
            else -> 1
        }
    }
}
