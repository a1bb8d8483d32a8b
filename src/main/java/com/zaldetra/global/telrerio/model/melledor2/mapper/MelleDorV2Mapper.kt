package com.zaldetra.global.telrerio.model.melledor2.mapper

import com.zaldetra.global.telrerio.core_layer.data_layer.model.melledor.MelleDorModel
import com.zaldetra.global.telrerio.model.MelleDorV2Entity
import com.zaldetra.global.telrerio.model.tripreport.mapper.toDomain

/**
 * A null tripSummary stays null, trips pass through as the same list, and advices becomes
 * adviseStatement.
 */
fun MelleDorV2Entity.toDomain(): MelleDorModel.MelleDorV2 =
    MelleDorModel.MelleDorV2(
        tripSummary = tripSummary?.toDomain(),
        trips = trips,
        adviseStatement = advices,
    )
