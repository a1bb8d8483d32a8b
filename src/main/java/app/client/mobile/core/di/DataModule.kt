/*
 * Holds the SharedPreferences it is given, exposed read-only as preferences.
 */
package app.client.mobile.core.di

import android.content.SharedPreferences

class DataModule(val preferences: SharedPreferences)
