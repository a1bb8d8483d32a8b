/*
 * Models a vehicle's recall campaigns with their status and dismissal flag, plus lenient parsing
 * of recall type and status strings.
 */
package com.zaldetra.global.telrerio.model

import java.io.Serializable

data class RecallList(
    var vin: String = "",
    var recallDetails: List<RecallDetail> = emptyList(),
    val lastSystemUpdateTime: Long = 0L,
)

data class RecallDetail(
    val agencyCampaignId: String? = null,
    val campaignDesc: String? = null,
    val campaignEndTime: Long = 0L,
    val campaignStartTime: Long = 0L,
    val campaignStatus: String = "",
    val campaignType: String = "",
    val conditionAndRisk: String? = null,
    val fcaCampaignId: String? = null,
    val ownerLetterUrl: String? = null,
    val partsAvailable: Boolean? = null,
    val remedyDesc: String? = null,
    val safetyRiskDesc: String? = null,
    var dismissStatus: Boolean? = null,
    val completionStatus: String? = null,
) : Serializable

enum class RecallType {
    EMISSIONS_RECALL,
    CUSTOMER_SATISFACTION_RECALL,
    SAFETY_RECALL,
    RCL,
    CMP,
    WARRANTY_EXTENSIONS,
    ;

    companion object {
        /**
         * Matches the constant name ignoring case, so "safety_recall" gives SAFETY_RECALL; null or
         * an unknown string gives null instead of the exception valueOf would throw.
         */
        fun recallValueOf(value: String?): RecallType? =
            values().firstOrNull { it.name.equals(value, ignoreCase = true) }
    }
}

enum class RecallStatus {
    INCOMPLETE,
    COMPLETE,
    ;

    companion object {
        /**
         * Same lookup as RecallType: "complete" gives COMPLETE, and anything unmatched gives null.
         */
        fun recallValueOf(value: String?): RecallStatus? =
            values().firstOrNull { it.name.equals(value, ignoreCase = true) }
    }
}

class RecallDismissalRequestBody

data class RecallConfigData(
    val isEnabled: Boolean? = null,
    val orgNameKey: String? = null,
)
