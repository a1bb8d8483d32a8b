/*
 * Renders PlugConnector items through ListAdapter, which compares each submitted list with the
 * current one using diffCallback. Rows come from PlugConnectorViewHolder.create with the click
 * listener. Binding then hands each holder the item at its position.
 */
package app.ui.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.zaldetra.global.telrerio.model.ev.PlugConnector

class PlugConnectorListAdapter(private val listener: ItemClickListener)
    : ListAdapter<PlugConnector, PlugConnectorViewHolder>(diffCallback) {

    companion object {
        val diffCallback = object : DiffUtil.ItemCallback<PlugConnector>() {

            // Identity is the name alone, so two connectors with the same name count as one row. A
            // change in any other field shows up as an update of that row.
            override fun areItemsTheSame(item: PlugConnector, other: PlugConnector): Boolean {
                return item.name == other.name
            }

            override fun areContentsTheSame(item: PlugConnector, other: PlugConnector): Boolean {
                // Relies on PlugConnector's equals to decide whether a row needs rebinding.
                return item == other
            }
        }
    }

    interface ItemClickListener {
        fun onItemClick(item: PlugConnector)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ) = PlugConnectorViewHolder.create(parent, listener)

    override fun onBindViewHolder(holder: PlugConnectorViewHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item)
    }
}
