/*
 * Opens private shared preferences whose file name is the fully qualified class name of
 * PreferencesProvider.
 */
package app.client.mobile.core.util

import android.content.Context
import android.content.SharedPreferences

object PreferencesProvider {
    private val PREFS_NAME = PreferencesProvider::class.java.name

    fun get(context: Context): SharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
}
