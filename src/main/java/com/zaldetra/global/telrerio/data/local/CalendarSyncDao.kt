/*
 * Loads and saves the calendar_event row of one uid, and insert replaces the whole row when the
 * uid matches.
 */
package com.zaldetra.global.telrerio.data.local

import androidx.room.OnConflictStrategy
import androidx.room.Insert
import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Query

@Dao
interface CalendarSyncDao {

    /**
     * This is the blocking read; getAllCalendarEventsSync below is the observable one. A null uid
     * matches no row, because SQL equality with NULL is never true.
     */
    @Query("SELECT * FROM calendar_event WHERE uid = :uid LIMIT 1")
    fun getAllCalendarEvents(uid: String?): CalendarEventEntity?

    @Query("SELECT * FROM calendar_event WHERE uid = :uid LIMIT 1")
    fun getAllCalendarEventsSync(uid: String?): LiveData<CalendarEventEntity?>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(entity: CalendarEventEntity)
}
