/*
 * Saves one vehicle, VIN1 named Panda, through the started app's repository and checks that
 * getVehicles returns exactly that vin and nickname pair.
 */
package app.data.repository

import com.zaldetra.global.telrerio.AppTestRunner
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.model.VehicleResponse
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AppTestRunner::class)
class VehicleRepositoryTest {

    @Test
    fun vehiclesSavedByTheStartedAppsRepositoryAreReadBack() {
        val repository = FcaApplication.repository
        runBlocking { repository.saveVehicles(listOf(VehicleResponse(vin = "VIN1", nickname = "Panda"))) }
        assertEquals(listOf("VIN1" to "Panda"), repository.getVehicles().map { it.vin to it.nickname })
    }
}
