/*
 * Closed set of states for two revoke flows, Sds and ExVe, each with a loading object plus success
 * and error cases carrying a message. Because the class is sealed, a when over it can be
 * exhaustive without an else branch.
 */
package com.zaldetra.global.telrerio.model.securedeliveryservice

sealed class RevokeThirdPartyResponses {
    object RevokeSdsThirdPartyLoading : RevokeThirdPartyResponses()
    data class RevokeSdsThirdPartySuccess(val message: String) : RevokeThirdPartyResponses()
    data class RevokeSdsThirdPartyError(val message: String) : RevokeThirdPartyResponses()
    object RevokeExVeThirdPartyLoading : RevokeThirdPartyResponses()
    data class RevokeExVeThirdPartySuccess(val message: String) : RevokeThirdPartyResponses()
    data class RevokeExVeThirdPartyError(val message: String) : RevokeThirdPartyResponses()
}
