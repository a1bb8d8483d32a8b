/*
 * Software detail lines held as a nullable list of strings.
 */
package com.zaldetra.global.telrerio.model.digitalglovebox

import java.io.Serializable

data class BPSoftwareDetails(
    val details: List<String>? = null,
) : Serializable
