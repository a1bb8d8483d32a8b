package com.zaldetra.global.telrerio.utils

/** How a send & go search result list is requested and sorted. */
enum class SendAndGoSortType {
    CHARGE_STATUS,
}
