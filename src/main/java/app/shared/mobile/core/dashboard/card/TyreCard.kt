/*
 * Dashboard card at sort order 7 that keeps the tyre pressures together with their unit.
 */
package app.shared.mobile.core.dashboard.card

import android.content.Context
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.data.local.TyrePressure

class TyreCard(context: Context) : DashboardCard(context, 7, R.layout.view_widget_generic) {

    private var tyrePressures: List<TyrePressure> = emptyList()
    private var pressureUnit: Any? = null

    /**
     * Both values are replaced together; the list starts out empty rather than null.
     */
    fun setTyrePressures(tyrePressures: List<TyrePressure>, pressureUnit: Any?) {
        this.tyrePressures = tyrePressures
        this.pressureUnit = pressureUnit
    }
}
