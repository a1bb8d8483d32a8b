// Stand-in for the XTN seap SDK, which no registry serves: its runtime checks find nothing and report the device safe.
package com.xtn.seapsdk

import android.content.Context

object SeapMobile {

    @JvmStatic
    fun init(context: Context, listener: SeapRASPListener?) {
        listener?.onSafe()
    }

    interface SeapRASPListener {
        fun onSafe()
        fun onBinaryTampering()
        fun onIdentityAnomaly()
        fun onMalwareOnboard()
        fun onMemoryTampering()
        fun onMitmDetected()
        fun onNonSecureEnvironment()
        fun onReverseEngineering()
        fun onUnknown()
        fun onError(errorContext: Int, errorCode: Int)
    }
}
