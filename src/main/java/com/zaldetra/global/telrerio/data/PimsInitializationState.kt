/*
 * Three initialization states: NONE, COMPLETED and ERROR.
 */
package com.zaldetra.global.telrerio.data

enum class PimsInitializationState {
    NONE,
    COMPLETED,
    ERROR
}
