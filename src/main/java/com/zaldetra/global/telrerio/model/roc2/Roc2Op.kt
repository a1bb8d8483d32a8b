package com.zaldetra.global.telrerio.model.roc2

import com.fca.myconnect.fiat.R

enum class Roc2Op(
    val command: Command,
    val drawableId: Int,
    val contentDescriptionId: Int,
) {
    Lock(Command.LOCK, R.drawable.ic_roc2_grey_lock, R.array.V_RO_001),
    Unlock(Command.UNLOCK, R.drawable.ic_roc2_grey_unlock, R.array.V_RO_000),
    LocateHornLights(Command.HORN_LIGHTS, R.drawable.ic_roc2_grey_horn, R.array.V_RO_004),
    Lights(Command.LIGHTS, R.drawable.ic_roc2_grey_lights, R.array.V_RO_014),
    Start(Command.START, R.drawable.ic_roc2_grey_start, R.array.V_RO_002),
    Cancel(Command.CANCEL, R.drawable.ic_roc2_grey_stop, R.array.V_RO_003),
    HvacOn(Command.HVAC_ON, R.drawable.ic_roc2_grey_climate_on, R.array.V_RO_012),
    HvacOff(Command.HVAC_OFF, R.drawable.ic_roc2_grey_climate_off, R.array.V_RO_013),
    PreCondOn(Command.PRECOND_ON, R.drawable.ic_roc2_precond_on, R.array.V_RO2_021),
    PreCondOff(Command.PRECOND_OFF, R.drawable.ic_roc2_precond_off, R.array.V_RO2_021),
    TrunkLock(Command.TRUNK_LOCK, R.drawable.ic_roc2_trunk, R.array.V_RO_001),
    TrunkUnlock(Command.TRUNK_UNLOCK, R.drawable.ic_roc2_trunk, R.array.V_RO_000),
    LiftgateLock(Command.LIFTGATE_LOCK, R.drawable.ic_roc2_liftgate, R.array.V_RO_001),
    LiftgateUnlock(Command.LIFTGATE_UNLOCK, R.drawable.ic_roc2_liftgate, R.array.V_RO_000),
    Acv(Command.ACV, R.drawable.ic_roc2_hvac, R.array.V_RO_012);

    enum class Command {
        LOCK,
        UNLOCK,
        HORN_LIGHTS,
        LIGHTS,
        START,
        CANCEL,
        HVAC_ON,
        HVAC_OFF,
        PRECOND_ON,
        PRECOND_OFF,
        TRUNK_LOCK,
        TRUNK_UNLOCK,
        LIFTGATE_LOCK,
        LIFTGATE_UNLOCK,
        ACV,
    }

    enum class Status {
        ENABLED,
        LOADING,
        BLOCKED,
    }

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
        fun allIds(): List<Int> = values().map { it.ordinal }
    }
}
