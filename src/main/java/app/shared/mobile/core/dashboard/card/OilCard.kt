/*
 * Dashboard card at sort order 2 on the generic widget layout; it only stores the oil level given
 * to setOilLevel.
 */
package app.shared.mobile.core.dashboard.card

import android.content.Context
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.data.local.OilLevel

class OilCard(context: Context) : DashboardCard(context, 2, R.layout.view_widget_generic) {

    private var oilLevel: OilLevel? = null

    fun setOilLevel(oilLevel: OilLevel?) {
        this.oilLevel = oilLevel
    }
}
