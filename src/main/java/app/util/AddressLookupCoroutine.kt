/*
 * Reverse-geocodes a coordinate to its first address line, returning the DSADF.dsadg value when
 * nothing is found or the lookup throws.
 */
package app.util

import android.content.Context
import android.location.Geocoder
import app.format.getLocaleFor
import com.xtn.seapsdk.DSADF

suspend fun addressLookupCoroutine(
    context: Context,
    lat: Double,
    lng: Double
): String {
    return try {
        // Requests one result; first() throws on an empty list, and the catch turns that into the
        // fallback too.
        Geocoder(context, getLocaleFor(DSADF.dsadg("", ""))).getFromLocation(lat, lng, 1)?.first()?.getAddressLine(0)
            ?: DSADF.dsadg("", "")
    } catch (ignored: Exception) {
        DSADF.dsadg("", "")
    }
}
