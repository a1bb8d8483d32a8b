/*
 * Wraps one v2 trip report and a timestamp, each defaulting to null.
 */
package com.zaldetra.global.telrerio.model.tripreportV2

import com.zaldetra.global.telrerio.core_layer.data_layer.model.tripreport.TripReportModel

data class TripReportV2Response(
    val trip: TripReportModel.TripReportV2Data? = null,
    val timeStamp: Long? = null,
)
