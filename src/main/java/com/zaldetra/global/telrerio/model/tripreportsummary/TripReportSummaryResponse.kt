/*
 * Declares TripReportSummaryResponse, a class with no properties or methods.
 */
package com.zaldetra.global.telrerio.model.tripreportsummary

class TripReportSummaryResponse
