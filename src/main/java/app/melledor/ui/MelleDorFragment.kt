/*
 * Shows an eco-score report: a picker for the range kind and then a specific week, month or year,
 * a horizontal chart of trips grouped by day with one bar per trip, a panel of sub-scores and
 * drive data, and a card about Kiri coins. Three activity-scoped view models feed it. ecoViewModel
 * holds the range state, the trips and the trip summary; tripsViewModel supplies profile, loading
 * and card flags; kiriViewModel supplies Kiri state and logo. Touches on the spinners push new
 * ranges into ecoViewModel, and its flows come back to rebuild selectedRangeList, the range text
 * and dayTrips. Tapping a bar highlights it, opens its detail panel and rebinds the summary to
 * that trip; closing the panel restores the latest summary.
 */
package app.melledor.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.text.buildSpannedString
import androidx.core.text.underline
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.BR
import com.zaldetra.global.telrerio.activity.EcoScoreActivity
import com.zaldetra.global.telrerio.activity.KiriActivity
import com.zaldetra.global.telrerio.core_layer.data_layer.model.melledor.MelleDorModel
import com.zaldetra.global.telrerio.databinding.FragmentMelleDor2Binding
import com.zaldetra.global.telrerio.fragment.drivingReports.DrivingReportsSection
import com.zaldetra.global.telrerio.model.MarketplaceModel
import com.zaldetra.global.telrerio.model.TipType
import com.zaldetra.global.telrerio.model.melledor2.Eco2DayTripsForChartV2
import com.zaldetra.global.telrerio.model.tripreport.getSpinnerPosition
import com.zaldetra.global.telrerio.model.tripreportV2.DriveDataItem
import com.zaldetra.global.telrerio.view.LocalizedImageView
import com.zaldetra.global.telrerio.view.LocalizedTextView
import com.xtn.seapsdk.DSADF
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlin.math.roundToInt
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import app.base.BaseFragment
import app.core.data.convertValueUnit
import app.core.data.formatValue
import app.core.data.getUnitSystem
import app.core.data.observeLiveData
import app.format.getLocaleFor
import app.format.UnitPreferences2
import app.kiri.fragment.KiriState
import app.kiri.phev.KiriViewModel
import app.ui.adapter.EcoDailyTripsAdapter
import app.ui.adapter.PairSpinnerAdapter
import app.util.addIfAbsent
import app.util.appendUrlSpan
import app.util.createDateFormat
import app.util.driveDataItemOf
import app.util.getLocalizedString
import app.util.getRecentMonths
import app.util.getRecentWeeks
import app.util.getRecentYears
import app.util.getPreferences
import app.util.gone
import app.util.hide
import app.util.goneIf
import app.util.setItemSpacing
import app.util.setViewDescription
import app.util.setVisible
import app.util.show
import app.vehicle.viewmodel.MelleDorState
import app.vehicle.viewmodel.MelleDorViewModel
import app.vehicle.viewmodel.TripsViewModel
import app.banner.getProgressColor
import app.banner.playProgressAnimation
import app.banner.populateSpinner

/**
 * Every flow and LiveData is collected against viewLifecycleOwner, starting in onViewCreated, so
 * mBinding must already be inflated by onCreateView before any of these callbacks run.
 */
class MelleDorFragment : BaseFragment() {

    companion object {
        fun newInstance() = MelleDorFragment()

        /**
         * Days are matched by dateFirstTimestamp, so a day whose earliest trip changes is treated
         * as a different item. Contents use the model's equals.
         */
        private val dayTripsDiffCallback = object : DiffUtil.ItemCallback<Eco2DayTripsForChartV2>() {
            override fun areItemsTheSame(
                oldItem: Eco2DayTripsForChartV2,
                newItem: Eco2DayTripsForChartV2
            ): Boolean {
                return oldItem.dateFirstTimestamp == newItem.dateFirstTimestamp
            }

            override fun areContentsTheSame(
                oldItem: Eco2DayTripsForChartV2,
                newItem: Eco2DayTripsForChartV2
            ): Boolean {
                return oldItem == newItem
            }
        }

        /**
         * Bars are keyed by trip timestamp (first). A changed score under the same timestamp
         * counts as changed contents, so the bar is rebound rather than replaced.
         */
        private val tripBarDiffCallback = object : DiffUtil.ItemCallback<Pair<Long, Int>>() {
            override fun areItemsTheSame(oldItem: Pair<Long, Int>, newItem: Pair<Long, Int>): Boolean {
                return oldItem.first == newItem.first
            }

            override fun areContentsTheSame(
                oldItem: Pair<Long, Int>,
                newItem: Pair<Long, Int>
            ): Boolean {
                return oldItem == newItem
            }
        }
    }

    /**
     * Mirrors the last value delivered to onKiriCoinsAvailable.
     */
    var kiriCoinsEnabled: Boolean = false
    /**
     * True only while the latest Kiri state is a PartnerState. collectKiriAndTrips reads it to
     * keep the card visible even when kiriCardVisible is false.
     */
    internal var hasKiriData = false

    /**
     * activityViewModels scopes these to the host activity, so sibling fragments of the same
     * activity share their state.
     */
    internal val ecoViewModel: MelleDorViewModel by activityViewModels()
    private val kiriViewModel: KiriViewModel by activityViewModels()
    private val tripsViewModel: TripsViewModel by activityViewModels()
    /**
     * Set in onCreateView. The binding getter throws before that point, whereas getBindingOf
     * returns null instead.
     */
    private lateinit var mBinding: FragmentMelleDor2Binding
    val binding: FragmentMelleDor2Binding
        get() = mBinding
    /**
     * Stays null until onViewCreated, so every navigate call before then is skipped through the
     * safe call.
     */
    private var navController: NavController? = null
    /**
     * Formats trip times into the day key used to group dayTrips in bindTrips. While it is null,
     * every trip falls into a single day keyed by the fallback text.
     */
    private var dateFormat: DateFormat? = null
    private var dayTripsAdapter: DayTripsAdapter? = null
    /**
     * Replaced on every DayTripsViewHolder.bind, so it only ever holds the adapter of the most
     * recently bound day row.
     */
    private var tripBarAdapter: TripBarAdapter? = null
    private var timeFormat: DateFormat? = null
    /**
     * Like tripBarAdapter, this field is overwritten for each bound day row.
     */
    private var timeAxisAdapter: EcoDailyTripsAdapter? = null
    /**
     * Resolved once on first use, so a unit preference changed later is not seen until the
     * fragment is recreated.
     */
    private val units: UnitPreferences2.System by lazy { getUnitSystem() }
    /**
     * The bar currently drawn in its score colour. Both hideTripDetails and a bar click paint it
     * back with eco2_chart_bar before letting it go.
     */
    private var selectedBarImage: LocalizedImageView? = null
    private var hasDriveData = false
    /**
     * Rebuilt by updateRangeAdapter. rangeDateListener reads the selected pair from it.
     */
    private var rangeAdapter: PairSpinnerAdapter? = null
    /**
     * Lazily read string set from preferences, holding the VINs for which the splash screen has
     * already been shown. It is null only if the preferences lookup returns null.
     */
    private val seenScreens: MutableSet<String>? by lazy {
        context.getPreferences().getStringSet(DSADF.dsadg("", ""), mutableSetOf())
    }

    /**
     * Pattern and locale passed to createDateFormat for timeFormat, which labels the time of a
     * tapped bar.
     */
    private val timePattern: String = DSADF.dsadg("", "")

    private val timeLocale: String = DSADF.dsadg("", "")

    /**
     * Pattern for dateFormat, whose output is the per-day grouping key in bindTrips.
     */
    private val datePattern: String = DSADF.dsadg("", "")

    /**
     * One entry per formatted day, kept sorted by dateFirstTimestamp. bindTrips clears and refills
     * it, and this same list instance is what the adapter receives.
     */
    private val dayTrips = mutableListOf<Eco2DayTripsForChartV2>()

    /**
     * Pairs of (timestamp, label) for the current range kind. It is empty under RangeNone, and
     * collectRangeState and onResume skip their work while it is empty.
     */
    private var selectedRangeList: List<Pair<Long, String>> = emptyList()

    /**
     * The binding gets the view lifecycle owner so that LiveData used in layout expressions stops
     * updating when the view is destroyed. ecoViewModel is exposed to the layout as its viewModel
     * variable.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        mBinding = FragmentMelleDor2Binding.inflate(inflater, container, false).also {
            it.lifecycleOwner = viewLifecycleOwner
            it.setVariable(BR.viewModel, ecoViewModel)
        }

        return mBinding.root
    }

    /**
     * Formats and navController are set first because the collectors launched below may run
     * bindTrips straight away. If trips arrive before setupTripsGraph runs, dayTripsAdapter is
     * still null; setupTripsGraph then submits whatever dayTrips already holds.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        navController = findNavController()
        timeFormat = createDateFormat(timePattern, timeLocale)

        dateFormat = SimpleDateFormat(datePattern, getLocaleFor(DSADF.dsadg("", "")))

        // The range date field shows an underlined localized label.
        mBinding.melleDorSelectedRangeDateEditText.setText(buildSpannedString {
            underline {
                append(getLocalizedString(DSADF.dsadg("", "")))
            }
        })
        // Four labels for the range kind spinner. The listeners treat positions 1, 2 and 3 as
        // week, month and year; position 0 sets no range.
        setupRangeSpinner(
            listOf(
                getLocalizedString(DSADF.dsadg("", "")),
                getLocalizedString(DSADF.dsadg("", "")),
                getLocalizedString(DSADF.dsadg("", "")),
                getLocalizedString(DSADF.dsadg("", "")),
            )
        )
        setupImproveTipsCard()
        collectKiriAndTrips()
        collectEcoState()
        collectRangeState()

        // Runs after navController is set, since it may navigate to the splash screen.
        showSplashIfFirstLaunch()
        setupTripsGraph()
        setupTripDetailsClose()
        setupKiriCard()
        // Toggles the Kiri card and its title. collectKiriAndTrips and the range date listener
        // also set the card's visibility, so whichever runs last decides.
        tripsViewModel.kiriCoinsAvailable.observe(viewLifecycleOwner) { onKiriCoinsAvailable(it) }
        // Mirrors the trips loading flag onto the shared loader.
        tripsViewModel.isLoading.observe(viewLifecycleOwner) {
            if (it) {
                showLoader()
            } else {
                hideLoader()
            }
        }
        // A click is routed through tripsViewModel. The resulting openProfiles event is observed
        // below and turned into navigation.
        mBinding.melleDorProfileLayout.setOnClickListener { tripsViewModel.onProfileClicked() }
        tripsViewModel.openProfiles.observeLiveData(viewLifecycleOwner) {
            navController?.navigate(R.id.openProfilesScreen)
        }
        // Every emitted trip summary rebinds the sub-scores and drive data through
        // bindTripSummary.
        viewLifecycleOwner.lifecycleScope.launch {
            ecoViewModel.tripSummary.collectLatest { bindTripSummary(it) }
        }
        // A null profile is ignored, so ecoViewModel keeps whatever profile it had before.
        tripsViewModel.selectedProfile.observe(viewLifecycleOwner) {
            if (it != null) {
                ecoViewModel.setProfile(it)
            }
        }

        // A single object serves as both touch and selection listener. onTouch raises
        // userSelectionPending, so only a selection that follows a touch changes the range.
        // Adapter swaps and other programmatic selections pass through without effect. Returning
        // false lets the spinner still handle the touch and open its list.
        val rangeDateListener = object : AdapterView.OnItemSelectedListener, View.OnTouchListener {
            var userSelectionPending = false

            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                userSelectionPending = true
                return false

            }

            @Suppress("UNCHECKED_CAST")
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                pos: Int,
                id: Long
            ) {
                // Each item is a (start timestamp, label) pair from selectedRangeList.
                val selected = rangeAdapter?.getItem(pos) as Pair<Long, String>?
                if (userSelectionPending) {
                    selected?.let {
                        var update: MelleDorState.RangeValue?
                        when (mBinding.melleDorRangeSettingsImage.selectedItemPosition) {
                            1 -> {
                                update = MelleDorState.RangeValue.RangeWeek.create(it.first)
                            }

                            2 -> {
                                update = MelleDorState.RangeValue.RangeMonth.create(it.first)
                            }

                            3 -> {
                                update = MelleDorState.RangeValue.RangeYear.create(it.first)
                            }

                            else -> {
                                mBinding.kiriCoinsCard.hide()
                                update = null
                            }
                        }

                        update?.let {
                            ecoViewModel.setRange(it)
                        }
                    }
                    // Cleared after any touched selection, even one whose item was null, so the
                    // next programmatic selection is ignored until the user touches again.
                    userSelectionPending = false
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) = Unit

        }
        mBinding.melleDorSelectedRangeDateEditSpinner.onItemSelectedListener = rangeDateListener
        mBinding.melleDorSelectedRangeDateEditSpinner.setOnTouchListener(rangeDateListener)
    }

    /**
     * make is read once from the current vehicleDetails value. Vehicle updates that arrive later
     * do not change which title branch onKiriStateChanged takes.
     */
    private fun setupKiriCard() {
        val make = ecoViewModel.vehicleDetails.value?.vehicle?.make
        val totalCoins = mBinding.kiriCoinsCard.findViewById<TextView>(R.id.kiri_total_coins_text_view)
        val title = mBinding.kiriCoinsCard.findViewById<TextView>(R.id.kiri_title_text_view)
        val subtitle = mBinding.kiriCoinsCard.findViewById<TextView>(R.id.kiri_sub_title_text_view)

        kiriViewModel.kiriState.observe(viewLifecycleOwner) {
            onKiriStateChanged(title, subtitle, totalCoins, make, it)
        }

        val logoImage: ImageView = mBinding.kiriCoinsCard.findViewById(R.id.kiri_logo_image_view)
        kiriViewModel.kiriLogoUrl.observe(viewLifecycleOwner) { loadKiriLogo(logoImage, it) }

        mBinding.kiriCoinsCard.setOnClickListener { onKiriCardClicked() }
    }

    /**
     * PartnerState shows only the coin line: a localized label, a separator and a span-wrapped
     * coin count, with fallback text when coins is null. Any other state, null included, shows the
     * title and subtitle instead. The title text is chosen by comparing make with a fixed value,
     * and a null make takes the else branch.
     */
    private fun onKiriStateChanged(title: TextView?, subtitle: TextView?, totalCoins: TextView?, make: String?, kiriState: KiriState?) {
        if (kiriState is KiriState.PartnerState) {
            hasKiriData = true
            title?.gone()
            subtitle?.gone()
            totalCoins?.show()
            totalCoins?.text = buildSpannedString {
                append(getLocalizedString(DSADF.dsadg("", "")))
                append(DSADF.dsadg("", ""))
                appendUrlSpan(DSADF.dsadg("", "")) {
                    append(kiriState.coins?.toString() ?: DSADF.dsadg("", ""))
                }
            }
        } else {
            hasKiriData = false
            title?.show()
            subtitle?.show()
            totalCoins?.gone()
            if (make.equals(DSADF.dsadg("", ""))) {
                title?.text = getLocalizedString(DSADF.dsadg("", ""))
            } else {
                title?.text = getLocalizedString(DSADF.dsadg("", ""))
            }
        }
    }

    /**
     * The logo URL is first reformatted with the app's configured image format. Glide.with(view)
     * ties the load to that view's lifecycle.
     */
    private fun loadKiriLogo(kiriImage: ImageView, logoUrl: String?) {
        val imageUrl = MarketplaceModel.getFormattedImageUrl(logoUrl, hostActivity.appConfig().imageFormat())
        Glide.with(kiriImage)
            .load(imageUrl)
            .into(kiriImage)
    }

    /**
     * Only a selected partner whose partnerID equals KIRI_BEV's id opens EcoScoreActivity with a
     * boolean extra set to true. A null partner, or any other partner, opens KiriActivity.
     */
    private fun onKiriCardClicked() {
        val selectedPartner = kiriViewModel.selectedPartner.value
        val intent = if (selectedPartner != null && selectedPartner.partnerID == MarketplaceModel.Partner.KIRI_BEV.id) {
            Intent(hostActivity, EcoScoreActivity::class.java).putExtra(DSADF.dsadg("", ""), true)
        } else {
            Intent(hostActivity, KiriActivity::class.java)
        }
        hostActivity.startActivity(intent)
        hostActivity.overridePendingTransition(R.anim.anim_slide_in_left, R.anim.no_animation)
    }

    /**
     * false hides both the card and its section title. true shows them.
     */
    private fun onKiriCoinsAvailable(kiriEnabled: Boolean) {
        mBinding.kiriCoinsCard.goneIf(!kiriEnabled)
        mBinding.melleDorKiriCoinsTitle.goneIf(!kiriEnabled)
        this.kiriCoinsEnabled = kiriEnabled
    }

    /**
     * The section is tracked on every resume, not only the first one.
     */
    override fun onResume() {
        super.onResume()
        ecoViewModel.trackSection(DrivingReportsSection.ECO_SCORE)

        // reset the year range when no listed year contains the selected one
        val currentState = ecoViewModel.rangeState.value
        // Example: with a RangeYear whose start..end covers none of the timestamps from
        // getRecentYears(6), selectedYear is null, so the range is reset through
        // RangeYear.create() with no argument.
        if (selectedRangeList.isNotEmpty() && currentState is MelleDorState.RangeValue.RangeYear) {
            val selectedYear = selectedRangeList.firstOrNull { it.first in currentState.start..currentState.end }
            if (selectedYear?.second == null) {
                ecoViewModel.setRange(MelleDorState.RangeValue.RangeYear.create())
            }
        }
    }

    @SuppressLint("")
    private fun collectEcoState() {
        // Every range state emitted rebuilds the date spinner and its accessibility text through
        // bindEcoState.
        viewLifecycleOwner.lifecycleScope.launch {
            ecoViewModel.rangeStateFlow.collectLatest {
                bindEcoState(it)
            }
        }
    }

    @SuppressLint("")
    private fun collectKiriAndTrips() {
        viewLifecycleOwner.lifecycleScope.launch {
            tripsViewModel.kiriCardVisible.collectLatest {
                // The card is hidden only when the flag is false and there is no Kiri data. A
                // false flag while hasKiriData is true leaves the card visible. hasKiriData is
                // read only when a value is emitted.
                mBinding.kiriCoinsCard.goneIf(!it && !hasKiriData)
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // Each trips emission rebuilds the whole day chart.
            ecoViewModel.trips.collectLatest {
                bindTrips(it)
            }
        }
    }

    private fun collectRangeState() {
        viewLifecycleOwner.lifecycleScope.launch {
            // A selected range arriving before bindEcoState has filled selectedRangeList is
            // dropped rather than shown.
            ecoViewModel.selectedRange.collectLatest {
                if (it != null && selectedRangeList.isNotEmpty()) {
                    updateRangeText(selectedRangeList, it)
                }
            }
        }
    }

    /**
     * For each range kind, this sets the spinner's accessibility description from a resource array
     * plus the current date text. It then builds the recent weeks, last 12 months or last 6 years,
     * stores them and rebuilds the spinner adapter. Any other state makes the spinner unimportant
     * for accessibility and empties the list, but leaves the old adapter in place.
     */
    private fun bindEcoState(it: MelleDorState?) {
        if (it is MelleDorState.RangeValue.RangeWeek) {
            mBinding.melleDorSelectedRangeDateEditSpinner.importantForAccessibility =
                View.IMPORTANT_FOR_ACCESSIBILITY_YES
            mBinding.melleDorSelectedRangeDateEditSpinner.setViewDescription(
                resources.getTextArray(R.array.V_EC2_018),
                mBinding.melleDorSelectedRangeDateText.text
            )
            val states = getRecentWeeks()
            selectedRangeList = states
            updateRangeAdapter(states, it)
        } else if (it is MelleDorState.RangeValue.RangeMonth) {
            mBinding.melleDorSelectedRangeDateEditSpinner.importantForAccessibility =
                View.IMPORTANT_FOR_ACCESSIBILITY_YES
            mBinding.melleDorSelectedRangeDateEditSpinner.setViewDescription(
                resources.getTextArray(R.array.V_EC2_019),
                mBinding.melleDorSelectedRangeDateText.text
            )
            val months = getRecentMonths(12)
            selectedRangeList = months
            updateRangeAdapter(months, it)
        } else if (it is MelleDorState.RangeValue.RangeYear) {
            mBinding.melleDorSelectedRangeDateEditSpinner.importantForAccessibility =
                View.IMPORTANT_FOR_ACCESSIBILITY_YES
            mBinding.melleDorSelectedRangeDateEditSpinner.setViewDescription(
                resources.getTextArray(R.array.V_EC2_020),
                mBinding.melleDorSelectedRangeDateText.text
            )
            val year = getRecentYears(6)
            selectedRangeList = year
            updateRangeAdapter(year, it)
        } else {
            mBinding.melleDorSelectedRangeDateEditSpinner.importantForAccessibility =
                View.IMPORTANT_FOR_ACCESSIBILITY_NO
            selectedRangeList = emptyList()
        }

    }


    /**
     * The card gets an accessibility description from V_EC2_008, and a click opens the trip
     * assessments screen.
     */
    private fun setupImproveTipsCard() {
        mBinding.improveTipsCard.run {
            setViewDescription(resources.getTextArray(R.array.V_EC2_008))
            setOnClickListener { onImproveTipsClicked() }
        }
    }

    private fun onImproveTipsClicked() {
        navController?.navigate(TripReportDirections.openEco2TripAssessments())
    }

    /**
     * The initial selection comes from the current range state, and it is applied before the
     * listener is attached. Passing false as the second argument applies it without animation.
     */
    private fun setupRangeSpinner(data: List<String>) {
        populateSpinner(mBinding.melleDorRangeSettingsImage, data)
        mBinding.melleDorRangeSettingsImage.setSelection(
            ecoViewModel.rangeState.value.getSpinnerPosition(),
            false
        )

        // Same touch-guard scheme as rangeDateListener, so restoring the selection
        // programmatically never resets the range.
        val rangeListener = object : AdapterView.OnItemSelectedListener, View.OnTouchListener {
            var userSelectionPending = false

            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                userSelectionPending = true
                return false

            }

            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                pos: Int,
                id: Long
            ) {
                if (userSelectionPending) {
                    // Each kind is created with no argument. Position 0 yields null, which leaves
                    // the range unchanged; unlike the date listener, this does not hide the Kiri
                    // card.
                    val range: MelleDorState.RangeValue? = when (pos) {
                        1 -> MelleDorState.RangeValue.RangeWeek.create()
                        2 -> MelleDorState.RangeValue.RangeMonth.create()
                        3 -> MelleDorState.RangeValue.RangeYear.create()
                        else -> null
                    }
                    range?.let { ecoViewModel.setRange(it) }
                    userSelectionPending = false
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) = Unit

        }
        mBinding.melleDorRangeSettingsImage.onItemSelectedListener = rangeListener
        mBinding.melleDorRangeSettingsImage.setOnTouchListener(rangeListener)
    }

    /**
     * requireContext throws if the fragment is detached. Setting a new adapter makes the spinner
     * reselect its first item, which rangeDateListener ignores without a touch. Only the text
     * view, not the spinner's position, is matched to the range.
     */
    fun updateRangeAdapter(list: List<Pair<Long, String>>, range: MelleDorState.RangeValue) {
        val context = requireContext()
        rangeAdapter = PairSpinnerAdapter(context, list)
        mBinding.melleDorSelectedRangeDateEditSpinner.adapter = rangeAdapter
        updateRangeText(list, range)
    }

    /**
     * list must not be empty, because the fallback reads list[0]. The first pair whose timestamp
     * lies within start..end supplies the label.
     */
    private fun updateRangeText(list: List<Pair<Long, String>>, range: MelleDorState.RangeValue) {
        val dateText = mBinding.melleDorSelectedRangeDateText
        val selected = list.firstOrNull { it.first in range.start..range.end }
        // falls back to the first entry when no entry lies in the range
        dateText.text = selected?.second ?: list[0].second
    }

    /**
     * The day rows scroll horizontally with 20/6/20 item spacing. TripsGraphTouchListener stops
     * the enclosing scroll view from taking drags that start on the chart.
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun setupTripsGraph() {
        dayTripsAdapter = DayTripsAdapter()
        with(mBinding.eco2TripsGraphRv) {
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            adapter = dayTripsAdapter
            setItemSpacing(20, 6, 20)
            addOnItemTouchListener(TripsGraphTouchListener())
        }
        if (dayTrips.isNotEmpty()) {
            dayTripsAdapter?.submitList(dayTrips)
            dayTripsAdapter?.notifyDataSetChanged()
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun bindTrips(trips: MelleDorModel.GetTripsV2?) {
        dayTrips.clear()
        hideTripDetails()
        val tripSummaries = trips?.trips?.map { trip -> trip.tripSummary }

        tripSummaries?.let {
            for (trip in it) {
                val tripTime = trip?.timestamp ?: trip?.startDate
                if (trip == null || tripTime == null || trip.ecoIndex == null) {
                    continue
                }

                // toInt drops any fractional part of the index. Scores outside 0..100 become 0:
                // for example 130 and -5 both give 0, while 87 stays 87.
                val ecoScore = Integer.valueOf(trip.ecoIndex!!.toInt()).let { ecoScore ->
                    if (ecoScore < 0 || ecoScore > 100) {
                        0
                    } else {
                        ecoScore
                    }
                }

                val tripDay = dateFormat?.format(Date(tripTime)) ?: DSADF.dsadg("", "")
                val dayEntry = dayTrips.firstOrNull { day ->
                    day.dateString.equals(
                        tripDay,
                        ignoreCase = true
                    )
                }
                if (dayEntry == null) {
                    addIfAbsent(
                        Eco2DayTripsForChartV2(
                            tripDay,
                            tripTime,
                            sortedMapOf(tripTime to ecoScore)
                        ),
                        dayTrips
                    )
                    // Re-sorting after each new day keeps the days ordered by their earliest known
                    // trip, whatever order the trips arrive in.
                    dayTrips.sortBy { item -> item.dateFirstTimestamp }
                } else {
                    // trips starting in the same minute are counted once
                    if (!hasTripInSameMinute(
                            tripTime,
                            dayEntry.ecoScoreMap.keys
                        )
                    ) {
                        dayEntry.ecoScoreMap[tripTime] = ecoScore
                        // The sorted map's first key is the day's earliest trip. For example, a
                        // day first seen at 10:05 that later gets a 09:40 trip moves its
                        // dateFirstTimestamp to 09:40.
                        if (dayEntry.ecoScoreMap.keys.first() < dayEntry.dateFirstTimestamp) {
                            dayEntry.dateFirstTimestamp = dayEntry.ecoScoreMap.keys.first()
                        }
                    }
                }
            }
        }

        // Under RangeNone the whole graph area is hidden, even though dayTrips has already been
        // rebuilt.
        if (ecoViewModel.rangeState.value == MelleDorState.RangeNone) {
            mBinding.eco2TripsGraphTitle.gone()
            mBinding.eco2TripsGraphRv.gone()
            mBinding.eco2TripsNotAvailable.gone()
            return
        }

        // Otherwise the title is shown, together with either the chart or the not-available
        // message.
        val noData = dayTrips.isEmpty()
        mBinding.eco2TripsGraphTitle.show()
        mBinding.eco2TripsGraphRv.goneIf(noData)
        mBinding.eco2TripsNotAvailable.goneIf(!noData)
        if (!noData) {
            dayTripsAdapter?.submitList(dayTrips)
            dayTripsAdapter?.notifyDataSetChanged()
        }
    }

    fun getEcoViewModelOf(): MelleDorViewModel = ecoViewModel

    fun getTripsViewModelOf(): TripsViewModel = tripsViewModel

    /**
     * Returns null before onCreateView instead of throwing the way binding does.
     */
    fun getBindingOf(): FragmentMelleDor2Binding? = if (::mBinding.isInitialized) mBinding else null

    fun getTimeFormatOf(): DateFormat? = timeFormat

    fun getSelectedRangeOf(): List<Pair<Long, String>> = selectedRangeList

    fun updateRangeTextOf(list: List<Pair<Long, String>>, range: MelleDorState.RangeValue) = updateRangeText(list, range)

    fun onEcoStateOf(state: MelleDorState?) = bindEcoState(state)

    fun bindSelectedTripOf(tripSummary: MelleDorModel.TripSummaryV2?) = bindTripSummary(tripSummary)

    fun bindTripsOf(trips: MelleDorModel.GetTripsV2?) = bindTrips(trips)

    /**
     * Dividing by 60000 buckets epoch milliseconds by minute. For example, 120000 and 179999 both
     * give 2 and count as the same minute, while 180000 gives 3. A null time or a null or empty
     * set returns false.
     */
    fun hasTripInSameMinute(tripTime: Long?, set: Set<Long>?): Boolean =
        tripTime != null && !set.isNullOrEmpty() && set.any { it / 60000 == tripTime / 60000 }

    @SuppressLint("", "CutPasteId")
    private fun bindTripSummary(tripSummary: MelleDorModel.TripSummaryV2?) {
        hasDriveData = true
        val scoreVisibility = mutableListOf<Boolean>().apply {
            add(
                mBinding.accelerationItem.bindScoreItem(
                    getLocalizedString(DSADF.dsadg("", "")),
                    R.drawable.ic_acceleration_black,
                    tripSummary?.acceleration?.toInt(),
                    context
                ) { weight, weightEnum ->
                    navigateToTip(weight, weightEnum, TipType.ACCELERATION)
                }
            )
            add(
                mBinding.decelerationItem.bindScoreItem(
                    getLocalizedString(DSADF.dsadg("", "")),
                    R.drawable.ic_deceleration_black,
                    tripSummary?.deceleration?.toInt(),
                    context
                ) { weight, weightEnum ->
                    navigateToTip(weight, weightEnum, TipType.DECELERATION)
                }
            )
            add(
                mBinding.speedItem.bindScoreItem(
                    getLocalizedString(DSADF.dsadg("", "")),
                    R.drawable.ic_speed_black,
                    tripSummary?.speedIndex?.toInt(),
                    context
                ) { weight, weightEnum ->
                    navigateToTip(weight, weightEnum, TipType.SPEED)
                }
            )
            add(
                mBinding.shiftingItem.bindScoreItem(
                    getLocalizedString(DSADF.dsadg("", "")),
                    R.drawable.ic_shifting_black,
                    tripSummary?.shifting?.toInt(),
                    context
                ) { weight, weightEnum ->
                    navigateToTip(weight, weightEnum, TipType.SHIFTING)
                }
            )

            // Regeneration is only scored for hybrid or electric vehicles. For all others, -1 is
            // passed in place of a value, as it is when the summary has no regeneration figure.
            val showRegenerationScore = ecoViewModel.isHybrid.value == true ||
                    ecoViewModel.isElectric.value == true
            val regenerationScore = if (showRegenerationScore) {
                tripSummary?.regeneration ?: -1
            } else -1
            add(
                mBinding.regenerationItem.bindScoreItem(
                    getLocalizedString(DSADF.dsadg("", "")),
                    R.drawable.ic_regeneration_black,
                    regenerationScore,
                    context
                ) { weight, weightEnum ->
                    navigateToTip(weight, weightEnum, TipType.REGENERATION)
                }
            )
        }
        mBinding.melleDorSubindexesTitle.setVisible(scoreVisibility.contains(true))

        // Each drive-data row is built from its raw value through driveDataItemOf and the matching
        // build function, and the result of binding it is stored in hasDriveData.
        hasDriveData = mBinding.distanceItem.bindDriveDataItem(
            driveDataItemOf(tripSummary?.totalDistance?.value) {
                buildDistanceItem(tripSummary, it)
            }
        )

        hasDriveData = mBinding.averageFuelEconomyItem.bindDriveDataItem(
            driveDataItemOf(tripSummary?.avgFuelConsumption?.value) {
                buildFuelItem(tripSummary, it)
            }
        )

        hasDriveData = mBinding.averageEnergyEconomyItem.bindDriveDataItem(
            driveDataItemOf(tripSummary?.avgEnergyConsumption?.value) {
                buildEnergyItem(tripSummary, it)
            }
        )

        hasDriveData = mBinding.evModeItem.bindDriveDataItem(
            driveDataItemOf(tripSummary?.drivenElectricOnlyPercentage) {
                buildEvModeItem(it)
            }
        )

        hasDriveData = mBinding.co2Item.bindDriveDataItem(
            driveDataItemOf(tripSummary?.cO2SavedPercentage) {
                buildCo2Item(it)
            }
        )

        hasDriveData = mBinding.travelTimeItem.bindDriveDataItem(
            driveDataItemOf(tripSummary?.totalRuntime?.value) {
                buildTravelTimeItem(it)
            }
        )

        hasDriveData = mBinding.averageSpeedItem.bindDriveDataItem(
            driveDataItemOf(tripSummary?.avgSpeed?.value) {
                buildAverageSpeedItem(tripSummary, it)
            }
        )

        mBinding.melleDorDriveDataTitle.goneIf(hasDriveData)
    }

    /**
     * Converts the distance from the summary's unit using convertValueUnit with both flags set,
     * and shows fallback text when conversion yields nothing. The unit label is chosen by
     * comparing units with METRIC.
     */
    private fun buildDistanceItem(
        tripSummary: MelleDorModel.TripSummaryV2?,
        nullableDistance: Number?
    ): DriveDataItem {
        val rawDistance = convertValueUnit(
            nullableDistance?.toDouble(),
            tripSummary?.totalDistance?.unit,
            true,
            true
        )

        return DriveDataItem(
            getLocalizedString(DSADF.dsadg("", "")),
            rawDistance?.value ?: DSADF.dsadg("", ""),
            if (units == UnitPreferences2.System.METRIC) getLocalizedString(DSADF.dsadg("", ""))
            else getLocalizedString(DSADF.dsadg("", ""))
        )
    }

    /**
     * Same scheme as the distance row, with one flag passed to convertValueUnit. The label again
     * depends on whether units is METRIC.
     */
    private fun buildAverageSpeedItem(
        tripSummary: MelleDorModel.TripSummaryV2?,
        nullableAverageSpeed: Number?
    ): DriveDataItem {
        val rawSpeed = convertValueUnit(
            nullableAverageSpeed?.toDouble(),
            tripSummary?.avgSpeed?.unit,
            true
        )
        return DriveDataItem(
            getLocalizedString(DSADF.dsadg("", "")),
            rawSpeed?.value ?: DSADF.dsadg("", ""),
            if (units == UnitPreferences2.System.METRIC) getLocalizedString(DSADF.dsadg("", ""))
            else getLocalizedString(DSADF.dsadg("", ""))
        )
    }

    /**
     * Converted with the rpm2 flag. Unlike the other rows, the unit label comes from the converted
     * result itself.
     */
    private fun buildFuelItem(
        tripSummary: MelleDorModel.TripSummaryV2?,
        nullableAverageFuel: Number?
    ): DriveDataItem {
        val rawFuel = nullableAverageFuel?.toDouble()
        val rawFuelUnit = tripSummary?.avgFuelConsumption?.unit
        val normalizedFuel = convertValueUnit(
            rawFuel,
            rawFuelUnit,
            rpm2 = true
        )

        // a missing or negative value shows the placeholder text
        val isValidCombination = rawFuel != null && rawFuel >= 0 &&
                normalizedFuel != null
        val nonZeroValueCompatibleWithUnits = normalizedFuel?.value ?: DSADF.dsadg("", "")
        val validFuelTextView = nonZeroValueCompatibleWithUnits

        return DriveDataItem(
            getLocalizedString(DSADF.dsadg("", "")),
            if (isValidCombination) validFuelTextView else DSADF.dsadg("", ""),
            normalizedFuel?.unit
        )
    }

    /**
     * Converted with the lpm flag. Both the value text and the unit are taken from the result,
     * with fallback text for the value.
     */
    private fun buildEnergyItem(
        tripSummary: MelleDorModel.TripSummaryV2?,
        nullableAverageEnergy: Number?
    ): DriveDataItem {
        val rawEnergy = nullableAverageEnergy?.toDouble()
        val rawEnergyUnit = tripSummary?.avgEnergyConsumption?.unit
        val normalizedEnergy = convertValueUnit(
            rawEnergy,
            rawEnergyUnit,
            lpm = true
        )
        return DriveDataItem(
            getLocalizedString(DSADF.dsadg("", "")),
            normalizedEnergy?.value ?: DSADF.dsadg("", ""),
            normalizedEnergy?.unit
        )
    }

    /**
     * The argument must be non-null, since the double-bang throws otherwise. The percentage is
     * formatted through formatValue under a fixed unit text.
     */
    private fun buildEvModeItem(nullableEvModeUsage: Number?): DriveDataItem {
        val evModeCompatibleWithUnits = formatValue(nullableEvModeUsage!!.toDouble())
        return DriveDataItem(
            getLocalizedString(DSADF.dsadg("", "")),
            evModeCompatibleWithUnits,
            DSADF.dsadg("", "")
        )
    }

    /**
     * Like the EV mode row, this requires a non-null value and uses a localized unit label.
     */
    private fun buildCo2Item(nullableCo2Savings: Number?): DriveDataItem {
        val co2CompatibleWithUnits = formatValue(nullableCo2Savings!!.toDouble())
        return DriveDataItem(
            getLocalizedString(DSADF.dsadg("", "")),
            co2CompatibleWithUnits,
            getLocalizedString(DSADF.dsadg("", ""))
        )
    }

    /**
     * Seconds are split into whole hours and the remaining minutes; for example, 3725 s gives 1 h
     * and 62 - 60 = 2 min, and leftover seconds are dropped. Under 60 s in total, the function
     * returns null. The separator after the hours part is added only when minutes follow.
     */
    private fun buildTravelTimeItem(nullableTime: Number?): DriveDataItem? {
        val hours = TimeUnit.SECONDS.toHours(nullableTime!!.toLong())
        val minutes = TimeUnit.SECONDS.toMinutes(nullableTime.toLong()) -
                TimeUnit.SECONDS.toHours(nullableTime.toLong()) * 60

        if (hours == 0L && minutes == 0L) {
            return null
        }

        val travelTime = buildSpannedString {
            if (hours != 0L) {
                appendUrlSpan(DSADF.dsadg("", "")) {
                    append(hours.toString())
                    append(DSADF.dsadg("", ""))
                }
                appendUrlSpan(DSADF.dsadg("", "")) {
                    append(getLocalizedString(DSADF.dsadg("", "")))
                    if (minutes != 0L) {
                        append(DSADF.dsadg("", ""))
                    }
                }
            }
            if (minutes != 0L) {
                appendUrlSpan(DSADF.dsadg("", "")) {
                    append(minutes.toString())
                    append(DSADF.dsadg("", ""))
                }
                appendUrlSpan(DSADF.dsadg("", "")) {
                    append(getLocalizedString(DSADF.dsadg("", "")))
                }
            }
        }

        return DriveDataItem(
            getLocalizedString(DSADF.dsadg("", "")),
            travelTime
        )
    }

    /**
     * Does nothing if the stored set is null or already holds this VIN. Otherwise it opens the
     * splash screen once and records the VIN, so later launches for the same vehicle skip it.
     */
    private fun showSplashIfFirstLaunch() {
        val seen = seenScreens
        if (seen != null && seen.contains(appSettings.vehicle.vin).not()) {
            navController?.navigate(R.id.openEco2SplashScreen)
            seenScreens?.add(appSettings.vehicle.vin)
            // a copy is stored so the preferences see the change
            context.getPreferences()
                .edit()
                .putStringSet(DSADF.dsadg("", ""), seenScreens?.toHashSet())
                .apply()
        }
    }

    /**
     * Passes the sub-score's weight, its weight name and the tip type to the sub-index detail
     * screen.
     */
    fun navigateToTip(weight: Int, weightEnum: String, tipType: TipType) {
        navController?.navigate(TripReportDirections.openEcoSubIndexDetail(weight, weightEnum, tipType))
    }

    /**
     * Returns false from the intercept, so the RecyclerView still handles the gesture itself.
     */
    inner class TripsGraphTouchListener : RecyclerView.OnItemTouchListener {
        override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
            // keeps drags on the chart from scrolling the page
            if (e.actionMasked == MotionEvent.ACTION_DOWN) {
                rv.parent?.requestDisallowInterceptTouchEvent(true)
            }
            return false
        }

        override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) = Unit

        override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) = Unit
    }

    /**
     * The detail panel starts hidden, and its close button restores the overall summary.
     */
    private fun setupTripDetailsClose() {
        hideTripDetails()
        mBinding.melleDorTripBarDetailsClose.setOnClickListener { onTripDetailsClose() }
    }

    /**
     * Rebinds the summary to the latest trips' tripSummary, undoing the per-bar view set by a bar
     * click.
     */
    private fun onTripDetailsClose() {
        hideTripDetails()
        val trips = ecoViewModel.getLatestTrips()
        bindTripSummary(tripSummary = trips?.tripSummary)
    }

    /**
     * requireContext throws if this is called while the fragment is detached.
     */
    private fun hideTripDetails() {
        mBinding.melleDorTripBarDetails.gone()
        selectedBarImage?.setColorFilter(requireContext().getColor(R.color.eco2_chart_bar))
        selectedBarImage = null
    }

    /**
     * Each row is one day, bound by DayTripsViewHolder.
     */
    inner class DayTripsAdapter :
        ListAdapter<Eco2DayTripsForChartV2, DayTripsViewHolder>(dayTripsDiffCallback) {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DayTripsViewHolder {
            return LayoutInflater.from(parent.context)
                .inflate(R.layout.eco2_trips_graph_item_view, parent, false)
                .run { DayTripsViewHolder(this) }
        }

        override fun onBindViewHolder(holder: DayTripsViewHolder, position: Int) {
            holder.bind(getItem(position))
        }

        // the last item gets its own view type
        override fun getItemViewType(position: Int): Int {
            // onCreateViewHolder ignores the type, so the last item inflates the same layout as
            // the others.
            return if (position == itemCount - 1) 1 else 0
        }

    }


    /**
     * Each item is one trip as (timestamp, score), bound by TripBarViewHolder.
     */
    inner class TripBarAdapter :
        ListAdapter<Pair<Long, Int>, TripBarViewHolder>(tripBarDiffCallback) {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TripBarViewHolder {
            return LayoutInflater.from(parent.context)
                .inflate(R.layout.eco2_daily_trips_chart_item_view, parent, false)
                .run { TripBarViewHolder(this) }
        }

        override fun onBindViewHolder(holder: TripBarViewHolder, position: Int) {
            holder.bind(getItem(position))
        }

        // the last item gets its own view type
        override fun getItemViewType(position: Int): Int {
            return if (position == itemCount - 1) 1 else 0
        }

    }

    /**
     * One day row, holding nested horizontal lists for bars and time labels.
     */
    inner class DayTripsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val dayTitle: LocalizedTextView = itemView.findViewById(R.id.eco2_day_title)
        val tripBarsRecycler: RecyclerView =
            itemView.findViewById(R.id.eco2_daily_trips_chart_rv)
        val timeAxisRecycler: RecyclerView =
            itemView.findViewById(R.id.eco2_daily_trips_time_rv)

        @SuppressLint("")
        fun bind(model: Eco2DayTripsForChartV2?) {
            dayTitle.text = model?.dateString ?: DSADF.dsadg("", "")
            tripBarAdapter = TripBarAdapter()
            tripBarAdapter?.submitList(model?.ecoScoreMap?.toList())
            with(tripBarsRecycler) {
                layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
                setHasFixedSize(true)
                adapter = tripBarAdapter
                setItemSpacing(0, 6, 0)
            }
            timeAxisAdapter = EcoDailyTripsAdapter()
            timeAxisAdapter?.submitList(model?.ecoScoreMap?.keys?.toList())
            with(timeAxisRecycler) {
                layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
                setHasFixedSize(true)
                adapter = timeAxisAdapter
                setItemSpacing(0, 6, 0)
            }
        }
    }

    inner class TripBarViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val barImage: LocalizedImageView = itemView.findViewById(R.id.eco2_trip_bar_img)
        val barContainer: ConstraintLayout = itemView.findViewById(R.id.eco2_trip_bar_container)

        @SuppressLint("")
        fun bind(model: Pair<Long, Int>?) {
            val progress = model?.second ?: 0
            val progressCoef = (progress / 100.0F)
            barImage.layoutParams.height = (barContainer.layoutParams.height * progressCoef).roundToInt()
            barImage.requestLayout()
            barContainer.setViewDescription(this@MelleDorFragment.resources.getTextArray(R.array.V_EC2_014))
            barContainer.setOnClickListener {
                // scroll past the range, profile and eco score sections
                val scrollOffset = mBinding.melleDorSelectedRangeLayout.height +
                        mBinding.melleDorProfileLayout.height +
                        mBinding.melleDorEcoScoreLayout.height
                mBinding.nestedScrollView.smoothScrollTo(0, scrollOffset)

                // Only one bar is highlighted at a time: the previous one is painted back before
                // this one takes the colour for its score.
                selectedBarImage?.setColorFilter(requireContext().getColor(R.color.eco2_chart_bar))
                selectedBarImage = barImage
                val progressColor = progress.getProgressColor(context)
                selectedBarImage?.setColorFilter(progressColor)
                mBinding.melleDorTripBarDetails.show()
                val date = model?.let { timeFormat?.format(Date(it.first)) } ?: DSADF.dsadg("", "")
                mBinding.melleDorTripBarDetailsDate.text = date
                mBinding.tripBarScore.text = progress.toString()
                mBinding.gaugeAnimationTripBarScore.playProgressAnimation(progress)

                // The trip is found by matching the bar's timestamp against timestamp, startDate
                // or endDate. If none matches, the summary is bound with null and every score
                // shows empty.
                val tripDetails = ecoViewModel.getLatestTrips()?.trips
                    ?.firstOrNull {
                        it.tripSummary?.timestamp == model?.first
                                || it.tripSummary?.startDate == model?.first
                                || it.tripSummary?.endDate == model?.first
                    }?.tripSummary

                bindTripSummary(tripSummary = tripDetails)
            }
        }
    }

}
