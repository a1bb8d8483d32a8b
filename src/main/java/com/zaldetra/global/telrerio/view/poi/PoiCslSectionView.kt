/*
 * Shows one category of charge-station details as a titled, collapsible list inside a
 * ConstraintLayout. The categories are opening hours, connectors, power, payments, restrictions,
 * accesses and other features. updateSection records the chosen SectionType and turns the
 * ChargeStation and optional CslProvider into DataItem rows through the companion helpers. It then
 * shows or hides both this view and an anchor view found in the parent, and calls renderItems,
 * which inflates one row per visible item into a vertical container. The expand button flips the
 * expanded flag and re-renders. The two-argument constructor must have run so the inflater,
 * anchorId and child views exist before updateSection.
 */
package com.zaldetra.global.telrerio.view.poi

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.updateLayoutParams
import app.banner.showTooltipWithImage
import app.version.parseVersion
import app.core.data.dpToPxCeil
import app.core.data.GraphicStyleHelper.getGraphicStyle
import app.core.data.to12HourTime
import app.util.getLocalizedString
import app.util.hide
import app.util.setVisible
import app.util.show
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.model.csl.ChargeStationLocatorModel.AcceptablePayment
import com.zaldetra.global.telrerio.model.csl.ChargeStationLocatorModel.Access
import com.zaldetra.global.telrerio.model.csl.ChargeStationLocatorModel.BoschData
import com.zaldetra.global.telrerio.model.csl.ChargeStationLocatorModel.ChargeStation
import com.zaldetra.global.telrerio.model.csl.ChargeStationLocatorModel.ConnectorType
import com.zaldetra.global.telrerio.model.csl.ChargeStationLocatorModel.F2mData
import com.zaldetra.global.telrerio.model.csl.ChargeStationLocatorModel.OpeningHour
import com.zaldetra.global.telrerio.model.csl.ChargeStationLocatorModel.PowerLevelSupported
import com.zaldetra.global.telrerio.model.csl.ChargeStationLocatorModel.PowerType
import com.zaldetra.global.telrerio.model.csl.ChargeStationLocatorModel.SpecialRestriction
import com.zaldetra.global.telrerio.model.csl.CslProvider
import com.zaldetra.global.telrerio.view.LocalizedTextView
import com.xtn.seapsdk.DSADF
import java.util.Calendar
import java.util.GregorianCalendar

@SuppressLint("")
class PoiCslSectionView : ConstraintLayout {

    /**
     * Created in code by initViews; touching them before the two-argument constructor finishes
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var titleView: LocalizedTextView
    private lateinit var expandButton: LocalizedTextView
    private lateinit var dataContainer: LinearLayout

    /**
     * Assigned only in the two-argument constructor; addItemView inflates every row with it.
     */
    private lateinit var inflater: LayoutInflater
    /**
     * When true, renderItems draws every item. updateSection does not reset it, so a newly loaded
     * section keeps the previous expanded or collapsed state.
     */
    private var expanded = false
    /**
     * Full row list rebuilt by each updateSection call; null before the first call, and
     * renderItems then treats it as empty.
     */
    private var items: ArrayList<DataItem>? = null
    private var lowColor: Int
    private var mediumColor: Int
    private var greyColor: Int

    /**
     * Colours are read once per instance, from the graphic style and from the warm_grey resource
     * without a theme.
     */
    init {
        val graphicStyle = getGraphicStyle(DSADF.dsadg("", ""))
        lowColor = graphicStyle.notificationLowColor
        mediumColor = graphicStyle.notificationMediumColor
        greyColor = resources.getColor(R.color.warm_grey, null)
    }

    /**
     * Holds the single row shown for a collapsed HOURS section; emptied by every updateSection and
     * filled only on the non-F2M hours path.
     */
    private val hoursItems = ArrayList<DataItem>(2)
    /**
     * Chooses the row layout in addItemView and the collapsed behaviour in renderItems.
     */
    private var sectionType: SectionType = SectionType.HOURS
    /**
     * Id of a sibling whose visibility follows this section's; stays View.NO_ID when the attribute
     * is absent, and findViewById then returns null so no sibling is touched.
     */
    private var anchorId = View.NO_ID

    companion object {
        /**
         * Applied to every 12-hour time string that formatOpeningHours builds for a day.
         */
        private val timeRegex = Regex(DSADF.dsadg("", ""))

        /**
         * Maps a section to a key and localizes the result once after the when. The when is
         * exhaustive over the enum, so adding a SectionType will not compile until a label is
         * added here.
         */
        private fun sectionLabel(sectionType: SectionType): String {
            return when (sectionType) {
                SectionType.HOURS -> DSADF.dsadg("", "")
                SectionType.CONNECTOR_TYPE -> DSADF.dsadg("", "")
                SectionType.POWER_LEVEL -> DSADF.dsadg("", "")
                SectionType.MAX_POWER_OUTPUT_AVAILABLE -> DSADF.dsadg("", "")
                SectionType.PAYMENTS -> DSADF.dsadg("", "")
                SectionType.RESTRICTIONS -> DSADF.dsadg("", "")
                SectionType.ACCESSES -> DSADF.dsadg("", "")
                SectionType.OTHERS -> DSADF.dsadg("", "")
            }.getLocalizedString()
        }

        /**
         * Three connector types (TYPE_2_MENNEKES, TYPE_2_CCS, DOMESTIC_PLUG_GENERIC) pick a
         * different key when the provider is F2M. TYPE_3 skips localization and shows the enum
         * constant's name.
         */
        private fun connectorLabel(connectorType: ConnectorType, provider: CslProvider?): String {
            return when (connectorType) {
                ConnectorType.TYPE_1_YAZAKI -> DSADF.dsadg("", "").getLocalizedString()
                ConnectorType.TYPE_2_MENNEKES -> {
                    if (provider == CslProvider.F2M) DSADF.dsadg("", "").getLocalizedString()
                    else DSADF.dsadg("", "").getLocalizedString()
                }

                ConnectorType.GBT_PART_2 -> DSADF.dsadg("", "").getLocalizedString()
                ConnectorType.TYPE_1_CCS -> DSADF.dsadg("", "").getLocalizedString()
                ConnectorType.TYPE_2_CCS -> {
                    if (provider == CslProvider.F2M) DSADF.dsadg("", "").getLocalizedString()
                    else DSADF.dsadg("", "").getLocalizedString()
                }

                ConnectorType.CHADEMO -> DSADF.dsadg("", "").getLocalizedString()
                ConnectorType.GBT_PART_3 -> DSADF.dsadg("", "").getLocalizedString()
                ConnectorType.DOMESTIC_PLUG_GENERIC -> {
                    if (provider == CslProvider.F2M) DSADF.dsadg("", "").getLocalizedString()
                    else DSADF.dsadg("", "").getLocalizedString()
                }

                ConnectorType.NEMA_5_20 -> DSADF.dsadg("", "").getLocalizedString()
                ConnectorType.INDUSTRIAL_BLUE -> DSADF.dsadg("", "").getLocalizedString()
                ConnectorType.INDUSTRIAL_RED -> DSADF.dsadg("", "").getLocalizedString()
                ConnectorType.INDUSTRIAL_WHITE -> DSADF.dsadg("", "").getLocalizedString()

                ConnectorType.TYPE_3 -> connectorType.toString()
            }
        }

        /**
         * Every branch yields a drawable, so connector rows always carry an icon despite the
         * nullable return type. Some types share artwork, such as TYPE_2_MENNEKES with GBT_PART_2
         * and the three industrial colours. DOMESTIC_PLUG_GENERIC gets the household icon only for
         * F2M and the industrial one otherwise.
         */
        private fun connectorIcon(connectorType: ConnectorType, provider: CslProvider?): Int? {
            return when (connectorType) {
                ConnectorType.TYPE_1_YAZAKI -> R.drawable.ic_icon_connector_type_1_yaz
                ConnectorType.TYPE_2_MENNEKES, ConnectorType.GBT_PART_2 -> R.drawable.ic_icon_connector_type_2_menn_china_gbt
                ConnectorType.TYPE_1_CCS -> R.drawable.ic_icon_connector_type_1_css
                ConnectorType.TYPE_2_CCS -> R.drawable.ic_icon_connector_type_2_css
                ConnectorType.CHADEMO -> R.drawable.ic_icon_connector_ch_ade_mo
                ConnectorType.GBT_PART_3 -> R.drawable.ic_icon_connector_china_gbt_part_3
                ConnectorType.DOMESTIC_PLUG_GENERIC -> {
                    if (provider == CslProvider.F2M) R.drawable.ic_icon_connector_household_universal
                    else R.drawable.ic_icon_connector_industrial
                }

                ConnectorType.NEMA_5_20 -> R.drawable.ic_icon_connector_nema_5_20
                ConnectorType.INDUSTRIAL_BLUE, ConnectorType.INDUSTRIAL_RED, ConnectorType.INDUSTRIAL_WHITE -> R.drawable.ic_icon_connector_industrial
                ConnectorType.TYPE_3 -> R.drawable.ic_icon_connector_type_3
            }
        }

        /**
         * One localized label per payment method; the exhaustive when forces a branch for every
         * new AcceptablePayment constant.
         */
        private fun paymentLabel(acceptablePayment: AcceptablePayment): String {
            return when (acceptablePayment) {
                AcceptablePayment.NO_PAYMENT -> DSADF.dsadg("", "")
                AcceptablePayment.CASH -> DSADF.dsadg("", "")
                AcceptablePayment.CREDIT_CARD -> DSADF.dsadg("", "")
                AcceptablePayment.BANK_OR_DEBIT_CARD -> DSADF.dsadg("", "")
                AcceptablePayment.ELECTRONIC_PURSE -> DSADF.dsadg("", "")
                AcceptablePayment.ELECTRONIC_TOLL_COLLECTION -> DSADF.dsadg("", "")
                AcceptablePayment.COINS_ONLY_OR_EXACT_CHANGE -> DSADF.dsadg("", "")
                AcceptablePayment.VARIABLE -> DSADF.dsadg("", "")
                AcceptablePayment.SERVICE_PROVIDER_PAYMENT_METHOD -> DSADF.dsadg("", "")
                AcceptablePayment.FUEL_CARD -> DSADF.dsadg("", "")
            }.getLocalizedString()
        }

        /**
         * Localized label per restriction. RESTRICTIONS rows are built in the sorted order of
         * these constants, not in the order of this when.
         */
        private fun restrictionLabel(specialRestriction: SpecialRestriction): String {
            return when (specialRestriction) {
                SpecialRestriction.UNSPECIFIED -> DSADF.dsadg("", "")
                SpecialRestriction.NO_RESTRICTION -> DSADF.dsadg("", "")
                SpecialRestriction.GENERIC_RESTRICTION -> DSADF.dsadg("", "")
                SpecialRestriction.RESIDENTS_ONLY -> DSADF.dsadg("", "")
                SpecialRestriction.EMPLOYEES_ONLY -> DSADF.dsadg("", "")
                SpecialRestriction.AUTHORIZED_PERSONNEL_ONLY -> DSADF.dsadg("", "")
                SpecialRestriction.MEMBERS_ONLY -> DSADF.dsadg("", "")
            }.getLocalizedString()
        }

        /**
         * Used by POWER_LEVEL for providers other than F2M and BOSCH, and by
         * MAX_POWER_OUTPUT_AVAILABLE for BOSCH only.
         */
        private fun powerLevelLabel(powerLevelSupported: PowerLevelSupported): String {
            return when (powerLevelSupported) {
                PowerLevelSupported.UNSPECIFIED -> DSADF.dsadg("", "")
                PowerLevelSupported.BATTERY_EXCHANGE -> DSADF.dsadg("", "")
                PowerLevelSupported.PL_100_TO_120V_AND_1_PHASE_AT_8A -> DSADF.dsadg("", "")
                PowerLevelSupported.PL_100_TO_120V_AND_1_PHASE_AT_10A -> DSADF.dsadg("", "")
                PowerLevelSupported.PL_100_TO_120V_AND_1_PHASE_AT_12A -> DSADF.dsadg("", "")
                PowerLevelSupported.PL_100_TO_120V_AND_1_PHASE_AT_16A -> DSADF.dsadg("", "")
                PowerLevelSupported.PL_200_TO_240V_AND_1_PHASE_AT_8A -> DSADF.dsadg("", "")
                PowerLevelSupported.PL_200_TO_240V_AND_1_PHASE_AT_10A -> DSADF.dsadg("", "")
                PowerLevelSupported.PL_200_TO_240V_AND_1_PHASE_AT_12A -> DSADF.dsadg("", "")
                PowerLevelSupported.PL_200_TO_240V_AND_1_PHASE_AT_16A -> DSADF.dsadg("", "")
                PowerLevelSupported.PL_200_TO_240V_AND_1_PHASE_AT_32A -> DSADF.dsadg("", "")
                PowerLevelSupported.PL_200_TO_240V_AND_3_PHASE_AT_16A -> DSADF.dsadg("", "")
                PowerLevelSupported.PL_200_TO_240V_AND_3_PHASE_AT_32A -> DSADF.dsadg("", "")
                PowerLevelSupported.PL_380_TO_480V_AND_3_PHASE_AT_16A -> DSADF.dsadg("", "")
                PowerLevelSupported.PL_380_TO_480V_AND_3_PHASE_AT_32A -> DSADF.dsadg("", "")
                PowerLevelSupported.PL_380_TO_480V_AND_3_PHASE_AT_63A -> DSADF.dsadg("", "")
                PowerLevelSupported.PL_50_TO_500V_DIRECT_CURRENT_62A_25KW -> DSADF.dsadg("", "")
                PowerLevelSupported.PL_50_TO_500V_DIRECT_CURRENT_125A_50KW -> DSADF.dsadg("", "")
                PowerLevelSupported.PL_200_TO_450V_DIRECT_CURRENT_200A_90KW -> DSADF.dsadg("", "")
                PowerLevelSupported.PL_200_TO_480V_DIRECT_CURRENT_255A_120KW -> DSADF.dsadg("", "")
            }.getLocalizedString()
        }

        /**
         * A null list yields an empty result, which later hides the section. Entries are kept in
         * the given order, which the caller has already sorted, and duplicates are not removed.
         */
        private fun accessItems(accesses: List<Access>?): ArrayList<DataItem> {
            val items = ArrayList<DataItem>()
            accesses?.forEach { access ->
                items.add(
                    DataItem(
                        label = when (access) {
                            Access.APP -> DSADF.dsadg("", "")
                            Access.CHARGING_CARD -> DSADF.dsadg("", "")
                            Access.PLUG_AND_CHARGE -> DSADF.dsadg("", "")
                            Access.NO_AUTHENTICATION -> DSADF.dsadg("", "")
                        }.getLocalizedString()
                    )
                )
            }

            return items
        }

        /**
         * Each flag is a nullable Boolean; only an explicit true adds a row, so null and false are
         * skipped alike. The rows keep the fixed order free, indoor, open 24 hours, cable
         * attached.
         */
        private fun f2mFeatures(providerData: F2mData?): ArrayList<DataItem> {
            val items = arrayListOf<DataItem>()

            providerData?.run {
                if (free == true) {
                    items.add(DataItem(label = DSADF.dsadg("", "").getLocalizedString()))
                }

                if (indoor == true) {
                    items.add(DataItem(label = DSADF.dsadg("", "").getLocalizedString()))
                }

                if (open24Hours == true) {
                    items.add(DataItem(label = DSADF.dsadg("", "").getLocalizedString()))
                }

                if (chargingCableAttached == true) {
                    items.add(DataItem(label = DSADF.dsadg("", "").getLocalizedString()))
                }
            }

            return items
        }

        /**
         * Same rule as f2mFeatures for the two Bosch flags: at most two rows, added only for true
         * values.
         */
        private fun boschFeatures(providerData: BoschData?): ArrayList<DataItem> {
            val items = arrayListOf<DataItem>()

            providerData?.run {
                if (isOpen24Hours == true) {
                    items.add(DataItem(label = DSADF.dsadg("", "").getLocalizedString()))
                }

                if (this.renewableEnergy == true) {
                    items.add(DataItem(label = DSADF.dsadg("", "").getLocalizedString()))
                }
            }

            return items
        }

        /**
         * Returns seven strings indexed 0 for Sunday through 6 for Saturday. Each slot starts with
         * a default text and is overwritten only when some entry covers that day. It walks seven
         * consecutive days from the earliest start date and collects every entry whose
         * start-to-end date range contains the day. It then joins those ranges as 12-hour
         * "start-end" pairs separated by ", ".
         */
        private fun formatOpeningHours(openingHours: List<OpeningHour>?): Array<String> {
            // Its size of seven fixes both the loop count and the weekday indexing below.
            val defaultHours = Array(7) { DSADF.dsadg("", "") }
            // A null list gives all defaults, and an empty list does the same through minByOrNull
            // on the next line.
            if (openingHours == null) return defaultHours

            // Start from the entry with the earliest start date
            val hourData = openingHours.minByOrNull { it.startTime.date } ?: return defaultHours
            // An earliest entry without a start date also leaves every day at the default.
            val startDate = hourData.startTime.date ?: return defaultHours
            // The date is split on a separator and must yield at least three numeric parts; fewer
            // parts throw from the destructuring, and non-numeric parts throw
            // NumberFormatException from toInt.
            val (year, month, day) = startDate.split(DSADF.dsadg("", ""))
            // GregorianCalendar months are zero-based, so month 3 in the data becomes index 2.
            val calendar = GregorianCalendar(year.toInt(), month.toInt() - 1, day.toInt())

            // DAY_OF_WEEK runs 1 to 7, so firstDay is 0 to 6 and rotates the loop counter onto
            // weekday slots.
            val firstDay = calendar.get(Calendar.DAY_OF_WEEK) - 1 // we use 0 for sunday by default
            val hours = arrayListOf<Pair<String, String>>()
            val dayBuilder = StringBuilder()

            // Pass i handles the date i days after the start date.
            for (i in 0 until defaultHours.size) {
                // Both buffers are reused across days and must be emptied before each pass.
                hours.clear()
                dayBuilder.clear()

                // current day encoded as yyyyMMdd
                val dayValue = calendar.get(Calendar.DATE) +
                        ((calendar.get(Calendar.MONTH) + 1) * 100) +
                        (calendar.get(Calendar.YEAR) * 10000)

                // Every entry is tested against the current dayValue, so several entries can add
                // ranges to the same day.
                openingHours.forEach { item ->
                    val startHour = item.startTime.date.parseVersion()
                    val endHour = item.endTime.date.parseVersion()

                    if (dayValue in startHour..endHour) {
                        // A real start time appears only on the entry's first day; later days it
                        // spans use a fixed text instead. Minutes are padded and hours are not:
                        // hour 8 minute 5 becomes "8:05".
                        val startTime = if (dayValue == startHour) {
                            val h = item.startTime.hour
                            val m = item.startTime.minute
                            val mStr = if (m <= 9) "0$m" else "$m"
                            "$h:$mStr"
                        } else DSADF.dsadg("", "")

                        // Mirrors the start-time rule: only the entry's last day shows its real
                        // end time.
                        val endTime = if (dayValue == endHour) {
                            val h = item.endTime.hour
                            val m = item.endTime.minute
                            val mStr = if (m <= 9) "0$m" else "$m"
                            "$h:$mStr"
                        } else DSADF.dsadg("", "")

                        hours.add(Pair(startTime, endTime))
                    }
                }

                // Sorts descending by the start string, comparing text rather than time. For
                // example "9:00" sorts ahead of "13:00" because '9' is greater than '1'.
                hours.sortWith { first, second -> second.first.compareTo(first.first) }
                hours.forEach {
                    // Each pair is converted to 12-hour form and then passed through timeRegex
                    // before being joined.
                    val startHour = to12HourTime(it.first).replace(timeRegex, DSADF.dsadg("", ""))
                    val endHour = to12HourTime(it.second).replace(timeRegex, DSADF.dsadg("", ""))
                    dayBuilder.append("$startHour-$endHour, ")
                }

                if (dayBuilder.isNotEmpty()) {
                    // Drops the trailing ", " left by the last appended range.
                    dayBuilder.setLength(dayBuilder.length - 2)
                    // Maps the pass to its weekday. If the start date is a Wednesday, firstDay is
                    // 3, so pass 5 writes slot (5 + 3) % 7 = 1, Monday.
                    defaultHours[(i + firstDay) % 7] = dayBuilder.toString()
                }

                // Advances the calendar to the next day before dayValue is recomputed.
                calendar.add(Calendar.HOUR_OF_DAY, 24)
            }

            return defaultHours
        }
    }

    /**
     * The when blocks in sectionLabel and updateSection are exhaustive over these constants, so
     * each new constant needs a branch in both.
     */
    enum class SectionType {
        HOURS, CONNECTOR_TYPE, POWER_LEVEL, MAX_POWER_OUTPUT_AVAILABLE, PAYMENTS, RESTRICTIONS, ACCESSES, OTHERS
    }

    /**
     * The only constructor that builds the section: it delegates to the three-argument one, then
     * reads the anchor attribute and creates the child views.
     */
    constructor(context: Context, attrs: AttributeSet? = null) : this(context, attrs, 0) {
        inflater = LayoutInflater.from(context)
        val attributes = context.obtainStyledAttributes(attrs, app.core.base.common.R.styleable.PoiCslSectionView)
        // Reads the first attribute of the PoiCslSectionView styleable; the TypedArray is recycled
        // right after, as the platform requires.
        anchorId = attributes.getResourceId(0, View.NO_ID)
        attributes.recycle()
        initViews()
    }

    /**
     * Calls only the superclass; the inflater, anchorId and child views are set in the
     * two-argument constructor.
     */
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr)

    /**
     * Builds the title, expand button and vertical data container in code, giving each a fixed id
     * so the ConstraintSet below can address them. The views must be added before applyTo runs.
     */
    private fun initViews() {
        titleView = LocalizedTextView(context).also {
            it.id = R.id.poi_section_title
            // The view is added first and its style and size set afterwards; applyTo later
            // replaces the width with the ConstraintSet values.
            addView(it)
            it.setStyleFromJson(DSADF.dsadg("", ""))
            it.layoutParams = LayoutParams(0, LayoutParams.WRAP_CONTENT)
        }

        expandButton = LocalizedTextView(context).also {
            it.id = R.id.poi_section_expand_btn
            addView(it)
            // Padding of 5dp on start, top and bottom and none at the end, so the text lines up
            // with the right edge.
            dpToPxCeil(5).run { it.setPadding(this, this, 0, this) }
            it.text = DSADF.dsadg("", "").getLocalizedString()
            it.gravity = Gravity.END
            // Each click toggles between expand and collapse, and both re-render the rows.
            it.setOnClickListener { _ ->
                if (expanded) collapse() else expand()
            }
            it.setStyleFromJson(DSADF.dsadg("", ""))
        }

        dataContainer = LinearLayout(context).also {
            it.id = R.id.poi_section_data_container
            it.orientation = LinearLayout.VERTICAL
            addView(it)
        }

        // Built from scratch rather than cloned, so only the constraints declared here apply to
        // the three children.
        val constraintSet = ConstraintSet()
        constraintSet.apply {
            // set up first section layout
            constrainWidth(R.id.poi_section_title, ConstraintSet.WRAP_CONTENT)
            constrainHeight(R.id.poi_section_title, ConstraintSet.WRAP_CONTENT)
            connect(R.id.poi_section_title, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
            connect(R.id.poi_section_title, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)

            // MATCH_CONSTRAINT between the title's end and the parent's end lets the button take
            // all remaining width; Gravity.END then pushes its text to the right, and the baseline
            // link aligns it with the title text.
            constrainWidth(R.id.poi_section_expand_btn, ConstraintSet.MATCH_CONSTRAINT)
            constrainHeight(R.id.poi_section_expand_btn, ConstraintSet.WRAP_CONTENT)
            connect(R.id.poi_section_expand_btn, ConstraintSet.START, R.id.poi_section_title, ConstraintSet.END)
            connect(R.id.poi_section_expand_btn, ConstraintSet.BASELINE, R.id.poi_section_title, ConstraintSet.BASELINE)
            connect(R.id.poi_section_expand_btn, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)

            // set up data container
            constrainWidth(R.id.poi_section_data_container, ConstraintSet.MATCH_CONSTRAINT)
            constrainHeight(R.id.poi_section_data_container, ConstraintSet.WRAP_CONTENT)
            connect(R.id.poi_section_data_container, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
            connect(R.id.poi_section_data_container, ConstraintSet.TOP, R.id.poi_section_title, ConstraintSet.BOTTOM)
            // The container's end is tied to the button's end, which sits on the parent's end, so
            // the container spans the full width below the title.
            connect(R.id.poi_section_data_container, ConstraintSet.END, R.id.poi_section_expand_btn, ConstraintSet.END)
        }

        // Writes the constraints into the children's layout params, which is why the margins are
        // adjusted only afterwards.
        constraintSet.applyTo(this)

        // Clears any vertical margins on the title after the constraints are applied.
        titleView.updateLayoutParams<LayoutParams> {
            topMargin = 0
            bottomMargin = 0
        }

        // Leaves a 10dp gap between the title and the first row.
        dataContainer.updateLayoutParams<LayoutParams> {
            topMargin = dpToPxCeil(10)
            bottomMargin = 0
        }
    }

    /**
     * Public entry point: rebuilds the rows for one category and station, updates visibility and
     * the expand button, and renders. The provider changes which rows are built in several
     * sections.
     */
    fun updateSection(sectionType: SectionType, station: ChargeStation, provider: CslProvider? = null) {
        this.sectionType = sectionType
        titleView.text = sectionLabel(this.sectionType)
        // Cleared on every call so the collapsed HOURS row never survives into another section.
        hoursItems.clear()

        items = when (this.sectionType) {
            SectionType.HOURS -> {
                // For F2M the hours list is empty, which hides the whole section.
                if (provider == CslProvider.F2M) {
                    arrayListOf()
                } else {
                    val hours = formatOpeningHours(station.poi.openingHours)
                    // Converted to 0 = Sunday so it indexes the same slot layout that
                    // formatOpeningHours returns.
                    val today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1
                    // The row shown while collapsed: a fixed label with today's formatted hours as
                    // its value.
                    hoursItems.add(DataItem(label = DSADF.dsadg("", "").getLocalizedString(), extraInfo = hours[today]))

                    // One row per weekday: the index is turned into a numeric key that is
                    // localized as the label, with that day's hours as the value.
                    hours.mapIndexed { index, s: String ->
                        val day = (index + 122).toString().getLocalizedString()
                        DataItem(label = day, extraInfo = s)
                    }.run { ArrayList(this) }
                }
            }

            // Connectors without a type are dropped, and the rest are sorted by the declaration
            // order of ConnectorType.
            SectionType.CONNECTOR_TYPE -> {
                ArrayList<DataItem>(station.connectors.size).apply {
                    station.connectors.filter { it.type != null }
                        .sortedWith(compareBy { it.type }).forEach { connector ->
                            val available = if (connector.availability.available > 0) {
                                // Picks one of three format strings for the availability text.
                                // With 2 available of 4, the first is used. With 0 available of 4
                                // and 4 unknown, the second is used. With 0 available of 4 and 1
                                // unknown, the third is used with a literal 0. A total of 0 also
                                // takes the second branch.
                                String.format(DSADF.dsadg("", ""), connector.availability.available, connector.total)
                            } else {
                                if (connector.total == 0 || connector.total == connector.availability.unknown) {
                                    String.format(DSADF.dsadg("", ""), connector.availability.available, connector.total)
                                } else {
                                    String.format(DSADF.dsadg("", ""), 0, connector.total)
                                }
                            }

                            // The earlier filter guarantees a non-null type here.
                            val icon = connectorIcon(connector.type!!, provider)
                            val title = connectorLabel(connector.type, provider)

                            // Connector rows are the only ones that carry an icon, and their value
                            // is the availability text.
                            add(DataItem(icon, null, title, available))
                        }
                }
            }

            // F2M yields up to two rows (regular, fast) and BOSCH up to three (slow, regular,
            // fast). Any other provider gets one row per supported level of every connector, with
            // duplicates across connectors kept.
            SectionType.POWER_LEVEL -> {
                when (provider) {
                    CslProvider.F2M -> {
                        arrayListOf<DataItem>().apply {
                            buildPowerItem(station, PowerType.REGULAR_CHARGE, DSADF.dsadg("", "").getLocalizedString())?.let { add(it) }
                            buildPowerItem(station, PowerType.FAST_CHARGE, DSADF.dsadg("", "").getLocalizedString())?.let { add(it) }
                        }
                    }

                    CslProvider.BOSCH -> {
                        arrayListOf<DataItem>().apply {
                            buildPowerItem(station, PowerType.SLOW_CHARGE, DSADF.dsadg("", "").getLocalizedString())?.let { add(it) }
                            buildPowerItem(station, PowerType.REGULAR_CHARGE, DSADF.dsadg("", "").getLocalizedString())?.let { add(it) }
                            buildPowerItem(station, PowerType.FAST_CHARGE, DSADF.dsadg("", "").getLocalizedString())?.let { add(it) }
                        }
                    }

                    else -> {
                        ArrayList<DataItem>().apply {
                            station.connectors.forEach { connector ->
                                connector.powerLevel?.supported?.forEach { supported ->
                                    add(DataItem(label = powerLevelLabel(supported)))
                                }
                            }
                        }
                    }
                }
            }

            // Built only for BOSCH; any other provider gets an empty list, which hides the
            // section.
            SectionType.MAX_POWER_OUTPUT_AVAILABLE -> {
                ArrayList<DataItem>().apply {
                    if (provider == CslProvider.BOSCH) {
                        station.connectors.forEach { connector ->
                            connector.powerLevel?.supported?.forEach { supported ->
                                add(DataItem(label = powerLevelLabel(supported)))
                            }
                        }
                    }
                }
            }

            // Null entries are removed and the rest are sorted by the enum's declaration order.
            SectionType.PAYMENTS -> {
                ArrayList<DataItem>(station.poi.acceptablePayments?.size ?: 0).apply {
                    station.poi.acceptablePayments?.filterNotNull()?.sorted()?.forEach { payment ->
                        add(DataItem(label = paymentLabel(payment)))
                    }
                }
            }

            // Sorted by declaration order; a null list gives no rows.
            SectionType.RESTRICTIONS -> {
                ArrayList<DataItem>(station.poi.specialRestrictions?.size ?: 0).apply {
                    station.poi.specialRestrictions?.sorted()?.forEach { restriction ->
                        add(DataItem(label = restrictionLabel(restriction)))
                    }
                }
            }

            SectionType.ACCESSES -> {
                // Access data exists only for F2M and BOSCH; any other provider passes null, and
                // accessItems turns that into an empty list.
                val accesses = when (provider) {
                    CslProvider.F2M -> station.cslProviderData?.f2m?.access?.sorted()
                    CslProvider.BOSCH -> station.cslProviderData?.bosch?.access?.sorted()
                    else -> null
                }
                accessItems(accesses)
            }

            // Extra features come only from provider-specific data; an unknown provider gets no
            // rows.
            SectionType.OTHERS -> {
                when (provider) {
                    CslProvider.F2M -> f2mFeatures(station.cslProviderData?.f2m)
                    CslProvider.BOSCH -> boschFeatures(station.cslProviderData?.bosch)
                    else -> arrayListOf()
                }
            }
        }

        // True only when items exists and has at least one row.
        val hasData = items?.isNotEmpty() == true
        // The cast requires the view to be attached to a ViewGroup parent when this is called; a
        // null or non-ViewGroup parent throws.
        val hostView = parent as ViewGroup
        // The anchor is searched among the parent's descendants and made visible or hidden
        // together with this section.
        hostView.findViewById<View?>(anchorId)?.run { setVisible(hasData) }
        setVisible(hasData)

        // The toggle appears only with more than two rows. A non-F2M HOURS section always has
        // seven, so it always shows the button.
        if ((items?.size ?: 0) > 2) expandButton.show() else expandButton.hide()
        // Rows are redrawn only when there is data; with none, the view is hidden instead.
        if (hasData) renderItems(provider)
    }

    /**
     * Returns a row with the given title as soon as any connector reports a positive count for
     * that charge type. A missing power level counts as 0, and no match gives null, so the caller
     * adds nothing.
     */
    fun buildPowerItem(station: ChargeStation, key: PowerType, title: String): DataItem? {
        for (it in station.connectors) {
            val item = when (key) {
                PowerType.FAST_CHARGE -> it.powerLevel?.chargeTypeAvailability?.fastCharge
                PowerType.REGULAR_CHARGE -> it.powerLevel?.chargeTypeAvailability?.regularCharge
                PowerType.SLOW_CHARGE -> it.powerLevel?.chargeTypeAvailability?.slowCharge
            } ?: 0

            if (item > 0) return DataItem(label = title)
        }

        return null
    }

    /**
     * Switches to showing every item and relabels the button before re-rendering.
     */
    private fun expand() {
        expanded = true
        expandButton.text = DSADF.dsadg("", "").getLocalizedString()
        renderItems()
    }

    /**
     * Returns to the short view, showing two rows or, for hours, today's row.
     */
    private fun collapse() {
        expanded = false
        expandButton.text = DSADF.dsadg("", "").getLocalizedString()

        renderItems()
    }

    /**
     * Clears the container and inflates the rows chosen by the rules below, so calling it
     * repeatedly never duplicates rows.
     */
    fun renderItems(provider: CslProvider? = null) {
        dataContainer.removeAllViews()

        // The first matching rule wins. Expanded shows all items; collapsed HOURS shows
        // hoursItems; any other collapsed section shows the first two. For example, five payments
        // collapsed gives two rows.
        val tmp: List<DataItem> = when {
            expanded -> items
            sectionType == SectionType.HOURS -> hoursItems
            else -> items?.take(2)
        }.orEmpty()

        tmp.forEach {
            addItemView(it)
        }
    }

    /**
     * Inflates one row into the container, choosing the connector layout for CONNECTOR_TYPE and
     * the generic details layout otherwise. It then fills the name and value fields.
     */
    fun addItemView(item: DataItem) {
        val isConnectorType = sectionType == SectionType.CONNECTOR_TYPE
        val layoutId = if (isConnectorType) {
            R.layout.poi_csl_connector_type_item
        } else R.layout.poi_csl_details_item
        // Inflated with the container as parent but not attached, then added explicitly at the end
        // of the method.
        val itemView = inflater.inflate(layoutId, dataContainer, false)
        // Combines a non-empty extraInfo with a localized suffix; a null or empty value falls back
        // to a fixed text.
        val help = item.extraInfo?.takeIf { it.isNotEmpty() }?.let {
            "${item.extraInfo} ${DSADF.dsadg("", "").getLocalizedString()}"
        } ?: DSADF.dsadg("", "")

        if (isConnectorType) {
            // Runs only for rows with an icon, which on the shown paths means connector rows.
            item.icon?.run {
                val img = itemView.findViewById<ImageView>(R.id.icon)
                img.setImageResource(this)
                // The lookup is nullable, so a layout without the info icon simply gets no tooltip
                // listener.
                val infoButton = itemView.findViewById<ImageView?>(R.id.connector_info_icon)
                infoButton?.setOnClickListener {
                    // The tooltip repeats the row's label and icon, and builds its text with the
                    // same extraInfo rule used for help.
                    context.showTooltipWithImage(
                        item.label,
                        DSADF.dsadg("", ""),
                        item.extraInfo?.takeIf { info -> info.isNotEmpty() }?.let {
                            "${item.extraInfo} ${DSADF.dsadg("", "").getLocalizedString()}"
                        } ?: DSADF.dsadg("", ""),
                        DSADF.dsadg("", ""),
                        item.icon
                    )
                }
            }
        }

        itemView.findViewById<LocalizedTextView>(R.id.item_name).text = item.label
        // Connector rows show the combined help text; other rows show extraInfo as is, which only
        // hours rows set.
        itemView.findViewById<LocalizedTextView>(R.id.item_value).text = if (isConnectorType) help else {
            item.extraInfo
        }

        // Replaces the inflated params so every row fills the container's width and wraps its
        // height.
        itemView.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        dataContainer.addView(itemView)
    }

    /**
     * One display row. label is required. icon is set only for connectors, and extraInfo only for
     * hours and connector availability.
     */
    data class DataItem(
        val icon: Int? = null,
        val iconTintColor: Int? = null,
        val label: String,
        val extraInfo: String? = null
    )
}
