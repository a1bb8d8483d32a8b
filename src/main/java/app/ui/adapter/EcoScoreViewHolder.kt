/*
 * Fills one eco score card from a trip report entry. It sets a container description, a click that
 * forwards the profile name to the listener, the title, the numeric score and a gauge animation
 * driven by that same score. Cards are built through create, and bind runs again for each position
 * a reused holder takes.
 */
package app.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.banner.playProgressAnimation
import app.util.getLocalizedString
import app.util.setViewDescription
import app.util.setVisible
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.core_layer.data_layer.model.tripreport.TripReportModel
import com.zaldetra.global.telrerio.databinding.EcoScoreCardItemLayoutBinding
import com.xtn.seapsdk.DSADF

/**
 * ViewHolder for the eco score previews
 */
class EcoScoreViewHolder(
    val binding: EcoScoreCardItemLayoutBinding,
    private val itemClickListener: TripReportAdapter4.ProductUrlListener
) : RecyclerView.ViewHolder(binding.root) {

    fun bind(item: TripReportModel.EcoScore, position: Int) {

        // description of the preview container
        binding.ecoContainer.setViewDescription(
            binding.root.context.resources.getTextArray(R.array.V_TR_030),
            item.averageScore ?: DSADF.dsadg("", ""),
            item.profileName ?: DSADF.dsadg("", "")
        )

        // The listener receives profileName as is, including null.
        binding.ecoContainer.setOnClickListener {
            itemClickListener.openUrl(item.profileName)
        }

        // hide the divider if it's the first item
        binding.ecoDivider.setVisible(position != 0)

        // eco title name
        binding.ecoScoreTv.text = if (item.profileName.isNullOrEmpty())
            DSADF.dsadg("", "").getLocalizedString()
        else
            DSADF.dsadg("", "").getLocalizedString(item.profileName)

        // eco score index
        val percentage = item.averageScore?.toInt() ?: 0
        binding.ecoScoreIndex.text = percentage.toString()

        // progress bar animation
        binding.ecoGaugeAnimation.playProgressAnimation(percentage)

    }

    companion object {
        /**
         * Creates an EcoScoreViewHolder inflated into the given parent
         */
        fun create(group: ViewGroup, itemClickListener: TripReportAdapter4.ProductUrlListener): EcoScoreViewHolder {
            // attachToRoot is false because the RecyclerView attaches the row itself.
            val binding = EcoScoreCardItemLayoutBinding.inflate(
                LayoutInflater.from(group.context),
                group,
                false
            )
            return EcoScoreViewHolder(binding, itemClickListener)
        }
    }

}
