/*
 * An enrollment status code and contracts, each contract holding its option details, all nullable.
 */
package com.zaldetra.global.telrerio.model.jeepwave

import java.io.Serializable

data class GetJeepWaveInfo(
    val enrollmentStatusCode: String? = null,
    val contracts: List<Contract>? = null,
) : Serializable {
    data class Contract(
        val optionDetails: List<OptionDetail>? = null,
    ) : Serializable
}
