/*
 * Dashboard card at sort order 1 on the generic widget layout; it keeps the latest battery info
 * but leaves bind as the base no-op.
 */
package app.shared.mobile.core.dashboard.card

import android.content.Context
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.data.local.BatteryInfo

class BatteryCard(context: Context) : DashboardCard(context, 1, R.layout.view_widget_generic) {

    private var batteryInfo: BatteryInfo? = null

    fun setBatteryInfo(batteryInfo: BatteryInfo?) {
        this.batteryInfo = batteryInfo
    }
}
