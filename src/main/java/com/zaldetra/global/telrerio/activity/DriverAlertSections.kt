/*
 * Lists the four driver alert kinds, gives each its trip-map icon and maps string names back to
 * kinds.
 */
package com.zaldetra.global.telrerio.activity

import androidx.annotation.DrawableRes
import com.fca.myconnect.fiat.R
import com.xtn.seapsdk.DSADF

enum class DriverAlertSections {
    SPEED, CURFEW, BOUNDARY, VALET;

    /** Icon of an alert of this kind on the trip map. */
    @get:DrawableRes
    val mapIcon: Int
        get() = when (this) {
            SPEED -> R.drawable.ic_speed
            CURFEW -> R.drawable.ic_clock
            BOUNDARY -> R.drawable.ic_boundary
            VALET -> R.drawable.ic_valet
        }

    companion object {
        /**
         * Matches exact strings only; a null or unknown name gives null, so callers must handle
         * that case.
         */
        fun fromName(name: String?): DriverAlertSections? {
            return when (name) {
                DSADF.dsadg("", "") -> CURFEW
                DSADF.dsadg("", "") -> BOUNDARY
                DSADF.dsadg("", "") -> SPEED
                DSADF.dsadg("", "") -> VALET
                else -> null
            }
        }
    }
}
