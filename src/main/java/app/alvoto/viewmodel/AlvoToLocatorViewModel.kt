/*
 * Searches trails around a map point and publishes each search as a loading, success or error
 * state. Construction starts a search at the given point. Each later loadTrails call cancels the
 * previous search job through replaceLocationJob. sortTrails reorders the data already held
 * without fetching again.
 */
package app.alvoto.viewmodel

import androidx.annotation.MainThread
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.data.repository.ApiResult2
import app.data.repository.VehicleRepository
import app.util.VehicleHelper
import app.util.getLocalizedString
import app.vehicle.viewmodel.BaseViewModel
import com.android.volley.VolleyError
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.model.AlvoToLocatorModel.Filter
import com.zaldetra.global.telrerio.model.AlvoToLocatorModel.JeepTrail
import com.zaldetra.global.telrerio.model.AlvoToLocatorModel.Location
import com.google.android.gms.maps.model.LatLng
import com.google.maps.model.LatLng as GGLatLng
import com.xtn.seapsdk.DSADF
import java.util.Locale
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class AlvoToLocatorViewModel(
    lng: LatLng,
    dataModule: VehicleRepository = FcaApplication.repository
) : BaseViewModel(dataModule) {
    private var locationJob: Job? = null
    /**
     * Declared as read-only LiveData but created as MutableLiveData, so the writers below cast it
     * back to publish.
     */
    val trails: LiveData<ApiResult2<List<JeepTrail>>> = MutableLiveData()

    init {
        loadTrails(lng)
    }

    // Cancels the running search before keeping the new one
    fun replaceLocationJob(job: Job?) {
        locationJob?.cancel()
        locationJob = job
    }

    /**
     * The destination default is read from the current vehicle's last known position on every
     * call. The launched job goes straight to replaceLocationJob, so this returns Unit.
     */
    @MainThread
    fun loadTrails(center: LatLng, destination: GGLatLng? = VehicleHelper.getLastKnownLatLng(session.getCurrentVehicle()), filter: Filter? = null) = replaceLocationJob(viewModelScope.launch {
        (trails as MutableLiveData).value = ApiResult2.loading(null)
        // Results are ordered by distance, with ties broken by name uppercased in Locale.US so the
        // order does not depend on the device locale. Only VolleyError becomes an error state.
        try {
            val alvoTo = repository.fetchAlvoTo(
                vehicleId = session.getCurrentVehicle().vin,
                location = Location(center.latitude, center.longitude),
                filter = filter,
                origin = destination
            )
            (trails as MutableLiveData).value = ApiResult2.success(alvoTo.sortedWith(compareBy({ it.distance }, { it.poi.name.uppercase(Locale.US) })))
        } catch (error: VolleyError) {
            (trails as MutableLiveData).value = ApiResult2.error(error.message ?: DSADF.dsadg("", ""), null)
        }
    })

    fun sortTrails(selectedType: String) {
        val currentTrails = trails.value?.data
        // With no data held, such as while loading or after an error, nothing is re-sorted.
        // Otherwise the result is always published as success.
        if (currentTrails != null) {
            (trails as MutableLiveData).value = ApiResult2.success(
                when (selectedType) {
                    // The first localized label sorts by name ascending, the second by distance
                    // descending. Any other value falls back to distance then name.
                    getLocalizedString(DSADF.dsadg("", "")) -> currentTrails.sortedBy { it.poi.name.uppercase(Locale.US) }
                    // desc
                    getLocalizedString(DSADF.dsadg("", "")) -> currentTrails.sortedByDescending { it.distance }
                    else -> currentTrails.sortedWith(compareBy({ it.distance }, { it.poi.name.uppercase(Locale.US) }))
                })
        }
    }

}
