/*
 * Status of the connected terms and conditions: accepted, pending, declined, or NA.
 */
package com.zaldetra.global.telrerio.data.pendingactions

enum class ConnectedTermsStatus {
    TC_ACCEPTED,
    TC_PENDING,
    TC_DECLINED,
    NA
}
