/*
 * Shows the details of one off-road trip: a header with place, date and start and end coordinates,
 * trip metrics, and roll, pitch and altitude figures set against best performance. The view model
 * is found through the fragment's parent chain, so an enclosing OffRoadPagesMapFragment and this
 * fragment read the same trip LiveData. onViewCreated first fills the cached day boundaries and
 * date formats, then wires the close controls, then registers three observers on that trip. Each
 * observer rebinds one section of the layout on every emission. Both close controls end in
 * closeORPDetails on the enclosing map fragment.
 */
package com.zaldetra.global.telrerio.fragment.offroadpage

import app.core.data.formatDateWithTime
import app.core.shared.common.data.formatValueUnit
import app.core.data.getStartOfDayMillis
import app.core.data.metersToKilometers
import app.core.data.setStartOfDay
import app.base.BaseFragment
import app.util.getLocalizedString
import app.util.setViewDescription
import app.core.shared.common.viewmodel.offroad.OffRoadViewModel

import android.os.Bundle
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelStoreOwner

import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.model.offroadpages.ORPTrip
import com.zaldetra.global.telrerio.utils.LinkType
import com.zaldetra.global.telrerio.utils.TrackedClickType
import com.zaldetra.global.telrerio.view.LocalizedTextView
import com.xtn.seapsdk.DSADF

import java.text.DateFormat
import java.util.Calendar
import java.util.Date

class OffRoadPagesDetailFragment : BaseFragment() {

    /**
     * Both formats are set in initFormats with the device's default locale. formatTime and
     * formatTimestamp read timeFormat, and reading either format before initFormats throws
     * UninitializedPropertyAccessException.
     */
    lateinit var timeFormat: DateFormat
    lateinit var dateFormat: DateFormat
    /**
     * Midnight of the current day and of the day before, in epoch milliseconds. They are captured
     * once each time the view is created, so formatTimestamp's today and yesterday cases refer to
     * the day the view was built, not to the moment a trip arrives.
     */
    private var todayStart: Long = 0L
    private var yesterdayStart: Long = 0L

    /**
     * The owner is resolved lazily when viewModel is first read, which happens in onViewCreated
     * after parentFragment is attached. It is the closest OffRoadPagesMapFragment ancestor or, if
     * there is none, this fragment.
     */
    private val viewModel: OffRoadViewModel by viewModels({
        findOwnerFragment(this@OffRoadPagesDetailFragment)
    })


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.fragment_off_road_pages_detail,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This must run before the observers bind anything, because the bind methods format times
        // through the lateinit formats and compare against the day boundaries.
        initFormats()
        setupClickListeners()

        // Each observer is scoped to viewLifecycleOwner, so it is dropped in onDestroyView and
        // registered again when the view is recreated. LiveData then delivers the current trip to
        // each observer again.
        observeTripHeader()
        observeTripMetrics()
        observeTripPerformance()
    }


    private fun initFormats() {
        todayStart = Calendar.getInstance().setStartOfDay().timeInMillis
        yesterdayStart = todayStart - DateUtils.DAY_IN_MILLIS

        // Pairs a MEDIUM date with a SHORT time, while timeFormat keeps only the SHORT time.
        dateFormat = DateFormat.getDateTimeInstance(
            DateFormat.MEDIUM,
            DateFormat.SHORT
        )
        timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT)
    }

    private fun setupClickListeners() {
        view?.findViewById<ConstraintLayout>(R.id.toolbar)?.setOnClickListener {
            onToolbarClicked()
        }

        view?.findViewById<ConstraintLayout>(R.id.constraint_close_btn)?.let { closeBtn ->
            closeBtn.setOnClickListener { onCloseClicked() }
            // The close button's description comes from the R.array.V_OP_006 text array, which is
            // passed whole to setViewDescription.
            val labels = closeBtn.resources.getTextArray(R.array.V_OP_006)
            setViewDescription(closeBtn, labels)
        }
    }


    private fun observeTripHeader() {
        viewModel.trip.observe(viewLifecycleOwner,
            androidx.lifecycle.Observer<ORPTrip> { trip -> bindTripHeader(trip) }
        )
    }

    private fun observeTripMetrics() {
        viewModel.trip.observe(viewLifecycleOwner,
            androidx.lifecycle.Observer<ORPTrip> { trip -> bindTripMetrics(trip) }
        )
    }

    private fun observeTripPerformance() {
        viewModel.trip.observe(viewLifecycleOwner,
            androidx.lifecycle.Observer<ORPTrip> { trip -> bindTripPerformance(trip) }
        )
    }


    /**
     * The trail name is built only when both municipality and countryCode are present, as a
     * localized prefix followed by "municipality, countryCode". If either is missing, the DSADF
     * fallback is shown. Dates go through formatTimestamp. Each coordinate pair formats latitude
     * and longitude separately with the same DSADF format and joins them with a comma and a space.
     */
    private fun bindTripHeader(trip: ORPTrip?) {
        view?.findViewById<LocalizedTextView>(R.id.orp_trail_name_tv)?.let { tv ->
            val name = trip?.address?.municipality?.let {
                trip.address?.countryCode?.let { cc ->
                    "${getLocalizedString(DSADF.dsadg("", ""))} $it, $cc"
                }
            } ?: DSADF.dsadg("", "")
            tv.text = name
        }

        // This runs on every emission, including a null trip, in which case the string templates
        // produce the label "trip-null null".
        baseActivity.trackClick(
            TrackedClickType.GENERIC_CLICK,
            "trip-${trip?.address?.country} ${trip?.address?.municipality}",
            linkType = LinkType.CONTENT
        )

        view?.findViewById<LocalizedTextView>(R.id.orp_date_tv)?.let { tv ->
            tv.text = trip?.startTime?.let { formatTimestamp(it.toLong()) }
                ?: DSADF.dsadg("", "")
        }
        view?.findViewById<LocalizedTextView>(R.id.orp_start_coordinates_tv)?.let { tv ->
            tv.text = trip?.startLocation?.let { location ->
                "${String.format(DSADF.dsadg("", ""), location.latitude)}, " +
                        String.format(DSADF.dsadg("", ""), location.longitude)
            } ?: DSADF.dsadg("", "")
        }
        view?.findViewById<LocalizedTextView>(R.id.orp_end_coordinates_tv)?.let { tv ->
            tv.text = trip?.endLocation?.let { location ->
                "${String.format(DSADF.dsadg("", ""), location.latitude)}, " +
                        String.format(DSADF.dsadg("", ""), location.longitude)
            } ?: DSADF.dsadg("", "")
        }
    }

    /**
     * Distance is converted by metersToKilometers and then passed to formatValueUnit. The text is
     * set only when the result has both a value and a unit, and the unit decides which of two
     * localized templates receives the value. A missing duration, start time or end time each
     * falls back to the DSADF value on its own.
     */
    private fun bindTripMetrics(trip: ORPTrip) {
        val distanceConverted = trip.distanceTraveled?.let {
            metersToKilometers(it.toDouble())
        }
        val formattedDistance = formatValueUnit(
            value = distanceConverted,
            unit = DSADF.dsadg("", ""),
            isSDK = true,
            isDouble = true,
            unitsEng = DSADF.dsadg("", "")
        )

        view?.findViewById<LocalizedTextView>(R.id.trail_data_distance_value_tv)?.let { tv ->
            tv.text = if (formattedDistance?.value != null && formattedDistance.unit != null) {
                val value = formattedDistance.value.toString()
                // The first template is used only when the unit differs from both DSADF values; a
                // unit equal to either one selects the second template.
                if (formattedDistance.unit != DSADF.dsadg("", "") && formattedDistance.unit != DSADF.dsadg("", "")) {
                    getLocalizedString(DSADF.dsadg("", ""), value)
                } else {
                    getLocalizedString(DSADF.dsadg("", ""), value)
                }
            } else DSADF.dsadg("", "")
        }

        view?.findViewById<LocalizedTextView>(R.id.trail_data_duration_value_tv)?.let { tv ->
            tv.text = trip.duration
                ?.let { formatDuration(it.toLong()) }
                ?: DSADF.dsadg("", "")
        }
        view?.findViewById<LocalizedTextView>(R.id.trail_data_start_time_value_tv)?.let { tv ->
            tv.text = trip.startTime?.let { formatTime(it.toLong()) }
                ?: DSADF.dsadg("", "")
        }
        view?.findViewById<LocalizedTextView>(R.id.trail_data_end_time_value_tv)?.let { tv ->
            tv.text = trip.endTime?.let { formatTime(it.toLong()) }
                ?: DSADF.dsadg("", "")
        }
    }

    /**
     * For roll, pitch and altitude, the method writes the trip value and the best value, then
     * picks one icon for both rows by comparing the displayed texts rather than the numbers.
     */
    private fun bindTripPerformance(trip: ORPTrip?) {
        val tripPerf = trip?.tripPerformance
        val bestPerf = trip?.bestPerformance

        val rollTv = view?.findViewById<LocalizedTextView>(R.id.trip_roll_value_tv)
        val bestRollTv = view?.findViewById<LocalizedTextView>(R.id.best_roll_value_tv)
        // toInt truncates toward zero, so 12.7 shows as 12.
        rollTv?.text = tripPerf?.maxRoll?.toInt()?.toString() ?: DSADF.dsadg("", "")
        bestRollTv?.text = bestPerf?.maxRoll?.toInt()?.toString() ?: DSADF.dsadg("", "")
        // Because the texts are compared, a trip value of 12.7 and a best value of 12.2 both show
        // 12 and both icons turn green. When both values are missing, both texts are the same
        // fallback, so green is chosen as well.
        val rollImg = if (rollTv?.text == bestRollTv?.text) R.drawable.ic_roll_green else R.drawable.ic_roll
        view?.findViewById<AppCompatImageView>(R.id.trip_roll_iv)?.setImageResource(rollImg)
        view?.findViewById<AppCompatImageView>(R.id.best_roll_iv)?.setImageResource(rollImg)

        val pitchTv = view?.findViewById<LocalizedTextView>(R.id.trip_pitch_value_tv)
        val bestPitchTv = view?.findViewById<LocalizedTextView>(R.id.best_pitch_value_tv)
        pitchTv?.text = tripPerf?.maxPitch?.toInt()?.toString() ?: DSADF.dsadg("", "")
        bestPitchTv?.text = bestPerf?.maxPitch?.toInt()?.toString() ?: DSADF.dsadg("", "")
        val pitchImg = if (pitchTv?.text == bestPitchTv?.text) R.drawable.ic_pitch_green else R.drawable.ic_pitch
        view?.findViewById<AppCompatImageView>(R.id.trip_pitch_iv)?.setImageResource(pitchImg)
        view?.findViewById<AppCompatImageView>(R.id.best_pitch_iv)?.setImageResource(pitchImg)

        val minAltTv = view?.findViewById<LocalizedTextView>(R.id.trip_min_altitude_value_tv)
        // Minimum altitude has no best counterpart and no icon. isDouble is false for all three
        // altitude calls, unlike the distance call.
        val altitudeMin = formatValueUnit(
            value = tripPerf?.minAltitude?.toDouble(),
            unit = DSADF.dsadg("", ""),
            isSDK = true,
            isDouble = false,
            unitsEng = DSADF.dsadg("", "")
        )
        // The unit is lowercased and appended after a space. The text falls back when
        // formatValueUnit returns null or lacks either the value or the unit.
        minAltTv?.text = if (altitudeMin?.value != null && altitudeMin.unit != null) {
            "${altitudeMin.value} ${altitudeMin.unit?.lowercase()}"
        } else DSADF.dsadg("", "")

        val maxAltTv = view?.findViewById<LocalizedTextView>(R.id.trip_max_altitude_value_tv)
        val altitudeMax = formatValueUnit(
            value = tripPerf?.maxAltitude?.toDouble(),
            unit = DSADF.dsadg("", ""),
            isSDK = true,
            isDouble = false,
            unitsEng = DSADF.dsadg("", "")
        )
        maxAltTv?.text = if (altitudeMax?.value != null && altitudeMax.unit != null) {
            "${altitudeMax.value} ${altitudeMax.unit?.lowercase()}"
        } else DSADF.dsadg("", "")

        val bestMaxAltTv = view?.findViewById<LocalizedTextView>(R.id.best_max_altitude_value_tv)
        val bestAltitudeMax = formatValueUnit(
            value = bestPerf?.maxAltitude?.toDouble(),
            unit = DSADF.dsadg("", ""),
            isSDK = true,
            isDouble = false,
            unitsEng = DSADF.dsadg("", "")
        )
        bestMaxAltTv?.text = if (bestAltitudeMax?.value != null && bestAltitudeMax.unit != null) {
            "${bestAltitudeMax.value} ${bestAltitudeMax.unit?.lowercase()}"
        } else DSADF.dsadg("", "")
        // Only the maximum altitudes are compared, using the same text equality as roll and pitch.
        val altImg = if (maxAltTv?.text == bestMaxAltTv?.text)
            R.drawable.ic_altitude_max_green else R.drawable.ic_altitude_max

        view?.findViewById<AppCompatImageView>(R.id.trip_max_altitude_iv)?.setImageResource(altImg)
        view?.findViewById<AppCompatImageView>(R.id.best_max_altitude_iv)?.setImageResource(altImg)

    }


    /**
     * Finds the day of timeMillis with getStartOfDayMillis and matches it exactly against the
     * cached boundaries. The current day and the previous day each pass the SHORT time into their
     * own localized template. Any other day goes to formatDateWithTime with the fragment's
     * context.
     */
    private fun formatTimestamp(timeMillis: Long): String {
        val date = Date(timeMillis)
        val timeMillisStartOfDay = getStartOfDayMillis(timeMillis)

        return when (timeMillisStartOfDay) {
            todayStart -> getLocalizedString(DSADF.dsadg("", ""), timeFormat.format(date))
            yesterdayStart -> getLocalizedString(
                DSADF.dsadg("", ""),
                timeFormat.format(date)
            )

            else -> formatDateWithTime(context, date)
        }
    }

    private fun formatTime(timeMillis: Long): String {
        val date = Date(timeMillis)
        return timeFormat.format(date)
    }

    /**
     * Splits milliseconds into hours, minutes and seconds, formats each part with a DSADF format
     * and joins them with colons. For 3,725,000 ms, totalSeconds is 3725, minutes is 62, hours is
     * 62 / 60 = 1, remainingMinutes is 2 and remainingSeconds is 5. Hours do not wrap at 24, so a
     * 25-hour trip shows 25 hours.
     */
    private fun formatDuration(durationMillis: Long): String {
        val totalSeconds = durationMillis / DateUtils.SECOND_IN_MILLIS
        val minutes = totalSeconds / 60
        // HOUR_IN_MILLIS / MINUTE_IN_MILLIS evaluates to 60, the number of minutes in an hour.
        val hours = minutes / (DateUtils.HOUR_IN_MILLIS / DateUtils.MINUTE_IN_MILLIS)
        val remainingMinutes = minutes % (DateUtils.HOUR_IN_MILLIS / DateUtils.MINUTE_IN_MILLIS)
        val remainingSeconds = totalSeconds % 60

        val hoursFormatted = String.format(DSADF.dsadg("", ""), hours)
        val minutesFormatted = String.format(DSADF.dsadg("", ""), remainingMinutes)
        val secondsFormatted = String.format(DSADF.dsadg("", ""), remainingSeconds)
        return "$hoursFormatted:$minutesFormatted:$secondsFormatted"
    }

    /**
     * If no OffRoadPagesMapFragment ancestor exists, the fallback cast of this fragment is tried;
     * if that also fails, the click does nothing. onCloseClicked follows the same path.
     */
    private fun onToolbarClicked() {
        val parent = findTopParentMapFragment()
        (parent ?: this as? OffRoadPagesMapFragment)?.closeORPDetails()
    }

    private fun onCloseClicked() {
        val parent = findTopParentMapFragment()
        (parent ?: this as? OffRoadPagesMapFragment)?.closeORPDetails()
    }

    /**
     * Walks up through parentFragment and stops at the first, closest OffRoadPagesMapFragment. It
     * returns null once the chain ends without finding one.
     */
    private fun Fragment.findTopParentMapFragment(): OffRoadPagesMapFragment? {
        var parent: Fragment? = parentFragment
        while (parent != null && parent !is OffRoadPagesMapFragment) {
            parent = parent.parentFragment
        }
        return parent as? OffRoadPagesMapFragment
    }

    companion object {
        // The view model is shared with the enclosing map fragment when there is one.
        fun OffRoadPagesDetailFragment.findOwnerFragment(child: Fragment): ViewModelStoreOwner {
            // This is the same walk as findTopParentMapFragment, but it starts from child and
            // falls back to child itself, so a ViewModelStoreOwner is always returned.
            var parent: Fragment? = child.parentFragment
            while (parent != null && parent !is OffRoadPagesMapFragment) {
                parent = parent.parentFragment
            }
            return parent ?: child
        }
    }
}
