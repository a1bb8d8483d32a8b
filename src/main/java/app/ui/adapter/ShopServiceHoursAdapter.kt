/*
 * Lists business days with their opening hours, one row per entry of the list passed in, which the
 * adapter reads directly. Each bind fetches the row's binding back from its root view, sets the
 * day name, and writes either a localized string for a closed day or an open-to-close range built
 * from the hours.
 */
package app.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import app.util.getLocalizedString
import com.zaldetra.global.telrerio.databinding.ItemShopServiceHoursBinding
import com.zaldetra.global.telrerio.model.lanrolor.BusinessDay
import com.xtn.seapsdk.DSADF

class ShopServiceHoursAdapter(val businessDays: ArrayList<BusinessDay>) : RecyclerView.Adapter<ShopServiceHoursAdapter.ShopServiceHoursViewHolder>() {

    inner class ShopServiceHoursViewHolder(val root: View) : RecyclerView.ViewHolder(root)

    /**
     * Reassigned on every onCreateViewHolder, so it only refers to the most recently inflated row;
     * binding therefore looks up each holder's own binding instead.
     */
    lateinit var binding: ItemShopServiceHoursBinding

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShopServiceHoursViewHolder {
        binding = ItemShopServiceHoursBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ShopServiceHoursViewHolder(binding.root)
    }

    override fun getItemCount(): Int  = businessDays.size

    override fun onBindViewHolder(holder: ShopServiceHoursViewHolder, position: Int) {
        // getBinding returns the binding attached to this root when it was inflated; the !! throws
        // if there is none.
        val binding = DataBindingUtil.getBinding<ItemShopServiceHoursBinding>(holder.root)!!
        // Any missing openHours, open or close part falls back to a DSADF.dsadg value, and a null
        // closed flag counts as open.
        val fromTime = businessDays[position].openHours?.open?.time ?: DSADF.dsadg("", "")
        val fromAMPM = businessDays[position].openHours?.open?.ampm ?: DSADF.dsadg("", "")
        val toTime = businessDays[position].openHours?.close?.time ?: DSADF.dsadg("", "")
        val toAMPM = businessDays[position].openHours?.close?.ampm ?: DSADF.dsadg("", "")
        val isClose = businessDays[position].openHours?.closed ?: false

        binding.dayTextview.text = businessDays[position].dayName

        binding.hoursTextview.text = if(isClose){
            getLocalizedString(DSADF.dsadg("", ""))
        } else {
            "$fromTime $fromAMPM -  $toTime $toAMPM"
        }
    }

}
