/*
 * Shows a fixed list of dashboard cards in a RecyclerView, letting each card inflate and fill in
 * its own view.
 */
package app.shared.mobile.core.adapter

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.shared.mobile.core.dashboard.card.DashboardCard

class DashboardCardAdapter(
    private val list: RecyclerView,
    private val items: List<DashboardCard>,
) : RecyclerView.Adapter<DashboardCardAdapter.CardViewHolder>() {

    class CardViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun getItemCount(): Int = items.size

    /**
     * The position doubles as the view type, so onCreateViewHolder can index items with it, and a
     * holder made for one card is never rebound to another card.
     */
    override fun getItemViewType(position: Int): Int = position

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CardViewHolder =
        CardViewHolder(items[viewType].createView(parent))

    override fun onBindViewHolder(holder: CardViewHolder, position: Int) {
        items[position].bind(holder.itemView)
    }
}
