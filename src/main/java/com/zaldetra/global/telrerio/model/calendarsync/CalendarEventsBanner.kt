/*
 * Lists calendar banner kinds with drawable and color resource ids, all three identical; title
 * returns the constant name, for example "InvalidAddress".
 */
package com.zaldetra.global.telrerio.model.calendarsync

import com.fca.myconnect.fiat.R

enum class CalendarEventsBanner(
    val drawableId: Int,
    val backgroundColor: Int,
) {
    InvalidAddress(R.drawable.ic_climate_alert, R.color.aa_dark_gray),
    LateNotification(R.drawable.ic_climate_alert, R.color.aa_dark_gray),
    LeaveNotification(R.drawable.ic_climate_alert, R.color.aa_dark_gray);

    val title: String
        get() = name
}
