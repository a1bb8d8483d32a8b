/*
 * Request and response shapes for account features: setting, updating and resetting the PIN,
 * security questions, one-time codes, TAN suppression, preferences and dealer updates, plus
 * several classes with no fields. Most fields are nullable or defaulted, so an instance can be
 * built from partial data. OtpValidate, OtpToken and similar classes declare explicit accessor
 * methods, and their JvmName annotations rename the generated accessors so the two do not clash on
 * the JVM.
 */
package com.zaldetra.global.telrerio.model

import com.zaldetra.global.telrerio.model.voicecode.VoiceCodeSecurityQuestions
import java.io.Serializable

/**
 * Both flags default to false, so a default instance reports neither a PIN nor questions as
 * configured.
 */
data class ConfiguredPin(
    val pin: Boolean = false,
    val qna: Boolean = false,
)

data class Pin(
    val token: String? = null,
    // Validity of the PIN token (countdown duration)
    val expiry: Long = 0L,
)

data class PutPin(
    val pin: String?,
)

data class UpdatePin(
    val oldPin: String?,
    val newPin: String?,
)

/**
 * Pairs the security answers with the new PIN; both are nullable.
 */
data class ResetPin(
    val answers: List<SecurityQuestion>?,
    val pin: String?,
)

data class SecurityProfile(
    val securityQuestions: List<SecurityQuestion>?,
    val pin: String?,
    val token: String?,
)

data class SecurityQuestion(
    val question: String?,
    val answer: String?,
)

data class SecurityQuestionList(
    val questions: List<SecurityQuestion>,
)

/**
 * A concrete ArrayList subclass whose supertype records the element type, so the list can be named
 * by one class.
 */
class SecurityQuestionListWithQuestionId : ArrayList<VoiceCodeSecurityQuestions>()

enum class NOTIF_PREFERENCE {
    EMAIL,
    SMS,
}

enum class OTP_SCOPE {
    RESET_VOICE_PIN,
}

data class Otp(
    val notificationPreferences: List<NOTIF_PREFERENCE>? = null,
    val otpScope: OTP_SCOPE? = null,
)

class OtpValidate {
    /**
     * Renames the generated setter to assignOtp so setOtp below can be declared with the same JVM
     * signature free; both assign the same field.
     */
    @set:JvmName("assignOtp")
    var otp: String? = null
    var otpScope: OTP_SCOPE? = null

    fun setOtp(value: String?) {
        otp = value
    }
}

class OtpToken {
    /**
     * Renames the generated getter to tokenValue, leaving the name getToken free for the method
     * below.
     */
    @get:JvmName("tokenValue")
    val token: String? = null

    fun getToken(): String? = token
}

enum class SuppressionStatus {
    SUPPRESSED,
}

/**
 * Names only; no constant is mapped to a time value in this file.
 */
enum class SuppressionTime {
    TWOHOURS,
    FOURHRS,
    TWELVEHRS,
    TWENTYFOURHRS,
    THREEDAYS,
    SEVENDAYS,
}

data class TanStatusResponse(
    val suppressionStatus: SuppressionStatus? = null,
    val suppressionDuration: SuppressionTime? = null,
    val suppressionTimestamp: Long? = null,
) : Serializable {
    /**
     * True only when all three fields are null; a response with just a timestamp is not empty.
     */
    fun isEmpty(): Boolean =
        suppressionStatus == null && suppressionDuration == null && suppressionTimestamp == null
}

data class DisableTANInput(
    val suppressed: Boolean,
    val suppressionDuration: SuppressionTime?,
    val token: String?,
)

/**
 * correlationId defaults to an empty string, not null, unlike AlertConfigsResponse below.
 */
data class DisableTANResponse(
    val correlationId: String = "",
    val asyncRespTimeout: Long? = null,
)

data class AlertConfigsResponse(
    val correlationId: String? = null,
    val asyncRespTimeout: Long? = null,
)

data class LambdaAwsObject(
    val token: String? = null,
    val identityId: String = "",
)

class UserInfoModel {
    class Get {
        class UserInfoResponse
    }
}

class LoginLegacyModel

class ProfileObject

class QRCodeAuthEvent

data class UnitPreference(
    val key: String = "",
    val values: List<String> = emptyList(),
    val label: String? = null,
)

class UnitPreferenceResponse : ArrayList<UnitPreference>()

data class EmergencyContactResponse(
    val name: String? = null,
    val phone: String? = null,
)

data class GetPreferencesResponse(
    val country: String = "",
    val language: String? = null,
    val licencePlateNumber: String? = null,
    val unitPreferences: List<UnitPreference>? = null,
    val emergencyContacts: List<EmergencyContactResponse>? = null,
)

/**
 * emergencyContacts is fixed at construction, while the other fields are vars that can be filled
 * in afterwards.
 */
data class UpdatePreferenceInputRequest(
    val emergencyContacts: List<EmergencyContactResponse>? = null,
    var language: String? = null,
    var licencePlateNumber: String? = null,
    var unitPreferences: List<UnitPreference>? = null,
    var nickName: String? = null,
)

class UpdatePreferenceResponse

data class UpdateMyDealerRequest(
    val dealerId: String?,
)
