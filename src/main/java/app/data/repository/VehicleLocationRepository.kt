/*
 * Picks the location source by a flag: PlacesClient when the injected FlagSetting reports
 * disabled, and a fresh GeoRepositoryDemoImpl when it reports enabled.
 */
package app.data.repository

import app.demo.bridge.AppDemoHandlerImpl
import app.demo.bridge.FlagSetting
import app.vehicle.location.PlacesClient
import com.zaldetra.global.telrerio.data.local.GeoRepositoryDemoImpl

class VehicleLocationRepository(private val repository: FlagSetting = AppDemoHandlerImpl()): VehicleDataSource {
    fun getLocationState(): CNowStateHolder {
        return if (!repository.isEnabled()) {
            PlacesClient
        } else {
            GeoRepositoryDemoImpl()
        }
    }
}
