/*
 * Room access to the recall table that reads and writes RecallList directly rather than
 * RecallEntity, one row per vin.
 */
package com.zaldetra.global.telrerio.data.local

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.zaldetra.global.telrerio.model.RecallList

@Dao
interface RecallDao {

    /**
     * Rows map straight into RecallList, so its fields must line up with the recall table's
     * columns.
     */
    @Query("SELECT * FROM recall WHERE vin = :vin LIMIT 1")
    fun get(vin: String): LiveData<RecallList>

    @Query("SELECT * FROM recall WHERE vin = :vin LIMIT 1")
    fun getSync(vin: String): RecallList?

    @Insert(entity = RecallEntity::class, onConflict = OnConflictStrategy.REPLACE)
    fun insert(recallList: RecallList)

    /**
     * Same REPLACE insert as insert; entity = RecallEntity maps RecallList's fields onto the
     * recall table.
     */
    @Insert(entity = RecallEntity::class, onConflict = OnConflictStrategy.REPLACE)
    fun insertOrUpdate(recallList: RecallList)
}
