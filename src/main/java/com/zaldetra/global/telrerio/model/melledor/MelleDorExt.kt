/*
 * Converts a MelleDor into its V2 entity.
 */
package com.zaldetra.global.telrerio.model.melledor

import com.zaldetra.global.telrerio.model.MelleDor
import com.zaldetra.global.telrerio.model.MelleDorV2Entity

/**
 * The positional arguments pass vin, groupBy, tripSummary and profile with three nulls between
 * them. trips is read from tripSummary and is null when tripSummary is null.
 */
fun MelleDor.toV2Model(): MelleDorV2Entity =
    MelleDorV2Entity(
        vin, null, groupBy, null, null, tripSummary, profile,
        trips = tripSummary?.trips,
        advices = adviseStatement,
        tipsContainer = tipsContainer,
    )
