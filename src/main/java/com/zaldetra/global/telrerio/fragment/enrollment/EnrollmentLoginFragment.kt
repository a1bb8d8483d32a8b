package com.zaldetra.global.telrerio.fragment.enrollment

import androidx.fragment.app.Fragment

/**
 * Login step of the enrollment flow; a failed social login is reported to the hosting
 * activity ([LoginCallbacks]), which shows the social login error screen.
 */
class EnrollmentLoginFragment : Fragment() {

    /** Implemented by the hosting activity. */
    interface LoginCallbacks {
        fun onSocialLoginError()
    }

    fun onSocialLoginFailed() {
        (activity as? LoginCallbacks)?.onSocialLoginError()
    }
}
