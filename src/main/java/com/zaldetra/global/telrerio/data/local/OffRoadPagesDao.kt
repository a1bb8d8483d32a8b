/*
 * Room access to off_road_pages, where one vin may own several rows and the row with the highest
 * schemaVersion is the one every query here treats as current.
 */
package com.zaldetra.global.telrerio.data.local

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query

@Dao
interface OffRoadPagesDao {

    @Query("SELECT * FROM off_road_pages WHERE vin = :vin ORDER BY schemaVersion DESC LIMIT 1")
    fun getByVin(vin: String): LiveData<OffRoadPagesEntity?>

    /**
     * Blocking twin of getByVin with the same pick; when two rows share the top schemaVersion,
     * which one comes back is left to SQLite.
     */
    @Query("SELECT * FROM off_road_pages WHERE vin = :vin ORDER BY schemaVersion DESC LIMIT 1")
    fun getLatestByVin(vin: String): OffRoadPagesEntity?

    @Insert
    fun insert(entity: OffRoadPagesEntity)

    /**
     * Changes only position and schemaVersion of the vin's current row, found by the subquery;
     * returns the number of rows changed, 0 when the vin has no row, and never inserts one.
     */
    @Query(
        "UPDATE off_road_pages SET altitude = :altitude, latitude = :latitude, longitude = :longitude, " +
            "schemaVersion = :schemaVersion WHERE id = " +
            "(SELECT id FROM off_road_pages WHERE vin = :vin ORDER BY schemaVersion DESC LIMIT 1)"
    )
    fun updateLastKnownLatestRecord(
        vin: String,
        altitude: Double,
        latitude: Double,
        longitude: Double,
        schemaVersion: Long
    ): Int
}
