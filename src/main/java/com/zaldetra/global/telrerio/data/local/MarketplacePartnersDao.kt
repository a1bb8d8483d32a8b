/*
 * Reads one marketplace_partners row by vin and replaces that row on insert.
 */
package com.zaldetra.global.telrerio.data.local

import androidx.room.OnConflictStrategy
import androidx.room.Insert
import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Query

@Dao
interface MarketplacePartnersDao {

    /**
     * The LiveData type is not nullable here, unlike getByVinSync, yet it can still emit null when
     * the vin has no row.
     */
    @Query("SELECT * FROM marketplace_partners WHERE vin = :vin LIMIT 1")
    fun getByVin(vin: String): LiveData<MarketplacePartnersEntity>

    @Query("SELECT * FROM marketplace_partners WHERE vin = :vin LIMIT 1")
    fun getByVinSync(vin: String): MarketplacePartnersEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(entity: MarketplacePartnersEntity)
}
