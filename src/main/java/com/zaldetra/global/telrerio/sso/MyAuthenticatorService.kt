/*
 * Bound Android service that builds an AccountAuthenticator in onCreate and hands its binder to
 * each binding client.
 */
package com.zaldetra.global.telrerio.sso

import app.account.AccountAuthenticator
import android.app.Service
import android.content.Intent
import android.os.IBinder

class MyAuthenticatorService : Service() {
    lateinit var authenticator: AccountAuthenticator

    override fun onCreate() {
        authenticator = AccountAuthenticator(this)
    }

    override fun onBind(intent: Intent?): IBinder? = authenticator.iBinder
}
