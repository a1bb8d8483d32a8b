/*
 * Stores one digital_key row per vin. Reads are observable or synchronous, and writes take either
 * a whole entity or a vin with a vehicle state.
 */
package com.zaldetra.global.telrerio.data.local

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.zaldetra.global.telrerio.core_layer.data_layer.model.digitalkey.DigitalKeyVehicleState

@Dao
abstract class DigitalKeyDao {

    @Query("SELECT * FROM digital_key WHERE vin = :vin LIMIT 1")
    abstract fun getByVin(vin: String): LiveData<DigitalKeyEntity?>

    @Query("SELECT * FROM digital_key WHERE vin = :vin LIMIT 1")
    abstract fun getByVinSync(vin: String): DigitalKeyEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insert(entity: DigitalKeyEntity)

    /**
     * Wraps vin and state into a DigitalKeyEntity and calls the replacing insert, so any existing
     * row for that vin is overwritten, even when the state is null.
     */
    open fun insert(vin: String, state: DigitalKeyVehicleState?) {
        insert(DigitalKeyEntity(vin, state))
    }
}
