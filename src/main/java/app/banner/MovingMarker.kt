/*
 * Repositions a map marker from a fixed base position whenever its rotation changes.
 */
package app.banner

import app.core.data.GeoUtils
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker

class MovingMarker(
    val marker: Marker,
    private val position: LatLng,
    private val offset: Double,
    private var _rotation: Float
) {
    /**
     * Setting this updates the stored rotation without moving the marker.
     */
    var rotation: Float
        get() = this._rotation
        set(value) {
            this._rotation = value
        }

    fun setRotationAndMove(newRotation: Float) {
        if (newRotation != _rotation) {
            _rotation = newRotation
            // Always computed from the fixed base position, so repeated calls do not accumulate
            // shifts.
            val offsetPosition = GeoUtils.offsetPosition(position, newRotation, offset + 0.25f)
            marker.position = offsetPosition
        }
    }
}
