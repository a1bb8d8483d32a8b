/*
 * Vehicle reading with a receivedAt string and a Data block whose odometer, remaining autonomy and
 * battery values are each a Measurement of a Double value plus a unit string; systemState is a
 * plain string.
 */
package com.zaldetra.global.telrerio.model.pims

data class PimsVehicleResult(
    val data: Data? = null,
    val receivedAt: String? = null,
) {
    data class Measurement(
        val value: Double? = null,
        val unit: String? = null,
    )

    data class Data(
        val totalOdometer: Measurement? = null,
        val remainingAutonomy: Measurement? = null,
        val batterySoc: Measurement? = null,
        val systemState: String? = null,
    )
}
