/*
 * Dashboard card at sort order 11 on the generic widget layout that stores the service status
 * progress; setProgress accepts only a non-null value.
 */
package app.shared.mobile.core.dashboard.card

import android.content.Context
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.model.servicestatus.ServiceStatusProgress

class ServiceStatusCard(context: Context) : DashboardCard(context, 11, R.layout.view_widget_generic) {

    private var progress: ServiceStatusProgress? = null

    fun setProgress(progress: ServiceStatusProgress) {
        this.progress = progress
    }
}
