/*
 * Fills an inflated ItemEcoTipsBinding with one MelleDorModel.Suggestion for a RecyclerView row.
 * create inflates the layout against the parent, and bind sets the localized title and
 * description.
 */
package app.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.util.forEachView
import app.util.localize
import app.util.setAccessibilityMode
import com.zaldetra.global.telrerio.core_layer.data_layer.model.melledor.MelleDorModel
import com.zaldetra.global.telrerio.databinding.ItemEcoTipsBinding

class EcoTipViewHolder(val binding: ItemEcoTipsBinding) :
    RecyclerView.ViewHolder(binding.root) {


    fun bind(model: MelleDorModel.Suggestion) {
        binding.tipsContainer.apply {
            // The container gets setAccessibilityMode(false) before each child gets true, so
            // accessibility is set per child view rather than on the group.
            setAccessibilityMode(false)
            forEachView { it.setAccessibilityMode(true) }
        }
        binding.tipsTitle.setText(model.adviseStatement.localize())
        binding.tipsDescription.setText(model.contentId.localize())
    }

    companion object {

        fun create(parent: ViewGroup): EcoTipViewHolder {
            return EcoTipViewHolder(
                ItemEcoTipsBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
            )
        }
    }

}
