/*
 * One day of a schedule: its name, its index and the list of timing windows.
 */
package com.zaldetra.global.telrerio.data.local

import java.io.Serializable

data class Schedule(
    var day: String = "",
    var dayIndex: Int = 0,
    var timings: ArrayList<Timing> = arrayListOf(),
) : Serializable
