/*
 * User roles, with VEHICLE_OWNER as the single one.
 */
package com.zaldetra.global.telrerio.model.enrollment

enum class UserRole {
    VEHICLE_OWNER,
}
