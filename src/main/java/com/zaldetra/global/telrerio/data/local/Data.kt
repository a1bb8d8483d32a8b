/*
 * Serializable notification payload: identifiers, appointment and calendar details, contact
 * fields, a link and the associated vehicle, all as nullable text, plus a free-form context map,
 * an extension and a vehicle profile.
 */
package com.zaldetra.global.telrerio.data.local

import java.io.Serializable

/**
 * The userId here is the value NotificationDao.insertOrUpdate copies into a NotificationData row
 * whose own userId is null.
 */
data class Data(
    var notificationId: String? = null,
    var partnerId: String? = null,
    var appointmentId: String? = null,
    var status: String? = null,
    var departmentId: String? = null,
    var response: String? = null,
    var userId: String? = null,
    var wearNotifMessage: String? = null,
    var clickableURL: String? = null,
    var calendarEventName: String? = null,
    var etd: String? = null,
    var delayTime: String? = null,
    var appointmentTimestamp: String? = null,
    var friendlyName: String? = null,
    var provider: String? = null,
    var phone: String? = null,
    var associatedVehicle: String? = null,
    var customContext: HashMap<String, String>? = null,
    var customExtension: CustomExtension? = null,
    var vehicleProfile: VehicleProfile? = null,
) : Serializable
