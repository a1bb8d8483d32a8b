/*
 * Derives map data from the selected vehicle. Every stream is keyed by the VIN taken from
 * vehicleDetails, so switching vehicles runs the dynamic-range fetch again and swaps the location
 * and report sources. The dynamic range feeds both the display map and the polygon of the area the
 * vehicle can still reach.
 */
package app.vehicle.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.liveData
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import app.data.repository.VehicleRepository
import app.util.VehicleHelper
import com.google.android.gms.maps.model.LatLng
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.data.local.LastKnownLocation
import com.zaldetra.global.telrerio.data.local.VehicleDetails
import com.zaldetra.global.telrerio.data.local.VehicleInfoReport
import com.zaldetra.global.telrerio.model.dynamicRangeMap.DisplayMap
import com.zaldetra.global.telrerio.model.dynamicRangeMap.DrmService
import com.zaldetra.global.telrerio.model.dynamicRangeMap.DynamicRangeResponse

/** Shared (activity scoped) state of the place / dealer search map: vehicle, its location and its dynamic range. */
class PlaceSearchViewModel(
    repository: VehicleRepository = FcaApplication.repository
) : VehicleViewModel(repository) {

    private val selectedVin: LiveData<String?> = vehicleDetails.map { it?.vehicle?.vin }

    /**
     * switchMap drops the fetch for the previous VIN; a null VIN emits null without calling the
     * repository.
     */
    private val dynamicRange: LiveData<DynamicRangeResponse?> = selectedVin.switchMap { vin ->
        liveData { emit(vin?.let { repository.getDynamicRangeSync(it)?.dynamicRange }) }
    }

    private val displayMap: LiveData<DisplayMap?> = dynamicRange.map { it?.displayMap }

    /** The vin with the polygon (lat/lng points) the vehicle can still reach. */
    private val rangePolygon: LiveData<Pair<String?, Array<LatLng>>?> = dynamicRange.map { range ->
        val points = range?.polygon
            ?.filter { it.size >= 2 }
            ?.map { LatLng(it[0], it[1]) }
        // Entries with fewer than two coordinates are skipped, and the first two are read as
        // latitude then longitude; no usable points gives null.
        if (points.isNullOrEmpty()) null else selectedVin.value to points.toTypedArray()
    }

    /**
     * A null VIN yields a fixed source that holds null, and the reports stream below uses an empty
     * list the same way.
     */
    private val lastKnownLocation: LiveData<LastKnownLocation?> = selectedVin.switchMap { vin ->
        if (vin == null) MutableLiveData(null) else repository.getLastKnownLocation(vin)
    }

    private val vehicleReports: LiveData<List<VehicleInfoReport>> = selectedVin.switchMap { vin ->
        if (vin == null) MutableLiveData(emptyList()) else repository.observeVehicleInfoReportsByVin(vin)
    }

    fun isDynamicRangeEnabled(): Boolean = VehicleHelper.getDrmServiceForResponse(session.vehicle) != DrmService.NO_DRM

    /**
     * Reads the current value of displayMap, which stays null until that LiveData has an active
     * observer and the fetch has finished.
     */
    fun isRangeAlertEnabled(): Boolean = isDynamicRangeEnabled() && displayMap.value != null

    fun displayMap(): LiveData<DisplayMap?> = displayMap

    fun getDisplayMap(): LiveData<DisplayMap?> = displayMap

    fun rangePolygon(): LiveData<Pair<String?, Array<LatLng>>?> = rangePolygon

    fun getRangePolygon(): LiveData<Pair<String?, Array<LatLng>>?> = rangePolygon

    fun lastKnownLocation(): LiveData<LastKnownLocation?> = lastKnownLocation

    fun vehicleReports(): LiveData<List<VehicleInfoReport>> = vehicleReports

    fun vehicleDetails(): LiveData<VehicleDetails?> = vehicleDetails.map { it }
}
