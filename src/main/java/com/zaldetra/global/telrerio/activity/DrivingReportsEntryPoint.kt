/*
 * Four entry-point constants that distinguish how driving reports are reached.
 */
package com.zaldetra.global.telrerio.activity

enum class DrivingReportsEntryPoint {
    EMPTY_ACCESS,
    TRIP_ACCESS_ALL_TRIPS,
    TRIP_ACCESS_DETAILS_PAGE,
    ECO_ACCESS,
}
