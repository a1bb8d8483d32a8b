/*
 * View model of the dashboard location card. It maps the selected vehicle's last known location to
 * a card state and exposes the vehicle's planned EV route; both are queried again whenever the
 * vehicle details change.
 */
package app.vehicle.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import app.data.repository.VehicleRepository
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.data.local.LastKnownLocation
import com.zaldetra.global.telrerio.model.evrouting.EvRoutingBean

class DashboardLocationViewModel(
    repository: VehicleRepository = FcaApplication.repository
) : VehicleViewModel(repository) {

    sealed class DashboardState {
        object InitialState : DashboardState()
        object LoadingState : DashboardState()
        object CompactState : DashboardState()
        data class EmptyState(val isHidden: Boolean = false, val hideArrow: Boolean = false) : DashboardState()
        data class LocationState(val location: LastKnownLocation) : DashboardState()
    }

    /**
     * A null location gives EmptyState with both flags false. A null VIN is passed to the
     * repository as it is.
     */
    val state: LiveData<DashboardState> = vehicleDetails.switchMap { details ->
        repository.getLastKnownLocation(details?.vehicle?.vin).map { location ->
            if (location == null) DashboardState.EmptyState() else DashboardState.LocationState(location)
        }
    }

    /** True while the location of the vehicle is being refreshed. */
    val loadingState = MutableLiveData(false)

    /** The route planned to the destination of the selected vehicle. */
    val evRoutingBean: LiveData<EvRoutingBean?> by lazy { evRoutingData() }

    /**
     * Without a VIN this yields a constant null source and does not query the repository. Each
     * call builds a new chain, so share the one held by evRoutingBean.
     */
    fun evRoutingData(): LiveData<EvRoutingBean?> = vehicleDetails.switchMap { details ->
        details?.vehicle?.vin?.let { repository.evRoutingLive(it) } ?: MutableLiveData(null)
    }
}
