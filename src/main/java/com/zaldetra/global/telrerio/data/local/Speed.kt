/*
 * Serializable speed rule with an absolute threshold, a unit, a nullable active flag and weekly
 * schedules.
 */
package com.zaldetra.global.telrerio.data.local

import java.io.Serializable

data class Speed(
    var identifier: String? = null,
    var name: String? = null,
    var active: Boolean? = null,
    var thresholdAbsolute: Int = 0,
    var unitOfMeasure: String? = null,
    var schedule: ArrayList<Schedule> = arrayListOf(),
) : Serializable {
    /**
     * Reads a null active as false; the setter writes through to active, so once it is set, active
     * is never null again.
     */
    var isActive: Boolean
        get() = active == true
        set(value) {
            active = value
        }
}
