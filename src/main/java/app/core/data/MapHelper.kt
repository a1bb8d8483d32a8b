/*
 * Draws map content and builds map image URLs for a vehicle app. It composes marker bitmaps on a
 * canvas, formats ETA and distance text, reverse-geocodes a point into a TextView, and assembles
 * static-map and tile URLs from encoded polylines. A vehicle image goes from loadVehicleImage,
 * through either a repository fetch or a direct URL, into Glide and then createCarPinBitmap before
 * reaching the caller's callback; failures fall back to a brand icon. A tile URL is sent for
 * signing, and both the success and the error path end in postLoadImage, with onCompleteAction
 * reporting true first and false when Glide finishes. drawEvRoute clears the map, decodes the legs
 * off the main thread, draws lines and markers, then animates the camera. MapHelper re-exposes
 * several of these functions as JvmStatic members.
 */
@file:JvmName("MapHelperKt")

package app.core.data

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.location.Address
import android.location.LocationManager
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.Px
import androidx.core.content.ContextCompat
import com.android.volley.VolleyError
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.model.SignGoogleRequestsRequest
import com.zaldetra.global.telrerio.model.SignGoogleRequestsResponse
import com.zaldetra.global.telrerio.model.VehicleResponse
import com.zaldetra.global.telrerio.model.VehiclesImageResponse
import com.zaldetra.global.telrerio.model.evrouting.EvRoutingChargingInformationAtEndOfLeg
import com.zaldetra.global.telrerio.model.evrouting.EvRoutingObj
import com.zaldetra.global.telrerio.model.utils.Point
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.JointType
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions
import com.google.android.gms.maps.model.RoundCap
import com.google.maps.android.PolyUtil
import com.google.maps.model.PlaceType
import com.xtn.seapsdk.DSADF
import app.data.repository.ApiResult2
import app.util.bitmapDescriptorFromDrawable
import app.core.data.GraphicStyleHelper.dpToPxFloat
import app.core.data.GraphicStyleHelper.drawableToBitmap
import app.core.data.GraphicStyleHelper.resolveDrawable
import app.core.data.GraphicStyleHelper.scaleBitmapKeepAspect
import app.util.getDrawableCompat
import app.util.getIconDrawable
import app.util.getLocalizedString
import app.util.VehicleHelper.getNorthEastBound
import app.util.VehicleHelper.getSouthWestBound
import app.util.setMarkerTitle
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Distance bounds for formatEtaAndDistance. A value outside them is shown as the bound with a "< "
 * or "> " prefix, so 500.0 m becomes "< " plus formatDistance(1609.3).
 */
const val MIN_DISTANCE_METERS = 1609.3
const val MAX_DISTANCE_METERS = 16093.4
/**
 * Minute bounds for formatEtaAndDistance: only durations from 1 to 59 inclusive are printed as
 * numbers, and any other value is replaced by a fixed string.
 */
const val MAX_MINUTES = 59
const val MIN_VISIBLE_MINUTES = 1

/**
 * Path weights are computed once, when the file's top-level state is first initialized, from 2 and
 * 4 dp. Route URLs use the larger one when a highlight is requested.
 */
private val NORMAL_WEIGHT = dpToPxCeil(2)
private val HIGHLIGHT_WEIGHT = dpToPxCeil(4)

/**
 * Converts map coordinates into the model Point. The URL builders use it for the start and end
 * marker positions.
 */
val LATLNG_TO_POINT: (LatLng) -> Point = { latLng ->
    Point(latitude = latLng.latitude, longitude = latLng.longitude)
}

/**
 * Used as both width and height for bullet markers in drawEvRoute, so those icons are square.
 */
private val MARKER_SIZE_DP = dpToPxCeil(18)

/**
 * Each EV leg is drawn as two polylines over the same points: a wide one at POLYLINE_WIDTH and a
 * narrow one at OUTLINE_WIDTH, whose color marks the first leg.
 */
private val POLYLINE_WIDTH = dpToPxFloat(16)
private val OUTLINE_WIDTH  = dpToPxFloat(6)
private val POLYLINE_COLOR  = Color.parseColor(DSADF.dsadg("", ""))
private val HIGHLIGHT_COLOR = Color.parseColor(DSADF.dsadg("", ""))


/**
 * Delivers a composed pin bitmap through gotBitmap, usually asynchronously. If the vehicle is not
 * a PIMS vehicle and FcaApplication.selectedIndex is null, nothing is fetched and the callback is
 * never invoked.
 */
fun loadVehicleImage(
    context: Context,
    isCompleteCar: Boolean = true,
    vehicleResponse: VehicleResponse = FcaApplication.settings.selectedVehicle(),
    gotBitmap: (Bitmap) -> Unit
) {
    // PIMS vehicles skip the repository and load straight from a URL built from the vehicle's own
    // image URL.
    if (vehicleResponse.isPIMSVehicle()) {
        val imageUrl: String? = PimsVehicleRepository.buildImageUrl(vehicleResponse.vehicleImageURL)
        loadBitmapFromUrl(context, isCompleteCar, imageUrl, gotBitmap)
    } else {
        // finalSet is passed as the requested image size, so a null selection stops the whole
        // non-PIMS path.
        val finalSet = FcaApplication.selectedIndex
        if (finalSet != null) {
            // The handler can be called more than once. LOADING updates are ignored, so only a
            // final status produces a bitmap.
            val vehicleImageResultHandler: (ApiResult2<*>) -> Unit = { apiResult ->
                if (apiResult.status != ApiResult2.Status.LOADING) {
                    // On success with data, the first item's preciseImageURL is loaded. Any other
                    // final status, including success with null data, falls back to the brand icon
                    // tinted black.
                    if (apiResult.status == ApiResult2.Status.SUCCESS && apiResult.data != null) {
                        // Load the bitmap only while the activity is not finishing or destroyed
                        if ((context as? Activity)?.isFinishing != true && (context as? Activity)?.isDestroyed != true) {
                            // For a context that is not an Activity, both safe calls above yield
                            // null, which is not true, so loading still goes ahead. The data is
                            // assumed to be a VehiclesImageResponse.
                            val imageVehicleResponse: VehiclesImageResponse =
                                apiResult.data as VehiclesImageResponse
                            // A null preciseImageURL is still handed to Glide, which then reports
                            // a load failure, so that case also ends in the fallback icon.
                            loadBitmapFromUrl(
                                context,
                                isCompleteCar,
                                imageVehicleResponse.items?.get(0)?.preciseImageURL,
                                gotBitmap
                            )
                        }
                    } else {
                        // The fallback is drawn with a SRC_IN filter in Color.BLACK, so the icon's
                        // shape is kept and every visible pixel turns black.
                        gotBitmap(
                            createCarPinBitmap(
                                context,
                                isCompleteCar,
                                resolveDrawable(FcaApplication.brandGraphicEntity.icons[DSADF.dsadg("", "")]!!)!!,
                                Color.BLACK
                            )
                        )
                    }
                }
            }
            // force = false lets the repository answer from whatever it already holds instead of
            // requiring a new request.
            FcaApplication.repository.fetchVehicleImage(
                vin = vehicleResponse.vin,
                force = false,
                size = finalSet,
                result = vehicleImageResultHandler
            )
        }
    }
}

/**
 * Loads through the application context, so the request follows the application lifecycle rather
 * than an activity's. Each load ends in exactly one gotBitmap call, from either the success or the
 * failure callback.
 */
private fun loadBitmapFromUrl(context: Context, isCompleteCar: Boolean, url: String?, gotBitmap: (Bitmap) -> Unit) {
    Glide.with(context.applicationContext)
        .asBitmap()
        .load(url)
        .into(object : CustomTarget<Bitmap>() {
            // No tint is passed, so a downloaded vehicle image keeps its own colors inside the
            // pin.
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                val bmp = BitmapDrawable(context.resources, resource)
                val outlineBitmap = createCarPinBitmap(context, isCompleteCar, bmp)
                gotBitmap(outlineBitmap)
            }

            // A failed download yields the same black-tinted brand icon as a failed repository
            // fetch, so callers always get some pin.
            override fun onLoadFailed(errorDrawable: Drawable?) {
                gotBitmap(
                    createCarPinBitmap(
                        context,
                        isCompleteCar,
                        resolveDrawable(FcaApplication.brandGraphicEntity.icons[DSADF.dsadg("", "")]!!)!!,
                        Color.BLACK
                    )
                )
            }

            // Nothing is released here: the target keeps no reference to the bitmap once it is
            // handed to gotBitmap.
            override fun onLoadCleared(placeholder: Drawable?) {}
        })
}

/**
 * Stacks three layers on a copy the size of the pin background: the background at the origin, the
 * icon near the center, and a badge in the bottom-right corner. The config falls back to ARGB_8888
 * when the background bitmap reports none.
 */
fun createCarPinBitmap(context: Context, isCompleteCar: Boolean, icon: Drawable, tint: Int? = null): Bitmap {
    val outline = drawableToBitmap(getDrawableCompat(context, R.drawable.ic_car_pin_active_fill)!!)

    val result = Bitmap.createBitmap(
        outline.width, outline.height, outline.config ?: Bitmap.Config.ARGB_8888
    )

    val canvas = Canvas(result)
    // An identity Matrix with no Paint copies the background unscaled at (0,0).
    canvas.drawBitmap(outline, Matrix(), null)

    // Calculate car icon position
    val cl: Bitmap = scaleBitmapKeepAspect(drawableToBitmap(icon), outline.width, outline.height)

    // Subtracting a few extra pixels before halving moves the icon up and to the left of true
    // center. For example, with a 100 px canvas, a 60 px icon and an 8 px offset, the left edge is
    // (100-60-8)/2 = 16 instead of 20.
    val cleft: Float = (canvas.width - cl.width - dpToPxCeil(3)) / 2f
    val ctop: Float = (canvas.height - cl.height - dpToPxCeil(2)) / 2f

    // With no tint the Paint is null and the icon keeps its colors. With a tint, SRC_IN keeps the
    // icon's alpha and replaces its color.
    val carPaint = tint?.let {
        Paint().apply {
            colorFilter = PorterDuffColorFilter(it, PorterDuff.Mode.SRC_IN)
        }
    }

    canvas.drawBitmap(cl, cleft, ctop, carPaint)

    // isCompleteCar only chooses between two badge icons. The result must not be null, because of
    // the !! operator.
    val mbIcon: Bitmap = scaleBitmapKeepAspect(
        drawableToBitmap(
            getIconDrawable(if (isCompleteCar) DSADF.dsadg("", "") else DSADF.dsadg("", ""))!!
        ),
        outline.width,
        outline.height
    )

    // Anchoring to width minus badge width puts the badge's right and bottom edges flush with the
    // canvas. A badge as large as the pin lands at (0,0).
    val mbLeft: Float = (canvas.width - mbIcon.width).toFloat()
    val mbTop: Float = (canvas.height - mbIcon.height).toFloat()

    canvas.drawBitmap(mbIcon, mbLeft, mbTop, null)
    return result
}

/**
 * Chooses the selected or the normal background by isActive, then centers the icon inside a box
 * half the background's size. On an 80x80 background, a 40x40 icon is drawn at (20,20).
 */
fun createWaypointBitmap(context: Context, waypointFinishIcon: Drawable, isActive: Boolean = false): Bitmap {
    val outline = if (isActive) {
        drawableToBitmap(getDrawableCompat(context, R.drawable.ic_waypoint_background_selected)!!)
    } else {
        drawableToBitmap(getDrawableCompat(context, R.drawable.ic_waypoint_background)!!)
    }

    val result: Bitmap = Bitmap.createBitmap(
        outline.width,
        outline.height,
        outline.config ?: Bitmap.Config.ARGB_8888
    )

    val canvas = Canvas(result)
    canvas.drawBitmap(outline, Matrix(), null)

    val bl: Bitmap = scaleBitmapKeepAspect(
        drawableToBitmap(waypointFinishIcon),
        outline.width / 2,
        outline.height / 2
    )

    val bleft: Float = (canvas.width - bl.width) / 2f
    val btop: Float = (canvas.height - bl.height) / 2f

    canvas.drawBitmap(bl, bleft, btop, null)

    return result
}

/**
 * Fire-and-forget: geocoding runs on the IO dispatcher, and the view receives exactly one text,
 * either an address or fallback text.
 */
fun addressFromLocation(
    latLng: LatLng,
    addressTextView: TextView,
    activity: Activity?,
    useDefaultAddressFormat: Boolean = false
) {
    // Geocoding runs in the background, the text is set on the UI thread when an activity is given
    GlobalScope.launch(Dispatchers.IO) {
        // The callback runs on the IO thread. With an activity it is re-posted to the UI thread
        // before touching the view.
        fillAddressText(latLng, useDefaultAddressFormat) { text ->
            if (activity != null) {
                activity.runOnUiThread { addressTextView.text = text }
            } else {
                addressTextView.text = text
            }
        }
    }
}

/**
 * Calls setText exactly once. Any exception, including first() on an empty result list, ends in
 * the fallback text.
 */
@Deprecated("use addressFromLocation")
private fun fillAddressText(
    latLng: LatLng,
    useDefaultAddressFormat: Boolean,
    setText: (String) -> Unit
) {
    try {
        // Only with useDefaultAddressFormat does the prefix become a localized string followed by
        // a space; otherwise a fixed string is used.
        val strPrefixAddressDefaultFormat = if (useDefaultAddressFormat) getLocalizedString(DSADF.dsadg("", "")) + " " else DSADF.dsadg("", "")

        // A synchronous geocoder lookup that asks for at most one result. It blocks, which is why
        // the caller runs it on Dispatchers.IO.
        val address: Address? = FcaApplication.geocoder.getFromLocation(
            latLng.latitude, latLng.longitude, 1
        )?.first()

        // A null result list gives a null address, so the fallback string is appended after the
        // prefix.
        setText(strPrefixAddressDefaultFormat + (address?.getAddressLine(0) ?: DSADF.dsadg("", "")))
    } catch (e: Exception) {
        setText(DSADF.dsadg("", ""))
    }
}

/**
 * Produces "<minutes> min|<distance>". For example, 12 minutes and 5000.0 m give "12 min|" plus
 * formatDistance(5000.0), and 20000.0 m gives "> " plus formatDistance(16093.4). The bounds
 * themselves count as in range: 1 or 59 minutes, or exactly 1609.3 m, are printed as they are.
 */
fun formatEtaAndDistance(durationMinutes: Long, distanceMeters: Double): String {
    val minutesStr = when {
        durationMinutes < MIN_VISIBLE_MINUTES -> DSADF.dsadg("", "")
        durationMinutes > MAX_MINUTES -> DSADF.dsadg("", "")
        else -> durationMinutes.toString()
    }
    val distanceStr = when {
        distanceMeters < MIN_DISTANCE_METERS -> "< ${formatDistance(
            MIN_DISTANCE_METERS
        )}"
        distanceMeters > MAX_DISTANCE_METERS -> "> ${formatDistance(
            MAX_DISTANCE_METERS
        )}"
        else -> formatDistance(distanceMeters)
    }
    return "$minutesStr min|$distanceStr"
}

/**
 * Returns false when the LocationManager service is unavailable, and otherwise reports whether the
 * one named provider is enabled.
 */
fun isLocationEnabled(context: Context): Boolean {
    val locationManager = ContextCompat.getSystemService(context, LocationManager::class.java)
    return locationManager?.isProviderEnabled(DSADF.dsadg("", "")) ?: false
}

/**
 * Each listed type maps to a fixed localization key. Any other type passes its enum name as the
 * key to getLocalizedString.
 */
fun placeTypeLabel(type: PlaceType): String = getLocalizedString(
    when (type) {
        PlaceType.PARKING                  -> DSADF.dsadg("", "")
        PlaceType.GAS_STATION             -> DSADF.dsadg("", "")
        PlaceType.FOOD                    -> DSADF.dsadg("", "")
        PlaceType.CAFE                    -> DSADF.dsadg("", "")
        PlaceType.GROCERY_OR_SUPERMARKET  -> DSADF.dsadg("", "")
        PlaceType.LODGING                 -> DSADF.dsadg("", "")
        PlaceType.HOSPITAL                -> DSADF.dsadg("", "")
        PlaceType.MOVIE_THEATER           -> DSADF.dsadg("", "")
        else -> type.name
    }
)

/**
 * Returns the string that was actually decoded together with its points, so callers put the same
 * string into URLs. If the retry also throws, the exception propagates to the caller.
 */
fun decodePolyline(rawEncodedPolyline: String): Pair<String, List<LatLng>> =
    try {
        // For example, if "abc" fails to decode, "abc@" is tried, and the pair returned is
        // ("abc@", points).
        rawEncodedPolyline to PolyUtil.decode(rawEncodedPolyline)
    } catch (e: Exception) {
        // retry with a trailing '@' when the encoded polyline cannot be decoded
        val appendedEncodedPolyline = "$rawEncodedPolyline@"
        appendedEncodedPolyline to PolyUtil.decode(appendedEncodedPolyline)
    }

/**
 * Parts are appended in order: base, size, main path, extra paths, start marker, end marker,
 * suffix. The main polyline must decode to at least one point, because first() and last() throw on
 * an empty list.
 */
fun buildStaticMapUrl(width: Int, height: Int, mainEncodedPolyline: String, additionalEncodedPolylines: List<String>?): String {
    val staticMapUrl = StringBuilder()
    val urlSuffix = DSADF.dsadg("", "")
    staticMapUrl.append(DSADF.dsadg("", ""))

    val (mainAppendedEncodedPolyline, mainDecodedPolyline) = decodePolyline(mainEncodedPolyline)
    val startLatLng = LATLNG_TO_POINT(mainDecodedPolyline.first())
    val endLatLng = LATLNG_TO_POINT(mainDecodedPolyline.last())
    staticMapUrl
        .append(DSADF.dsadg("", "")).append(width)
        .append(DSADF.dsadg("", "")).append(height)
    staticMapUrl.appendPathSegment(DSADF.dsadg("", ""), NORMAL_WEIGHT, mainAppendedEncodedPolyline)

    // Extra polylines are appended as given, without the decodePolyline retry. A null list adds
    // nothing.
    additionalEncodedPolylines?.forEach { additionalAppendedEncodedPolyline ->
        staticMapUrl.appendPathSegment(DSADF.dsadg("", ""), NORMAL_WEIGHT, additionalAppendedEncodedPolyline)
    }

    val externalStorageDirectory = DSADF.dsadg("", "")
    // The start marker is anchored at its center and the end marker at its bottom edge. Each icon
    // path is followed directly by the point's coordinates.
    val pathToImageStart = externalStorageDirectory + "/icon_trip_report_pip_start.png"
    val pathToImageEnd = externalStorageDirectory + "/icon_trip_report_pip_end.png"
    return staticMapUrl
        .append(DSADF.dsadg("", ""))
        .append("anchor:center%7Cicon:" + pathToImageStart + "" + startLatLng.latitude + "," + startLatLng.longitude)
        .append(DSADF.dsadg("", ""))
        .append("anchor:bottom%7Cicon:" + pathToImageEnd + "" + endLatLng.latitude + "," + endLatLng.longitude)
        .append(DSADF.dsadg("", ""))
        .append(urlSuffix)
        .toString()
}

/**
 * Every polyline gets the same weight, chosen once by hasHighlightSegment. Markers are added only
 * when isZoomedByPolylines is set: a start marker at the first point of the first polyline and an
 * end marker at the last point of the last polyline.
 */
fun buildRouteMapUrl(
    width: Int,
    height: Int,
    encodedPolylines: List<String>,
    isZoomedByPolylines: Boolean,
    hasHighlightSegment: Boolean,
): String {
    val routeMapUrl = StringBuilder()
    val urlSuffix = DSADF.dsadg("", "")
    routeMapUrl.append(DSADF.dsadg("", ""))
    routeMapUrl
        .append(DSADF.dsadg("", "")).append(width)
        .append(DSADF.dsadg("", "")).append(height)

    encodedPolylines.forEach { rawEncodedPolyline ->
        val (mainAppendedEncodedPolyline, mainDecodedPolyline) = decodePolyline(rawEncodedPolyline)
        val isHighlighted = hasHighlightSegment
        val startLatLng = LATLNG_TO_POINT(mainDecodedPolyline.first())
        val endLatLng = LATLNG_TO_POINT(mainDecodedPolyline.last())
        val lineWeight = if (isHighlighted) HIGHLIGHT_WEIGHT else NORMAL_WEIGHT
        routeMapUrl.appendPathSegment(DSADF.dsadg("", ""), lineWeight, mainAppendedEncodedPolyline)

        if (isZoomedByPolylines) {
            val externalStorageDirectory = DSADF.dsadg("", "")
            // Polylines are matched by string equality. A single polyline therefore gets both
            // markers, and any later copy of the first string gets a start marker too.
            if (encodedPolylines.first() == rawEncodedPolyline) {
                val pathToImageStart = externalStorageDirectory + "/icon_trip_report_pip_start.png"
                routeMapUrl.append(DSADF.dsadg("", ""))
                routeMapUrl.append("anchor:center%7Cicon:" + pathToImageStart + "" + startLatLng.latitude + "," + startLatLng.longitude)
            }
            if (encodedPolylines.last() == rawEncodedPolyline) {
                val pathToImageEnd = externalStorageDirectory + "/icon_trip_report_pip_end.png"
                routeMapUrl.append(DSADF.dsadg("", ""))
                routeMapUrl.append("anchor:bottom%7Cicon:" + pathToImageEnd + "" + endLatLng.latitude + "," + endLatLng.longitude)
            }
        }
    }
    // Two fixed parts and the suffix close the URL after all paths and markers.
    return routeMapUrl
        .append(DSADF.dsadg("", ""))
        .append(DSADF.dsadg("", ""))
        .append(urlSuffix)
        .toString()
}

/**
 * Build URL to be signed before usage
 */
private fun buildTileUrl(zoomLevel: Int, scale: Int, startLat: Double, startLng: Double): String {
    val localFormat = DSADF.dsadg("", "")

    // Only zoomLevel, scale, startLat and startLng vary; every other piece is fixed, so equal
    // inputs always produce the same URL.
    return DSADF.dsadg("", "") +
            DSADF.dsadg("", "") + zoomLevel +
            DSADF.dsadg("", "") + scale +
            DSADF.dsadg("", "") +
            DSADF.dsadg("", "") +
            DSADF.dsadg("", "") +
            DSADF.dsadg("", "") +
            DSADF.dsadg("", "") +
            DSADF.dsadg("", "") +
            DSADF.dsadg("", "") + startLat +
            DSADF.dsadg("", "") + startLng +
            DSADF.dsadg("", "") + localFormat
}

/**
 * Tiles
 */
fun loadTileMap(
    imageView: ImageView,
    zoomLevel: Int,
    scale: Int,
    startLat: Double,
    startLng: Double,
    onCompleteAction: (isLoading: Boolean) -> Unit,
) {
    // Builds the unsigned tile URL and hands it to the signing flow, which does all the loading.
    val unsignedUrl = buildTileUrl(zoomLevel, scale, startLat, startLng)
    loadSignedTile(imageView, unsignedUrl, onCompleteAction)
}

fun loadSignedTile(imageView: ImageView, unsignedUrl: String, onCompleteAction: (isLoading: Boolean) -> Unit) {
    // Loading state is reported as true at once. It is reported as false only from Glide's
    // callbacks or its IllegalArgumentException catch; the early returns in loadImageInto report
    // nothing.
    onCompleteAction.invoke(true)

    // GlideUrl.toStringUrl escapes disallowed characters. The same escaped string is sent for
    // signing and reused as the fallback when signing fails.
    val originalUrl = GlideUrl(unsignedUrl).toStringUrl()
    DebugLog.log(DSADF.dsadg("", ""))
    val signGoogleUrlRequest = SignGoogleRequestsRequest(
        URLsToBeSigned = listOf(originalUrl)
    )

    // Exactly one URL is sent. Success and error both lead to postLoadImage, so a signing failure
    // still tries the unsigned URL.
    FcaApplication.requestQueue.signGoogleRequests(
        request = signGoogleUrlRequest,
        success = { response ->
            onSignedUrl(imageView, originalUrl, onCompleteAction, response)
        },
        error = { error ->
            onSignError(originalUrl, imageView, onCompleteAction, error)
        })
}

//region handle_signed_tile_map
private fun postLoadImage(imageView: ImageView, onCompleteAction: (isLoading: Boolean) -> Unit, securedUrl: String) {
    // Posting to the view's queue runs the Glide call on the UI thread, even when the signing
    // callback arrives elsewhere.
    imageView.post {
        loadImageInto(imageView, securedUrl, onCompleteAction)
    }
}

/**
 * Returns silently when the activity is gone or the view is detached, leaving the caller's loading
 * state at true.
 */
private fun loadImageInto(imageView: ImageView, securedUrl: String, onCompleteAction: (isLoading: Boolean) -> Unit) {
    val context = imageView.context
    // skip when the activity is already gone
    if (context is Activity && (context.isDestroyed || context.isFinishing))
        return;

    // skip when the view is no longer attached
    if (!imageView.isAttachedToWindow)
        return;

    // An IllegalArgumentException from Glide, for example for a destroyed activity, still reports
    // the load as finished.
    try {
        Glide.with(imageView).load(securedUrl)
            .addListener(object : RequestListener<Drawable> {
                // Returning false lets Glide go on with its normal handling of the target after
                // the loading state is cleared.
                override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
                    e?.logRootCauses(DSADF.dsadg("", ""))
                    onCompleteAction(false)
                    return false
                }

                override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                    onCompleteAction(false)
                    return false
                }
            })
            .into(imageView)
    } catch (e: IllegalArgumentException) {
        onCompleteAction(false)
    }
}

private fun onSignedUrl(imageView: ImageView,
                        originalUrl: String,
                        onCompleteAction: (isLoading: Boolean) -> Unit,
                        response: SignGoogleRequestsResponse?) {
    // Only the first signed URL is used, matching the single URL sent. A null response, a null
    // list or an empty list falls back to the unsigned URL.
    val securedUrl = response?.signedURLs?.firstOrNull()

    if (securedUrl != null) {
        DebugLog.log(
            "signed google request for tile map:\n" +
                    "unsignedUrl: $originalUrl\nsignedUrl: $securedUrl")
        postLoadImage(imageView, onCompleteAction, securedUrl)
    } else {
        postLoadImage(imageView, onCompleteAction, originalUrl)
    }
}

/**
 * The error is only logged; the unsigned URL is still loaded so the tile can appear.
 */
private fun onSignError(originalUrl: String, imageView: ImageView, onCompleteAction: (isLoading: Boolean) -> Unit, error: VolleyError?) {
    DebugLog.log(
        "signing google request for tile map:\n" +
                "error $error")
    postLoadImage(imageView, onCompleteAction, originalUrl)
}
//endregion

//region buildStaticMapUrl + buildRouteMapUrl methods
private fun StringBuilder.appendPathSegment(pathColor: String, weight: Int, encodedPolyline: String) {
    // Appends one complete path parameter made of color, weight and encoded polyline between fixed
    // separators. Each call adds one path after whatever the builder already holds.
    this
        .append(DSADF.dsadg("", ""))
        .append(DSADF.dsadg("", ""))
        .append(pathColor)
        .append(DSADF.dsadg("", ""))
        .append(DSADF.dsadg("", ""))
        .append(weight)
        .append(DSADF.dsadg("", ""))
        .append(DSADF.dsadg("", ""))
        .append(encodedPolyline)
}
//endregion

// region add routes and other map elements to map
suspend fun drawEvRoute(
    map: GoogleMap,
    context: Activity,
    evRoutingObj: EvRoutingObj?,
    shouldZoom: Boolean,
    addedEvStationMarker: ((EvRoutingChargingInformationAtEndOfLeg?, Marker, isInitialRoute: Boolean) -> Unit)? = null,
) {
    // The map is cleared before the null check, so a null route leaves an empty map.
    map.clear()

    if (evRoutingObj == null)
        return

    // Decoding runs on Dispatchers.Default. A leg that fails becomes null rather than being
    // dropped, which keeps each index aligned with evRoutingObj.legs for the summary lookup.
    val legIndexAndLine = withContext(Dispatchers.Default) {
        evRoutingObj.legs.map { leg ->
            try {
                PolyUtil.decode(leg.encodedPolyline).toList()
            } catch (e: Exception) {
                null
            }
        }
    }

    // start marker showing the vehicle image
    legIndexAndLine[0]?.first()?.let { addStartMarker(map, context, it) }

    // one pass over legs
    legIndexAndLine.indices.forEach { legIndex ->
        val isFirstLeg = (legIndex == 0)
        // A one-leg route is both first and last leg, which selects the selected-POI end icon
        // below.
        val isLastLeg  = (legIndex == legIndexAndLine.lastIndex)
        val summary = evRoutingObj.legs[legIndex].summary
        val points = legIndexAndLine[legIndex]
        // Null or empty legs get no line and no marker but still count toward lastIndex, so if the
        // final leg fails no end marker is drawn.
        if (points.isNullOrEmpty()) return@forEach

        // base line
        val baseOptions = PolylineOptions().addAll(points)

        // Both polylines use the same points. The wide one always uses POLYLINE_COLOR; the narrow
        // one uses HIGHLIGHT_COLOR on the first leg only.
        addStyledPolyline(map, baseOptions, POLYLINE_WIDTH, POLYLINE_COLOR)
        addStyledPolyline(map, baseOptions, OUTLINE_WIDTH, if (isFirstLeg) HIGHLIGHT_COLOR else POLYLINE_COLOR)

        // End marker choice: a one-leg route uses the selected POI icon; otherwise shouldZoom
        // selects the station icon, and the remaining case is a bullet of MARKER_SIZE_DP.
        if (isLastLeg) {
            val endMarker = when {
                isFirstLeg -> addIconMarker(map, context, points.last(), R.drawable.ic_poi_selected)
                shouldZoom -> addIconMarker(map, context, points.last(), R.drawable.ic_tomtom_csl)
                else -> addIconMarker(map, context, points.last(), R.drawable.ic_bullet, MARKER_SIZE_DP, MARKER_SIZE_DP)
            }
            // The callback fires only when charging data exists. isFirstLeg is passed as
            // isInitialRoute.
            if (summary.chargingInformationAtEndOfLeg != null) {
                addedEvStationMarker?.invoke(summary.chargingInformationAtEndOfLeg, endMarker, isFirstLeg)
            }
        } else if (summary.chargingInformationAtEndOfLeg != null) {
            // An intermediate charging stop gets the station icon only on the first leg when not
            // zooming; every other stop gets a bullet.
            val evMarker = when {
                isFirstLeg && !shouldZoom -> addIconMarker(map, context, points.last(), R.drawable.ic_tomtom_csl)
                else -> addIconMarker(map, context, points.last(), R.drawable.ic_bullet, MARKER_SIZE_DP, MARKER_SIZE_DP)
            }
            addedEvStationMarker?.invoke(summary.chargingInformationAtEndOfLeg, evMarker, isFirstLeg)
        }
    }

    // The camera fits every decoded point from all legs, whatever shouldZoom is.
    zoomToBounds(map, legIndexAndLine)
}

/**
 * The camera moves only when both corner bounds can be computed from the points. The padding of
 * 300 is in pixels.
 */
private fun zoomToBounds(map: GoogleMap, pathSegments: List<List<LatLng>?>) {
    val allLatLng = pathSegments.filterNotNull().flatten()

    val northeastBound = getNorthEastBound(allLatLng)
    if (northeastBound != null) {
        val southwestBound = getSouthWestBound(allLatLng)
        if (southwestBound != null) {
            val latLngBounds = LatLngBounds.Builder()
                .include(northeastBound)
                .include(southwestBound)
                .build()
            // animateCamera moves smoothly instead of jumping to the new bounds.
            map.animateCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, 300))
        }
    }
}

/**
 * Icon markers use zIndex 1, so they draw above the start marker at zIndex 0. Null sizes are
 * passed through to bitmapDescriptorFromDrawable.
 */
private fun addIconMarker(
    map: GoogleMap,
    context: Activity,
    pos: LatLng,
    @DrawableRes icon: Int,
    @Px sizeX: Int? = null,
    @Px sizeY: Int? = null
): Marker {
    val markerOptions = MarkerOptions().apply {
        icon(context.bitmapDescriptorFromDrawable(icon, sizeX, sizeY))
        position(pos)
        zIndex(1f)
    }

    return map.addMarker(markerOptions)!!
}

/**
 * The marker is added at once with the default icon and gets the vehicle pin later, when
 * loadVehicleImage calls back for the settings' selected vehicle.
 */
private fun addStartMarker(map: GoogleMap, context: Activity, latLng: LatLng) {
    val markerOptions = MarkerOptions().apply {
        position(latLng)
        zIndex(0f)
    }

    val marker = map.addMarker(markerOptions)!!

    marker.setMarkerTitle(context.resources.getTextArray(R.array.V_L_038))

    loadVehicleImage(context, gotBitmap = { bitmap ->
        setMarkerIcon(marker, bitmap)
    })
}

/**
 * Converts the composed pin bitmap into a descriptor and replaces the marker's icon with it.
 */
private fun setMarkerIcon(marker: Marker, bitmap: Bitmap) {
    val bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(bitmap)

    marker.setIcon(bitmapDescriptor)
}

/**
 * Styling is applied to the returned Polyline, not to the options, so the shared baseOptions stay
 * unchanged between drawEvRoute's two calls.
 */
private fun addStyledPolyline(
    map: GoogleMap,
    baseOptions: PolylineOptions,
    width: Float,
    color: Int
): Polyline {
    val polylineOptions = baseOptions
    val polyline = map.addPolyline(polylineOptions)

    polyline.color = color

    polyline.jointType = JointType.ROUND
    polyline.startCap = RoundCap()
    polyline.endCap = RoundCap()

    polyline.width = width

    return polyline
}
// endregion

object MapHelper {
    /**
     * Each member calls the top-level function by its fully qualified name. An unqualified call
     * here would resolve to the member itself and recurse.
     */
    @JvmStatic
    fun decodePolyline(rawEncodedPolyline: String): Pair<String, List<LatLng>> = app.core.data.decodePolyline(rawEncodedPolyline = rawEncodedPolyline)

    @JvmStatic
    fun formatEtaAndDistance(durationMinutes: Long, distanceMeters: Double): String = app.core.data.formatEtaAndDistance(durationMinutes = durationMinutes, distanceMeters = distanceMeters)

    @JvmStatic
    fun isLocationEnabled(context: Context): Boolean = app.core.data.isLocationEnabled(context = context)

    @JvmStatic
    fun loadVehicleImage(context: Context, isCompleteCar: Boolean = true, vehicleResponse: VehicleResponse = FcaApplication.settings.selectedVehicle(), gotBitmap: (Bitmap) -> Unit) = app.core.data.loadVehicleImage(context = context, isCompleteCar = isCompleteCar, vehicleResponse = vehicleResponse, gotBitmap = gotBitmap)

    /**
     * Renames the parameters for callers and forwards them in order to drawEvRoute. It must be
     * called from a coroutine.
     */
    @JvmStatic
    suspend fun drawEvRoute(
        map: GoogleMap,
        context: Activity,
        evRoute: EvRoutingObj?,
        zoomOnItinerary: Boolean,
        addPoiLabel: ((EvRoutingChargingInformationAtEndOfLeg?, Marker, isInitialRoute: Boolean) -> Unit)? = null,
    ) = app.core.data.drawEvRoute(map, context, evRoute, zoomOnItinerary, addPoiLabel)

    /**
     * Forwards to addressFromLocation, which returns at once and sets the text later from a
     * background coroutine.
     */
    @JvmStatic
    fun fillAddressAsync(
        latLng: LatLng,
        addressTextView: TextView,
        activity: Activity?,
        useDefaultAddressFormat: Boolean = false
    ) = app.core.data.addressFromLocation(latLng, addressTextView, activity, useDefaultAddressFormat)
}
