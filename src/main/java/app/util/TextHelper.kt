/*
 * Object wrappers for a blank-text check and a localized string lookup.
 */
package app.util

object TextHelper {
    fun isValid(text: String?): Boolean = !text.isNullOrBlank()

    fun localized(key: String): String = getLocalizedString(key)
}
