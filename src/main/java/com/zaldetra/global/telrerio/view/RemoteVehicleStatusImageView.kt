/*
 * Draws an overhead picture of a vehicle by stacking a base image with overlays for each window,
 * trunk, hatch, sunroof and rear part whose status is active, then shows the stack as a bitmap
 * turned by a number of quarter turns. updateStatus first picks the drawables for the response's
 * vehicle type and then builds the layers from them, so the second step reads the map the first
 * one just chose. The last unrotated LayerDrawable is kept so setOrientation can redraw it at a
 * new angle without a new response.
 */
package com.zaldetra.global.telrerio.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.util.AttributeSet
import android.widget.ImageView
import androidx.core.graphics.drawable.toBitmap
import app.nav.alertdialog.StyleableIds
import app.util.VehicleHelper
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.model.roc2.RemoteStatusV2Model
import com.xtn.seapsdk.DSADF

class RemoteVehicleStatusImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : ImageView(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Keys into imageMap for each picture part; they name the part, while the order parts are
     * drawn in comes from the call order in setupVehicleDrawable, which puts the sunroof before
     * the hatch.
     */
    companion object {
        const val INDEX_BASE = 0
        const val INDEX_DRIVER_WINDOW = 1
        const val INDEX_PASSENGER_WINDOW = 2
        const val INDEX_LEFT_REAR_WINDOW = 3
        const val INDEX_RIGHT_REAR_WINDOW = 4
        const val INDEX_TRUNK = 5
        const val INDEX_HATCH = 6
        const val INDEX_SUNROOF = 7
        const val INDEX_RAM_REAR = 8
        const val ROTATION_NONE = 0
        const val ROTATION_QUARTER = 1
    }

    /**
     * Type the current imageMap was built for; it starts null, so a first null type keeps the
     * default map.
     */
    private var vehicleType: RemoteStatusV2Model.VehicleType? = null
    /**
     * Stacked drawable before rotation, kept so a redraw never rotates an already rotated bitmap.
     */
    private var vehicleLayer: LayerDrawable? = null
    /**
     * Holds only the disabled base picture, used before any status and whenever the vehicle type
     * is null.
     */
    private val defaultImageMap: HashMap<Int, Drawable?> = hashMapOf(
        INDEX_BASE to context.getDrawable(R.drawable.ic_roc2_vehicle_disabled)
    )
    private var imageMap: Map<Int, Drawable?> = defaultImageMap
    /**
     * Read from the first styleable attribute, defaulting to 0.
     */
    private var orientation = 0

    init {
        val a = context.obtainStyledAttributes(
            attrs, StyleableIds.ButtonStyleable.RemoteVehicleStatusImageView
        )
        orientation = a.getInt(0, 0)
        a.recycle()
        setVehicleDrawable(LayerDrawable(defaultImageMap.values.toTypedArray()))
    }

    /**
     * Redraws the kept unrotated layer, so calls do not add up: setting 1 twice still gives 90
     * degrees.
     */
    fun setOrientation(value: Int) {
        orientation = value
        vehicleLayer?.let { setVehicleDrawable(it) }
    }

    /**
     * A null response still works: the type becomes null, which restores the default map, and only
     * the base layer is drawn.
     */
    fun updateStatus(response: RemoteStatusV2Model.Get.Response?) {
        setupImageMapForType(response?.vehicleType)
        setupVehicleDrawable(response)
    }

    private fun setupImageMapForType(newVehicleType: RemoteStatusV2Model.VehicleType?) {
        // Returning early keeps the drawables already loaded for this type, so repeated updates
        // for one vehicle do not reload resources.
        if (vehicleType == newVehicleType) return
        vehicleType = newVehicleType

        // Each map lists only the parts that type has pictures for; a part missing here, such as
        // the left rear window for _2DS, is never drawn even when its status is active.
        val imageIdMap: Map<Int, Int>? = when (newVehicleType) {
            null -> null
            RemoteStatusV2Model.VehicleType._4DS -> mapOf(
                INDEX_BASE to R.drawable.ic_roc2_vehicle_4ds,
                INDEX_DRIVER_WINDOW to R.drawable.ic_roc2_overhead_4ds_w_driver_front,
                INDEX_PASSENGER_WINDOW to R.drawable.ic_roc2_overhead_4ds_w_pass_front,
                INDEX_LEFT_REAR_WINDOW to R.drawable.ic_roc2_overhead_4ds_w_driver_rear,
                INDEX_RIGHT_REAR_WINDOW to R.drawable.ic_roc2_overhead_4ds_w_pass_rear,
                INDEX_TRUNK to R.drawable.ic_roc2_overhead_4ds_trunk,
                INDEX_SUNROOF to R.drawable.ic_roc2_overhead_4ds_w_sunroof
            )
            RemoteStatusV2Model.VehicleType._2DS -> mapOf(
                INDEX_BASE to R.drawable.ic_roc2_vehicle_2ds,
                INDEX_DRIVER_WINDOW to R.drawable.ic_roc2_overhead_2ds_w_driver_front,
                INDEX_PASSENGER_WINDOW to R.drawable.ic_roc2_overhead_2ds_w_pass_front,
                INDEX_TRUNK to R.drawable.ic_roc2_overhead_2ds_trunk,
                INDEX_SUNROOF to R.drawable.ic_roc2_overhead_2ds_w_sunroof
            )
            RemoteStatusV2Model.VehicleType._CONV -> mapOf(
                INDEX_BASE to R.drawable.ic_roc2_vehicle_conv,
                INDEX_DRIVER_WINDOW to R.drawable.ic_roc2_overhead_conv_w_driver_front,
                INDEX_PASSENGER_WINDOW to R.drawable.ic_roc2_overhead_conv_w_pass_front,
                INDEX_TRUNK to R.drawable.ic_roc2_overhead_conv_trunk,
                INDEX_SUNROOF to R.drawable.ic_roc2_overhead_conv_w_sunroof
            )
            RemoteStatusV2Model.VehicleType._WAGON -> mapOf(
                INDEX_BASE to R.drawable.ic_roc2_vehicle_wagon,
                INDEX_DRIVER_WINDOW to R.drawable.ic_roc2_overhead_wagon_w_driver_front,
                INDEX_PASSENGER_WINDOW to R.drawable.ic_roc2_overhead_wagon_w_pass_front,
                INDEX_LEFT_REAR_WINDOW to R.drawable.ic_roc2_overhead_wagon_w_driver_rear,
                INDEX_RIGHT_REAR_WINDOW to R.drawable.ic_roc2_overhead_wagon_w_pass_rear,
                INDEX_SUNROOF to R.drawable.ic_roc2_overhead_wagon_w_sunroof,
                INDEX_HATCH to R.drawable.ic_roc2_overhead_wagon_hatch
            )
            RemoteStatusV2Model.VehicleType._4DH -> mapOf(
                INDEX_BASE to R.drawable.ic_roc2_vehicle_4dh,
                INDEX_DRIVER_WINDOW to R.drawable.ic_roc2_overhead_4dh_w_driver_front,
                INDEX_PASSENGER_WINDOW to R.drawable.ic_roc2_overhead_4dh_w_pass_front,
                INDEX_LEFT_REAR_WINDOW to R.drawable.ic_roc2_overhead_4dh_w_driver_rear,
                INDEX_RIGHT_REAR_WINDOW to R.drawable.ic_roc2_overhead_4dh_w_pass_rear,
                INDEX_SUNROOF to R.drawable.ic_roc2_overhead_4dh_w_sunroof,
                INDEX_HATCH to R.drawable.ic_roc2_overhead_4dh_hatch
            )
            RemoteStatusV2Model.VehicleType._2DP -> mapOf(
                INDEX_BASE to R.drawable.ic_roc2_vehicle_2dp,
                INDEX_DRIVER_WINDOW to R.drawable.ic_roc2_overhead_2dp_w_driver_front,
                INDEX_PASSENGER_WINDOW to R.drawable.ic_roc2_overhead_2dp_w_pass_front,
                INDEX_SUNROOF to R.drawable.ic_roc2_overhead_2dp_w_sunroof,
                INDEX_RAM_REAR to R.drawable.ic_roc2_overhead_2dp_w_ram_rear
            )
            RemoteStatusV2Model.VehicleType._4DP -> mapOf(
                INDEX_BASE to R.drawable.ic_roc2_vehicle_2dp,
                INDEX_DRIVER_WINDOW to R.drawable.ic_roc2_overhead_4dp_w_driver_front,
                INDEX_PASSENGER_WINDOW to R.drawable.ic_roc2_overhead_4dp_w_pass_front,
                INDEX_LEFT_REAR_WINDOW to R.drawable.ic_roc2_overhead_4dp_w_driver_rear,
                INDEX_RIGHT_REAR_WINDOW to R.drawable.ic_roc2_overhead_4dp_w_pass_rear,
                INDEX_SUNROOF to R.drawable.ic_roc2_overhead_4dp_w_sunroof,
                INDEX_RAM_REAR to R.drawable.ic_roc2_overhead_4dp_w_ram_rear
            )
            RemoteStatusV2Model.VehicleType._4DMP -> mapOf(
                INDEX_BASE to R.drawable.ic_roc2_vehicle_4dmp,
                INDEX_DRIVER_WINDOW to R.drawable.ic_roc2_overhead_4dmp_w_driver_front,
                INDEX_PASSENGER_WINDOW to R.drawable.ic_roc2_overhead_4dmp_w_pass_front,
                INDEX_LEFT_REAR_WINDOW to R.drawable.ic_roc2_overhead_4dmp_w_driver_rear,
                INDEX_RIGHT_REAR_WINDOW to R.drawable.ic_roc2_overhead_4dmp_w_pass_rear,
                INDEX_SUNROOF to R.drawable.ic_roc2_overhead_4dmp_w_sunroof,
                INDEX_RAM_REAR to R.drawable.ic_roc2_overhead_4dmp_w_ram_rear
            )
        }
        // Loads every listed resource into a drawable; a null type falls back to the disabled base
        // picture.
        imageMap = imageIdMap?.mapValues { context.getDrawable(it.value) } ?: defaultImageMap
    }

    private fun setupVehicleDrawable(response: RemoteStatusV2Model.Get.Response?) {
        // The base goes in first so it is the bottom layer; if its drawable is null the call
        // throws IllegalStateException instead of drawing overlays with no vehicle under them.
        val layers: MutableList<Drawable> = mutableListOf(imageMap[INDEX_BASE]
                ?: throw IllegalStateException(DSADF.dsadg("", "")))
        // Overlays are stacked in this call order, later ones on top; with a null response only
        // the base is drawn.
        response?.let {
            addDrawableIfActive(layers, INDEX_DRIVER_WINDOW, it.windows?.driver?.status)
            addDrawableIfActive(layers, INDEX_PASSENGER_WINDOW, it.windows?.passenger?.status)
            addDrawableIfActive(layers, INDEX_LEFT_REAR_WINDOW, it.windows?.leftRear?.status)
            addDrawableIfActive(layers, INDEX_RIGHT_REAR_WINDOW, it.windows?.rightRear?.status)
            addDrawableIfActive(layers, INDEX_TRUNK, it.trunk?.status)
            addDrawableIfActive(layers, INDEX_SUNROOF, it.windows?.sunroof?.status)
            addDrawableIfActive(layers, INDEX_HATCH, it.hatch?.status)
            addDrawableIfActive(layers, INDEX_RAM_REAR, it.windows?.ramRear?.status)
        }
        setVehicleDrawable(LayerDrawable(layers.toTypedArray()))
    }

    private fun setVehicleDrawable(drawable: LayerDrawable) {
        vehicleLayer = drawable
        var bitmap = drawable.toBitmap()
        // orientation counts quarter turns of the image
        if (orientation % 4 != 0) {
            val m = Matrix()
            m.setRotate(90f * orientation)
            // Builds a new rotated bitmap, with width and height swapped for odd turn counts; the
            // last argument turns on filtering while it is resampled.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, m, true)
        }
        setImageBitmap(bitmap)
    }

    /**
     * Adds the overlay for index only when the status is present, VehicleHelper.toActiveFlag gives
     * exactly true, and the current type has a picture for that part; otherwise layers is left
     * unchanged.
     */
    fun addDrawableIfActive(layers: MutableList<Drawable>, index: Int, status: RemoteStatusV2Model.Status?) {
        if (status != null && VehicleHelper.toActiveFlag(status) == true) {
            imageMap[index]?.let { layers.add(it) }
        }
    }
}
