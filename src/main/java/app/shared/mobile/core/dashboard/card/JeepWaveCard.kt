/*
 * Dashboard card at sort order 10 on the generic widget layout, with no data of its own.
 */
package app.shared.mobile.core.dashboard.card

import android.content.Context
import com.fca.myconnect.fiat.R

class JeepWaveCard(context: Context) : DashboardCard(context, 10, R.layout.view_widget_generic)
