package app.network.api

import android.content.Context
import androidx.preference.PreferenceManager

/**
 * Value kept by [RemoteApiClient] for the responses it stores locally: the time the
 * local response cache was started, saved on first use so every stored response shares it.
 */
class ResponseStorage(private val context: Context) {

    fun storedValue(): Long {
        val preferences = PreferenceManager.getDefaultSharedPreferences(context)
        val stored = preferences.getLong(STORED_VALUE_KEY, 0L)
        if (stored != 0L) return stored
        val now = System.currentTimeMillis()
        preferences.edit().putLong(STORED_VALUE_KEY, now).apply()
        return now
    }

    companion object {
        private val STORED_VALUE_KEY: String = ResponseStorage::class.java.name + ".storedValue"
    }
}
