/*
 * Reads Parcelable and Serializable values from a Bundle through the typed getters on API 33 and
 * later, and through the deprecated untyped getters on older releases.
 */
package app.util

import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import java.io.Serializable

inline fun <reified T : Parcelable> Bundle.getParcelableCompat(key: String): T? {
  return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
    getParcelable(key, T::class.java)
  else
    @Suppress("DEPRECATION")
    getParcelable<T>(key)
}

inline fun <reified T : Serializable> Bundle.getSerializableCompat(key: String): T? {
  return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
    getSerializable(key, T::class.java)
  else
    @Suppress("DEPRECATION", "UNCHECKED_CAST")
    getSerializable(key) as? T
}
