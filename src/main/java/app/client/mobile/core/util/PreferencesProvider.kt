package app.client.mobile.core.util

import android.content.Context
import android.content.SharedPreferences
import androidx.preference.PreferenceManager

object PreferencesProvider {
    fun get(context: Context): SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
}
