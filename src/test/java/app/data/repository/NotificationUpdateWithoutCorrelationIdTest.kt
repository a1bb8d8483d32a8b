/*
 * Applies a notification update with no correlation id through the started app's repository and
 * checks that notification n1 is stored under user u1.
 */
package app.data.repository

import com.zaldetra.global.telrerio.AppTestRunner
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.data.local.NotificationData
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AppTestRunner::class)
class NotificationUpdateWithoutCorrelationIdTest {

    @Test
    fun notificationWithoutCorrelationIdIsStored() {
        val repository = FcaApplication.repository
        runBlocking { repository.applyNotificationUpdate(NotificationData(id = "n1", eventName = "LOCK", vin = "VIN1", userId = "u1")) }
        // Reads back by user id, so the stored row must carry u1 from the update.
        assertEquals(listOf("n1"), repository.notificationDao.getNotificationListByUserId("u1").map { it.id })
    }
}
