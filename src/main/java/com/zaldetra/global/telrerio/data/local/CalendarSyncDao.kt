package com.zaldetra.global.telrerio.data.local

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Query

@Dao
interface CalendarSyncDao {

    @Query("SELECT * FROM calendar_event WHERE uid = :uid LIMIT 1")
    fun getAllCalendarEvents(uid: String?): CalendarEventEntity?

    @Query("SELECT * FROM calendar_event WHERE uid = :uid LIMIT 1")
    fun getAllCalendarEventsSync(uid: String?): LiveData<CalendarEventEntity?>
}
