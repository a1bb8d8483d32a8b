package com.zaldetra.global.telrerio.model.dataConsent

import com.fca.myconnect.utils.ConsentProfilingStatus

/** Data-sharing consents stored on a vehicle: third-party profiling and LCFS. */
data class VehicleConsents(
    val thirdPartyProfiling: ConsentState? = null,
    val lcfs: ConsentState? = null,
) {
    /** One consent block with its current status. */
    data class ConsentState(
        val status: ConsentProfilingStatus? = null,
    )
}
