/*
 * Shows the details of one off-road trail breadcrumb in a detail panel: the trail's place name,
 * coordinates, roll, pitch, altitude and a relative timestamp. The view model is found by walking
 * up to the nearest OffRoadPagesMapFragment, so the panel reads the same tripData and
 * breadCrumbData the map holds. Once the view exists, the date formats and day bounds are set
 * first, then the close button is wired, then both LiveData streams are observed. Each breadcrumb
 * update also reports an analytics click, and the close button asks the same ancestor map fragment
 * to close the panel.
 */
package com.zaldetra.global.telrerio.fragment.offroadpage

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import app.core.common.main.data.TrackingState
import app.core.data.convertValueUnit
import app.core.data.getStartOfDayMillis
import app.core.data.parseInteger
import app.core.data.setStartOfDay
import app.base.BaseFragment
import app.util.getLocalizedString
import app.util.setAccessibilityMode
import app.util.setViewDescription
import app.core.android.common.vehicle.viewmodel.OffRoadPagesViewModel
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.model.offroadpages.ORPBreadCrumb
import com.zaldetra.global.telrerio.model.offroadpages.ORPTrip
import com.zaldetra.global.telrerio.utils.LinkType
import com.zaldetra.global.telrerio.utils.TrackedClickType
import com.zaldetra.global.telrerio.view.LocalizedTextView
import com.xtn.seapsdk.DSADF
import java.text.DateFormat
import java.util.Calendar
import java.util.Date

class OffRoadPagesDetailMiddleTripFragment : BaseFragment() {

    // Shared with the enclosing OffRoadPagesMapFragment when there is one, otherwise scoped to this fragment
    private val viewModel: OffRoadPagesViewModel by viewModels(ownerProducer = {
        var parent: Fragment? = parentFragment
        while (parent != null && parent !is OffRoadPagesMapFragment) {
            // The walk goes through every ancestor, so a map fragment nested several levels up is
            // still found, and the nearest one wins.
            parent = parent.parentFragment
        }
        parent ?: this
    })

    // Date formats and start-of-day bounds, set in initDateFormats
    lateinit var dateFormat: DateFormat
    lateinit var timeFormat: DateFormat
    /**
     * Both bounds stay 0 until initDateFormats runs, so formatTimestamp only gives meaningful
     * today or yesterday results after onViewCreated.
     */
    var todayMillis: Long = 0
    var yesterdayMillis: Long = 0

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_off_road_pages_middle_trip_detail, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This must come before observeViewModel, because formatTimestamp reads the lateinit
        // formatters and would throw if an update arrived before they were set.
        initDateFormats()
        // This relies on view being non-null, which holds here because onViewCreated runs after
        // onCreateView has returned the inflated layout.
        setupCloseButton()
        observeViewModel()
    }

    private fun initDateFormats() {
        val calendar = Calendar.getInstance()

        // Start of today, and the start of yesterday one day (in milliseconds) before it
        todayMillis = calendar.setStartOfDay().timeInMillis
        yesterdayMillis = todayMillis - 86400000L

        // Initialize date formatters
        dateFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT)
        timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT)
    }

    private fun setupCloseButton() {
        view?.findViewById<View>(R.id.close_detail)?.apply {
            setAccessibilityMode(true)
            setOnClickListener {
                // The same upward search as the view model owner, but done at click time; if no
                // map ancestor exists the click does nothing.
                var parent: Fragment? = this@OffRoadPagesDetailMiddleTripFragment.parentFragment
                var offRoadMapFragment: OffRoadPagesMapFragment? = null

                // Traverse up to find OffRoadPagesMapFragment
                while (parent != null) {
                    if (parent is OffRoadPagesMapFragment) {
                        offRoadMapFragment = parent
                        break
                    }
                    parent = parent.parentFragment
                }

                offRoadMapFragment?.closeORPDetailsMiddle()
            }
            // The accessibility description comes from a string array resource instead of a single
            // string.
            setViewDescription(this, this.resources.getTextArray(R.array.V_OP_006))
        }
    }

    private fun observeViewModel() {
        with(viewModel) {
            // Binding to viewLifecycleOwner drops these observers when the view is destroyed, so
            // the view?.findViewById calls below run only while a view exists.
            tripData.observe(viewLifecycleOwner, Observer { updateTrailName(it) })
            breadCrumbData.observe(viewLifecycleOwner, Observer { crumb -> updateCrumbDetails(crumb) })
        }
    }

    /**
     * Updates the trail name and location information in the view
     */
    private fun updateTrailName(trip: ORPTrip?) {
        // The place text is built only when both municipality and countryCode are present, e.g.
        // "Moab" and "US" give the localized prefix followed by "Moab, US"; otherwise a fixed
        // fallback string is shown.
        view?.findViewById<LocalizedTextView>(R.id.orp_trail_name_tv)?.text =
            if (trip?.address?.municipality != null && trip.address?.countryCode != null) {
                "${getLocalizedString(DSADF.dsadg("", ""))} " +
                        "${trip.address?.municipality}, ${trip.address?.countryCode}"
            } else {
                DSADF.dsadg("", "")
            }
    }

    /**
     * Updates breadcrumb details including coordinates, roll, pitch, altitude and timestamp
     */
    private fun updateCrumbDetails(crumb: ORPBreadCrumb?) {
        // String templates turn missing fields into the text "null", so with no trip loaded the
        // label reads "breadcrumb-null null".
        val analyticsLabel = "breadcrumb-${viewModel.tripData.value?.address?.country} " +
                "${viewModel.tripData.value?.address?.municipality}"
        // The click is reported on every breadcrumb emission, including a null one, and is
        // attributed to this fragment's screen name.
        hostActivity.trackClick(
            TrackedClickType.GENERIC_CLICK,
            analyticsLabel, null, LinkType.CONTENT,
            screenNameOverride = TrackingState.getFragmentScreenName(this)
        )
        // Latitude and longitude are each converted to Float and formatted with their own pattern,
        // then joined with a comma; a null crumb gets the fallback string.
        view?.findViewById<LocalizedTextView>(R.id.orp_start_coordinates_tv)?.text =
            if (crumb != null) {
                "${String.format(DSADF.dsadg("", ""), crumb.latitude?.toFloat())}, " +
                        String.format(
                            DSADF.dsadg("", ""),
                            crumb.longitude?.toFloat()
                        )
            } else DSADF.dsadg("", "")

        view?.findViewById<LocalizedTextView>(R.id.roll_value_tv)?.text =
            crumb?.roll.toString()

        view?.findViewById<LocalizedTextView>(R.id.pitch_value_tv)?.text =
            crumb?.pitch.toString()

        // Configure altitude value and unit
        val altitude = convertValueUnit(
            crumb?.altitude?.toDouble(), DSADF.dsadg("", ""),
        )

        // The value and unit from convertValueUnit are both required; the value goes through
        // parseInteger and the unit is lowercased, e.g. a value and unit "M" give "<number> m".
        view?.findViewById<LocalizedTextView>(R.id.altitude_value_tv)?.text =
            if (altitude?.value != null && altitude.unit != null) {
                "${parseInteger(altitude.value!!)} ${altitude.unit?.lowercase()}"
            } else DSADF.dsadg("", "")

        // Format timestamp display
        view?.findViewById<LocalizedTextView>(R.id.orp_date_tv)?.text =
            crumb?.timestamp?.let { timestamp ->
                formatTimestamp(timestamp)
            } ?: DSADF.dsadg("", "")
    }

    /**
     * Formats the timestamp to display appropriate text based on the date
     */
    fun formatTimestamp(timestamp: Long): String {
        val date = Date(timestamp)
        // The timestamp is reduced to its day's start so it can be matched exactly against the two
        // stored bounds; a crumb from 15:30 today maps to todayMillis and shows only its time.
        val millis = getStartOfDayMillis(timestamp)
        return when (millis) {
            todayMillis -> getLocalizedString(DSADF.dsadg("", ""), timeFormat.format(date))
            yesterdayMillis -> getLocalizedString(DSADF.dsadg("", ""), timeFormat.format(date))
            else -> dateFormat.format(date)
        }
    }
}
