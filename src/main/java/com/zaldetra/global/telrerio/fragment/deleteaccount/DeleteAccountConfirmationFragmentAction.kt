/*
 * Confirming account deletion suspends only on the base activity's logout(true).
 */
package com.zaldetra.global.telrerio.fragment.deleteaccount

suspend fun DeleteAccountConfirmationFragment.confirmAccountDeletion() {
    getBaseActivity().logout(true)
}
