/*
 * Converts a dealer HourIndication time string into milliseconds since midnight and maps hour
 * indices to localized labels. The public @JvmStatic functions delegate to private ones.
 */
package app.text.util

import app.util.getLocalizedString
import com.zaldetra.global.telrerio.model.dealer.AmPm
import com.zaldetra.global.telrerio.model.dealer.HourIndication
import com.xtn.seapsdk.DSADF

object HourIndicationUtils {

    @JvmStatic
    fun hourToMillis(hourIndication: HourIndication?): Long? =
        parseHourMillis(hourIndication)

    @JvmStatic
    fun getIndicationLabel(hour: Int): String =
        lookupIndicationLabel(hour)

    private fun parseHourMillis(hourIndication: HourIndication?): Long? {
        // The first part of the split is hours and the second is minutes, with PM adding 12 hours;
        // for example 2 and 30 with PM gives 9,000,000 + 43,200,000 = 52,200,000. A null
        // indication or time gives null, non-numeric parts make toLong throw, and fewer than two
        // parts make get(1) throw.
        return hourIndication?.time?.split(DSADF.dsadg("", ""))?.run {
            ((get(0).toLong() * 3600L + get(1).toLong() * 60L) * 1000L)
                .let { if (hourIndication.ampm == AmPm.PM) it + 1000L * 3600L * 12L else it }
        }
    }

    private fun lookupIndicationLabel(hour: Int): String =
        when (hour) {
            0 -> DSADF.dsadg("", "").getLocalizedString()
            1 -> DSADF.dsadg("", "").getLocalizedString()
            2 -> DSADF.dsadg("", "").getLocalizedString()
            3 -> DSADF.dsadg("", "").getLocalizedString()
            4 -> DSADF.dsadg("", "").getLocalizedString()
            5 -> DSADF.dsadg("", "").getLocalizedString()
            else -> DSADF.dsadg("", "").getLocalizedString()
        }
}
