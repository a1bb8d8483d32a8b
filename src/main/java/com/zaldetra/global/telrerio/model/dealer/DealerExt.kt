/*
 * Decides whether a dealer offers service scheduling for a given case, with an extension form that
 * delegates to the plain function.
 */
package com.zaldetra.global.telrerio.model.dealer

import com.zaldetra.global.telrerio.model.servicescheduler.ServiceSchedulerCase

/**
 * The receiver compiles to a first parameter, which gives this the same JVM signature as the
 * function below, so it needs its own JVM name.
 */
@JvmName("hasServiceSchedulerExt")
fun GetMyDealerResponse?.hasServiceScheduler(serviceCase: ServiceSchedulerCase): Boolean =
    hasServiceScheduler(this, serviceCase)

fun hasServiceScheduler(dealer: GetMyDealerResponse?, serviceCase: ServiceSchedulerCase): Boolean =
    when {
        dealer == null -> false
        // Maserati uses the dealer's own flag, where null counts as false. Every other case needs
        // a non-blank ossDealerId, so "  " gives false.
        serviceCase == ServiceSchedulerCase.MASERATI -> dealer.serviceScheduling == true
        else -> !dealer.ossDealerId.isNullOrBlank()
    }
