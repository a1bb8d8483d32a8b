/*
 * Reads and writes the bluetooth_pairing row of one vin. getByVin observes it, findByVin reads it
 * once, and insertOrUpdate replaces any row that has the same vin.
 */
package com.zaldetra.global.telrerio.data.local

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface BluetoothPairingDao {

    @Query("SELECT * FROM bluetooth_pairing WHERE vin = :vin LIMIT 1")
    fun getByVin(vin: String): LiveData<BluetoothPairingEntity?>

    /**
     * Runs on the calling thread and returns null when the vin has no row.
     */
    @Query("SELECT * FROM bluetooth_pairing WHERE vin = :vin LIMIT 1")
    fun findByVin(vin: String): BluetoothPairingEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertOrUpdate(entity: BluetoothPairingEntity)
}
