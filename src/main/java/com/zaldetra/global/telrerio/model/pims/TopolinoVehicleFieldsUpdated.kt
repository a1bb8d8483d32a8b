/*
 * The vin getter is renamed vinValue on the JVM so the explicit getVin method does not clash with
 * it.
 */
package com.zaldetra.global.telrerio.model.pims

data class TopolinoVehicleFieldsUpdated(
    @get:JvmName("vinValue")
    val vin: String,
    var regTimeStamp: String? = null,
    var nickName: String? = null,
) {
    fun getVin(): String = vin
}
