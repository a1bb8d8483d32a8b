package app.data.repository

import com.zaldetra.global.telrerio.data.local.EvRoutingEntity
import com.zaldetra.global.telrerio.model.evrouting.EvRoutingBean
import kotlinx.coroutines.CoroutineScope

/** Block that stores the EV route [routing] of [vin]; run it with withContext. */
@Suppress("FunctionName")
fun SaveEvRouting(
    repository: VehicleRepository,
    vin: String,
    routing: EvRoutingBean
): suspend CoroutineScope.() -> Unit = {
    repository.evRoutingDao.insert(EvRoutingEntity(vin, routing))
}

/** Block that reads the stored EV route of [vin]; run it with withContext. */
@Suppress("FunctionName")
fun LoadEvRouting(
    repository: VehicleRepository,
    vin: String
): suspend CoroutineScope.() -> EvRoutingBean? = {
    repository.evRoutingDao.getByVinSync(vin)?.evRoute
}

/** Block that removes the stored EV route of [vin]; run it with withContext. */
@Suppress("FunctionName")
fun DeleteEvRouting(
    repository: VehicleRepository,
    vin: String
): suspend CoroutineScope.() -> Unit = {
    repository.evRoutingDao.deleteByVin(vin)
}
