package app.core.shared.common.viewmodel.offroad

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.switchMap
import app.vehicle.viewmodel.BaseViewModel
import com.zaldetra.global.telrerio.model.offroadpages.ORPTrip

/** View model of an off-road trip's details: the stored trip of the selected vehicle. */
class OffRoadViewModel : BaseViewModel() {

    private val storedTrip: LiveData<ORPTrip?> = vehicleDetailsLiveData.switchMap { details ->
        details?.vehicle?.vin?.let { repository.observeOrpTrip(it) } ?: MutableLiveData(null)
    }

    /** The trip, once one is stored. */
    val trip: LiveData<ORPTrip> = MediatorLiveData<ORPTrip>().apply {
        addSource(storedTrip) { trip -> trip?.let { value = it } }
    }
}
