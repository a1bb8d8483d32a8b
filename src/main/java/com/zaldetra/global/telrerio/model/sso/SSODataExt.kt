/*
 * Copies SSOData to and from account user data through one set of string keys. toBundle flattens
 * the data and its session into strings, setToAccount stores each bundle entry on the account, and
 * getFromAccount rebuilds the object from those entries.
 */
package com.zaldetra.global.telrerio.model.sso

import android.accounts.Account
import android.accounts.AccountManager
import android.os.Bundle

private const val KEY_USER_ID = "userId"
private const val KEY_PACKAGE_NAME = "packageName"
private const val KEY_APP_NAME = "appName"
private const val KEY_TOKEN = "token"
private const val KEY_SECRET = "secret"
private const val KEY_EXPIRATION_TIME = "expirationTime"

fun SSOData.toBundle(): Bundle =
    Bundle().apply {
        putString(KEY_USER_ID, userId)
        putString(KEY_PACKAGE_NAME, packageName)
        putString(KEY_APP_NAME, appName)
        putString(KEY_TOKEN, session.token)
        putString(KEY_SECRET, session.secret)
        // Stored as text because account user data holds only strings; getFromAccount parses it
        // back to a Long.
        putString(KEY_EXPIRATION_TIME, session.expirationTime.toString())
    }

fun SSOData.setToAccount(accountManager: AccountManager, account: Account) {
    val bundle = toBundle()
    // Every value in the bundle was put as a string, so getString returns each one.
    bundle.keySet().forEach { key -> accountManager.setUserData(account, key, bundle.getString(key)) }
}

fun AccountManager.getFromAccount(account: Account): SSOData? {
    // A missing user id, token or secret yields null. Missing names become empty strings, and an
    // absent or unparsable expiration becomes 0.
    val userId = getUserData(account, KEY_USER_ID) ?: return null
    val token = getUserData(account, KEY_TOKEN) ?: return null
    val secret = getUserData(account, KEY_SECRET) ?: return null
    return SSOData(
        userId,
        getUserData(account, KEY_PACKAGE_NAME).orEmpty(),
        getUserData(account, KEY_APP_NAME).orEmpty(),
        SSOSession(token, secret, getUserData(account, KEY_EXPIRATION_TIME)?.toLongOrNull() ?: 0L),
    )
}
