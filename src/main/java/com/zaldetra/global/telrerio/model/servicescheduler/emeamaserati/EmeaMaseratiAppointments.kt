/*
 * Defines appointment data for the emeamaserati flow: history and detail replies with nullable
 * fields, and the parameters for booking or updating an appointment. The parameters are assembled
 * through a Builder whose setters return the builder for chaining and turn null lists into empty
 * ones. Checked reminder items become a list of millisecond offsets, and build sets the update
 * flag.
 */
package com.zaldetra.global.telrerio.model.servicescheduler.emeamaserati

import com.zaldetra.global.telrerio.model.dealer.GetMyDealerResponse
import com.zaldetra.global.telrerio.model.servicescheduler.ReminderItem
import java.io.Serializable

enum class TimeFence {
    MONTH,
}

class Agenda : Serializable

data class GetAgendaResponse(
    val agenda: List<Agenda>? = null,
)

data class AppointmentStatusEmeaMase(
    val name: String? = null,
)

data class AppointmentEmeaMase(
    val serviceId: String? = null,
    val scheduledTime: String? = null,
    val status: AppointmentStatusEmeaMase? = null,
)

data class GetServiceAppointmentHistoryEmeaMaseResponse(
    val appointments: List<AppointmentEmeaMase>? = null,
)

data class GetAppointmentDetailsEmeaMaseResponse(
    val scheduledTime: String? = null,
    val servicesList: List<ServiceMaserati>? = null,
    val status: AppointmentStatusEmeaMase? = null,
    val vehicleKm: String? = null,
    val telephone: String? = null,
    val reminders: List<Long>? = null,
    val dealerInfo: GetMyDealerResponse? = null,
)

class BookOrUpdateAppointmentParamsEmeaMase(
    val vehicleKm: Number?,
    val faultDescription: String?,
    val services: List<ServiceMaserati>,
    val scheduledTime: String?,
    val phone: String?,
    val codNation: String?,
    val reminders: List<Long>,
    val isUpdate: Boolean,
) {
    /**
     * Holds each field as private mutable state until build. Each setter overwrites its field, so
     * the last call wins, and an unset field keeps its default of null or an empty list.
     */
    class Builder {
        private var vehicleKm: Number? = null
        private var faultDescription: String? = null
        private var services: List<ServiceMaserati> = emptyList()
        private var scheduledTime: String? = null
        private var phone: String? = null
        private var codNation: String? = null
        private var reminders: List<Long> = emptyList()

        fun vehicleKm(value: Number?) = apply { vehicleKm = value }
        fun faultDescription(value: String?) = apply { faultDescription = value }
        fun services(items: List<ServiceMaserati>?) = apply { services = items ?: emptyList() }
        fun scheduledTime(value: String?) = apply { scheduledTime = value }
        fun phone(value: String?) = apply { phone = value }
        fun codNation(value: String?) = apply { codNation = value }
        /**
         * Keeps only the checked items and maps each one to its offset. For MIN10 checked, HOUR1
         * unchecked and DAY1 checked, the result is [600000, 86400000]; a null array gives an
         * empty list.
         */
        fun reminders(items: Array<ReminderItem>?) = apply {
            reminders = items?.filter { it.checkBoxEnabled }?.map { it.elem.timeLong } ?: emptyList()
        }

        /**
         * isUpdate defaults to false, so a plain build() describes a new booking.
         */
        fun build(isUpdate: Boolean = false) = BookOrUpdateAppointmentParamsEmeaMase(
            vehicleKm,
            faultDescription,
            services,
            scheduledTime,
            phone,
            codNation,
            reminders,
            isUpdate,
        )
    }
}

class BookOrUpdateAppointmentRequestEmeaMase

data class BookOrUpdateAppointmentResponseEmeaMase(
    val codRepairOrder: String? = null,
)

class DeleteAppointmentResponse
