/*
 * Turns a nullable temperature into localized display text, choosing one resource for positive
 * values and another otherwise.
 */
package app.vehicle.info

import app.util.getLocalizedString
import com.xtn.seapsdk.DSADF

fun formatTemperatureText(temperature: Int?): String = formatTemperature(temperature)

fun formatTemperature(temperature: Int?): String {
    // Null, zero and negative values take the else branch; 21 fills the first string with "21".
    return if ((temperature ?: 0) > 0) {
        getLocalizedString(DSADF.dsadg("", ""), temperature.toString())
    } else {
        getLocalizedString(DSADF.dsadg("", ""))
    }
}
