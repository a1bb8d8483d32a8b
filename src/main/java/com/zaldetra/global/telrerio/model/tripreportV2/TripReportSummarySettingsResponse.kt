/*
 * Declares TripReportSummarySettingsResponse, a class with no properties or methods.
 */
package com.zaldetra.global.telrerio.model.tripreportV2

class TripReportSummarySettingsResponse
