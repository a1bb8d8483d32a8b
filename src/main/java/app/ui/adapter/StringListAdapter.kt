/*
 * Binds a list of strings, each into an EcoTipViewHolder2 created with this adapter's title and
 * given the item and its position.
 */
package app.ui.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter

class StringListAdapter(val title: String) :
    ListAdapter<String, EcoTipViewHolder2>(diffCallback) {

    companion object {
        /**
         * Both checks use string equality, so two equal strings count as the same item.
         */
        val diffCallback = object : DiffUtil.ItemCallback<String>() {
            override fun areItemsTheSame(oldItem: String, newItem: String) =
                oldItem == newItem

            override fun areContentsTheSame(oldItem: String, newItem: String) =
                oldItem == newItem
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        EcoTipViewHolder2.create(parent, title)

    override fun onBindViewHolder(holder: EcoTipViewHolder2, position: Int) {
        holder.bindTip(getItem(position), position)
    }

}
