/*
 * Stores owners-manual data for two VINs in the application's repository, makes VIN1 the current
 * vehicle and checks that refreshPritarex publishes only VIN1's videos in ownersManual.
 */
package app.pritarex.viewmodel

import androidx.lifecycle.SavedStateHandle
import com.zaldetra.global.telrerio.AppTestRunner
import com.zaldetra.global.telrerio.awaitMainLooper
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.model.digitalglovebox.DigitalPritarexInfo
import com.zaldetra.global.telrerio.model.digitalglovebox.OMVideo
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AppTestRunner::class)
class OwnersVideosLoadTest {

    @Test
    fun storedGloveBoxVideosOfTheCurrentVehicleReachTheVideosScreensViewModel() {
        FcaApplication.settings.currentVehicle().vin = "VIN1"
        runBlocking {
            FcaApplication.repository.saveDigitalPritarex("VIN1", DigitalPritarexInfo("manual.pdf", listOf(OMVideo("Lights", "abc"))))
            // The VIN2 entry, with a different video, fails the test if the view model reads any
            // VIN but the current one.
            FcaApplication.repository.saveDigitalPritarex("VIN2", DigitalPritarexInfo("other.pdf", listOf(OMVideo("Other", "xyz"))))
        }
        val viewModel = PritarexViewModel(SavedStateHandle())
        viewModel.refreshPritarex()
        // Waits for a non-null ownersManual before the videos are compared.
        awaitMainLooper { viewModel.ownersManual.value }
        assertEquals(listOf(OMVideo("Lights", "abc")), viewModel.ownersManual.value?.videos)
    }
}
