/*
 * Data access for notification rows, queried by user, vin or correlation id, with counts by read
 * state and bulk updates of the read flag. insertOrUpdate fills a missing userId from the payload
 * before the replacing insert, so the queries keyed on userId can find the row. A null userId or
 * vin argument matches no row, because SQL equality with NULL is never true.
 */
package com.zaldetra.global.telrerio.data.local

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
abstract class NotificationDao {

    /**
     * Returns null unless both correlationId and vin match.
     */
    @Query("SELECT * FROM notification WHERE correlationId = :correlationId AND vin = :vin LIMIT 1")
    abstract fun getByCorrelationIdAndVinSync(correlationId: String, vin: String?): NotificationData?

    @Query("SELECT * FROM notification WHERE userId = :userId ORDER BY timestamp DESC")
    abstract fun getNotificationListByUserId(userId: String?): List<NotificationData>

    /**
     * Emits the user's rows newest first and re-emits whenever the notification table changes.
     */
    @Query("SELECT * FROM notification WHERE userId = :userId ORDER BY timestamp DESC")
    abstract fun getByUserId(userId: String?): LiveData<List<NotificationData>>

    /**
     * Emits only the newest row of the user, or null when the user has none.
     */
    @Query("SELECT * FROM notification WHERE userId = :userId ORDER BY timestamp DESC LIMIT 1")
    abstract fun getLastByUserId(userId: String?): LiveData<NotificationData?>

    @Query("SELECT COUNT(*) FROM notification WHERE userId = :userId")
    abstract fun getRowCount(userId: String?): LiveData<Int>

    /**
     * Counts the user's rows whose read flag equals read. For example, pass false to get the
     * unread count.
     */
    @Query("SELECT COUNT(*) FROM notification WHERE userId = :userId AND `read` = :read")
    abstract fun getRowCountByRead(userId: String?, read: Boolean): LiveData<Int>

    /**
     * Counts rows for one vehicle that have the given read state.
     */
    @Query("SELECT COUNT(*) FROM notification WHERE vin = :vin AND `read` = :read")
    abstract fun getRowCountByVinAndRead(vin: String?, read: Boolean): LiveData<Int>

    /**
     * Counts rows not tied to any listed vin, rows with a null vin included. For example, with
     * vins [A] and unread rows for A, B and null, the count is 2.
     */
    @Query("SELECT COUNT(*) FROM notification WHERE (vin IS NULL OR vin NOT IN (:vins)) AND `read` = :read")
    abstract fun getRowCountByNotInVinsAndRead(vins: List<String>, read: Boolean): LiveData<Int>

    /**
     * Sets the read flag on every row of this vin; a null vin updates nothing.
     */
    @Query("UPDATE notification SET `read` = :read WHERE vin = :vin")
    abstract fun updateRead(vin: String?, read: Boolean)

    /**
     * Applies the same vin selection as getRowCountByNotInVinsAndRead, so each row that count
     * covers is updated.
     */
    @Query("UPDATE notification SET `read` = :read WHERE vin IS NULL OR vin NOT IN (:vins)")
    abstract fun updateRead(vins: List<String>, read: Boolean)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insert(notificationData: NotificationData)

    /**
     * Changes the passed object before storing it. For example, a row with a null userId and
     * payload userId u1 is stored with userId u1.
     */
    open fun insertOrUpdate(notificationData: NotificationData) {
        // If the payload has no userId either, the row keeps a null userId and the userId queries
        // never return it.
        if (notificationData.userId == null) {
            notificationData.userId = notificationData.notification?.data?.userId
        }
        insert(notificationData)
    }
}
