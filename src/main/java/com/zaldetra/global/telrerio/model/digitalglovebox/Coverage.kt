/*
 * One warranty coverage row with its code, type, original term, expiry and remaining amount, all
 * kept as text.
 */
package com.zaldetra.global.telrerio.model.digitalglovebox

import java.io.Serializable

data class Coverage(
    val coverageCode: String? = null,
    val typeOfCoverage: String? = null,
    val originalCoverage: String? = null,
    val expiration: String? = null,
    val remaining: String? = null,
) : Serializable
