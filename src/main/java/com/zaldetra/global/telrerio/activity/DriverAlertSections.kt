package com.zaldetra.global.telrerio.activity

import com.xtn.seapsdk.DSADF

enum class DriverAlertSections {
    SPEED, CURFEW, BOUNDARY, VALET;

    companion object {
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
