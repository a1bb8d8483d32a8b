/*
 * Binds one eco tip string into an inflated item layout. create inflates the binding against the
 * parent without attaching it and wraps it with the title prefix. bindTip then fills the numbered
 * title and the localized description, and sets the container's description from a resource array
 * and that prefix.
 */
package app.ui.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.util.getLocalizedString
import app.util.setViewDescription
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.databinding.ItemEcoTipsBinding
import com.xtn.seapsdk.DSADF

class EcoTipViewHolder2(
    val binding: ItemEcoTipsBinding,
    val titlePrefix: String
) : RecyclerView.ViewHolder(binding.root) {

    @SuppressLint("")
    fun bindTip(tip: String, tipIndex: Int) {
        // tipIndex is zero-based and the title is numbered from one, so the tip at index 0 is
        // passed as 1 to the localized title.
        binding.tipsTitle.text = getLocalizedString(DSADF.dsadg("", ""), titlePrefix, tipIndex + 1)
        binding.tipsDescription.text = getLocalizedString(tip)
        val container = binding.tipsContainer
        val descriptions = container.resources.getTextArray(R.array.V_EC2_012)
        setViewDescription(container, descriptions, titlePrefix)
    }

    companion object {
        fun create(parent: ViewGroup, titlePrefix: String): EcoTipViewHolder2 {
            val binding = ItemEcoTipsBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            return EcoTipViewHolder2(binding, titlePrefix)
        }
    }
}
