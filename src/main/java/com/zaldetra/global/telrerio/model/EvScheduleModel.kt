/*
 * Models charge and climate schedules in three versions. ScheduleV1 has flat start and end times,
 * while ScheduleV2 and ScheduleV3 share the EvSchedule interface, and V3 adds climate settings.
 * The Post request classes wrap arrays of each version, and the V3 request also carries a service
 * type and VIN. The mutable wrapper classes hold a schedule while it is edited, with an elemPos
 * and an isModified flag. ScheduleWrapperV3 converts back to ScheduleV3, and
 * ScheduleWrapperVentilation checks two entries for a clash.
 */
package com.zaldetra.global.telrerio.model

import com.fca.myconnect.utils.VehicleServiceType
import com.zaldetra.global.telrerio.model.ScheduleModel.ScheduleClimateSettings
import com.zaldetra.global.telrerio.model.ScheduleModel.ScheduledDays
import java.io.Serializable

class EvScheduleModel {

    /**
     * Common view of ScheduleV2 and ScheduleV3, so code can read their shared fields without
     * knowing which version it holds.
     */
    interface EvSchedule {
        val scheduleType: ScheduleTypeV2?
        val enableScheduleType: Boolean
        val startTime: String?
        val endTime: String?
        val scheduledDays: ScheduledDays?
        val chargeToFull: Boolean?
        val repeatSchedule: Boolean?
    }

    enum class ScheduleTypeV2 {
        CHARGE,
        CLIMATE,
    }

    enum class EnableChargeSchedule

    enum class ScheduleType

    enum class BrimenoChargeType {
        IMMEDIATE,
        DEFERRED,
    }

    enum class BpChargeStatus {
        UNPLUGGED,
        PLUGGED,
        CHARGING,
        CHARGED_100,
    }

    enum class ScheduleV3ClimateParameters {
        PARAMS_NOT_SET,
    }

    data class ScheduleV1(
        val enableChargeSchedule: EnableChargeSchedule? = null,
        val scheduleType: ScheduleType? = null,
        val chargeUntilFull: Boolean? = null,
        val scheduleStartTime: String? = null,
        val scheduleEndTime: String? = null,
    ) : Serializable

    /**
     * enableScheduleType defaults to false while every other field defaults to null.
     */
    data class ScheduleV2(
        override val scheduleType: ScheduleTypeV2? = null,
        override val enableScheduleType: Boolean = false,
        override val startTime: String? = null,
        override val endTime: String? = null,
        override val scheduledDays: ScheduledDays? = null,
        override val chargeToFull: Boolean? = null,
        override val repeatSchedule: Boolean? = null,
    ) : EvSchedule, Serializable

    data class ScheduleV3(
        override val scheduleType: ScheduleTypeV2? = null,
        override val enableScheduleType: Boolean = false,
        override val startTime: String? = null,
        override val endTime: String? = null,
        override val scheduledDays: ScheduledDays? = null,
        override val chargeToFull: Boolean? = null,
        override val repeatSchedule: Boolean? = null,
        val climateSettings: ScheduleClimateSettings? = null,
    ) : EvSchedule, Serializable
}

class ScheduleModel {

    /**
     * Every day defaults to false, so a default instance selects no day.
     */
    data class ScheduledDays(
        val sunday: Boolean = false,
        val monday: Boolean = false,
        val tuesday: Boolean = false,
        val wednesday: Boolean = false,
        val thursday: Boolean = false,
        val friday: Boolean = false,
        val saturday: Boolean = false,
    ) : Serializable

    data class ScheduleClimateSettings(
        val temperature: Double? = null,
        val tempUOM: String? = null,
    ) : Serializable
}

class ScheduleV1Model {
    class Post {
        data class Request(
            val correlationId: String?,
            val schedules: Array<EvScheduleModel.ScheduleV1>,
        )
    }
}

class ScheduleV2Model {
    class Post {
        data class Request(
            val correlationId: String?,
            val schedules: Array<EvScheduleModel.ScheduleV2>,
        )
    }
}

class ScheduleV3Model {
    class Post {
        /**
         * schedules and chargeSchedules are separate nullable arrays of the same type.
         */
        data class Request(
            val serviceType: VehicleServiceType,
            val vin: String?,
            val schedules: Array<EvScheduleModel.ScheduleV3>?,
            val chargeSchedules: Array<EvScheduleModel.ScheduleV3>?,
        )
    }
}

/**
 * Every field has a default; scheduleType and elemPos are fixed, and the rest can be edited in
 * place.
 */
data class ScheduleWrapperV2(
    var enableScheduleType: Boolean = false,
    val scheduleType: EvScheduleModel.ScheduleTypeV2? = null,
    var startTime: String? = null,
    var endTime: String? = null,
    var repeatSchedule: Boolean = false,
    var scheduledDays: ScheduledDays = ScheduledDays(),
    var chargeToFull: Boolean = false,
    val elemPos: Int = 0,
) {
    /**
     * Declared in the body, not the constructor, so equals, hashCode, toString and copy ignore it,
     * and a copy starts as false. JvmName renames both accessors to modifiedFlag so isModified()
     * below has no JVM clash.
     */
    @get:JvmName("modifiedFlag")
    @set:JvmName("modifiedFlag")
    var isModified: Boolean = false

    fun isModified(): Boolean = isModified
}

/**
 * Every constructor field is required. toScheduleV3 leaves out elemPos, climateParameters and the
 * modified flag, because ScheduleV3 has no fields for them.
 */
data class ScheduleWrapperV3(
    var enableScheduleType: Boolean,
    val scheduleType: EvScheduleModel.ScheduleTypeV2,
    var startTime: String,
    var endTime: String,
    var repeatSchedule: Boolean,
    var scheduledDays: ScheduledDays,
    var chargeToFull: Boolean,
    val elemPos: Int,
    var climateSettings: ScheduleClimateSettings,
    var climateParameters: EvScheduleModel.ScheduleV3ClimateParameters,
) {
    /**
     * Same renaming as in ScheduleWrapperV2; this flag also stays out of equals and copy.
     */
    @get:JvmName("modifiedFlag")
    @set:JvmName("modifiedFlag")
    var isModified: Boolean = false

    fun isModified(): Boolean = isModified

    /** The schedule as the vehicle takes it. */
    fun toScheduleV3() = EvScheduleModel.ScheduleV3(
        scheduleType = scheduleType,
        enableScheduleType = enableScheduleType,
        startTime = startTime,
        endTime = endTime,
        scheduledDays = scheduledDays,
        chargeToFull = chargeToFull,
        repeatSchedule = repeatSchedule,
        climateSettings = climateSettings
    )
}

/**
 * Unlike the other wrappers, isModified is a constructor property here, so it counts in equals and
 * copy.
 */
data class ScheduleWrapperVentilation(
    var enableScheduleType: Boolean,
    var scheduleName: String,
    var departureTime: String,
    var scheduledDays: ScheduledDays,
    var repeatSchedule: Boolean,
    val elemPos: Int,
    var climateSettings: ScheduleClimateSettings,
    var isModified: Boolean,
) {
    /**
     * Two entries conflict only if their elemPos differs, both are enabled, their departureTime
     * strings are equal and they share a day. Example: both enabled at "07:30" with Monday set
     * conflict, but with one disabled they do not. Times are compared as exact strings, so "7:30"
     * and "07:30" differ.
     */
    fun hasConflict(other: ScheduleWrapperVentilation): Boolean =
        other.elemPos != elemPos &&
            other.enableScheduleType &&
            enableScheduleType &&
            other.departureTime == departureTime &&
            sharesDayWith(other.scheduledDays)

    /**
     * True when any of the seven days is set in both.
     */
    private fun sharesDayWith(days: ScheduledDays): Boolean =
        (scheduledDays.sunday && days.sunday) ||
            (scheduledDays.monday && days.monday) ||
            (scheduledDays.tuesday && days.tuesday) ||
            (scheduledDays.wednesday && days.wednesday) ||
            (scheduledDays.thursday && days.thursday) ||
            (scheduledDays.friday && days.friday) ||
            (scheduledDays.saturday && days.saturday)
}
