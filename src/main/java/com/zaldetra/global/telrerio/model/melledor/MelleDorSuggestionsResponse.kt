/*
 * Holds an optional list of MelleDorModel.Suggestion items, null by default.
 */
package com.zaldetra.global.telrerio.model.melledor

import com.zaldetra.global.telrerio.core_layer.data_layer.model.melledor.MelleDorModel

data class MelleDorSuggestionsResponse(
    val suggestions: List<MelleDorModel.Suggestion>? = null,
)
