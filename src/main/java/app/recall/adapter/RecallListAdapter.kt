/*
 * Turns a flat list of RecallListItem entries into RecyclerView rows, using one of three layouts
 * per row. getItemViewType maps each item to a RecallCellType ordinal from its header and NAFTA
 * flags, and onCreateViewHolder inflates the layout for that ordinal. onBindViewHolder then fills
 * the row, sets its accessibility description from the item's status, and sends taps to
 * onItemClick with the item's detail. bindCampaignIcon finishes each non-header row by showing or
 * hiding the subtitle based on the campaign type.
 */
package app.recall.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.util.gone
import app.util.setViewDescription
import app.util.show
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.fragment.recall.RecallStatusAccessibility
import com.zaldetra.global.telrerio.model.RecallDetail
import com.zaldetra.global.telrerio.model.RecallType
import com.zaldetra.global.telrerio.view.LocalizedTextView
import com.xtn.seapsdk.DSADF

/**
 * Adapter for the recall list screen
 */
class RecallListAdapter(var items: ArrayList<RecallListItem>, val onItemClick: (RecallDetail) -> Unit) :
    RecyclerView.Adapter<RecallListAdapter.RecallViewHolder>() {

    /**
     * Only the ordinals are used, as the view type ids that getItemViewType returns and
     * onCreateViewHolder switches on.
     */
    enum class RecallCellType {
        HEADER,
        CELL,
        NAFTACELL
    }

    /**
     * The holder keeps no view references, so views are looked up again on every bind.
     */
    class RecallViewHolder(view: View) : RecyclerView.ViewHolder(view)

    /**
     * CELL has no branch of its own, so CELL rows and any unknown view type use the plain
     * item_recall layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecallViewHolder {
        return when (viewType) {
            RecallCellType.HEADER.ordinal -> RecallViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_recall_section_title, parent, false)
            )
            RecallCellType.NAFTACELL.ordinal -> RecallViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_recall_v2, parent, false)
            )
            else -> RecallViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_recall, parent, false))
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecallViewHolder, position: Int) {
        // Header and cell layouts hold different views, so these may be missing.
        val sectionTitle = holder.itemView.findViewById<LocalizedTextView>(R.id.section_title)
        val recallIcon = holder.itemView.findViewById<ImageView>(R.id.recall_icon)
        val recallTitle = holder.itemView.findViewById<LocalizedTextView>(R.id.recall_title)
        val recallSubtitle = holder.itemView.findViewById<LocalizedTextView>(R.id.recall_subtitle)

        val item = items[position]

        // Holders are recycled, so the listener is replaced on each bind to point at the current
        // item; when detail() is null a tap does nothing.
        holder.itemView.setOnClickListener {
            item.detail()?.apply { onItemClick(this) }
        }

        // The status picks which string array goes with the recall type text in the description; a
        // null status sets no description.
        when (val accessibility = item.accessibility()) {
            RecallStatusAccessibility.Complete -> holder.itemView.setViewDescription(
                holder.itemView.resources.getTextArray(R.array.V_SM_070),
                getRecallTypeText(item.detail())
            )
            RecallStatusAccessibility.Dismiss -> holder.itemView.setViewDescription(
                holder.itemView.resources.getTextArray(R.array.V_SM_069),
                getRecallTypeText(item.detail())
            )
            RecallStatusAccessibility.Incomplete -> holder.itemView.setViewDescription(
                holder.itemView.resources.getTextArray(R.array.V_SM_068),
                getRecallTypeText(item.detail())
            )
            null -> {}
        }

        // Header rows only get their section title, with a fallback value when title() is null.
        if (item.isHeader()) {
            sectionTitle.text = item.title() ?: DSADF.dsadg("", "")
        } else {
            // The row's view type is passed along with the detail, so CELL and NAFTACELL rows can
            // get different icons.
            recallIcon!!.setRecallIcon(item.detail(), getItemViewType(position))
            recallTitle.text = getRecallTypeText(item.detail())
            recallSubtitle.text = getCampaignDateText(item.detail())

            bindCampaignIcon(holder, item.detail(), recallSubtitle!!)
        }
    }

    /**
     * The header check comes first, so an item flagged as both header and NAFTA cell is treated as
     * a header.
     */
    override fun getItemViewType(position: Int): Int {
        return when {
            items[position].isHeader() -> RecallCellType.HEADER.ordinal
            items[position].isNaftaCell() -> RecallCellType.NAFTACELL.ordinal
            else -> RecallCellType.CELL.ordinal
        }
    }

    /**
     * The subtitle is shown only for emissions, customer satisfaction and safety recalls; CMP, RCL
     * and any other type hide it. A null detail falls back to a fixed campaign type value before
     * the lookup.
     */
    fun bindCampaignIcon(holder: RecallViewHolder, recallDetail: RecallDetail?, recallSubtitle: LocalizedTextView) {
        val campaignType = recallDetail?.campaignType ?: DSADF.dsadg("", "")
        when (RecallType.recallValueOf(campaignType)) {
            RecallType.CMP,
            RecallType.RCL -> gone(recallSubtitle)
            RecallType.EMISSIONS_RECALL,
            RecallType.CUSTOMER_SATISFACTION_RECALL,
            RecallType.SAFETY_RECALL -> show(recallSubtitle)
            else -> gone(recallSubtitle)
        }
    }
}
