/*
 * Asks for VIN1's image while a fresh cached image exists and waits for the first answer. It then
 * writes a newer image for the same VIN. The callback must have answered once, with the first URL;
 * the later write must not reach it.
 */
package app.data.repository

import com.zaldetra.global.telrerio.AppTestRunner
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.awaitMainLooper
import com.zaldetra.global.telrerio.data.local.VehicleImageEntity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AppTestRunner::class)
class VehicleImageCallbackTest {

    @Test
    fun aLaterImageWriteDoesNotAnswerTheCallerAgain() {
        val repository = FcaApplication.repository
        runBlocking { repository.vehicleImageDao.insert(VehicleImageEntity("VIN1", "https://img/1", System.currentTimeMillis())) }
        val answers = mutableListOf<String?>()
        // Records each answer's first item URL; a second entry would mean the callback ran again.
        repository.fetchVehicleImage("VIN1", false, 100) { answers += it.data?.items?.getOrNull(0)?.preciseImageURL }
        awaitMainLooper { answers.firstOrNull() }
        // The write a refresh makes once its answer has come
        runBlocking { repository.vehicleImageDao.insert(VehicleImageEntity("VIN1", "https://img/2", System.currentTimeMillis())) }
        // Gives a second answer the chance to arrive before the check.
        awaitMainLooper { answers.getOrNull(1) }
        assertEquals(listOf("https://img/1"), answers)
    }
}
