/*
 * Builds a GenericListAdapter with the service row inflater fixed and returns it typed only as a
 * ListAdapter.
 */
package app.review.estimate

import android.view.View
import androidx.recyclerview.widget.ListAdapter

fun <T : Any, VH : BaseCellViewHolder<T>> createListAdapter(
    diffCallback: ItemDiffCallback<T>,
    createHolder: (View) -> VH
): ListAdapter<T, VH> = GenericListAdapter(diffCallback, createHolder, ServiceItemInflater::inflateItemView)
