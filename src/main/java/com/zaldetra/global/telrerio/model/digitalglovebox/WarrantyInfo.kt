/*
 * Warranty PDF reference paired with its coverage list wrapper.
 */
package com.zaldetra.global.telrerio.model.digitalglovebox

data class WarrantyInfo(
    val pdf: String? = null,
    val coverages: WarrantyInfoCoverages? = null,
)
