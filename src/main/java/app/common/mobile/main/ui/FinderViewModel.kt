/*
 * Exposes the repository's vehicle details as LiveData and defaults to the application-wide
 * repository.
 */
package app.common.mobile.main.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import app.data.repository.VehicleRepository
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.data.local.VehicleDetails

/** Gives the screens the stored details of the user's vehicles. */
class FinderViewModel(
    private val repository: VehicleRepository = FcaApplication.repository
) : ViewModel() {

    /**
     * Hands the repository's LiveData through unchanged, with no mapping done here.
     */
    fun getVehicleDetails(): LiveData<List<VehicleDetails>> = repository.getVehicleDetailsLiveData()
}
