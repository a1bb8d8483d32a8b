/*
 * Data types for scheduling service appointments: list entries, detail responses, service
 * groupings, price summary, customer profile, vehicle and odometer. CustomAppointment bundles the
 * pieces for one appointment, holding either GetAppointmentDetailsResponse or
 * GetAppointmentDetailsEmeaMaseResponse in separate optional fields.
 */
package com.zaldetra.global.telrerio.model.servicescheduler

import com.zaldetra.global.telrerio.model.dealer.GetMyDealerResponse
import com.zaldetra.global.telrerio.model.servicescheduler.emeamaserati.GetAppointmentDetailsEmeaMaseResponse
import java.io.Serializable

/**
 * scheduledTime is a non-null Long that defaults to 0 when not supplied, unlike the String
 * scheduledTime of GetAppointmentDetailsResponse.
 */
data class Appointment(
    val appointmentId: String? = null,
    val departmentId: String? = null,
    val scheduledTime: Long = 0L,
    val status: String? = null,
)

data class GetServiceAppointmentResponse(
    val appointments: List<Appointment>? = null,
)

/**
 * The date and time segments are required; advisors and transportation are optional.
 */
data class AppointmentDetails(
    val date: String,
    val segmentsResponse: TimeSegmentsResponse,
    val advisorsResponse: GetAdvisorsResponse?,
    val transportationResponse: TransportationOptionResponse?,
)

data class GenericAppointment(
    val id: String? = null,
    val name: String? = null,
    val price: Double? = null,
    val comment: String? = null,
)

/**
 * Price summary plus three separate GenericAppointment lists: drs, frs and repair.
 */
data class AppointmentServices(
    val summary: AppointmentSummaryResponse? = null,
    val drs: List<GenericAppointment>? = null,
    val frs: List<GenericAppointment>? = null,
    val repair: List<GenericAppointment>? = null,
)

/**
 * value is a Double here, while OssVehicleResponse.odometer and Odometer.value are Strings.
 */
data class Mileage(
    val value: Double? = null,
)

/**
 * reminders hold Long values, the same type the booking builders collect from elem.timeLong.
 */
data class GetAppointmentDetailsResponse(
    val scheduledTime: String? = null,
    val reminders: List<Long>? = null,
    val advisor: Advisor? = null,
    val transportationOption: Option? = null,
    val mileage: Mileage? = null,
    val services: AppointmentServices? = null,
    val licensePlate: String? = null,
    val slotId: Long? = null,
    val dealerInfo: GetMyDealerResponse? = null,
)

/**
 * appointmentId is non-null and empty by default; the two detail responses sit in separate
 * optional fields.
 */
data class CustomAppointment(
    val appointmentId: String = "",
    val vin: String? = null,
    val isMileageEditable: Boolean? = null,
    val ossVehicle: OssVehicleResponse? = null,
    val profile: CustomProfile? = null,
    val appointmentDetailsResponse: GetAppointmentDetailsResponse? = null,
    val emeaMaseratiAppointment: GetAppointmentDetailsEmeaMaseResponse? = null,
)

data class AppointmentSummaryResponse(
    val taxes: Double? = null,
    val subTotal: Double? = null,
    val total: Double? = null,
)

/**
 * Declares an empty class with no fields or members.
 */
class AppointmentSummaryRequest

/**
 * isManualOdometerRequired has no default and must always be passed.
 */
data class AppointmentSummaryDetails(
    val customerProfile: CustomProfile?,
    val vehicle: OssVehicleResponse?,
    val isManualOdometerRequired: Boolean,
)

data class CustomerDetails(
    val profile: CustomProfile?,
    val vehicle: OssVehicleResponse?,
    val odometer: Odometer?,
)

/**
 * phoneNumber only reads phone and adds no storage, so the data-class equals, copy and toString
 * cover phone alone.
 */
data class CustomProfile(
    val firstName: String? = null,
    val lastName: String? = null,
    val email: String? = null,
    val phone: String? = null,
    val industry: String? = null,
) : Serializable {
    val phoneNumber: String? get() = phone
}

/**
 * Odometer arrives as a String with a separate unit; year and make are aliases for modelYear and
 * brand.
 */
data class OssVehicleResponse(
    val vin: String? = null,
    val brand: String? = null,
    val modelYear: String? = null,
    val model: String? = null,
    val odometer: String? = null,
    val odometerUnit: String? = null,
    val trimDescription: String? = null,
    val transmission: String? = null,
    val engine: String? = null,
    val train: String? = null,
) : Serializable {
    val year: String? get() = modelYear
    val make: String? get() = brand
}

/**
 * isFromRemote defaults to false, so an Odometer built without it is marked as not from remote.
 */
data class Odometer(
    val value: String? = null,
    val unit: String? = null,
    val isFromRemote: Boolean = false,
)

/**
 * Declares an empty class with no fields or members.
 */
class OdometerRequest

/**
 * Declares an empty class with no fields or members.
 */
class OdometerResponse
