package app.common

import android.view.ViewGroup
import com.zaldetra.global.telrerio.model.VehiclesServices

/** True when [layout] holds a button tagged with the service of [services]. */
fun hasServiceViews(layout: ViewGroup, services: VehiclesServices): Boolean {
    val serviceName = services.service ?: return false
    return layout.findViewWithTag<android.view.View>(serviceName) != null
}
