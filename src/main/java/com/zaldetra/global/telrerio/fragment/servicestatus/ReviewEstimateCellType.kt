/*
 * Row kinds an estimate review list can hold: header, no-services row, item.
 */
package com.zaldetra.global.telrerio.fragment.servicestatus

enum class ReviewEstimateCellType {
    HEADER,
    NOSERVICES,
    CELL,
}
