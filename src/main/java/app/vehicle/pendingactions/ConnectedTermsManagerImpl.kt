/*
 * Partial implementation on top of the base view model. It fetches the configured PIN for the
 * session's brand and country and caches it when the fetch succeeds; subclasses supply the rest of
 * the interface.
 */
package app.vehicle.pendingactions

import app.data.repository.ApiResult
import app.data.repository.VehicleRepository
import app.vehicle.viewmodel.BaseViewModel
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.model.ConfiguredPin

abstract class ConnectedTermsManagerImpl(
    vehicleRepository: VehicleRepository = FcaApplication.repository
) : BaseViewModel(vehicleRepository), ConnectedTermsManager {
    var configuredPin: ConfiguredPin? = null

    val vehicleRepository: VehicleRepository
        get() = repository

    /**
     * A failure returns the result but leaves the cached PIN as it was.
     */
    override suspend fun checkPendingPin(): ApiResult<ConfiguredPin> =
        fetchConfiguredPin().also { if (it is ApiResult.Success) configuredPin = it.data }

    override suspend fun fetchConfiguredPin(): ApiResult<ConfiguredPin> =
        repository.getConfiguredPin(session.brand, session.country)
}
