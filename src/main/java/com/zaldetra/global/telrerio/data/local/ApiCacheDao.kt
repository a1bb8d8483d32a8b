/*
 * DAO whose only operation deletes every row of the api_cache table.
 */
package com.zaldetra.global.telrerio.data.local

import androidx.room.Dao
import androidx.room.Query

@Dao
interface ApiCacheDao {

    @Query("DELETE FROM api_cache")
    fun clearAll()
}
