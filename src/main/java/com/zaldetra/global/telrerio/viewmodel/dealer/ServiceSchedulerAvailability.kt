/*
 * Four scheduler outcomes, one of which leads to dealer information.
 */
package com.zaldetra.global.telrerio.viewmodel.dealer

enum class ServiceSchedulerAvailability {
    AVAILABLE,
    NOT_AVAILABLE,
    NONE,
    VIEW_DEALER_INFORMATION,
}
