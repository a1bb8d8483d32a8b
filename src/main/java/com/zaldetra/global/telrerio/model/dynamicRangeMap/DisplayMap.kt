/*
 * Range-map display state. The property getter is renamed lowLevel, so the explicit isLowLevel()
 * can exist without a JVM name clash.
 */
package com.zaldetra.global.telrerio.model.dynamicRangeMap

data class DisplayMap(
    val reason: Reason? = null,
    val isOutDated: Boolean = false,
    @get:JvmName("lowLevel")
    val isLowLevel: Boolean = false,
) {
    fun isLowLevel(): Boolean = isLowLevel
}
