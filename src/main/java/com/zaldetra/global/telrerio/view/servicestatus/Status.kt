/*
 * Four step states, including both COMPLETED and STEP_COMPLETED as separate values.
 */
package com.zaldetra.global.telrerio.view.servicestatus

enum class Status {
    COMPLETED,
    CURRENT_STEP,
    STEP_COMPLETED,
    UPCOMING_STEP
}
