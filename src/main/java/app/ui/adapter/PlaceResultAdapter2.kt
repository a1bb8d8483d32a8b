/*
 * Shows place search results in a RecyclerView, one row per entry in places. Rows read range-alert
 * state, the range polygon and the display map from a PlaceSearchViewModel that is fetched lazily
 * from the hosting activity. context must therefore hold a BaseActivity, as the two-argument
 * constructor sets it, before any row is bound. Taps on a row's left and right parts go through
 * the companion's dispatch functions to itemClickListener, and the send tap is also tracked
 * through the activity. Distance text uses the unit system that is current when the row is bound.
 */
package app.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RatingBar
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.core.data.GraphicStyleHelper
import app.core.data.MapHelper
import app.core.data.MapsRequests
import app.core.data.getUnitSystem
import app.format.UnitPreferences2
import app.ui.base.BaseActivity
import app.util.applyTextStyle
import app.util.isNotBlank
import app.util.goneIf
import app.vehicle.viewmodel.PlaceSearchViewModel
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.model.PlaceResultDistance
import com.zaldetra.global.telrerio.model.dynamicRangeMap.DisplayMap
import com.zaldetra.global.telrerio.utils.TrackedClickType
import com.zaldetra.global.telrerio.view.LocalizedTextView
import com.google.maps.android.PolyUtil
import com.google.maps.model.Distance
import com.xtn.seapsdk.DSADF

class PlaceResultAdapter2() : RecyclerView.Adapter<PlaceResultAdapter2.PlaceViewHolder>() {
    companion object {
        /**
         * ViewModelProvider keyed on the activity returns that activity's existing
         * PlaceSearchViewModel, so rows see the same range state the activity holds.
         */
        fun createViewModel(adapter: PlaceResultAdapter2): PlaceSearchViewModel = ViewModelProvider(adapter.activity).get(PlaceSearchViewModel::class.java)
        
        private fun resolveDistanceUnit(): String {
            return if (getUnitSystem() == UnitPreferences2.System.METRIC) {
                DSADF.dsadg("", "")
            } else {
                DSADF.dsadg("", "")
            }
        }

        /**
         * With no itemClickListener set, the tap does nothing.
         */
        fun dispatchRowClick(adapter: PlaceResultAdapter2, placeResultDistance: PlaceResultDistance, position: Int, view: View) {
            adapter.itemClickListener?.onItemClick(placeResultDistance, position)
        }

        /**
         * The click is tracked before the listener is looked up, so it is recorded even when
         * itemClickListener is null.
         */
        fun dispatchSendClick(adapter: PlaceResultAdapter2, placeResultDistance: PlaceResultDistance, position: Int, view: View) {
            adapter.activity.trackClick(TrackedClickType.SNG_SEND_SMALL_CLICK, DSADF.dsadg("", ""))
            adapter.itemClickListener?.onItemSendClick(placeResultDistance, position)
        }
    }

    interface ItemClickListener {
        fun onItemClick(placeResultDistance: PlaceResultDistance, position: Int)
        fun onItemSendClick(placeResultDistance: PlaceResultDistance, position: Int)
    }

    /**
     * Assigning a new list does not notify the RecyclerView, so rows change only after the caller
     * signals a data change; bind positions index straight into this list.
     */
    var places: List<PlaceResultDistance> = emptyList()
    var itemClickListener: ItemClickListener? = null

    var context: Context? = null

    var showSendButton : Boolean = false

    /**
     * NONE means no locking, so the first read of viewModel has to happen on one thread, as
     * binding on the main thread does.
     */
    private val viewModelLazy = lazy(LazyThreadSafetyMode.NONE) { createViewModel(this) }
    /**
     * The cast throws if context is null or is not a BaseActivity, so viewModel, the send tracking
     * and the place lookup all depend on it.
     */
    val activity: BaseActivity get() { return context as BaseActivity }
    val viewModel: PlaceSearchViewModel get() { return viewModelLazy.value }
    
    private val distanceUnitLazy = lazy { resolveDistanceUnit() }
    private val distanceUnit: String get() { return distanceUnitLazy.value }

    constructor(context: Context, showSendButton: Boolean) : this() {
        this.context = context
        this.showSendButton = showSendButton
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlaceViewHolder {
        // attachToRoot is false because RecyclerView adds the row itself; parent is passed only
        // for its layout params.
        val view = LayoutInflater.from(context).inflate(R.layout.send_go_list_row_item_container_1, parent, false)
        return PlaceViewHolder(view)
    }

    override fun onBindViewHolder(holder: PlaceViewHolder, position: Int) {
        val placeResultDistance = this.places[position]
        val placeResult = placeResultDistance.placesSearchResult
        val palette = GraphicStyleHelper.getGraphicStyle(DSADF.dsadg("", ""))
        holder.alertIcon.setColorFilter(palette.notificationMediumColor)
        // The lambda captures this bind's entry and position, so the listener gets the values from
        // when the row was last bound.
        holder.leftContainer.setOnClickListener { dispatchRowClick(this, placeResultDistance, position, it) }
        holder.companyName.text = placeResult.name
        holder.companyName.applyTextStyle(DSADF.dsadg("", ""))
        // A blank formattedAddress falls back to vicinity.
        holder.street.text = if (placeResult.formattedAddress.isNotBlank()) placeResult.formattedAddress else placeResult.vicinity
        val latLng = placeResult.geometry.location
        MapHelper.fillAddressAsync(with(MapsRequests) { latLng.toGoogleLatLng() }, holder.street, activity)
        holder.street.applyTextStyle(DSADF.dsadg("", ""))
        holder.rating.rating = placeResult.rating
        holder.ratingCount.text = placeResult.rating.toString()
        holder.rightContainer.setOnClickListener { dispatchSendClick(this, placeResultDistance, position, it) }
        // When showSendButton is false the send area takes no space in the row.
        holder.rightContainer.goneIf(showSendButton.not())
        // INVISIBLE keeps the flag's space so rows line up; with a null placeId neither branch
        // runs and the recycled holder keeps its earlier visibility.
        placeResultDistance.placesSearchResult.placeId?.let {
            if (activity.findObjectByPlaceId(it) != null) {
                holder.preferredFlag.visibility = View.VISIBLE
            } else {
                holder.preferredFlag.visibility = View.INVISIBLE
            }
        }
        val displayMap = (viewModel.getDisplayMap().value as DisplayMap?)
        // A missing display map counts as not low level.
        val isLowLevel = displayMap?.isLowLevel() == true
        val showAlertORRRtext = viewModel.isRangeAlertEnabled() && !isLowLevel
        // Only places lying outside the range polygon get the alert
        val showAlertICON = if (showAlertORRRtext) {
            val polyline = viewModel.getRangePolygon().value
            val location = placeResultDistance.placesSearchResult.geometry?.location
            // The polygon's vertices are the pair's second element; geodesic true treats edges as
            // great-circle segments. A missing polygon or place location gives no alert.
            if (polyline == null || location == null) false else !PolyUtil.containsLocation(com.google.android.gms.maps.model.LatLng(location.lat, location.lng), (polyline.second as Array<com.google.android.gms.maps.model.LatLng>).asList(), true)
        } else false
        val distanceText = formatDistance(placeResultDistance.distance?.distance)
        // Each of the four branches sets both the alert icon and the distance view, so a recycled
        // row never keeps the previous place's state: alert with distance adds a localized suffix,
        // alert alone shows only a localized text, and neither hides both.
        if (showAlertICON && distanceText != null) {
            holder.distance.text = distanceText + "" + app.util.getLocalizedString(DSADF.dsadg("", ""))
            app.util.show(holder.alertIcon)
            app.util.show(holder.distance)
        } else if (distanceText != null) {
            holder.distance.text = "$distanceText"
            app.util.gone(holder.alertIcon)
            app.util.show(holder.distance)
        } else if (showAlertICON) {
            holder.distance.text = app.util.getLocalizedString(DSADF.dsadg("", ""))
            app.util.show(holder.alertIcon)
            app.util.show(holder.distance)
        } else {
            app.util.gone(holder.alertIcon)
            app.util.gone(holder.distance)
        }
        // If context is null, the accessibility descriptions are skipped; both containers are
        // described with the company name.
        val descriptions = this.context?.resources?.getTextArray(R.array.V_L_031)
        descriptions?.let { app.util.setViewDescription(holder.leftContainer, it, holder.companyName.text) }
        val descriptions2 = this.context?.resources?.getTextArray(R.array.V_L_032)
        descriptions2?.let { app.util.setViewDescription(holder.rightContainer, it, holder.companyName.text) }
    }

    override fun getItemCount(): Int {
        return places.size
    }

    /**
     * Returns null when there is no distance. Metric divides meters by 1000, so 2500 m gives 2.5;
     * otherwise it divides by 1609, so 3218 m gives 2.0 miles. The value is then formatted and
     * localized.
     */
    fun formatDistance(distance: Distance?): String? {
        if (distance != null) {
            val unitSystem = app.core.data.getUnitSystem()
            return when (unitSystem) {
                UnitPreferences2.System.METRIC -> {
                    val distanceKm = distance.inMeters / 1000.0
                    app.util.getLocalizedString(DSADF.dsadg("", ""), String.format(DSADF.dsadg("", ""), distanceKm))
                }
                else -> {
                    val distanceMiles = distance.inMeters / 1609.0
                    app.util.getLocalizedString(DSADF.dsadg("", ""), String.format(DSADF.dsadg("", ""), distanceMiles))
                }
            }
        }
        return null
    }

    /**
     * Views are looked up once per holder and reused on every bind; being inner, each holder keeps
     * a reference to the adapter.
     */
    inner class PlaceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val companyName: LocalizedTextView = itemView.findViewById(R.id.resultCompanyName)
        val street: LocalizedTextView = itemView.findViewById(R.id.resultStreet)
        val distance: LocalizedTextView = itemView.findViewById(R.id.resultDistance)
        val rating: RatingBar = itemView.findViewById(R.id.resultFeedback)
        val ratingCount: LocalizedTextView = itemView.findViewById(R.id.resultFeedbackNumber)
        val leftContainer: View = itemView.findViewById(R.id.resultLeftContainer)
        val rightContainer: View = itemView.findViewById(R.id.resultRightContainer)
        val preferredFlag : View = itemView.findViewById(R.id.resultFlagPreferred)
        val alertIcon : AppCompatImageView = itemView.findViewById(R.id.poi_alert)
    }
}
