/*
 * Room access to the per-vin id order, read as LiveData or blocking and written with REPLACE.
 */
package com.zaldetra.global.telrerio.data.local

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface RemoteOperationOrderDao {

    @Query("SELECT * FROM remote_operation_order WHERE vin = :vin LIMIT 1")
    fun getByVin(vin: String): LiveData<RemoteOperationOrder?>

    /**
     * Blocking read; null when no order has been saved for the vin.
     */
    @Query("SELECT * FROM remote_operation_order WHERE vin = :vin LIMIT 1")
    fun getByVinSync(vin: String): RemoteOperationOrder?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(order: RemoteOperationOrder)
}
