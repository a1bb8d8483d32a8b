package com.zaldetra.global.telrerio.fragment.enrollment

import androidx.fragment.app.Fragment

/**
 * EMEA legal agreement step: tells the hosting activity ([LegalCallbacks]) whether the
 * agreements accepted so far let the user go on.
 */
class EmeaLegalAgreementFragment : Fragment() {

    /** Implemented by the hosting activity. */
    interface LegalCallbacks {
        fun onNextButtonEnabledChanged(enabled: Boolean)
    }

    /** Called as the user (un)checks the agreements. */
    fun onAgreementsChanged(allRequiredAccepted: Boolean) {
        (activity as? LegalCallbacks)?.onNextButtonEnabledChanged(allRequiredAccepted)
    }
}
