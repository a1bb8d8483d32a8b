/*
 * A required latitude and longitude pair, both Doubles.
 */
package com.zaldetra.global.telrerio.model.utils

data class Point(
    val latitude: Double,
    val longitude: Double,
)
