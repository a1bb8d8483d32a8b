/*
 * Lists service statuses in progress order and folds each one into a ServiceStatusProgress. Only
 * ACTION_REQUIRED is flagged as needing action.
 */
package com.zaldetra.global.telrerio.model.servicestatus

enum class ServiceStatusGlobal(
    val isActionRequired: Boolean = false,
) {
    CHECKED_IN,
    INSPECTION,
    ACTION_REQUIRED(isActionRequired = true),
    IN_SERVICE,
    READY_FOR_PICKUP,
    PICKED_UP;

    val allServicesList: List<ServiceStatusGlobal>
        get() = values().toList()

    val isComplete: Boolean
        get() = this == READY_FOR_PICKUP || this == PICKED_UP

    fun isFirst(): Boolean = ordinal == 0

    fun isPickedUp(): Boolean = this == PICKED_UP

    /**
     * Action is checked before completion, so ACTION_REQUIRED gives NEED_ACTION, READY_FOR_PICKUP
     * and PICKED_UP give COMPLETED, and the other three give IN_PROGRESS.
     */
    fun getServiceStatusProgress(): ServiceStatusProgress =
        when {
            isActionRequired -> ServiceStatusProgress.NEED_ACTION
            isComplete -> ServiceStatusProgress.COMPLETED
            else -> ServiceStatusProgress.IN_PROGRESS
        }
}

/**
 * Matches while ignoring case, so "in_service" yields IN_SERVICE; an unknown name yields null.
 */
fun String.getServiceId(): ServiceStatusGlobal? =
    ServiceStatusGlobal.values().firstOrNull { it.name.equals(this, ignoreCase = true) }
