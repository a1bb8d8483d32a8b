/*
 * Shows ZaltaVex dashboard entries in a list and passes button clicks to the ActionListener given
 * at construction. Holders come from ZaltaVexViewHolder.create, which receives that listener. bind
 * gets the item for each position.
 */
package app.ui.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.zaldetra.global.telrerio.model.zaltavex.ZaltaVexDashboard
import com.zaldetra.global.telrerio.model.zaltavex.ZaltavexActionType

class ZaltaVexAdapter(private val listener: ActionListener) : ListAdapter<ZaltaVexDashboard, ZaltaVexViewHolder>(
    diffCallback
) {
    companion object {
        val diffCallback = object: DiffUtil.ItemCallback<ZaltaVexDashboard>() {
            // Rows are matched by title, so two entries with the same title are treated as the
            // same item when diffing.
            override fun areItemsTheSame(oldItem: ZaltaVexDashboard, newItem: ZaltaVexDashboard): Boolean {
                return oldItem.title == newItem.title
            }

            // Once titles match, equals decides whether the row must be redrawn in place.
            override fun areContentsTheSame(oldItem: ZaltaVexDashboard, newItem: ZaltaVexDashboard): Boolean {
                return oldItem == newItem
            }
        }
    }

    interface ActionListener {
        /**
         * The action type is nullable, so implementations must handle a null argument.
         */
        fun onButtonClick(id: ZaltavexActionType?)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ZaltaVexViewHolder {
        return ZaltaVexViewHolder.create(parent, listener)
    }

    override fun onBindViewHolder(holder: ZaltaVexViewHolder, position: Int) {
        holder.bind(getItem(position))
    }
}
