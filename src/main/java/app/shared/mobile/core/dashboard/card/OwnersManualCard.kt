/*
 * Dashboard card at sort order 9 that stores the vehicle VIN and a link; deepLink and manualUrl
 * both return that same link, which is null until setLink is called.
 */
package app.shared.mobile.core.dashboard.card

import android.content.Context
import com.fca.myconnect.fiat.R

class OwnersManualCard(context: Context) : DashboardCard(context, 9, R.layout.view_widget_generic) {

    private var vin: String? = null
    private var link: String? = null

    fun setVin(vin: String?) {
        this.vin = vin
    }

    fun setLink(link: String) {
        this.link = link
    }

    fun deepLink(): String? = link

    fun manualUrl(): String? = link
}
