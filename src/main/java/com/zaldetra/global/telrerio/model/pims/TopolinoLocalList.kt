/*
 * Holds an optional mutable list of TopolinoVehicleLocal entries.
 */
package com.zaldetra.global.telrerio.model.pims

data class TopolinoLocalList(
    val data: ArrayList<TopolinoVehicleLocal>? = null,
)
