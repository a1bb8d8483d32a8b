package app.core.data

import android.content.Context
import android.content.SharedPreferences
import androidx.preference.PreferenceManager
import com.zaldetra.global.telrerio.application.FcaApplication
import com.google.gson.Gson

/**
 * A helper utility for managing SharedPreferences.
 * This class provides methods to get default preferences, edit them,
 * put values, get values, and remove values.
 */
object PrefsHelper {

    @JvmField
    val gson: Gson = Gson()

    /**
     * Return the default SharedPreferences for the application.
     *
     * @param context the context (default value: FcaApplication.getInstance().applicationContext)
     * */
    fun getDefaultPreferences(context: Context = FcaApplication.getInstance().applicationContext): SharedPreferences {
        return PreferenceManager.getDefaultSharedPreferences(context)
    }

    /**
     * Edit the SharedPreferences instance using the provided function.
     *
     * @param preferences The SharedPreferences instance to be edited.
     * @param setup A function that takes the SharedPreferences.Editor instance and performs
     * the editing operations.
     * */
    fun edit(
        preferences: SharedPreferences,
        setup: SharedPreferences.Editor.() -> Unit
    ) {
        val editor = preferences.edit()
        editor.setup()
        editor.apply()
    }

    /**
     * Put a value in the SharedPreferences instance.
     *
     * @param preferences The SharedPreferences instance to be edited.
     * @param key The key under which the value will be stored.
     * @param value The value to be stored. Can be a String, Int, Boolean, Float, Long, or any object that can be serialized to JSON.
     * */
    fun putValue(
        preferences: SharedPreferences,
        key: String,
        value: Any?
    ) {
        when (value) {
            is String? -> edit(preferences) { putString(key, value) }
            is Int -> edit(preferences) { putInt(key, value) }
            is Boolean -> edit(preferences) { putBoolean(key, value) }
            is Float -> edit(preferences) { putFloat(key, value) }
            is Long -> edit(preferences) { putLong(key, value) }
            else -> edit(preferences) { putString(key, gson.toJson(value)) }
        }
    }

    /**
     * Get a value from the SharedPreferences instance.
     *
     * @param preferences The SharedPreferences instance to read from.
     * @param key The key under which the value is stored.
     * @param defaultValue The default value to return if the key does not exist.
     * @return The value associated with the key, or the default value if the key does not exist.
     * */
    inline fun <reified T : Any> getValue(
        preferences: SharedPreferences,
        key: String,
        defaultValue: T? = null
    ): T? {
        return when (T::class) {
            String::class -> preferences.getString(key, defaultValue as? String) as T
            Int::class -> preferences.getInt(key, defaultValue as? Int ?: -1) as T
            Boolean::class -> preferences.getBoolean(key, defaultValue as? Boolean ?: false) as T
            Float::class -> preferences.getFloat(key, defaultValue as? Float ?: -1f) as T
            Long::class -> preferences.getLong(key, defaultValue as? Long ?: -1L) as T
            else -> {
                val json = preferences.getString(key, null)
                return if (json != null) {
                    gson.fromJson(json, T::class.java) ?: defaultValue
                } else {
                    defaultValue
                }
            }
        }
    }

    /**
     * Remove a value from the SharedPreferences instance.
     *
     * @param preferences The SharedPreferences instance to be edited.
     * @param key The key under which the value is stored.
     * */
    fun removeValue(
        preferences: SharedPreferences,
        key: String
    ) {
        edit(preferences) { remove(key) }
    }

    fun getGson(): Gson = gson

    fun getPreferences(context: Context = FcaApplication.getInstance().applicationContext): SharedPreferences =
        getDefaultPreferences(context)
}
