/*
 * Names each enrollment path by connected state and user situation. Every constant uses the
 * default argument, so each starts with its own empty, mutable destinations list.
 */
package com.zaldetra.global.telrerio.model.enrollment

enum class EnrollmentFlowPath(
    val destinations: ArrayList<EnrollmentDestinationValues> = ArrayList(),
) {
    NonConnectedNewUser,
    NonConnectedExistingUserSameEmail,
    NonConnectedNewUserChangeAccount,
    NonConnectedExistingUserNotLogged,
    ConnectedNewUser,
    ConnectedExistingUserNotLogged,
    ConnectedExistingUserChangeAccount,
    ConnectedExistingUserSameEmail,
    ConnectedPendingActivation,
}
