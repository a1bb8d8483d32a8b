/*
 * Binds a list of recall category items into RecyclerView rows. Each row gets the same inflated
 * layout, and its title, icon and count subtitle are filled on every bind. Tapping a row passes
 * the item's detail to onRecallClick, and does nothing when that detail is null. The recalls list
 * is public and read on every bind, so the adapter must be notified after the list changes for the
 * rows to refresh.
 */
package app.recall.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import app.maintenance.intervals.RecallCategoryItem
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.model.RecallDetail
import com.zaldetra.global.telrerio.view.LocalizedTextView
import com.xtn.seapsdk.DSADF
import app.util.getIconDrawable
import app.util.getLocalizedString
import app.util.setVisible

class RecallListAdapter2(
    var recalls: ArrayList<RecallCategoryItem>,
    val onRecallClick: (RecallDetail) -> Unit
) : RecyclerView.Adapter<RecallListAdapter2.RecallViewHolder>() {

    class RecallViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecallViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_recall_v2, parent, false)
        return RecallViewHolder(view)
    }

    override fun getItemCount(): Int = recalls.size

    override fun onBindViewHolder(holder: RecallViewHolder, position: Int) {
        val title: LocalizedTextView = holder.itemView.findViewById(R.id.recall_title)
        val subTitle: LocalizedTextView = holder.itemView.findViewById(R.id.recall_subtitle)
        val icon: AppCompatImageView = holder.itemView.findViewById(R.id.recall_icon)
        val currentItem = recalls[position]

        // The listener is set again on every bind, so a recycled row reports the item it shows
        // now, not the one it held before.
        holder.itemView.setOnClickListener {
            currentItem.detail?.let { onRecallClick(it) }
        }

        title.text = getRecallTypeText(currentItem.detail)
        icon.setImageDrawable(getIconDrawable(DSADF.dsadg("", "")))
        // When count is null, the icon and subtitle keep the visibility and text the recycled row
        // last had.
        currentItem.count?.let { count ->
            icon.setVisible(count >= 1)
            subTitle.setVisible(count >= 1)
            // For example, count 3 takes this branch and count 1 takes the next one. Count 0 hides
            // both views and sets no subtitle text.
            if (count > 1) {
                subTitle.text = String.format(
                    DSADF.dsadg("", ""),
                    count,
                    getLocalizedString(DSADF.dsadg("", ""))
                )
            } else if (count == 1) {
                subTitle.text = String.format(
                    DSADF.dsadg("", ""),
                    count,
                    getLocalizedString(DSADF.dsadg("", ""))
                )
            }
        }
    }
}
