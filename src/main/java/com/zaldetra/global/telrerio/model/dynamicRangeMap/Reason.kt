/*
 * Reason values carried by DisplayMap.reason.
 */
package com.zaldetra.global.telrerio.model.dynamicRangeMap

enum class Reason {
    RESET,
    NOT_FOUND,
}
