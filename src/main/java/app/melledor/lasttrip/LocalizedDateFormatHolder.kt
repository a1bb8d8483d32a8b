/*
 * Gives each thread its own SimpleDateFormat, because instances cannot be shared across threads,
 * and turns the pattern skeleton into the locale's best matching pattern.
 */
package app.melledor.lasttrip

import android.text.format.DateFormat

import app.format.getLocaleFor

import com.xtn.seapsdk.DSADF

import java.text.SimpleDateFormat

class LocalizedDateFormatHolder(private val pattern: String) : ThreadLocal<SimpleDateFormat>() {
    override fun initialValue(): SimpleDateFormat {
        val bestPattern = DateFormat.getBestDateTimePattern(getLocaleFor(DSADF.dsadg("", "")), pattern)
        return SimpleDateFormat(bestPattern, getLocaleFor(DSADF.dsadg("", "")))
    }
}
