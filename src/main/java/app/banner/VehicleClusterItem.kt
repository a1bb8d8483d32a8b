/*
 * Holds a single vehicle point for map clustering: its position, an optional title and snippet,
 * the bitmap used as its marker icon and the breadcrumbs attached to the marker. It returns null
 * for the z-index.
 */
package app.banner

import android.graphics.Bitmap
import com.zaldetra.global.telrerio.model.offroadpagesV2.tripdetails.ORPV2BreadCrumbs
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.clustering.ClusterItem

class VehicleClusterItem @JvmOverloads constructor(
    private val latLng: LatLng,
    private val titleText: String? = null,
    private val snippetText: String? = null,
    val bitmap: Bitmap,
    val breadCrumbs: ORPV2BreadCrumbs,
) : ClusterItem {

    override fun getPosition(): LatLng = latLng

    override fun getTitle(): String? = titleText

    override fun getSnippet(): String? = snippetText

    override fun getZIndex(): Float? = null
}
