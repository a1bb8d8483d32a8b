package com.zaldetra.global.telrerio.fragment.dashboardmap

import app.base.BaseFragment
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.Polyline

class DashboardMapFragment : BaseFragment() {

    companion object {
        var isLocationRefreshing: Boolean = false
        var locationRequested: Boolean = false
        var currentVin: String? = null
        private var operationPending: Boolean = false
        private var loaded: Boolean = false
        val markers: MutableList<Marker> = mutableListOf()
        val routes: MutableList<Polyline> = mutableListOf()

        fun setOperationPending(pending: Boolean) {
            operationPending = pending
        }

        fun setLoaded(isLoaded: Boolean) {
            loaded = isLoaded
        }
    }
}
