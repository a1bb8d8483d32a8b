/*
 * Wraps the list of warranty coverages. It is Serializable, as DigitalPritarexInfo needs in order
 * to serialize while holding it.
 */
package com.zaldetra.global.telrerio.model.digitalglovebox

import java.io.Serializable

data class WarrantyInfoCoverages(
    val coverages: List<Coverage>? = null,
) : Serializable
