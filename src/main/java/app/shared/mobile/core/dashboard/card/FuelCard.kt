/*
 * Dashboard card at sort order 3 that keeps the latest fuel data and unit.
 */
package app.shared.mobile.core.dashboard.card

import android.content.Context
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.data.local.Fuel

class FuelCard(context: Context) : DashboardCard(context, 3, R.layout.view_widget_generic) {

    private var fuel: Fuel? = null
    private var unit: String? = null

    fun setUnit(unit: String) {
        this.unit = unit
    }

    fun setFuel(fuel: Fuel?) {
        this.fuel = fuel
    }

    /**
     * A null fuel keeps the stored value unless ignoreLocalValue is true: updateFuel(null, false)
     * leaves the last fuel in place, while updateFuel(null, true) clears it.
     */
    fun updateFuel(fuel: Fuel?, ignoreLocalValue: Boolean) {
        if (fuel != null || ignoreLocalValue) this.fuel = fuel
    }
}
