/*
 * Loads a static map image for one or more encoded polylines into an ImageView. The first polyline
 * is the main path and the remaining ones are passed to buildStaticMapUrl as extra paths; the
 * built URL goes to loadSignedTile together with onCompleteAction, which receives the outcome.
 */
package com.zaldetra.global.telrerio.model.offroadpages

import android.widget.ImageView
import app.core.data.buildStaticMapUrl
import app.core.data.loadSignedTile

fun ImageView.drawStaticMapMultipleTrips(
    encodedPolylines: List<String>,
    isDashboard: Boolean,
    isDayView: Boolean,
    width: Int,
    height: Int,
    onCompleteAction: (Boolean) -> Unit,
) {
    // An empty list, or a null or empty first entry, reports false at once and loads nothing;
    // later entries are not checked.
    val main = encodedPolylines.firstOrNull()
    if (main.isNullOrEmpty()) {
        onCompleteAction(false)
        return
    }
    loadSignedTile(this, buildStaticMapUrl(width, height, main, encodedPolylines.drop(1)), onCompleteAction)
}

/**
 * The JvmName avoids a JVM signature clash, since the extension above compiles to a static method
 * with the same name and parameter list; this form only delegates to it.
 */
@JvmName("drawStaticMapMultipleTripsOn")
fun drawStaticMapMultipleTrips(
    imageView: ImageView,
    encodedPolylines: List<String>,
    isDashboard: Boolean,
    isDayView: Boolean,
    width: Int,
    height: Int,
    onCompleteAction: (Boolean) -> Unit,
) = imageView.drawStaticMapMultipleTrips(encodedPolylines, isDashboard, isDayView, width, height, onCompleteAction)
