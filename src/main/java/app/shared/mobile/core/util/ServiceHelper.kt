/*
 * A service needs a PIN when its name is neither null nor empty.
 */
package app.shared.mobile.core.util

object ServiceHelper {

    fun requiresPin(service: String?): Boolean = !service.isNullOrEmpty()
}
