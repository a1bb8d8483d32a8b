/*
 * One latitude and longitude point, both 0.0 unless set.
 */
package com.zaldetra.global.telrerio.data.local

import java.io.Serializable

data class Path(
    var latitude: Double = 0.0,
    var longitude: Double = 0.0,
) : Serializable
