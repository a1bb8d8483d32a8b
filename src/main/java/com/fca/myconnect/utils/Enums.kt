/*
 * Groups small state enums, each with a fixed set of constants. Only LegalDocumentType has
 * behavior: its docType is simply the constant's name, so renaming a constant also changes the
 * docType value.
 */
package com.fca.myconnect.utils

enum class PrivacyMode {
    ACTIVE,
    INACTIVE,
    FLIGHT_MODE
}

enum class ShowBiometricPopupOptions {
    DONT_SHOW,
    SHOW,
    SHOW_LATER
}

enum class SunsetLevel {
    WARNING,
    END_OF_LIFE
}

enum class LegalDocumentType {
    TC_REGISTRATION,
    PP_ACTIVATION;

    val docType: String
        get() = name
}

enum class LegalDocStatus {
    ACCEPTED
}

enum class ConsentProfilingStatus {
    ACCEPTED,
    DECLINED
}

enum class NotificationStringType {
    IN_APP_NOTIFICATION_BODY,
    IN_APP_NOTIFICATION_SUBTITLE
}

enum class RDAConfirmation {
    APPROVED,
    DENIED
}

enum class BatteryStateOfChargeStatus {
    LOW,
    CRITICAL
}
