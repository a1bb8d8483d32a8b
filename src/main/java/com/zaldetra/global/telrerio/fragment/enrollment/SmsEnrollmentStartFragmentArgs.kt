/*
 * Converts the single `flowId` argument to and from a `Bundle` under the key "flowId", using -1
 * both as the default and for a bundle that lacks the key.
 */
package com.zaldetra.global.telrerio.fragment.enrollment

import android.os.Bundle
import androidx.navigation.NavArgs
import kotlin.jvm.JvmStatic

/** Arguments of the SMS enrollment start screen: the enrollment flow id (EnrollmentFlowId ordinal). */
data class SmsEnrollmentStartFragmentArgs(
    val flowId: Int = -1
) : NavArgs {
    fun toBundle(): Bundle = Bundle().apply {
        putInt("flowId", this@SmsEnrollmentStartFragmentArgs.flowId)
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): SmsEnrollmentStartFragmentArgs {
            bundle.setClassLoader(SmsEnrollmentStartFragmentArgs::class.java.classLoader)
            return SmsEnrollmentStartFragmentArgs(if (bundle.containsKey("flowId")) bundle.getInt("flowId") else -1)
        }
    }
}
