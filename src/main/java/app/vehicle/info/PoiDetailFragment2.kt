/*
 * Everything shown comes from the arguments bundle written by newInstance, and the getters reread
 * it on each access. onCreateView builds a vertical column of views in code. It calls goneIf on
 * each view that has nothing to show: the back button unless requested, the address when blank,
 * the distance when neither source gives one, and the send button without coordinates. The two
 * shorter factories adapt a search result or a charge station to the full factory, each choosing
 * its own source tag. The distance view is also kept in a field that the companion exposes.
 */
package app.vehicle.info

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.os.bundleOf
import app.base.BaseFragment
import app.util.goneIf
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.model.PlaceResultDistance
import com.zaldetra.global.telrerio.model.csl.ChargeStationLocatorModel.ChargeStation
import com.zaldetra.global.telrerio.model.sendandgo.PoiInfoProvider
import com.zaldetra.global.telrerio.view.LocalizedButton
import com.zaldetra.global.telrerio.view.LocalizedTextView
import com.google.maps.model.LatLng

/**
 * Send & go sheet showing one point of interest (a searched place or a charge station):
 * its name, address and distance, with a button sending it to the vehicle.
 */
class PoiDetailFragment2 : BaseFragment() {

    private val name: String? get() = arguments?.getString(ARG_NAME)
    private val address: String? get() = arguments?.getString(ARG_ADDRESS)
    private val placeId: String? get() = arguments?.getString(ARG_PLACE_ID)
    private val phoneNumber: String? get() = arguments?.getString(ARG_PHONE)
    /**
     * A missing source argument, or one of another type, falls back to UNKNOWN, so this getter is
     * never null.
     */
    private val source: PoiInfoProvider
        get() = arguments?.getSerializable(ARG_SOURCE) as? PoiInfoProvider ?: PoiInfoProvider.UNKNOWN
    private val latLng: LatLng? get() = arguments?.getSerializable(ARG_LAT_LNG) as? LatLng
    /**
     * getBoolean already returns false for an absent key; the elvis only covers a null arguments
     * bundle.
     */
    private val hasBackButton: Boolean get() = arguments?.getBoolean(ARG_BACK_BUTTON) ?: false
    private val searchResultDistance: PlaceResultDistance?
        get() = arguments?.getSerializable(ARG_SEARCH_RESULT) as? PlaceResultDistance
    private val chargeStation: ChargeStation? get() = arguments?.getSerializable(ARG_STATION) as? ChargeStation

    /** The view showing the distance to the place; set when the view is created. */
    internal var distanceTextView: LocalizedTextView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.fragment_poi_detail, container, false) as ViewGroup
        val context = inflater.context
        val content = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        val backButton = LocalizedButton(context).apply {
            text = getString(android.R.string.cancel)
            // The button is passed !hasBackButton. When pressed, it pops the parent fragment
            // manager's back stack.
            goneIf(!hasBackButton)
            setOnClickListener { parentFragmentManager.popBackStack() }
        }
        val nameView = LocalizedTextView(context).apply { text = name }
        val addressView = LocalizedTextView(context).apply {
            text = address
            goneIf(address.isNullOrBlank())
        }
        // The search result's human-readable distance takes priority. Only when it is missing is
        // the station's distance turned into text with toString. When both are missing the text is
        // null and the view gets goneIf(true).
        val distanceText = searchResultDistance?.distance?.distance?.humanReadable
            ?: chargeStation?.distance?.toString()
        val distanceView = LocalizedTextView(context).apply {
            text = distanceText
            goneIf(distanceText.isNullOrBlank())
        }
        val sendButton = LocalizedButton(context).apply {
            text = getString(android.R.string.ok)
            goneIf(latLng == null)
            setOnClickListener { sendToVehicle() }
        }
        // Kept so getDistanceTextOf can reach the view later; it stays null until onCreateView has
        // run.
        distanceTextView = distanceView
        // The order of this list is the top-to-bottom order in the vertical layout.
        listOf(backButton, nameView, addressView, distanceView, sendButton).forEach(content::addView)
        root.addView(content)
        return root
    }

    /** Sends this place to the vehicle through the host's send & go flow. */
    private fun sendToVehicle() {
        // Without coordinates nothing is sent, and the send button was also given goneIf(true).
        val location = latLng ?: return
        // The name falls back to the address, then to the place id, then to an empty string. For
        // example, a charge station with neither a poi name nor a brand name is sent under its
        // address.
        hostActivity.startSendAndGo(
            name ?: address ?: placeId.orEmpty(),
            address,
            null,
            phoneNumber,
            location,
            false,
            source,
            chargeStation,
            null
        )
    }

    /**
     * The keys are private to this class; the factories below write them and the getters above
     * read them.
     */
    companion object {
        private const val ARG_NAME = "poi_name"
        private const val ARG_ADDRESS = "poi_address"
        private const val ARG_PLACE_ID = "poi_place_id"
        private const val ARG_PHONE = "poi_phone"
        private const val ARG_SOURCE = "poi_source"
        private const val ARG_LAT_LNG = "poi_lat_lng"
        private const val ARG_BACK_BUTTON = "poi_has_back_button"
        private const val ARG_SEARCH_RESULT = "poi_search_result"
        private const val ARG_STATION = "poi_charge_station"

        fun newInstance(
            name: String?,
            address: String?,
            placeId: String?,
            phoneNumber: String?,
            source: PoiInfoProvider,
            latLng: LatLng?,
            hasBackButton: Boolean = false,
            searchResultDistance: PlaceResultDistance? = null,
            chargeStation: ChargeStation? = null
        ): PoiDetailFragment2 = PoiDetailFragment2().apply {
            // bundleOf picks the put method from each value's type and throws for unsupported
            // types. The getters read the four object values with getSerializable, so those values
            // come back only if they were stored as Serializable.
            arguments = bundleOf(
                ARG_NAME to name,
                ARG_ADDRESS to address,
                ARG_PLACE_ID to placeId,
                ARG_PHONE to phoneNumber,
                ARG_SOURCE to source,
                ARG_LAT_LNG to latLng,
                ARG_BACK_BUTTON to hasBackButton,
                ARG_SEARCH_RESULT to searchResultDistance,
                ARG_STATION to chargeStation
            )
        }

        /** Details of a place found by the search. */
        fun newInstance(place: PlaceResultDistance): PoiDetailFragment2 = with(place.placesSearchResult) {
            // No phone number is passed and the source is GOOGLE_MAPS. A result without geometry
            // leaves latLng null, which turns off the send button and sending.
            newInstance(
                name, formattedAddress, placeId, null, PoiInfoProvider.GOOGLE_MAPS,
                geometry?.location, searchResultDistance = place
            )
        }

        /** Details of a charge station. */
        fun newInstanceForStation(station: ChargeStation): PoiDetailFragment2 = newInstance(
            station.poi.name ?: station.brandName,
            station.address.freeformAddress,
            station.id,
            null,
            PoiInfoProvider.F2M,
            LatLng(station.position.latitude, station.position.longitude),
            chargeStation = station
        )

        /** The distance view of [fragment], or null before its view is created. */
        fun getDistanceTextOf(fragment: PoiDetailFragment2): LocalizedTextView? = fragment.distanceTextView
    }
}
