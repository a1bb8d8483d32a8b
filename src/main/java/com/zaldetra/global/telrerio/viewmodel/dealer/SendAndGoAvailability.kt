package com.zaldetra.global.telrerio.viewmodel.dealer

/** Whether the dealer can be sent to the vehicle's navigation (send & go), alone or together with service booking. */
enum class SendAndGoAvailability {
    BOTH_AVAILABLE,
    AVAILABLE,
    NOT_AVAILABLE,
}
