package app.shared.mobile.core.dashboard.card

import android.content.Context
import com.fca.myconnect.fiat.R

class PimsCard(context: Context) : DashboardCard(context, 12, R.layout.view_widget_generic)
