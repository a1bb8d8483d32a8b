/*
 * Read-only access to the assist table. getAll observes every row, and getByVinSync reads one
 * vehicle's rows once on the calling thread.
 */
package com.zaldetra.global.telrerio.data.local

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Query

@Dao
interface AssistDao {

    @Query("SELECT * FROM assist")
    fun getAll(): LiveData<List<Assist>?>

    /**
     * Blocking read that returns an empty list, not null, when no row has this vin.
     */
    @Query("SELECT * FROM assist WHERE vin = :vin")
    fun getByVinSync(vin: String): List<Assist>
}
