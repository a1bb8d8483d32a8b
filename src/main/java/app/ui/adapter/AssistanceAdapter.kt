/*
 * Shows ShareTarget entries as one-line cards in a RecyclerView list. ListAdapter diffs each
 * submitted list with ItemDiffCallback, onCreateViewHolder inflates the card layout, and
 * onBindViewHolder passes only WhatsApp targets to the holder. Tapping a bound card sends that
 * target's link string to the onClick lambda given to the constructor.
 */
package app.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.util.localize
import app.vehicle.info.ShareTarget
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.view.LocalizedTextView
import com.xtn.seapsdk.DSADF

class AssistanceAdapter(private val onClick: (String) -> Unit) :
    ListAdapter<ShareTarget, AssistanceAdapter.AssistanceViewHolder>(ItemDiffCallback()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AssistanceViewHolder {
        // attachToRoot is false because RecyclerView adds the view itself; the parent is passed
        // only so the layout params resolve.
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.card_assistance_one_line_text,
            parent,
            false
        )
        return AssistanceViewHolder(view)
    }

    override fun onBindViewHolder(holder: AssistanceViewHolder, position: Int) {
        // Only Whatsapp items are bound. Any other ShareTarget subtype leaves the holder's views
        // as they were.
        when (val item = getItem(position)) {
            is ShareTarget.Whatsapp -> holder.bind(item, onClick)
            else -> {}
        }
    }

    class AssistanceViewHolder(root: View) : RecyclerView.ViewHolder(root) {

        private val titleView: LocalizedTextView = root.findViewById(R.id.tv_title)

        private val startIcon: AppCompatImageView = root.findViewById(R.id.iv_start_icon)

        private val endIcon: AppCompatImageView = root.findViewById(R.id.iv_end_icon)

        /**
         * Sets the title, both icons and a new click listener on each bind, so a recycled row
         * reports the link of the target it now shows.
         */
        fun bind(target: ShareTarget.Whatsapp, onClick: (String) -> Unit) {
            titleView.setText(DSADF.dsadg("", "").localize())

            startIcon.setImageResource(target.icon)
            endIcon.setImageResource(target.linkoutIcon)

            itemView.setOnClickListener { onClick(target.link) }

        }
    }

}
