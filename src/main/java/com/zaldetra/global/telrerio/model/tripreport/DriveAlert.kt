package com.zaldetra.global.telrerio.model.tripreport

data class DriveAlert(
    val time: Long = 0L,
    val distance: Double? = null,
    val duration: Long? = null,
)
