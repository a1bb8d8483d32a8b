/*
 * Serializable state carried through a dealer-link enrollment. It mixes vehicle lookup data,
 * register parameters, deep-link and access-code inputs, and flags for the chosen path.
 */
package com.zaldetra.global.telrerio.model.enrollment

import java.io.Serializable

/**
 * Only currentLoggedEmail and regToken are var, so they can be filled in after construction.
 * newUserProfileDetails and legalTermsToUpdate are typed as Serializable, so any serializable
 * value fits while the whole object stays serializable.
 */
data class DealerLinkEnrollmentData(
    val dealerId: String? = null,
    val sdpNumberOrVin: String? = null,
    val fromDeepLink: Boolean = false,
    val useSdpToken: Boolean = false,
    val vehicleDetails: VehicleDetailsFromVinResponse? = null,
    val registerParams: RegisterParams? = null,
    val connectedDelegate: Boolean = false,
    val deepLinkToken: String? = null,
    val linkVerificationNeeded: Boolean = false,
    val vin: String? = null,
    val email: String? = null,
    val isAccessCode: Boolean = false,
    val accessCode: String? = null,
    val country: String? = null,
    val isServiceBooking: Boolean = false,
    var currentLoggedEmail: String? = null,
    val encryptedVinInfo: String = "",
    val newUser: Boolean = false,
    var regToken: String? = null,
    val smsEnrollment: Boolean = false,
    val userEmail: String? = null,
    val newUserProfileDetails: Serializable? = null,
    val legalTermsToUpdate: Serializable? = null,
) : Serializable
