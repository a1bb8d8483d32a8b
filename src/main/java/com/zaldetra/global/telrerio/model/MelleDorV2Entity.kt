package com.zaldetra.global.telrerio.model

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.zaldetra.global.telrerio.core_layer.data_layer.model.melledor.MelleDorModel
import com.zaldetra.global.telrerio.core_layer.data_layer.model.tripreport.TripReportModel

@Entity(tableName = "melle_dor_v2")
data class MelleDorV2Entity(
    var vin: String = "",
    var tripId: String? = null,
    var type: String? = null,
    var period: String? = null,
    var timestamp: Long? = null,
    var tripSummary: TripSummaryResponse? = null,
    var profile: String? = null,
    var trips: List<TripReportModel.TripEco>? = null,
    var advices: String? = null,
    var tipsContainer: List<MelleDorModel.Suggestion>? = null,
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0L,
) {
    /**
     * Exposes advices under the same name MelleDor uses.
     */
    val adviseStatement: String?
        get() = advices
}
