/*
 * Binds one plug connector to a row with an icon and a checkbox. Tapping the row flips the item's
 * selection, mirrors it into the checkbox, then tells the listener. The checkbox's change listener
 * swaps the row's description between two string arrays. The change listener is attached before
 * the click handler, so a tap updates the description before the listener hears about it.
 */
package app.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.databinding.ItemPlugTypeBinding
import com.zaldetra.global.telrerio.model.ev.PlugConnector
import app.banner.getConnectorIcon
import app.util.setViewDescription

class PlugConnectorViewHolder constructor(
    val binding: ItemPlugTypeBinding,
    val listener: PlugConnectorListAdapter.ItemClickListener
) : RecyclerView.ViewHolder(binding.root) {

    fun bind(item: PlugConnector) {
        binding.model = item
        binding.plugIcon.setImageResource(getConnectorIcon(item.type))

        // Despite its name, this is the row's constraint layout view; it supplies resources and is
        // the tap target.
        val context = binding.plugConnectorConstraint
        // Set again on every bind, replacing the previous item's listener, because holders are
        // recycled between items.
        binding.plugCheckBox.setOnCheckedChangeListener { _, isChecked ->
            val descriptions = if (isChecked) {
                context.resources.getTextArray(R.array.V_EV_040)
            } else {
                context.resources.getTextArray(R.array.V_EV_041)
            }
            context.setViewDescription(descriptions, item.type)
        }

        context.setOnClickListener {
            // Mutates the shared model object, so the selection stays in the adapter's list after
            // this row is recycled.
            item.isSelected = !item.isSelected
            // Setting isChecked fires the change listener above, so the description updates before
            // the listener call.
            binding.plugCheckBox.isChecked = item.isSelected
            listener.onItemClick(item)
        }

    }

    companion object {

        fun create(parent: ViewGroup, listener: PlugConnectorListAdapter.ItemClickListener): PlugConnectorViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            // Passing false for attachToParent leaves attaching the row to the RecyclerView.
            val binding = ItemPlugTypeBinding.inflate(inflater, parent, false)
            return PlugConnectorViewHolder(binding, listener)
        }
    }
}
