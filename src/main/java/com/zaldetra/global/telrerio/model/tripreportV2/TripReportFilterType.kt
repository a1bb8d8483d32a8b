/*
 * The two filters a trip list can use: business and favourite.
 */
package com.zaldetra.global.telrerio.model.tripreportV2

enum class TripReportFilterType {
    BUSINESS,
    FAVOURITE,
}
