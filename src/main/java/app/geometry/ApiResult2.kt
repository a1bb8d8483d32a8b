/*
 * Cluster item that wraps a position, an optional drive alert and marker texts, plus a mutable
 * selected flag.
 */
package app.geometry

import com.zaldetra.global.telrerio.model.tripreport.DriveAlert
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.clustering.ClusterItem

/** A drive alert placed on the trip map, clustered by [TripClusterRenderer]. */
class ApiResult2 @JvmOverloads constructor(
    private val latLng: LatLng,
    private val alert: DriveAlert?,
    private val titleText: String? = null,
    private val snippetText: String? = null,
) : ClusterItem {

    /**
     * Not a constructor value: it starts false, and callers flip it to mark the item as selected.
     */
    private var selected = false

    fun driveAlert(): DriveAlert? = alert

    fun isSelected(): Boolean = selected

    fun setSelected(selected: Boolean) {
        this.selected = selected
    }

    override fun getPosition(): LatLng = latLng

    override fun getTitle(): String? = titleText

    override fun getSnippet(): String? = snippetText

    /**
     * The item has no z-index of its own.
     */
    override fun getZIndex(): Float? = null
}
