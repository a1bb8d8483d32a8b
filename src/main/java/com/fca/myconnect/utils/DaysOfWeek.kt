/*
 * Weekdays starting at Sunday. fromIndex maps 0 to SUNDAY and 6 to SATURDAY, and it throws for any
 * other index.
 */
package com.fca.myconnect.utils

enum class DaysOfWeek {
    SUNDAY,
    MONDAY,
    TUESDAY,
    WEDNESDAY,
    THURSDAY,
    FRIDAY,
    SATURDAY;

    companion object {
        fun fromIndex(index: Int): DaysOfWeek = values()[index]
    }
}
