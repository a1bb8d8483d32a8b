package com.zaldetra.global.telrerio.viewmodel.serviceandmaintenance

/** What the service scheduler entry point does for the selected vehicle. */
enum class ServiceSchedulerAction {
    /** No preferred dealer yet: the user has to pick one. */
    FIND_DEALER,
    /** The preferred dealer supports online appointments. */
    START_SERVICE_SCHEDULER,
    /** The preferred dealer has no online scheduling: show its details. */
    OPEN_DEALER_DETAILS
}
