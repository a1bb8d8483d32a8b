/*
 * Keeps a history of MelleDorV2Entity rows per vin and type. Queries return only the row with the
 * highest id, optionally narrowed by period, and delete clears the whole history for a vin and
 * type.
 */
package com.zaldetra.global.telrerio.data.local

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.zaldetra.global.telrerio.model.MelleDorV2Entity

@Dao
interface MelleDorV2Dao {

    /**
     * Returns the row with the highest id for this vin and type, or null when there is none.
     */
    @Query("SELECT * FROM melle_dor_v2 WHERE vin = :vin AND type = :type ORDER BY id DESC LIMIT 1")
    fun getV2(vin: String, type: String): LiveData<MelleDorV2Entity?>

    /**
     * Also filters by period, so a period with no rows yields null even when other periods have
     * rows.
     */
    @Query("SELECT * FROM melle_dor_v2 WHERE vin = :vin AND type = :type AND period = :period ORDER BY id DESC LIMIT 1")
    fun getV2(vin: String, type: String, period: String): LiveData<MelleDorV2Entity?>

    /**
     * Same selection as the first getV2, read once on the calling thread.
     */
    @Query("SELECT * FROM melle_dor_v2 WHERE vin = :vin AND type = :type ORDER BY id DESC LIMIT 1")
    fun getSyncV2(vin: String, type: String): MelleDorV2Entity?

    @Insert
    fun insert(entity: MelleDorV2Entity)

    /**
     * Removes every row for this vin and type, across all periods.
     */
    @Query("DELETE FROM melle_dor_v2 WHERE vin = :vin AND type = :type")
    fun delete(vin: String, type: String)
}
