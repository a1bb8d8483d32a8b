/*
 * Builds request parameters for booking or updating an appointment. Each Builder collects values
 * through chained setters that return the builder itself and turns UI item arrays into plain
 * lists; build then produces the parameter object. BookOrUpdateAppointmentParams carries services
 * per ServiceType, reminder times and contact details, while NaftaBookAppointmantParams carries
 * only a time and reminders.
 */
package com.zaldetra.global.telrerio.model.servicescheduler

class BookOrUpdateAppointmentParams(
    val customerConcernsInfo: String?,
    val advisorId: String?,
    val transportationOptionCode: String?,
    val scheduledTime: Long?,
    val mileage: Number?,
    val services: Map<ServiceType, List<Service>>,
    val reminders: List<Long>,
    val phone: String?,
    val licensePlate: String?,
    val slotId: Number?,
    val isLatam: Boolean,
) {
    class Builder {
        private var customerConcernsInfo: String? = null
        private var advisorId: String? = null
        private var transportationOptionCode: String? = null
        private var scheduledTime: Long? = null
        private var mileage: Number? = null
        /**
         * A val map changed in place; calling services again with the same ServiceType replaces
         * the earlier list.
         */
        private val services = mutableMapOf<ServiceType, List<Service>>()
        private var reminders: List<Long> = emptyList()
        private var phone: String? = null
        private var licensePlate: String? = null
        private var slotId: Number? = null

        fun customerConcernsInfo(value: String?) = apply { customerConcernsInfo = value }
        fun advisorId(value: String?) = apply { advisorId = value }
        fun transportationOptionCode(value: String?) = apply { transportationOptionCode = value }
        fun scheduledTime(value: Long?) = apply { scheduledTime = value }
        fun mileage(value: Number?) = apply { mileage = value }
        /**
         * Stores each item's service; a null array stores an empty list, so services(type, null)
         * still leaves type as a key, mapped to an empty list.
         */
        fun services(type: ServiceType, items: Array<ServiceWithCommentItem>?) = apply {
            services[type] = items?.map { it.service } ?: emptyList()
        }
        /**
         * Keeps only items whose checkBoxEnabled is true and stores their elem.timeLong values;
         * null gives an empty list, and each call replaces the earlier reminders.
         */
        fun reminders(items: Array<ReminderItem>?) = apply {
            reminders = items?.filter { it.checkBoxEnabled }?.map { it.elem.timeLong } ?: emptyList()
        }
        fun phone(value: String?) = apply { phone = value }
        fun licensePlate(value: String?) = apply { licensePlate = value }
        fun slotId(value: Number?) = apply { slotId = value }

        /**
         * services.toMap() copies the map, so later services calls on this builder do not change
         * params already built; isLatam defaults to false and is set only here.
         */
        fun build(isLatam: Boolean = false) = BookOrUpdateAppointmentParams(
            customerConcernsInfo,
            advisorId,
            transportationOptionCode,
            scheduledTime,
            mileage,
            services.toMap(),
            reminders,
            phone,
            licensePlate,
            slotId,
            isLatam,
        )
    }
}

/**
 * Smaller parameter set holding only a scheduled time and reminders.
 */
class NaftaBookAppointmantParams(
    val scheduledTime: Long?,
    val reminders: List<Long>,
) {
    class Builder {
        private var scheduledTime: Long? = null
        private var reminders: List<Long> = emptyList()

        fun scheduledTime(value: Long?) = apply { scheduledTime = value }
        /**
         * Keeps every item's elem.timeLong with no checkBoxEnabled filter, unlike the other
         * builder; null gives an empty list.
         */
        fun reminders(items: Array<ReminderItemNafta>?) = apply {
            reminders = items?.map { it.elem.timeLong } ?: emptyList()
        }

        fun build() = NaftaBookAppointmantParams(scheduledTime, reminders)
    }
}

/**
 * Declares an empty class with no fields or members.
 */
class BookOrUpdateAppointmentRequest

/**
 * Holds only an optional appointmentId.
 */
data class BookOrUpdateAppointmentResponse(
    val appointmentId: String? = null,
)
