/*
 * Dashboard card at sort order 0, so it comes first when the cards are sorted; it holds the latest
 * vehicle health report.
 */
package app.shared.mobile.core.dashboard.card

import android.content.Context
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.data.local.VehicleHealthReport

class HealthCard(context: Context) : DashboardCard(context, 0, R.layout.view_widget_generic) {

    private var report: VehicleHealthReport? = null

    fun showReport(report: VehicleHealthReport) {
        this.report = report
    }

    /**
     * A null report is stored only when ignoreLocalValue is true; otherwise the earlier report
     * stays.
     */
    fun updateReport(report: VehicleHealthReport?, ignoreLocalValue: Boolean) {
        if (report != null || ignoreLocalValue) this.report = report
    }
}
