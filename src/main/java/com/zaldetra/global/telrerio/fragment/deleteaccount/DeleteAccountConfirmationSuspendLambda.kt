package com.zaldetra.global.telrerio.fragment.deleteaccount

// Only the first flag is passed; the remaining four use their defaults.
suspend fun DeleteAccountConfirmationFragment.DeleteAccountConfirmationSuspendLambda() {
    getBaseActivity().logout(
        true
    )
}
