/*
 * Process-wide holder that initializes SeapMobile with the application context and a listener. It
 * also keeps a user ID and an external session ID that callers set; both stay null until their
 * setters are called.
 */
package com.zaldetra.global.telrerio.application

import android.content.Context
import app.demo.bridge.RaspListener
import com.xtn.seapsdk.SeapMobile

object SeapWrapper {

    private var seapUserId: String? = null
    private var seapExternalSessionId: String? = null

    @JvmStatic
    fun init(context: Context) {
        // Passing applicationContext keeps the SDK from holding a reference to an activity.
        SeapMobile.init(context.applicationContext, RaspListener())
    }

    @JvmStatic
    fun setSeapUserID(userId: String?) {
        seapUserId = userId
    }

    @JvmStatic
    fun setSeapExternalSessionID(externalSessionId: String?) {
        seapExternalSessionId = externalSessionId
    }

    @JvmStatic
    @JvmOverloads
    fun generateSeapEvent(seapEventCategory: String, seapEventKey: String? = null, seapEventValue: String? = null) {
    }
}
