/*
 * Reports the loading state, with an optional canSave flag.
 */
package com.zaldetra.global.telrerio.model.event

data class DriveAlertLoadingEvent(
    val loading: Boolean,
    val canSave: Boolean? = null,
)
