/*
 * Draws a car map marker whose icon can be animated: each frame combines the car bitmap, an
 * overlay bitmap and a ring of eight coloured dots rotated by the animator's current value, then
 * sets the result as the marker icon. The bitmaps, the dot positions and the radius are all
 * computed once in init, so onAnimationFrame only redraws into a reused frameBitmap. Vehicle
 * images that load later are stored in icon and are applied straight away only while the animator
 * is stopped. setStyle picks the dot colour and calls attach(); clearStyle calls detach() and puts
 * the stored icon back.
 */
package app.banner

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.animation.LinearInterpolator
import androidx.lifecycle.LifecycleOwner
import app.core.data.GraphicStyleHelper
import app.core.data.MapHelper
import app.util.getDrawableCompat
import app.util.getIconDrawable
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.model.VehicleResponse
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.Marker
import com.xtn.seapsdk.DSADF
import kotlin.math.cos
import kotlin.math.sin

class AnimatedCarMarker(
    owner: LifecycleOwner,
    marker: Marker
) : AnimatedMarker(owner, marker, createAnimator()) {

    /**
     * The last loaded vehicle image. clearStyle puts it back on the marker once animation stops;
     * until an image loads it is the default marker.
     */
    private var icon: BitmapDescriptor = BitmapDescriptorFactory.defaultMarker()

    private val paint: Paint = Paint(5)
    private val carBitmap: Bitmap
    private val frameBitmap: Bitmap
    private val frameCanvas: Canvas
    private val overlayBitmap: Bitmap

    private val radius: Float
    private val dotX = Array(8) { -1f } //pre-calculated x positions of the 8 direction circles
    private val dotY = Array(8) { -1f } //pre-calculated y positions of the 8 direction circles

    companion object {
        // Marker animation values
        const val ANIMATION_DURATION = 4000L //duration of the animation
        private const val ANIMATION_REFRESH_FRAMES = 80 // number of times the bitmap will be refreshed

        /**
         * Emits the values 0 to 79 over 4000 ms, which is about 50 ms per value, and restarts
         * forever at a constant speed.
         */
        private fun createAnimator() = ValueAnimator.ofInt(*IntArray(ANIMATION_REFRESH_FRAMES) { it }).apply {
            repeatCount = ValueAnimator.INFINITE
            interpolator = LinearInterpolator()
            repeatMode = ValueAnimator.RESTART
            duration = ANIMATION_DURATION
        }

        /**
         * Always stores the new image, but writes it to the marker only while no animation is
         * running, so a load that finishes mid-animation does not replace the animated frames.
         */
        private fun updateMarkerIcon(carMarker: AnimatedCarMarker, marker: Marker, bitmap: Bitmap) {
            carMarker.icon = BitmapDescriptorFactory.fromBitmap(bitmap)
            if (!carMarker.animator.isRunning) {
                marker.setIcon(carMarker.icon)
            }
        }

        private fun updateIcon(carMarker: AnimatedCarMarker, bitmap: Bitmap) {
            carMarker.icon = BitmapDescriptorFactory.fromBitmap(bitmap)
            if (!carMarker.animator.isRunning) {
                carMarker.marker.setIcon(carMarker.icon)
            }
        }
    }

    init {
        val context = FcaApplication.getInstance().applicationContext!!
        carBitmap = GraphicStyleHelper.drawableToBitmap(context.getDrawableCompat(R.drawable.ic_car_pin_active_fill)!!)

        // Has the same size as the car bitmap and is reused for every frame, so nothing is
        // allocated per frame except the descriptor.
        frameBitmap = Bitmap.createBitmap(carBitmap.width, carBitmap.height, carBitmap.config ?: Bitmap.Config.ARGB_8888)
        frameCanvas = Canvas(frameBitmap)
        overlayBitmap = GraphicStyleHelper.scaleBitmapKeepAspect(
            GraphicStyleHelper.drawableToBitmap(getIconDrawable(DSADF.dsadg("", ""))!!),
            carBitmap.width,
            carBitmap.height
        )

        // pre calculate the position of the circles that will indicate the direction.
        radius = (carBitmap.width - GraphicStyleHelper.dpToPxCeil(3)) / 2f
        for (i in dotX.indices) {
            val angle = (i * 45).toDouble()
            val rad = Math.toRadians(angle)
            dotX[i] = (radius + radius * 0.6 * cos(rad)).toFloat()
            dotY[i] = (radius + radius * 0.6 * sin(rad)).toFloat()
        }

        //Update the car marker itself
        MapHelper.loadVehicleImage(context) { bitmap ->
            updateMarkerIcon(this, marker, bitmap)
        }
    }

    /**
     * Reloads the marker icon for the given vehicle
     */
    fun loadIcon(context: Context, vehicle: VehicleResponse) {
        MapHelper.loadVehicleImage(context, vehicleResponse = vehicle) { bitmap ->
            updateIcon(this, bitmap)
        }
    }

    override fun onAnimationFrame(marker: Marker, animation: ValueAnimator) {
        // The bitmap still holds the previous frame, so it must be cleared first or old dots would
        // remain.
        frameBitmap.eraseColor(Color.TRANSPARENT)
        frameCanvas.save()

        // draw the car itself
        frameCanvas.drawBitmap(carBitmap, 0f, 0f, null)

        // draw the overlay
        frameCanvas.drawBitmap(overlayBitmap, 0f, 0f, null)

        // draw direction circles
        val rotation = (animation.animatedValue as Int) * 4.5f // 360 / step
        frameCanvas.rotate(rotation, radius, radius)
        for (i in dotX.indices) {
            frameCanvas.drawCircle(dotX[i], dotY[i], radius * .12f, paint)
        }
        // Undoing the rotation here stops it from adding up over later frames.
        frameCanvas.restore()

        marker.setIcon(BitmapDescriptorFactory.fromBitmap(frameBitmap))
    }

    /**
     * Sets the colour before attach() so the next frame uses the new colour.
     */
    fun setStyle(style: MarkerStyle) {
        paint.color = style.color
        selectedStyle = style
        attach()
    }

    /**
     * Does nothing unless the given style is the current one, so clearing a style that was
     * replaced meanwhile leaves the newer animation running.
     */
    fun clearStyle(style: MarkerStyle) {
        if (style == selectedStyle) {
            detach()
            marker.setIcon(icon)
        }
    }

    /**
     * The style last passed to setStyle. clearStyle compares against it.
     */
    private var selectedStyle: MarkerStyle? = null

    // Colour of the rotating direction circles
    sealed class MarkerStyle(val color: Int) {
        object Black : MarkerStyle(Color.BLACK)

        object Background : MarkerStyle(FcaApplication.brandGraphicEntity.backgroundColor)
    }
}
