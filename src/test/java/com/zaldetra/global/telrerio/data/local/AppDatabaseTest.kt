/*
 * Exercises the Room database under the plain Application. The first test uses the shared instance
 * from getInstance and checks that vehicles written through the vehicle DAO read back with their
 * fields and nested services. The second builds its own in-memory database and checks that marking
 * one VIN's notifications read leaves another VIN's unread.
 */
package com.zaldetra.global.telrerio.data.local

import android.app.Application
import androidx.room.Room
import com.zaldetra.global.telrerio.HostTestRunner
import com.zaldetra.global.telrerio.model.VehicleResponse
import com.zaldetra.global.telrerio.model.VehiclesServices
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(HostTestRunner::class)
@Config(application = Application::class)
class AppDatabaseTest {

    @Test
    fun vehicleStoredThroughDaoIsReadBackByVin() {
        val dao = AppDatabase.getInstance(RuntimeEnvironment.getApplication()).vehicleDao()
        val services = listOf(VehiclesServices(service = "RDL", serviceEnabled = true))
        dao.insertOrUpdate(listOf(Vehicle(VehicleResponse(vin = "VIN1", nickname = "Panda", services = services), "u1"), Vehicle(VehicleResponse(vin = "VIN2"), "u1")))
        val stored = dao.getVehicleByVinSync("VIN1")!!
        // Comparing one list checks in a single assertion that the response's nickname, the
        // owner's user id and the nested services list all survive storage.
        assertEquals(listOf("Panda", "u1", "RDL"), listOf(stored.nickname, stored.userId, stored.services?.single()?.service))
        assertEquals(listOf("VIN1", "VIN2"), dao.getAllVehicleDetailsSync().map { it.vehicle?.vin })
    }

    @Test
    fun updateReadMarksOnlyThatVehiclesNotifications() {
        // allowMainThreadQueries lets the DAO's synchronous calls run on the test thread; Room
        // rejects main-thread queries without it.
        val db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), AppDatabase::class.java).allowMainThreadQueries().build()
        val dao = db.notificationDao()
        dao.insertOrUpdate(NotificationData(id = "1", vin = "VIN1", userId = "u1", timestamp = 2))
        dao.insertOrUpdate(NotificationData(id = "2", vin = "VIN2", userId = "u1", timestamp = 1))
        dao.updateRead("VIN1", true)
        // The expected order, true then false, needs notification 1 (timestamp 2) before
        // notification 2 (timestamp 1). That is both their insertion order and descending
        // timestamp order.
        assertEquals(listOf(true, false), dao.getNotificationListByUserId("u1").map { it.read })
    }
}
