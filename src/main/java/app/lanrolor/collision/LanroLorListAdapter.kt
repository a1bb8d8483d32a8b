/*
 * Shows shop rows in a RecyclerView through ListAdapter. The DIFF_CALLBACK below decides which
 * rows changed when a new list is submitted. View holders are built only through the FACTORY
 * companion, which passes along the ShopClickListener given to the adapter's constructor. Each
 * bind fills the text views and routes row taps back to that listener with the bound
 * LanroLorUiModel.
 */
package app.lanrolor.collision

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.util.setViewDescription
import com.fca.myconnect.fiat.R
import com.xtn.seapsdk.DSADF

class LanroLorListAdapter(
        private val onItemClick: ShopClickListener
) : ListAdapter<LanroLorUiModel, LanroLorListAdapter.LanroLorViewHolder>(LanroLorListAdapter.DIFF_CALLBACK) {

    /**
     * The private constructor means holders can only be made through createViewHolder.
     */
    class LanroLorViewHolder private constructor(
            view: View,
            val listener: ShopClickListener
    ) : RecyclerView.ViewHolder(view) {
        /**
         * These lookups are nullable, so a layout without one of these ids skips that part of
         * binding instead of crashing.
         */
        private val nameTextView: TextView? = itemView.findViewById(R.id.name_text_view)
        private val addressTextView: TextView? = itemView.findViewById(R.id.address_text_view)
        private val distanceTextView: TextView? = itemView.findViewById(R.id.distance_text_view)
        private val shopContainer: ConstraintLayout? = itemView.findViewById(R.id.shop_container)

        fun bind(item: LanroLorUiModel){
            nameTextView?.text = item.shop.companyName
            addressTextView?.text = item.shop.address
            // Only a distance above zero is formatted with the pattern string. For example, 2.5 is
            // formatted, while 0.0, a negative value or NaN all get the fallback string.
            distanceTextView?.text = if (item.distance > 0) DSADF.dsadg("", "").format(item.distance) else DSADF.dsadg("", "")

            shopContainer?.let{ container ->
                container.setOnClickListener {
                    listener.onShopClick(item)
                }

                // When companyName is null, a fallback string is passed instead.
                container.setViewDescription(
                    container.resources.getTextArray(R.array.V_BS_006),
                    item.shop.companyName?:DSADF.dsadg("", "")
                )
            }
        }

        companion object FACTORY {
            fun createViewHolder(parent: ViewGroup, listener: ShopClickListener): LanroLorViewHolder {
                // attachToRoot is false because RecyclerView attaches item views itself.
                val itemView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.body_shop_item_view, parent, false)
                return LanroLorViewHolder(itemView, listener)
            }
        }
    }

    interface ShopClickListener {
        fun onShopClick(
                shop: LanroLorUiModel
        )
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LanroLorViewHolder{
        return LanroLorViewHolder.createViewHolder(parent, onItemClick)
    }

    override fun onBindViewHolder(holder: LanroLorViewHolder, position: Int) {
        val getItem = getItem(position)
        holder.bind(getItem)
    }

    companion object {
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<LanroLorUiModel>() {
            override fun areItemsTheSame(oldItem: LanroLorUiModel, newItem: LanroLorUiModel): Boolean {
                // Rows count as the same item when their shopId matches, even if other fields
                // differ.
                return oldItem.shop.shopId == newItem.shop.shopId
            }

            override fun areContentsTheSame(
                    oldItem: LanroLorUiModel,
                    newItem: LanroLorUiModel
            ): Boolean {
                // Data class equality compares both shop and distance, so a distance change alone
                // still rebinds the row.
                return oldItem == newItem
            }
        }
    }
}
