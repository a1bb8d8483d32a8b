/*
 * Two consent answers; type returns the constant's name, so ACCEPTED gives "ACCEPTED".
 */
package com.zaldetra.global.telrerio.model.dataConsent

enum class DataSharingPreferenceType {
    ACCEPTED,
    DECLINED;

    val type: String
        get() = name
}
