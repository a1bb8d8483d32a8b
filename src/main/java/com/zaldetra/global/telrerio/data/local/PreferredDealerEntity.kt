/*
 * Room row caching the dealer response for one vin, which is the primary key.
 */
package com.zaldetra.global.telrerio.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.zaldetra.global.telrerio.model.dealer.GetMyDealerResponse

@Entity(tableName = "preferred_dealer")
data class PreferredDealerEntity(
    @PrimaryKey
    var vin: String = "",
    var dealer: GetMyDealerResponse? = null,
)
