/*
 * Response holding the shop list, null when absent.
 */
package com.zaldetra.global.telrerio.model.lanrolor

data class GetLanroLorResponse(
    val shops: List<Shop>? = null,
)
