/*
 * The location arrives as a parcelable fragment argument written by create and is read back on
 * each access. The view stacks an address text view and a send button in a vertical column added
 * under the inflated layout. Once the view exists, the address is filled in asynchronously from
 * the coordinates. Sending uses whatever the address view shows at that moment, and falls back to
 * the coordinates as the name.
 */
package app.vehicle.info

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.os.bundleOf
import app.base.BaseFragment
import app.core.data.fillAddressAsync
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.model.sendandgo.PoiInfoProvider
import com.zaldetra.global.telrerio.view.LocalizedButton
import com.zaldetra.global.telrerio.view.LocalizedTextView
import com.google.android.gms.maps.model.LatLng

/**
 * Send & go sheet for a location picked on the map: shows its address (resolved from the
 * coordinates) with a button sending it to the vehicle.
 */
class LocationSheetFragment : BaseFragment() {

    /**
     * Null when the arguments lack a location, for instance when the fragment was not created
     * through create.
     */
    private val location: LatLng? get() = arguments?.getParcelable(ARG_LOCATION)

    private var addressView: LocalizedTextView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.fragment_poi_detail, container, false) as ViewGroup
        val context = inflater.context
        val content = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        addressView = LocalizedTextView(context).also(content::addView)
        LocalizedButton(context).apply {
            text = getString(android.R.string.ok)
            setOnClickListener { sendToVehicle() }
        }.also(content::addView)
        root.addView(content)
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without a location there is nothing to resolve, so the address view stays empty.
        val latLng = location ?: return
        addressView?.let { fillAddressAsync(latLng, it, activity) }
    }

    override fun onDestroyView() {
        // Dropping the reference lets the destroyed view be released while the fragment itself
        // lives on.
        addressView = null
        super.onDestroyView()
    }

    /** Sends the location, named after its resolved address, to the vehicle. */
    private fun sendToVehicle() {
        val latLng = location ?: return
        // Blank text, such as before the address arrives, counts as no address. The name then
        // becomes the coordinates, e.g. "45.07, 7.68", and the address argument is null.
        val address = addressView?.text?.toString()?.takeIf { it.isNotBlank() }
        // The Android maps LatLng is rebuilt as the com.google.maps.model LatLng that
        // startSendAndGo takes.
        hostActivity.startSendAndGo(
            address ?: "${latLng.latitude}, ${latLng.longitude}",
            address,
            null,
            null,
            com.google.maps.model.LatLng(latLng.latitude, latLng.longitude),
            false,
            PoiInfoProvider.CUSTOM_ADDRESS,
            null,
            null
        )
    }

    companion object {
        private const val ARG_LOCATION = "location"

        /**
         * The location goes into the arguments bundle, which the system restores when it recreates
         * the fragment.
         */
        fun create(location: LatLng): LocationSheetFragment = LocationSheetFragment().apply {
            arguments = bundleOf(ARG_LOCATION to location)
        }
    }
}
