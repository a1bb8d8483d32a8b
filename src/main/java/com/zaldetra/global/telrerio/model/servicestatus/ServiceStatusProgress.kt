/*
 * The three progress buckets that getServiceStatusProgress maps each status into.
 */
package com.zaldetra.global.telrerio.model.servicestatus

enum class ServiceStatusProgress {
    COMPLETED,
    IN_PROGRESS,
    NEED_ACTION,
}
