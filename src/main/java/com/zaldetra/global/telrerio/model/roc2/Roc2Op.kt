/*
 * Enumerates remote operations, each bound to a VehicleServiceType command, an icon and a
 * content-description array resource. oppositeOp pairs operations that undo each other, Status
 * holds three control states, and allIds lists every constant's ordinal.
 */
package com.zaldetra.global.telrerio.model.roc2

import com.fca.myconnect.fiat.R
import com.fca.myconnect.utils.VehicleServiceType

enum class Roc2Op(
    val command: VehicleServiceType,
    val drawableId: Int,
    val contentDescriptionId: Int,
) {
    Lock(VehicleServiceType.LOCK, R.drawable.ic_roc2_grey_lock, R.array.V_RO_001),
    Unlock(VehicleServiceType.UNLOCK, R.drawable.ic_roc2_grey_unlock, R.array.V_RO_000),
    LocateHornLights(VehicleServiceType.HORN_LIGHTS, R.drawable.ic_roc2_grey_horn, R.array.V_RO_004),
    Lights(VehicleServiceType.LIGHTS, R.drawable.ic_roc2_grey_lights, R.array.V_RO_014),
    Start(VehicleServiceType.START, R.drawable.ic_roc2_grey_start, R.array.V_RO_002),
    Cancel(VehicleServiceType.CANCEL, R.drawable.ic_roc2_grey_stop, R.array.V_RO_003),
    HvacOn(VehicleServiceType.HVAC_ON, R.drawable.ic_roc2_grey_climate_on, R.array.V_RO_012),
    HvacOff(VehicleServiceType.HVAC_OFF, R.drawable.ic_roc2_grey_climate_off, R.array.V_RO_013),
    /**
     * Both precondition constants share the same description array.
     */
    PreCondOn(VehicleServiceType.PRECOND_ON, R.drawable.ic_roc2_precond_on, R.array.V_RO2_021),
    PreCondOff(VehicleServiceType.PRECOND_OFF, R.drawable.ic_roc2_precond_off, R.array.V_RO2_021),
    /**
     * The trunk and liftgate constants reuse the description arrays of Lock and Unlock.
     */
    TrunkLock(VehicleServiceType.TRUNK_LOCK, R.drawable.ic_roc2_trunk, R.array.V_RO_001),
    TrunkUnlock(VehicleServiceType.TRUNK_UNLOCK, R.drawable.ic_roc2_trunk, R.array.V_RO_000),
    LiftgateLock(VehicleServiceType.LIFTGATE_LOCK, R.drawable.ic_roc2_liftgate, R.array.V_RO_001),
    LiftgateUnlock(VehicleServiceType.LIFTGATE_UNLOCK, R.drawable.ic_roc2_liftgate, R.array.V_RO_000),
    /**
     * Acv shares its description array with HvacOn.
     */
    Acv(VehicleServiceType.ACV, R.drawable.ic_roc2_hvac, R.array.V_RO_012);

    enum class Status {
        ENABLED,
        LOADING,
        BLOCKED,
    }

    /**
     * Returns the operation that undoes this one, for example Lock gives Unlock and Unlock gives
     * Lock; LocateHornLights, Lights and Acv have no pair and give null.
     */
    fun oppositeOp(): Roc2Op? =
        when (this) {
            Lock -> Unlock
            Unlock -> Lock
            Start -> Cancel
            Cancel -> Start
            HvacOn -> HvacOff
            HvacOff -> HvacOn
            PreCondOn -> PreCondOff
            PreCondOff -> PreCondOn
            TrunkLock -> TrunkUnlock
            TrunkUnlock -> TrunkLock
            LiftgateLock -> LiftgateUnlock
            LiftgateUnlock -> LiftgateLock
            else -> null
        }

    companion object {
        /**
         * Returns ordinals 0 to 14 in declaration order, so reordering or inserting constants
         * changes the ids.
         */
        fun allIds(): List<Int> = values().map { it.ordinal }
    }
}
