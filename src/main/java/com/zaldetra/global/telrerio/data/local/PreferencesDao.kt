/*
 * Room access to preferences, where both readers see only the most recently inserted row, the one
 * with the largest id.
 */
package com.zaldetra.global.telrerio.data.local

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface PreferencesDao {

    @Query("SELECT * FROM preferences ORDER BY id DESC LIMIT 1")
    fun getAllPreferences(): LiveData<Preferences?>

    @Query("SELECT * FROM preferences ORDER BY id DESC LIMIT 1")
    fun getAllPreferencesSync(): Preferences?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(preferences: Preferences)

    /**
     * Removes every row, so both readers then yield null.
     */
    @Query("DELETE FROM preferences")
    fun clearAll()
}
