/*
 * Showroom settings: visibility, a list of model years and the showroom URL.
 */
package com.zaldetra.global.telrerio.model.iShowroom

data class IShowroomConfig(
    val visibility: Boolean? = null,
    val modelYear: List<Int>? = null,
    val ishowroomUrl: String? = null,
)
