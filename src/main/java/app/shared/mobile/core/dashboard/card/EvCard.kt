/*
 * Dashboard card at sort order 4 on the single PHEV widget layout, keeping the EV info, fuel, fuel
 * type, estimated range, unit and pending charge state for display.
 */
package app.shared.mobile.core.dashboard.card

import android.content.Context
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.data.local.EvInfo
import com.zaldetra.global.telrerio.data.local.Fuel

class EvCard(context: Context) : DashboardCard(context, 4, R.layout.phev_widget_single) {

    private var evInfo: EvInfo? = null
    private var fuel: Fuel? = null
    private var fuelType: String? = null
    private var estRange: Int? = null
    private var unit: String? = null
    private var pending = false

    fun setUnit(unit: String) {
        this.unit = unit
    }

    /**
     * Overwrites all four values in one call, so any null argument clears the value stored before.
     */
    fun setEvInfo(evInfo: EvInfo?, fuel: Fuel?, fuelType: String?, estRange: Int?) {
        this.evInfo = evInfo
        this.fuel = fuel
        this.fuelType = fuelType
        this.estRange = estRange
    }

    /**
     * Without an argument, the pending flag is cleared.
     */
    fun setChargeState(pending: Boolean = false) {
        this.pending = pending
    }
}
