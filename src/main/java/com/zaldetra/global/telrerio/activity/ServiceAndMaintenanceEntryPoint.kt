/*
 * Four entry-point constants for reaching service and maintenance content.
 */
package com.zaldetra.global.telrerio.activity

enum class ServiceAndMaintenanceEntryPoint {
    EMPTY_ACCESS,
    MAINTENANCE_ACCESS,
    RECALL_ACCESS,
    JEEP_WAVE_ACCOUNT_STATUS,
}
