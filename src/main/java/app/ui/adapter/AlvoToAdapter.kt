/*
 * Shows AlvoToApp items in a RecyclerView, giving each new holder the adapter's context and click
 * callback and binding the item at each position to it. Submitted lists are compared through
 * DIFF_CALLBACK, so rows are rebound only where an item was added, removed, moved or changed.
 */
package app.ui.adapter

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.zaldetra.global.telrerio.model.alvoto.AlvoToApp

class AlvoToAdapter(
    private val context: Context,
    private val onItemClick: (AlvoToApp) -> Unit
) : ListAdapter<AlvoToApp, AlvoToViewHolder>(DIFF_CALLBACK) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AlvoToViewHolder =
        AlvoToViewHolder.create(parent, context, onItemClick)

    override fun onBindViewHolder(holder: AlvoToViewHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item)
    }

    companion object {
        /**
         * Items count as the same entry only when the name, image URL and all three appLink fields
         * match, and a null appLink on both sides compares equal. areContentsTheSame then uses
         * AlvoToApp's equals to decide whether a matched row needs rebinding.
         */
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<AlvoToApp>() {
            override fun areItemsTheSame(oldItem: AlvoToApp, newItem: AlvoToApp): Boolean =
                oldItem.appName == newItem.appName && oldItem.imageUrl == newItem.imageUrl &&
                        oldItem.appLink?.iosLink == newItem.appLink?.iosLink &&
                        oldItem.appLink?.androidAppId == newItem.appLink?.androidAppId &&
                        oldItem.appLink?.webAppLink == newItem.appLink?.webAppLink

            override fun areContentsTheSame(oldItem: AlvoToApp, newItem: AlvoToApp): Boolean =
                oldItem == newItem
        }
    }
}
