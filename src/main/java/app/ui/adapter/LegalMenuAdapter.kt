/*
 * Shows a list of string keys as a tappable legal menu, with each row's label resolved through
 * getLocalizedString. Taps go to an optional listener along with the row's position. Every row is
 * inflated from one layout, and only the last row keeps its bottom divider visible.
 */
package app.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.util.getLocalizedString
import app.util.setInvisibleIf
import app.util.setViewDescription
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.view.LocalizedTextView

class LegalMenuAdapter(
    val items: ArrayList<String>,
    val listener: OnItemClickListener?
): RecyclerView.Adapter<LegalMenuAdapter.ItemViewHolder>() {

    /**
     * Callers get back the raw key from items, not the localized label shown on screen.
     */
    interface OnItemClickListener {
        fun onItemClick(item: String, position: Int)
    }

    // The view type is the layout resource id to inflate
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LegalMenuAdapter.ItemViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
        return ItemViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: LegalMenuAdapter.ItemViewHolder, position: Int) {
        val legalItem = items[position]
        holder.view.run {
            this.setViewDescription(resources.getTextArray(R.array.V_M_099), getLocalizedString(legalItem))
            this.setOnClickListener {
                // The position here is the one captured when the row was bound. A null listener
                // makes the tap do nothing.
                listener?.onItemClick(legalItem, position)
            }
            this.findViewById<LocalizedTextView>(R.id.item_legal_menu_name).text = getLocalizedString(legalItem)
            // The argument is true for every row except the last. With three items, lastIndex is
            // 2, so rows 0 and 1 hide the divider and row 2 shows it.
            this.findViewById<View>(R.id.item_legal_menu_line_bottom).setInvisibleIf(position != items.lastIndex)
        }
    }

    /**
     * Every position has the same type, so the layout id doubles as the view type that
     * onCreateViewHolder inflates.
     */
    override fun getItemViewType(position: Int): Int {
        return R.layout.item_legal_menu
    }

    inner class ItemViewHolder(val view: View) : RecyclerView.ViewHolder(view)

}
