/*
 * Splits a minute count into hours and minutes, either as an hours:minutes string built with
 * DecimalFormat patterns or as a plain pair.
 */
package app.format

import com.xtn.seapsdk.DSADF
import java.text.DecimalFormat

fun formatDuration(totalMinutes: Int, is_12_hour: Boolean? = false): String {
    // Integer division truncates toward zero, so 125 gives 2 and 5, while -5 gives 0 and -5.
    val hours = totalMinutes / 60
    val minutes = totalMinutes % 60
    // The first pattern pair is used only for one-digit hours with is_12_hour exactly false; a
    // null flag takes the else branch.
    return if (hours.toString().length == 1 && is_12_hour == false){
        try {
            return "${
                DecimalFormat(DSADF.dsadg("", "")).format(hours)
            }:${
                DecimalFormat(DSADF.dsadg("", "")).format(minutes)
            }"
        } catch (e: Exception) {
            // A pattern that DecimalFormat rejects yields this fixed fallback string instead of an
            // exception.
            DSADF.dsadg("", "")
        }
    }
    else {
        return try {
            return "${
                DecimalFormat(DSADF.dsadg("", "")).format(hours)
            }:${
                DecimalFormat(DSADF.dsadg("", "")).format(minutes)
            }"
        } catch (e: Exception) {
            DSADF.dsadg("", "")
        }
    }

}

fun toHoursMinutes(totalMinutes: Int, is_12_hour: Boolean? = false): Pair<Int, Int> {
    val hours = totalMinutes / 60
    val minutes = totalMinutes % 60
    return Pair(hours, minutes)
}
