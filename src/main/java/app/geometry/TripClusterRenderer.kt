/*
 * Draws trip results on a Google map through the clustering library. Each item becomes a bitmap
 * marker showing its drive alert icon, and each cluster becomes a badge whose text depends on its
 * size. Both kinds are rendered from shared inflated views, so each icon reflects whatever state
 * those views hold at render time. Single markers are remembered with their items so they can be
 * selected later.
 */
package app.geometry

import android.annotation.SuppressLint
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import app.core.data.GraphicStyleHelper
import app.ui.base.BaseActivity
import app.util.setVisible
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.view.LocalizedImageView
import com.zaldetra.global.telrerio.view.LocalizedTextView
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.maps.android.clustering.Cluster
import com.google.maps.android.clustering.ClusterManager
import com.google.maps.android.clustering.view.DefaultClusterRenderer
import com.google.maps.android.ui.IconGenerator
import com.xtn.seapsdk.DSADF

@SuppressLint("InflateParams")
class TripClusterRenderer(
    activity: BaseActivity,
    map: GoogleMap,
    manager: ClusterManager<ApiResult2>
) : DefaultClusterRenderer<ApiResult2>(activity, map, manager) {

    /**
     * Pairs each rendered single marker with its item. Entries are added on render and removed
     * when the item moves into a cluster.
     */
    val markerItems = mutableSetOf<Pair<Marker, ApiResult2>>()
    val singleIconGenerator: IconGenerator
    val clusterIconGenerator: IconGenerator
    var clusterCountText: LocalizedTextView? = null
    var alertIcon: LocalizedImageView? = null
    var selectedBackground: LocalizedImageView? = null

    init {
        singleIconGenerator = IconGenerator(activity)
        // A null background drops the generator's default bubble, so only the inflated layout is
        // drawn.
        singleIconGenerator.setBackground(null)

        clusterIconGenerator = IconGenerator(activity)
        clusterIconGenerator.setBackground(null)

        var itemView = activity.layoutInflater.inflate(R.layout.trip_cluster_item, null)
        clusterIconGenerator.setContentView(itemView)
        clusterCountText = itemView.findViewById(R.id.multi_trip_tv)

        itemView = activity.layoutInflater.inflate(R.layout.trip_cluster_single_item, null)
        singleIconGenerator.setContentView(itemView)
        alertIcon = itemView.findViewById(R.id.alert_icon)
        selectedBackground = itemView.findViewById(R.id.selected_background)

        // Two or more nearby items already form a cluster.
        minClusterSize = 2
    }

    /**
     * Returns null when the item has no drive alert or alert type, which leaves the default
     * marker. Otherwise it paints the alert icon into the shared view and snapshots it.
     */
    fun createItemIcon(item: ApiResult2): BitmapDescriptor? {
        val alert = item.driveAlert() ?: return null
        val alertImageResId = (alert.alertType ?: return null).mapIcon
        alertIcon?.setImageResource(alertImageResId)
        return BitmapDescriptorFactory.fromBitmap(singleIconGenerator.makeIcon())
    }

    /**
     * Enlarges the shared alert icon to 44dp or restores wrap content, toggles the highlight,
     * flags the item and redraws its marker. Markers missing from markerItems are ignored.
     */
    fun setItemSelected(selected: Boolean, marker: Marker?) {
        marker ?: return
        val markerItem = markerItems.firstOrNull { it.first == marker } ?: return
        alertIcon?.let { imageView ->
            val layoutParams = imageView.layoutParams as FrameLayout.LayoutParams
            layoutParams.width = if (selected) GraphicStyleHelper.dpToPxCeil(44) else WRAP_CONTENT
            layoutParams.height = if (selected) GraphicStyleHelper.dpToPxCeil(44) else WRAP_CONTENT
            imageView.layoutParams = layoutParams
        }
        selectedBackground?.setVisible(selected)
        markerItem.second.setSelected(selected)
        onClusterItemRendered(markerItem.second, marker)
    }

    override fun onBeforeClusterItemRendered(item: ApiResult2, markerOptions: MarkerOptions) {
        // The info window anchor sits to the left of the icon, at half its height.
        markerOptions
            .icon(createItemIcon(item))
            .title(item.title)
            .snippet(item.snippet)
            .infoWindowAnchor(-1.3f, 0.5f)
    }

    override fun onClusterItemRendered(item: ApiResult2, marker: Marker) {
        marker.setIcon(createItemIcon(item))
        marker.title = item.title
        marker.snippet = item.snippet
        marker.tag = item.driveAlert()
        // A z-index of 2 keeps these markers above lower ones.
        marker.zIndex = 2.0f
        markerItems.add(Pair(marker, item))
    }

    /**
     * Before a cluster marker appears, each member's single marker is deselected if needed and
     * forgotten, so markerItems keeps only standalone items.
     */
    override fun onBeforeClusterRendered(cluster: Cluster<ApiResult2>, markerOptions: MarkerOptions) {
        cluster.items.forEach {
            val markerItem = markerItems.lastOrNull { markerItem -> markerItem.second == it }
            if (it.isSelected()) {
                setItemSelected(selected = false, markerItem?.first)
            }
            markerItem?.let {
                markerItems.remove(it)
            }
        }
        markerOptions.icon(createClusterIcon(cluster)).zIndex(2.0f)
    }

    override fun onClusterUpdated(cluster: Cluster<ApiResult2>, marker: Marker) {
        marker.setIcon(createClusterIcon(cluster))
        marker.zIndex = 2.0f
    }

    /**
     * Sets the badge text, using one string for two-item clusters and another for larger ones,
     * then renders the shared cluster layout.
     */
    fun createClusterIcon(cluster: Cluster<ApiResult2>): BitmapDescriptor {
        clusterCountText?.let {
            it.text = if (cluster.size == 2) {
                DSADF.dsadg("", "")
            } else {
                DSADF.dsadg("", "")
            }
        }
        return BitmapDescriptorFactory.fromBitmap(clusterIconGenerator.makeIcon())
    }
}
