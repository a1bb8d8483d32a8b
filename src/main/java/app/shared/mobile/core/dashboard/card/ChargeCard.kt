/*
 * Dashboard card at sort order 5 on the single BEV widget layout, holding the EV info, battery
 * voltage, unit and pending charge state passed to its setters.
 */
package app.shared.mobile.core.dashboard.card

import android.content.Context
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.data.local.EvInfo
import com.zaldetra.global.telrerio.model.utils.ValueUnit

class ChargeCard(context: Context, private var isBrimeNo: Boolean = false) :
    DashboardCard(context, 5, R.layout.bev_widget_single) {

    private var evInfo: EvInfo? = null
    private var batteryVoltage: ValueUnit? = null
    private var unit: String? = null
    private var pending = false

    fun setUnit(unit: String) {
        this.unit = unit
    }

    /**
     * Replaces all three values together, so a null argument clears the stored info or voltage,
     * and isBrimeNo overrides the constructor value.
     */
    fun setEvInfo(evInfo: EvInfo?, batteryVoltage: ValueUnit?, isBrimeNo: Boolean) {
        this.evInfo = evInfo
        this.batteryVoltage = batteryVoltage
        this.isBrimeNo = isBrimeNo
    }

    /**
     * Called without an argument, it clears the pending flag.
     */
    fun setChargeState(pending: Boolean = false) {
        this.pending = pending
    }
}
