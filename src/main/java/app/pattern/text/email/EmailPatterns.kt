package app.pattern.text.email

import com.fca.myconnect.utils.VIN_LONG_REGEX

/** Format the VIN typed on the VIN entry screen must have. */
object EmailPatterns {
    val pattern: Regex = VIN_LONG_REGEX
}
