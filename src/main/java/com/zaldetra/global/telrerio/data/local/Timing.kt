/*
 * One time window as start and end strings, plus a start and end index.
 */
package com.zaldetra.global.telrerio.data.local

import java.io.Serializable

data class Timing(
    var startTime: String = "",
    var endTime: String = "",
    var startIndex: Int = 0,
    var endIndex: Int = 0,
) : Serializable
