package app.pims.vehicle

import com.zaldetra.global.telrerio.AndroidKeyStoreProvider
import com.zaldetra.global.telrerio.AppTestRunner
import com.zaldetra.global.telrerio.model.VehicleResponse
import com.zaldetra.global.telrerio.model.pims.TopolinoEntity
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import java.security.Security
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** After a PIMS fetch the view model keeps the VIN that a later dongle refresh subscribes with. */
@RunWith(AppTestRunner::class)
class PimsDongleVinTest {

    @Test
    fun aFetchedVehicleKeepsItsVinForTheRefresh() {
        Security.addProvider(AndroidKeyStoreProvider())
        val viewModel = PimsViewModel(dispatcher = Dispatchers.Unconfined)
        viewModel.vehicleEntity = TopolinoEntity(data = TopolinoEntity.Data(vehicle = VehicleResponse()))
        val done = CountDownLatch(1)
        // The PIMS stand-in refuses the subscription; with remote data loaded the vehicle is fetched all the same.
        viewModel.subscribePims(VIN, remoteLoaded = true, callback = object : PimsViewModel.PimsCallback {
            override fun onSuccess(response: VehicleResponse?) = done.countDown()
            override fun onError(message: String?) = done.countDown()
        })
        done.await(10, TimeUnit.SECONDS)
        assertEquals(VIN, viewModel.vin)
    }

    companion object {
        const val VIN = "ZFA31200000000001"
    }
}
