/*
 * Room access to unit preferences by userId, observable or blocking, replaced on insert.
 */
package com.zaldetra.global.telrerio.data.local

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface UnitPreferencesDao {

    /**
     * A null userId matches no row because SQL equality with NULL is never true, so the LiveData
     * then holds null.
     */
    @Query("SELECT * FROM unit_preferences WHERE userId = :userId LIMIT 1")
    fun getByUser(userId: String?): LiveData<UnitPreferences?>

    @Query("SELECT * FROM unit_preferences WHERE userId = :userId LIMIT 1")
    fun getByUserSync(userId: String?): UnitPreferences?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(unitPreferences: UnitPreferences)
}
