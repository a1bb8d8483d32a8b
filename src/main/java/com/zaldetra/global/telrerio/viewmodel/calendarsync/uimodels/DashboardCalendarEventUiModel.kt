/*
 * Dashboard calendar card: either a no-events placeholder with an id, or one event with its times
 * and an optional address that counts as valid by default.
 */
package com.zaldetra.global.telrerio.viewmodel.calendarsync.uimodels

sealed class DashboardCalendarEventUiModel {
    data class NoEventsUiModel(
        val id: String,
    ) : DashboardCalendarEventUiModel()

    data class EventUiModel(
        val id: String?,
        val title: String?,
        val startTimestamp: Long,
        val endTimestamp: Long,
        val address: String? = null,
        val isValidAddress: Boolean = true,
    ) : DashboardCalendarEventUiModel()
}
