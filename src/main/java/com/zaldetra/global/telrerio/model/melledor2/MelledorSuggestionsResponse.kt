/*
 * Same shape as MelleDorSuggestionsResponse in the melledor package, with a null list by default.
 */
package com.zaldetra.global.telrerio.model.melledor2

import com.zaldetra.global.telrerio.core_layer.data_layer.model.melledor.MelleDorModel

data class MelledorSuggestionsResponse(
    val suggestions: List<MelleDorModel.Suggestion>? = null,
)
