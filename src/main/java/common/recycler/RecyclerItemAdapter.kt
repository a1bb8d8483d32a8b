/*
 * Adapter base whose view type is also the layout resource to inflate, so getItemViewType must
 * return a layout id.
 */
package common.recycler

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

abstract class RecyclerItemAdapter : RecyclerView.Adapter<RecyclerItemAdapter.ItemViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder =
        ItemViewHolder(LayoutInflater.from(parent.context).inflate(viewType, parent, false))

    open fun onItemClick(holder: ItemViewHolder?, view: View?, position: Int) {}

    inner class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        init {
            // Every row's root view is clickable. bindingAdapterPosition can be NO_POSITION when
            // the row was removed before the click.
            view.setOnClickListener { onItemClick(this, it, bindingAdapterPosition) }
        }

        fun getView(id: Int): View? = itemView.findViewById(id)

        fun getTextView(id: Int): TextView = itemView.findViewById(id)
    }
}
