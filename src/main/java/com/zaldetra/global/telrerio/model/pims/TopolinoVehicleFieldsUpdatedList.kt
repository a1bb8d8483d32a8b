/*
 * Renaming the data getter to dataList on the JVM lets the explicit getData method exist without a
 * signature clash.
 */
package com.zaldetra.global.telrerio.model.pims

data class TopolinoVehicleFieldsUpdatedList(
    @get:JvmName("dataList")
    var data: ArrayList<TopolinoVehicleFieldsUpdated>? = null,
) {
    fun getData(): ArrayList<TopolinoVehicleFieldsUpdated>? = data
}
