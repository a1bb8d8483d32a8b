/*
 * Builds a localized notification message from the key eventName_status; for example, "unlock" and
 * "success" give the key unlock_success.
 */
package app.shared.mobile.core.util

import app.util.TextHelper

object NotificationTextHelper {

    fun message(eventName: String, status: String): String =
        TextHelper.localized(eventName + "_" + status)
}
