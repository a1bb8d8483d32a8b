/*
 * Lists plain strings, one per row of the details item layout. The ListAdapter diffs submitted
 * lists by string equality, and each bind sets the row's text view to the string at its position.
 */
package app.maintenance.intervals

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.view.LocalizedTextView

internal class ServiceDetailsAdapter : ListAdapter<String, ServiceDetailsAdapter.ItemViewHolder>(DIFF_CALLBACK) {

    /**
     * Because the holder is an inner class, each one also keeps a reference to its adapter.
     */
    internal inner class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val text: LocalizedTextView = view.findViewById(R.id.text)

        fun bind(item: String) {
            text.text = item
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.maintenance_service_schedule_details_item_view, parent, false)
        return ItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item)
    }

    companion object {
        /**
         * For strings, both checks are plain equality. An equal string found at a new position
         * counts as the same item with unchanged content, so swapping ["A","B"] to ["B","A"]
         * produces moves only and no rebinds.
         */
        val DIFF_CALLBACK = object: DiffUtil.ItemCallback<String>() {
            override fun areItemsTheSame(oldItem: String, newItem: String): Boolean {
                return oldItem == newItem
            }

            override fun areContentsTheSame(oldItem: String, newItem: String): Boolean {
                return oldItem == newItem
            }

        }
    }
}
