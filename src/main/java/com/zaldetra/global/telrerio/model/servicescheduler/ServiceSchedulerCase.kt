/*
 * Declares the scheduler variants and the service types as plain enums, plus a feature code with a
 * channel list that is empty by default.
 */
package com.zaldetra.global.telrerio.model.servicescheduler

enum class ServiceSchedulerCase {
    V1,
    MASERATI,
    LATAM,
    EMEA,
    NAFTA,
}

enum class ServiceType {
    FACTORY,
    DEALER,
    REPAIR,
}

data class ChannelFeature(
    val featureCode: String? = null,
    val channels: List<String> = emptyList(),
)
