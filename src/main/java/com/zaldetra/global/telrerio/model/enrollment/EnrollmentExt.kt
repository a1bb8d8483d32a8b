/*
 * Holds shared helpers for the vehicle enrollment and registration screens. Extension properties
 * build display names and a connected-vehicle check from vehicle responses. Two builders produce
 * Crashlytics custom-key sets for enrollment errors, hiding identifiers unless a stored preference
 * allows them. RegisterParams is turned into the profile, data and preferences maps for a Gigya
 * registration call, with the consent layout picked by region checks. Most visibility functions
 * combine Firebase Remote Config flags with the app's biometric-lock state, and each takes both as
 * defaulted parameters so tests can pass their own.
 */
package com.zaldetra.global.telrerio.model.enrollment

import app.core.data.PrefsHelper
import app.util.getVehicleMakeLabel
import com.zaldetra.global.telrerio.activity.enrollment.EnrollmentFlowId
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.model.TcuType
import com.zaldetra.global.telrerio.model.VehicleResponse
import com.google.firebase.Firebase
import com.google.firebase.crashlytics.CustomKeysAndValues
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.remoteConfig
import com.google.gson.JsonObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Trailing tag appended to every segment of the privacy flag built in toGigyaParams.
 */
const val PRIVACY_FLAG_SOURCE = "GMAGSDPGreen"

/**
 * Returns true when the vehicle has a TCU type other than non-connected.
 */
val VehicleDetailsFromVinResponse.isConnectedVehicle: Boolean
    get() = (tcuType != null && tcuType != TcuType.NON_CONNECTED.value)

/**
 * Joins the make label and model with a space when both exist; otherwise it returns whichever one
 * is present, or null when both are missing. For example, label "A" with model "B" gives "A B",
 * and a null label with model "B" gives "B".
 */
val VehicleDetailsFromVinResponse.displayedName: String?
    get() {
        val makeLabel = getVehicleMakeLabel()
        return when {
            makeLabel != null && modelDescription != null -> "$makeLabel $modelDescription"
            makeLabel == null -> modelDescription
            else -> makeLabel
        }
    }

/**
 * Falls back to modelDescription alone when there is no make label, so the name never starts with
 * a stray space.
 */
val VehicleResponse.displayedName: String
    get() {
        val makeLabel = getVehicleMakeLabel()
        return makeLabel?.let {
            "${it} $modelDescription"
        } ?: modelDescription
    }

/**
 * Collects vehicle context for a Crashlytics report. The default reads the "CRASHLYTICS_AVAILABLE"
 * preference on each call without an explicit argument, and when it is false the VIN, last-8 VIN
 * and user id become a placeholder. Make, sub-make and country are always written as is. Null
 * fields are left out, and isConnectedVehicle is always present.
 */
fun VehicleDetailsFromVinResponse.getErrorVehicleDictionary(
    canLogSensitiveData: Boolean =
        PrefsHelper.getDefaultPreferences().getBoolean("CRASHLYTICS_AVAILABLE", false),
): CustomKeysAndValues {
    val customKeys = CustomKeysAndValues.Builder()
    vinLast8?.let { customKeys.putString("vinLast8", it.redactMessage(canLogSensitiveData)) }
    vin?.let { customKeys.putString("vinFull", it.redactMessage(canLogSensitiveData)) }
    userId?.let {
        customKeys.putString(
            "enrollmentUserId",
            it.redactMessage(canLogSensitiveData),
        )
    }
    make?.let { customKeys.putString("vehicleMake", it) }
    subMake?.let { customKeys.putString("vehicleSubMake", it) }
    tcCountryCode?.let { customKeys.putString("vehicleCountry", it) }
    customKeys.putBoolean("isConnectedVehicle", isConnectedVehicle)
    return customKeys.build()
}

/**
 * Replaces the whole string rather than masking part of it, so no characters of a sensitive value
 * reach the log when logging is not allowed.
 */
fun String.redactMessage(
    canLogSensitiveData: Boolean,
): String = if (canLogSensitiveData) this else "[REDACTED]"

/**
 * The account-registration key is written only when a value is passed. A null leaves it absent
 * from the report rather than recording false.
 */
fun getStandardErrorEnrollmentDictionary(
    currentStep: String,
    country: String,
    language: String,
    isAccountRegistrationFlow: Boolean? = null,
): CustomKeysAndValues {
    val customKeys = CustomKeysAndValues.Builder()
    isAccountRegistrationFlow?.let { customKeys.putBoolean("accountRegistrationFlow", it) }
    customKeys.putString("currentScreen", currentStep)
    customKeys.putString("currentUserCountry", country)
    customKeys.putString("currentUserLocale", language)
    return customKeys.build()
}

/**
 * Builds the Gigya registration payload. Profile always carries country and locale, with email and
 * names added only when non-null. Data carries the disclaimer code, and preferences holds the
 * consent objects whose layout depends on the region checks below.
 */
fun RegisterParams.toGigyaParams(isSocialLogin: Boolean = false): MutableMap<String, Any> {
    val profile =
        JsonObject().apply {
            email?.let { addProperty("email", it) }
            firstName?.let {
                addProperty("firstName", it)
            }
            lastName?.let {
                addProperty("lastName", it)
            }
            addProperty("country", this@toGigyaParams.country)
            addProperty("locale", this@toGigyaParams.locale)
        }

    val data =
        JsonObject().apply {
            disclaimerCode?.let { addProperty("disclaimerCodeGSDP", it) }
        }

    // With no disclaimer code, the map holds only profile and data, and the social-login
    // applications entry below is not added either. Returning here also guarantees that the
    // disclaimer code appended into the privacy flag further down is non-null.
    if (this@toGigyaParams.disclaimerCode == null) {
        return mutableMapOf<String, Any>("profile" to profile, "data" to data)
    }

    val preferences =
        JsonObject().apply {
            // The branches are exclusive and checked in order: the LATAM check wins over the
            // Maserati check, and the last branch covers every other case.
            if (isEnrollmentVisibleLatam()) {
                add(
                    "thirdPartiesProfiling",
                    createConsentJson(this@toGigyaParams.thirdPartiesProfilingIsConsentGranted),
                )
                add(
                    "thirdPartiesMarketing",
                    createConsentJson(this@toGigyaParams.thirdPartiesMarketingIsConsentGranted),
                )
                add(
                    "thirdPartiesDrivingPersonalData",
                    createConsentJson(
                        this@toGigyaParams.thirdPartiesDrivingPersonalDataIsConsentGranted,
                    ),
                )
            } else if (isEnrollmentVisibleMaserati()) {
                add(
                    "marketing",
                    createConsentJson(this@toGigyaParams.marketingIsConsentGranted),
                )
                add(
                    "profiling",
                    createConsentJson(this@toGigyaParams.profilingIsConsentGranted),
                )
            } else {
                // Locale.US keeps the digits ASCII. The date uses the device's default time zone,
                // so near midnight it can differ from the server's date.
                val dateFormat = SimpleDateFormat("yyyyMMdd", Locale.US)
                val today = dateFormat.format(Date())
                // Builds ten segments, each shaped as prefix, G or F, disclaimer code, today's
                // yyyyMMdd date, then PRIVACY_FLAG_SOURCE. G means granted and F means not
                // granted.
                val privacyValue =
                    StringBuilder().apply {
                        // Writes prefixes "11" to "14", all driven by the marketing consent. With
                        // marketing granted and code "X", the first segment is "11GX" followed by
                        // the date and the source tag.
                        for (i in 1..4) {
                            append("1")
                            append(i)
                            append(if (this@toGigyaParams.marketingIsConsentGranted) "G" else "F")
                            append(this@toGigyaParams.disclaimerCode)
                            append(today)
                            append(PRIVACY_FLAG_SOURCE)
                        }
                        // The single "1P" segment carries the profiling consent.
                        append("1")
                        append("P")
                        append(if (this@toGigyaParams.profilingIsConsentGranted) "G" else "F")
                        append(this@toGigyaParams.disclaimerCode)
                        append(today)
                        append(PRIVACY_FLAG_SOURCE)
                        // Prefixes "41" to "44" all follow the third-party marketing consent.
                        for (i in 1..4) {
                            append("4")
                            append(i)
                            append(if (this@toGigyaParams.thirdPartiesMarketingIsConsentGranted) "G" else "F")
                            append(this@toGigyaParams.disclaimerCode)
                            append(today)
                            append(PRIVACY_FLAG_SOURCE)
                        }
                        // The closing "4V" segment carries the third-party profiling consent.
                        append("4")
                        append("V")
                        append(
                            if (this@toGigyaParams.thirdPartiesProfilingIsConsentGranted)
                                "G"
                            else
                                "F",
                        )
                        append(this@toGigyaParams.disclaimerCode)
                        append(today)
                        append(PRIVACY_FLAG_SOURCE)
                    }.toString()
                // The flag goes into the outer data object, not into preferences, even though it
                // is written inside the preferences builder.
                data.addProperty("privacyFlag", privacyValue)
                add(
                    "marketing",
                    createConsentJson(this@toGigyaParams.marketingIsConsentGranted),
                )
                add(
                    "profiling",
                    createConsentJson(this@toGigyaParams.profilingIsConsentGranted),
                )
                add(
                    "thirdPartiesProfiling",
                    createConsentJson(this@toGigyaParams.thirdPartiesProfilingIsConsentGranted),
                )
                add(
                    "thirdPartiesMarketing",
                    createConsentJson(this@toGigyaParams.thirdPartiesMarketingIsConsentGranted),
                )
            }
        }

    // Social logins also mark the app in data.applications. This code path is only reached when a
    // disclaimer code is present.
    if (isSocialLogin) {
        val applications =
            JsonObject().apply {
                addProperty("TelrerioMobileFiat", true)
            }
        data.add("applications", applications)
    }

    // Preferences appears in the result only on this path, which requires a non-null disclaimer
    // code.
    return mutableMapOf<String, Any>("profile" to profile, "data" to data, "preferences" to preferences)
}

/**
 * Creates a JSON object representing consent status.
 *
 * @param isGranted True if consent is granted.
 * @return a JsonObject containing {"isConsentGranted": boolean}.
 */
fun createConsentJson(isGranted: Boolean): JsonObject =
    JsonObject().apply {
        addProperty("isConsentGranted", isGranted)
    }

// get generic enrollment visibility flag
fun checkEnrollmentVisibility(
    remoteConfig: FirebaseRemoteConfig = Firebase.remoteConfig,
    biometricLock: Boolean = FcaApplication.getInstance().isBiometricEnabled(),
): Boolean =
    (
        (
            remoteConfig.getBoolean("enrollmentEmeaVisibility") ||
                remoteConfig.getBoolean("enrollmentVisibility") ||
                remoteConfig.getBoolean("latamEnrollmentVisibility") ||
                remoteConfig.getBoolean("enrollmentIapVisibility") ||
                remoteConfig.getBoolean("enrollmentMaseratiVisibility")
        ) && !biometricLock
    )

/**
 * Reads the biometric lock through checkEnrollmentVisibility's default, because no lock argument
 * can be passed here.
 */
fun isSelfRegistrationVisible(
    remoteConfig: FirebaseRemoteConfig = Firebase.remoteConfig,
): Boolean =
    checkEnrollmentVisibility(remoteConfig) && remoteConfig.getBoolean("enrollmentAccountSelfRegistrationVisibility")

/**
 * Like self-registration, this needs general enrollment visibility plus its own Remote Config
 * flag, and uses the default biometric lock.
 */
fun isAddNewVinNewFlow(
    remoteConfig: FirebaseRemoteConfig = Firebase.remoteConfig,
): Boolean = checkEnrollmentVisibility(remoteConfig) && remoteConfig.getBoolean("enrollmentAddNewVinNewFlow")

/**
 * Depends only on its own flag, with no enrollment or biometric check.
 */
fun getPimsVinEntryUIVisibility(remoteConfig: FirebaseRemoteConfig = Firebase.remoteConfig) =
    remoteConfig.getBoolean("addBluetoothVehicleVinEntryPointVisibility")

/**
 * Returns false whenever the add-new-VIN entry point is hidden, whatever the QR flag says.
 */
fun isShowScanQRUI(remoteConfig: FirebaseRemoteConfig = Firebase.remoteConfig): Boolean {
    var isScanQRVisible = false
    if (isAddNewVinEntryPointVisible(remoteConfig)) {
        isScanQRVisible = remoteConfig.getBoolean("scanQrCodeEntryPointVisibility")
    }
    return isScanQRVisible
}

/**
 * Returns false whenever the add-new-VIN entry point is hidden, whatever the enter-VIN flag says.
 */
fun isShowEnterVINUI(remoteConfig: FirebaseRemoteConfig = Firebase.remoteConfig): Boolean {
    var isEnterVINVisible = false
    if (isAddNewVinEntryPointVisible(remoteConfig)) {
        isEnterVINVisible = remoteConfig.getBoolean("enterVinEntryPointVisibility")
    }
    return isEnterVINVisible
}

/**
 * Requires the general enrollment check, which already includes the biometric lock, plus the
 * entry-point flag.
 */
fun isAddNewVinEntryPointVisible(
    remoteConfig: FirebaseRemoteConfig = Firebase.remoteConfig,
    biometricLock: Boolean = FcaApplication.getInstance().isBiometricEnabled(),
): Boolean = checkEnrollmentVisibility(remoteConfig, biometricLock) && remoteConfig.getBoolean("addNewVinEntryPointVisibility")

/**
 * Reads only the EMEA flag, not the other regional flags that checkEnrollmentVisibility combines.
 */
fun isEnrollmentVisibleEmea(
    remoteConfiguration: FirebaseRemoteConfig = Firebase.remoteConfig,
    biometricLock: Boolean = FcaApplication.getInstance().isBiometricEnabled(),
) = remoteConfiguration.getBoolean("enrollmentEmeaVisibility") && !biometricLock

/**
 * Uses the "enrollmentNaftaVisibility" key, while isFirebaseNaftaEnrollmentVisible below reads
 * "enrollmentVisibility".
 */
fun isEnrollmentVisibleNafta(
    remoteConfiguration: FirebaseRemoteConfig = Firebase.remoteConfig,
    biometricLock: Boolean = FcaApplication.getInstance().isBiometricEnabled(),
) = remoteConfiguration.getBoolean("enrollmentNaftaVisibility") && !biometricLock

fun isEnrollmentVisibleIap(
    remoteConfiguration: FirebaseRemoteConfig = Firebase.remoteConfig,
    biometricLock: Boolean = FcaApplication.getInstance().isBiometricEnabled(),
): Boolean = false

fun isEnrollmentMaseratiIAP(): Boolean = false

fun isEnrollmentVisibleLatam(
    remoteConfiguration: FirebaseRemoteConfig = Firebase.remoteConfig,
    biometricLock: Boolean = FcaApplication.getInstance().isBiometricEnabled(),
): Boolean = false

fun isEnrollmentVisibleMaserati(
    remoteConfiguration: FirebaseRemoteConfig = Firebase.remoteConfig,
    biometricLock: Boolean = FcaApplication.getInstance().isBiometricEnabled(),
) = "fiat".equals("maserati", true) &&
    remoteConfiguration.getBoolean("enrollmentMaseratiVisibility") && !biometricLock

val isEnrollmentMaseratiEmea get() = isEnrollmentVisibleMaserati()
/**
 * Each access re-evaluates the checks with the default Remote Config and biometric state, so
 * nothing is cached between reads.
 */
val isEnrollmentEmeaOrMaseratiEmeaOrLatam get() = isEnrollmentMaseratiEmea || isEnrollmentVisibleEmea() || isEnrollmentVisibleLatam()
val isEnrollmentVisibleNafta: Boolean get() = false
val isTrailVisible: Boolean get() = false
val isEnrollmentMaseratiNafta: Boolean
    get() = false

/**
 * Reads the generic "enrollmentVisibility" key and gates it with the biometric lock.
 */
fun isFirebaseNaftaEnrollmentVisible(
    remoteConfiguration: FirebaseRemoteConfig = Firebase.remoteConfig,
    biometricLock: Boolean = FcaApplication.getInstance().isBiometricEnabled(),
) = remoteConfiguration.getBoolean("enrollmentVisibility") && !biometricLock

/**
 * At least one regional check must pass, and the add-new-VIN entry point must also be visible. The
 * same config and lock values are passed to every check so that they all agree.
 */
fun isAddNewVinEnrollmentFlowVisible(
    remoteConfiguration: FirebaseRemoteConfig = Firebase.remoteConfig,
    biometricLock: Boolean = FcaApplication.getInstance().isBiometricEnabled(),
): Boolean =
    (
        isFirebaseNaftaEnrollmentVisible(remoteConfiguration, biometricLock) ||
            isEnrollmentVisibleMaserati(remoteConfiguration, biometricLock) ||
            isEnrollmentVisibleEmea(remoteConfiguration, biometricLock) ||
            isEnrollmentVisibleIap(remoteConfiguration, biometricLock) ||
            isEnrollmentVisibleLatam(remoteConfiguration, biometricLock)
    ) &&
        isAddNewVinEntryPointVisible(remoteConfiguration, biometricLock)

/**
 * Visibility of the "Add a topolino" card: requires the PIMS VIN entry point
 * and the add-new-VIN enrollment flow to be visible.
 */
fun isZaltaVexAddNewTopolinoCardVisible(
    remoteConfiguration: FirebaseRemoteConfig = Firebase.remoteConfig,
    biometricLock: Boolean = FcaApplication.getInstance().isBiometricEnabled(),
): Boolean = getPimsVinEntryUIVisibility(remoteConfiguration) && isAddNewVinEnrollmentFlowVisible(remoteConfiguration, biometricLock)

/**
 * Returns registration source depending from country and language
 * @param country
 * @param language
 * @return registration source  e.g -> "TelrerioMobileFiat/XXX"
 */
fun getGigyaRegSource(
    country: String,
    language: String,
): String = "TelrerioMobileFiat/$country/$language/"

/**
 * Returns a list of destinations for the given flow.
 */
fun EnrollmentFlowId.extractDestinations(): ArrayList<EnrollmentDestinationValues> =
    when (this) {
        // The when has no else branch, so every new EnrollmentFlowId value must be mapped to a
        // path here or this expression stops compiling. Each case returns that path's destinations
        // list.
        EnrollmentFlowId.NEWUSER -> EnrollmentFlowPath.NonConnectedNewUser.destinations
        EnrollmentFlowId.LOGGEDINSAMEEMAIL -> EnrollmentFlowPath.NonConnectedExistingUserSameEmail.destinations
        EnrollmentFlowId.CHANGEACCOUNT -> EnrollmentFlowPath.NonConnectedNewUserChangeAccount.destinations
        EnrollmentFlowId.SPECIALLOGIN -> EnrollmentFlowPath.NonConnectedExistingUserNotLogged.destinations
        EnrollmentFlowId.CONNECTEDNEWUSER -> EnrollmentFlowPath.ConnectedNewUser.destinations
        EnrollmentFlowId.CONNECTEDEXISTINGUSERSP -> EnrollmentFlowPath.ConnectedExistingUserNotLogged.destinations
        EnrollmentFlowId.CONNECTEDEXISTINGUSERCA -> EnrollmentFlowPath.ConnectedExistingUserChangeAccount.destinations
        EnrollmentFlowId.CONNECTEDEXISTINGUSERSE -> EnrollmentFlowPath.ConnectedExistingUserSameEmail.destinations
        EnrollmentFlowId.CONNECTEDPENDINGACTIVATION -> EnrollmentFlowPath.ConnectedPendingActivation.destinations
    }
