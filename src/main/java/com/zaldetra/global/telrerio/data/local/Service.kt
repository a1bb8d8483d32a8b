/*
 * Serializable flags for one named service; its getter is renamed to serviceName so that
 * getService can be declared without a JVM signature clash.
 */
package com.zaldetra.global.telrerio.data.local

import java.io.Serializable

data class Service(
    val vehicleCapable: Boolean = false,
    val serviceEnabled: Boolean = false,
    @get:JvmName("serviceName")
    val service: String = "",
) : Serializable {
    fun getService(): String = service
}
