/*
 * Draws vehicle markers and clusters on a Google map. A single item uses its own bitmap, title and
 * snippet, gets the item's breadcrumbs as its tag, and is passed to onMarkerRendered. A group of
 * two or more becomes one marker whose icon shows the group size. That icon is made by writing the
 * size into a text view inflated once into a shared IconGenerator. Both kinds of marker get
 * z-index 2.
 */
package app.banner

import android.annotation.SuppressLint
import app.ui.base.BaseActivity
import com.fca.myconnect.fiat.R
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
class VehicleClusterRenderer(
    activity: BaseActivity,
    map: GoogleMap,
    clusterManager: ClusterManager<VehicleClusterItem>,
    private val onMarkerRendered: (Marker) -> Unit
) : DefaultClusterRenderer<VehicleClusterItem>(activity, map, clusterManager) {
    private val iconGenerator: IconGenerator
    private var clusterView: LocalizedTextView? = null

    init {
        iconGenerator = IconGenerator(activity)
        // With no background, the generated icon shows only the inflated layout.
        iconGenerator.setBackground(null)

        val layout = activity.layoutInflater.inflate(R.layout.off_road_cluster_item, null)
        iconGenerator.setContentView(layout)

        clusterView = layout.findViewById<LocalizedTextView>(R.id.cluster_item)
        // A group needs at least two items to be drawn as a cluster, so single items always keep
        // their own icon.
        setMinClusterSize(2)
    }

    private fun iconFor(clusterItem: VehicleClusterItem): BitmapDescriptor =
        BitmapDescriptorFactory.fromBitmap(clusterItem.bitmap)

    override fun onClusterItemRendered(clusterItem: VehicleClusterItem, marker: Marker) {
        marker.setIcon(iconFor(clusterItem))
        marker.title = clusterItem.getTitle()
        marker.snippet = clusterItem.getSnippet()
        marker.tag = clusterItem.breadCrumbs
        marker.zIndex = 2f
        // Runs after the icon, texts, tag and z-index are set, so the callback sees the marker as
        // finished.
        onMarkerRendered.invoke(marker)
    }

    override fun onBeforeClusterRendered(cluster: Cluster<VehicleClusterItem>, markerOptions: MarkerOptions) {
        markerOptions.icon(clusterIcon(cluster)).zIndex(2f)
    }

    override fun onClusterUpdated(cluster: Cluster<VehicleClusterItem>, marker: Marker) {
        marker.setIcon(clusterIcon(cluster))
        marker.zIndex = 2f
    }

    private fun clusterIcon(cluster: Cluster<VehicleClusterItem>): BitmapDescriptor {
        // Writes the text into the single shared view before makeIcon takes a snapshot, so the two
        // steps must stay in this order. For example, 7 items show "7" and 10 show "10", while 11
        // or more show the DSADF.dsadg string.
        clusterView?.text = if (cluster.size > 10) DSADF.dsadg("", "") else cluster.size.toString()
        val bitmap = iconGenerator.makeIcon()
        return BitmapDescriptorFactory.fromBitmap(bitmap)
    }
}
