/*
 * Groups the types of a vehicle status response. StatusEntity holds one Status value, and
 * WindowStatus and HvacEntity extend it, the latter adding a temperature. DoorsEntity and Windows
 * collect per-opening statuses, and Get.Response gathers them with engine, evRunning, hvac, trunk
 * and hatch under one timestamp.
 */
package com.zaldetra.global.telrerio.model.roc2

import com.zaldetra.global.telrerio.model.utils.ValueUnit

object RemoteStatusV2Model {

    /**
     * NA marks a reading with no value; areDoorsLocked treats it the same as a null status.
     */
    enum class Status {
        ON,
        OFF,
        AUTO,
        OPENED,
        CLOSED,
        LOCKED,
        UNLOCKED,
        NA,
    }

    /**
     * Constant names start with an underscore because Kotlin identifiers cannot begin with a
     * digit.
     */
    enum class VehicleType {
        _2DP,
        _2DS,
        _4DH,
        _4DMP,
        _4DP,
        _4DS,
        _CONV,
        _WAGON,
    }

    /**
     * Open so WindowStatus and HvacEntity can extend it; status is the only shared field.
     */
    open class StatusEntity(
        val status: Status? = null,
    )

    class WindowStatus(
        status: Status? = null,
    ) : StatusEntity(status)

    class HvacEntity(
        status: Status? = null,
        val temperature: ValueUnit? = null,
    ) : StatusEntity(status)

    class DoorsEntity(
        val driver: StatusEntity? = null,
        val passenger: StatusEntity? = null,
        val leftRear: StatusEntity? = null,
        val rightRear: StatusEntity? = null,
    ) {
        /**
         * Checks driver, passenger, left rear and right rear in that order and skips null doors.
         * It returns null at the first present door whose status is null or NA, and false at the
         * first UNLOCKED one. Order matters: driver UNLOCKED with passenger NA gives false, while
         * driver NA with passenger UNLOCKED gives null.
         */
        fun areDoorsLocked(): Boolean? {
            listOf(driver, passenger, leftRear, rightRear).forEach { door ->
                if (door != null) {
                    when (door.status) {
                        null, Status.NA -> return null
                        Status.UNLOCKED -> return false
                        else -> Unit
                    }
                }
            }
            // Reached when no present door was unlocked or unknown, so ON, OFF, AUTO, OPENED,
            // CLOSED and LOCKED all count as locked, and four null doors also give true.
            return true
        }
    }

    class Windows(
        val driver: WindowStatus? = null,
        val passenger: WindowStatus? = null,
        val leftRear: WindowStatus? = null,
        val rightRear: WindowStatus? = null,
        val sunroof: WindowStatus? = null,
        val ramRear: WindowStatus? = null,
    )

    object Get {
        class Response(
            val timestamp: Long? = null,
            val vehicleType: VehicleType? = null,
            val doors: DoorsEntity? = null,
            val windows: Windows? = null,
            val engine: StatusEntity? = null,
            val evRunning: StatusEntity? = null,
            val hvac: HvacEntity? = null,
            val trunk: StatusEntity? = null,
            val hatch: StatusEntity? = null,
        )
    }
}
