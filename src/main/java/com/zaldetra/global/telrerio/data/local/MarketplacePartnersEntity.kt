/*
 * Room row of one vehicle's marketplace partners with a timestamp that defaults to 0. The array is
 * stored as JSON text, and equals compares it by reference.
 */
package com.zaldetra.global.telrerio.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.zaldetra.global.telrerio.model.MarketplaceModel

@Entity(tableName = "marketplace_partners")
data class MarketplacePartnersEntity(
    @PrimaryKey
    var vin: String = "",
    var timestamp: Long = 0L,
    var partners: Array<MarketplaceModel.MarketplacePartner>? = null,
)
