/*
 * Lets a screen turn an event name into another one through the vehicle repository, which is the
 * application-wide one by default.
 */
package app.vehicle.viewmodel

import androidx.lifecycle.ViewModel
import app.data.repository.VehicleRepository
import com.zaldetra.global.telrerio.application.FcaApplication

class RemoteOperationViewModel(
    val repository: VehicleRepository = FcaApplication.repository
) : ViewModel() {

    fun mapEventName(eventName: String?): String? = repository.resolveRoprecondEvent(eventName)
}
