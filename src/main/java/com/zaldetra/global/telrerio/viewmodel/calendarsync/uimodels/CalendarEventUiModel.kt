/*
 * Calendar list rows: a date header keyed by timestamp, two singleton headers for passed and
 * current events, and event rows. Only EventUiModel is Serializable. Its flags default to false
 * except isValidAddress, and address, delay and edt are optional.
 */
package com.zaldetra.global.telrerio.viewmodel.calendarsync.uimodels

import java.io.Serializable

sealed class CalendarEventUiModel {
    data class HeaderUiModel(
        val timestamp: Long,
    ) : CalendarEventUiModel()

    object PassedEventsHeaderUiModel : CalendarEventUiModel()

    object CurrentEventsHeaderUiModel : CalendarEventUiModel()

    data class EventUiModel(
        val id: String?,
        val title: String?,
        val startTimestamp: Long,
        val endTimestamp: Long,
        val address: String? = null,
        val isValidAddress: Boolean = true,
        val isLateNotification: Boolean = false,
        val isLeaveNotification: Boolean = false,
        val isInProgressEvent: Boolean = false,
        val isPassed: Boolean = false,
        val noCurrentEvents: Boolean = false,
        val delay: Long? = null,
        val edt: Long? = null,
    ) : CalendarEventUiModel(), Serializable
}
