/*
 * Builds the form for creating or editing one driver alert of a single section (speed, curfew or
 * boundary) and writes the result into the drive-alerts LiveData held by the host activity's view
 * model. The arguments read in onCreate pick the section and the edited identifier, onCreateView
 * formats the default times, and onViewCreated looks up the views, wires the listeners and binds
 * any existing alert through the section setup methods and bindSchedule. The fields startTime,
 * endTime, startIndex and endIndex are shared state that the time picker, refreshTimeRange and
 * bindSchedule keep in step, and that buildSchedules and saveSchedule read at save time. Saving
 * checks the title, days, the time range against the section's schedule grid and the boundary
 * shape, then marks grid slots, replaces or appends the alert, sets the dirty flag and navigates
 * back. Deleting removes the alert from its list and, for cloned edits, frees its grid slots.
 */
package app.vehicle.info

import app.core.data.DebouncedClickListener
import app.core.data.DriveAlertUtils
import app.core.data.GraphicStyleHelper
import app.core.data.Grid
import app.core.data.getUnitSystem
import app.base.BaseFragment
import app.banner.showAlertDialog
import app.banner.showMessageDialog
import app.banner.showTimePickerDialog
import app.format.UnitPreferences2
import app.ui.finder.DriverAlertViewModel
import app.util.VehicleHelper
import app.util.beginDelayedTransition
import app.util.beginTransitionOnParent
import app.util.getLocalizedString
import app.util.gone
import app.util.inflateLayout
import app.util.isInvisible
import app.util.isNotNullOrBlank
import app.util.isVisible
import app.util.onFocusLost
import app.util.reemit
import app.util.goneIf
import app.util.setViewDescription
import app.util.show
import com.fca.myconnect.fiat.R
import com.fca.myconnect.utils.DaysOfWeek
import com.fca.myconnect.utils.alertNameRX
import com.zaldetra.global.telrerio.activity.BoundaryMapActivityV2
import com.zaldetra.global.telrerio.activity.DriverAlertActivity
import com.zaldetra.global.telrerio.activity.DriverAlertSections
import com.zaldetra.global.telrerio.data.local.Curfew
import com.zaldetra.global.telrerio.data.local.DriveAlerts
import com.zaldetra.global.telrerio.data.local.Geofence
import com.zaldetra.global.telrerio.data.local.Schedule
import com.zaldetra.global.telrerio.data.local.Speed
import com.zaldetra.global.telrerio.data.local.Timing
import com.zaldetra.global.telrerio.utils.StringUtils
import com.zaldetra.global.telrerio.view.DaysSelector
import com.zaldetra.global.telrerio.view.LocalizedCheckBox
import com.zaldetra.global.telrerio.view.LocalizedEditText
import com.zaldetra.global.telrerio.view.LocalizedImageView
import com.zaldetra.global.telrerio.view.LocalizedTextView
import com.zaldetra.global.telrerio.view.SpeedSelectorView
import com.google.gson.Gson
import com.xtn.seapsdk.DSADF
import android.annotation.SuppressLint
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.os.bundleOf
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import kotlin.math.roundToInt

/**
 * Screen to create a new driver alert (speed, curfew or boundary) or to edit an existing one.
 */
class DriverAlertCreationFragment() : BaseFragment() {
    /**
     * Taken from the host DriverAlertActivity in onCreate. Its drive-alerts LiveData holds the
     * lists that every bind, save and delete reads and mutates, and it also supplies the speed,
     * curfew and geofence schedule grids.
     */
    private lateinit var viewModel : DriverAlertViewModel
    /**
     * Chooses which setup method runs and which list and grid each save, delete and validation
     * touches. VALET makes those `when` branches do nothing or return early.
     */
    private lateinit var sections : DriverAlertSections
    /**
     * Read from the arguments. newInstance sets it to true when no id is given. While true, the
     * setup methods fill a generated title instead of binding an alert, and deleteAlert skips the
     * list removal.
     */
    private var isNew : Boolean = true
    private var titleInput : LocalizedEditText? = null
    private var titleError : LocalizedTextView? = null
    private var alwaysOnSwitch : SwitchCompat? = null
    private var titleEditIcon : ImageView? = null
    private var alwaysOnLayout : ConstraintLayout? = null
    private var alwaysOnError : LocalizedTextView? = null
    private var titleSeparator : View? = null
    private var separator1 : View? = null
    private var separator2 : View? = null
    private var separator3 : View? = null
    private var startTimeText : LocalizedTextView? = null
    private var endTimeText : LocalizedTextView? = null
    private var timeErrorGroup : Group? = null
    private var startLabel : LocalizedTextView? = null
    private var endLabel : LocalizedTextView? = null
    private var deleteLabel : LocalizedTextView? = null
    private var boundaryLabel : LocalizedTextView? = null
    private var titleLabel : LocalizedTextView? = null
    private var alwaysOnSubgroup : Group? = null
    private var daysSelector : DaysSelector? = null
    private var speedSelector : SpeedSelectorView? = null
    private var speedLimitGroup : Group? = null
    private var speedLimitLabel : LocalizedTextView? = null
    private var alwaysOnLabel : LocalizedTextView? = null
    private var boundaryOnOff : LocalizedTextView? = null
    private var boundaryArrow : ImageView? = null
    private var separator4 : View? = null
    /**
     * Assigned directly by newInstance, not carried in the arguments bundle. For edits it gates
     * the release and re-occupation of the bound schedule's grid slots in deleteAlert and
     * saveAlert.
     */
    private var isClone = false
    private var  alwaysOnGroup : Group? = null
    private var  wrapper : ConstraintLayout? = null
    private var  startError : LocalizedTextView? = null
    private var  endError : LocalizedTextView? = null
    private var  daysError : LocalizedTextView? = null
    private var  boundaryError : LocalizedTextView? = null
    private var  toolbarTitle : LocalizedTextView? = null
    private var  toolbarSave : LocalizedTextView? = null
    private var  toolbarBackArrow : LocalizedImageView? = null
    private var  notificationsLayout : LinearLayout? = null
    private var    departureCheckBox: LocalizedCheckBox? = null
    private var    arrivalCheckBox: LocalizedCheckBox? = null
    /**
     * Replaced by bindSchedule with the edited alert's schedule list. deleteAlert and the clone
     * paths of saveAlert use it to free or re-mark grid slots, and disableOverlappingAlerts passes
     * it to persistAlert. It stays empty when nothing was bound.
     */
    private var schedules = ArrayList<Schedule>()

    /**
     * Resolved on first access. applySpeedUnit and applyGeofenceDefaults compare it with METRIC to
     * choose the unit they write.
     */
    val unitSystem: UnitPreferences2.System by lazy { getUnitSystem() }
    /**
     * Time strings for the range being edited. onCreateView replaces both with the defaults, and
     * the picker, bindSchedule and refreshTimeRange overwrite them later. buildSchedules
     * normalizes them into the saved Timing.
     */
    private var startTime = DSADF.dsadg("", "")
    private var endTime = DSADF.dsadg("", "")

    /**
     * Slot indexes of the range. Both start at 4 * 12 = 48, but refreshTimeRange at the end of
     * onViewCreated recomputes them from the displayed times. saveSchedule and
     * DriveAlertUtils.isRangeFree read them when saving.
     */
    private var startIndex = 4 * 12
    private var endIndex = 4 * 12
    /**
     * Formatted in onCreateView before inflation. They seed the time texts and the start/end
     * accessibility descriptions in setupClickListeners and the section setups.
     */
    private var defaultStartTime = DSADF.dsadg("", "")
    private var defaultEndTime = DSADF.dsadg("", "")
    /**
     * Working boundary object. bindGeofence replaces it with the edited list element,
     * onActivityResult copies the map result into it, and saveGeofenceAlert fills and stores this
     * same instance. hasBoundaryShape checks its shape.
     */
    private var geofence = Geofence()

    /**
     * Only setupSpeedSection assigns it, as a snapshot of the generated or bound title. For the
     * other sections it keeps its initial value. The title focus listener and the save methods
     * fall back to it when the title is empty.
     */
    private var defaultTitle = DSADF.dsadg("", "")
    /**
     * Identifier of the edited alert, or null for a new one. saveSectionAlerts overwrites it with
     * the identifier returned by the save, so the following activation targets the stored alert.
     */
    private var alertId: String? = null

    /**
     * Stays false until the vehicles observer in onViewCreated receives a list. setupSpeedSection
     * and applySpeedUnit read it.
     */
    private var navEnabled = false
    /**
     * Set only in setupBoundarySection; it is 0 for the other sections or when the vehicle year is
     * null. Above 2019 it shows the notification checkboxes, lets the save button hide, and lets
     * saveGeofenceAlert write the breach type.
     */
    private var modelYear = 0
    /**
     * These mirror the departure and arrival checkboxes. When both are false the save button is
     * hidden, and buildAlertStateKey turns the checkbox states into the breach key.
     */
    private var departureChecked = false
    private var arrivalChecked = false

    /**
     * Cast on first access. Any host other than DriverAlertActivity makes the first use throw
     * ClassCastException.
     */
    val alertActivity: DriverAlertActivity by lazy { baseActivity() as DriverAlertActivity }

    /**
     * Reads the section, the edited alert id and the creation flag from the arguments.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The section argument must be a serializable DriverAlertSections. A missing value fails
        // the non-null cast.
        sections = requireArguments().getSerializable(DSADF.dsadg("", "")) as DriverAlertSections
        // The view model is shared with the activity, so list changes made here are visible to the
        // other alert screens it hosts.
        viewModel = (baseActivity() as DriverAlertActivity).viewModel
        alertId = requireArguments().getString(DSADF.dsadg("", ""))
        // getBoolean yields false when the key is absent, which would treat the screen as an edit.
        isNew = requireArguments().getBoolean(DSADF.dsadg("", ""))
    }

    /**
     * Computes the default start and end times and inflates the fragment layout.
     */
    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        //these must be initialized prior to inflating
        val nullDate = Calendar.getInstance()
        // Uses the epoch instant, formatted in the zone named by the argument. The default start
        // is that instant's local time text, and the default end is the same instant plus 1000 *
        // 60 * 15 = 900,000 ms, that is 15 minutes later.
        nullDate.timeInMillis = 0
        val timeFormatter = DateFormat.getTimeFormat(context)
        timeFormatter.timeZone = TimeZone.getTimeZone(DSADF.dsadg("", ""))
        defaultStartTime = timeFormatter.format(nullDate.time)
        nullDate.timeInMillis += 1000 * 60 * 15
        defaultEndTime = timeFormatter.format(nullDate.time)
        startTime = defaultStartTime
        endTime = defaultEndTime

        // The layout is inflated only after the defaults exist, because setupClickListeners and
        // the section setups read them in onViewCreated.
        return container.inflateLayout(R.layout.fragment_driver_alerts_creation)
    }

    /**
     * After inflating the view, locate targets and update UI
     * for the selected sections of driver alerts
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The form views come from this fragment's layout. Any of them may be null, and all later
        // uses go through safe calls.
        titleInput = view.findViewById(R.id.alert_creation_title_til)
        titleError = view.findViewById(R.id.alert_creation_title_error)
        alwaysOnSwitch = view.findViewById(R.id.alert_creation_alwayson_switch)
        titleEditIcon = view.findViewById(R.id.alert_creation_title_editicon)
        alwaysOnLayout = view.findViewById(R.id.alwaysOn_layout)
        alwaysOnError = view.findViewById(R.id.alert_creation_alwayson_error)
        titleSeparator = view.findViewById(R.id.alert_creation_title_separator0)
        separator1 = view.findViewById(R.id.alert_creation_title_separator1)
        separator2 = view.findViewById(R.id.alert_creation_title_separator2)
        separator3 = view.findViewById(R.id.alert_creation_title_separator3)
        startTimeText = view.findViewById(R.id.alert_creation_start_time)
        endTimeText = view.findViewById(R.id.alert_creation_end_time)
        timeErrorGroup = view.findViewById(R.id.alert_creation_time_error_group)
        startLabel = view.findViewById(R.id.alert_creation_start_label)
        endLabel = view.findViewById(R.id.alert_creation_end_label)
        deleteLabel = view.findViewById(R.id.alert_creation_delete_label)
        boundaryLabel = view.findViewById(R.id.alert_creation_boundry_label)
        titleLabel = view.findViewById(R.id.alert_creation_title_label)
        alwaysOnSubgroup = view.findViewById(R.id.alert_creation_alwayson_subgroup)
        daysSelector = view.findViewById(R.id.days_selector_layout)
        speedSelector = view.findViewById(R.id.alert_creation_speedlimit_selector)
        speedLimitGroup = view.findViewById(R.id.alert_creation_speedlimit_group)
        speedLimitLabel = view.findViewById(R.id.alert_creation_speedlimit_label)
        alwaysOnLabel = view.findViewById(R.id.alert_creation_alwayson_label)
        boundaryOnOff = view.findViewById(R.id.alert_creation_boundry_onoff)
        boundaryArrow = view.findViewById(R.id.alert_creation_boundry_arrow)
        separator4 = view.findViewById(R.id.alert_creation_title_separator4_1)
        alwaysOnGroup = view.findViewById(R.id.alert_creation_alwayson_group)
        wrapper = view.findViewById(R.id.alert_creation_wrapper)
        startError = view.findViewById(R.id.alert_creation_start_error)
        endError = view.findViewById(R.id.alert_creation_end_error)
        daysError = view.findViewById(R.id.alert_creation_days_error)
        boundaryError = view.findViewById(R.id.alert_creation_boundary_error)

        // The toolbar views are looked up on the activity, so they are shared with the host and
        // re-wired on each resume by setupFooterButtons.
        toolbarTitle = baseActivity().findViewById(R.id.toolbar_title)
        toolbarSave = baseActivity().findViewById(R.id.toolbar_save)
        toolbarBackArrow = baseActivity().findViewById(R.id.toolbar_back_arrow)

        // The notification layout and both checkboxes are also found through the activity, not
        // through the fragment view.
        notificationsLayout = baseActivity().findViewById(R.id.alert_creation_receive_notifications_layout)
        departureCheckBox = baseActivity().findViewById(R.id.at_departure_check_box)
        arrivalCheckBox = baseActivity().findViewById(R.id.at_arrival_check_box)

        //add functionality to layout
        setupClickListeners()
        val alertHost = alertActivity

        // remembers whether the selected vehicle has a navigation head unit
        alertHost.viewModel.vehiclesLiveData.observe(alertHost) { list ->
            val vid = alertHost.cacheManager.vehicle.vin
            // A null list, no vehicle with the cached VIN, or a null navEnabledHU flag throws a
            // NullPointerException here.
            val selected = list!!.firstOrNull { item -> item.vehicle?.vin == vid }?.vehicle
            navEnabled = selected!!.navEnabledHU!!
        }

        // Read once. Later changes to the LiveData do not rebind the form.
        val uiModel = viewModel.getDriveAlertsLiveData().value
        val data = uiModel?.data?.driveAlerts
        //show/hide sections based on 'sections' parameter
        when (sections) {
            DriverAlertSections.SPEED -> {
                setupSpeedSection(data)

            }
            DriverAlertSections.CURFEW -> {
                setupCurfewSection(data)

            }
            DriverAlertSections.BOUNDARY -> {
                setupBoundarySection(data)

            }
            else -> {
            }
        }

        titleInput?.apply {
            // When focus leaves the title, an empty text is replaced by defaultTitle and any other
            // text is passed through StringUtils.removeSpace.
            setOnFocusChangeListener { _, focused ->
                if (!focused) {
                    if (text.toString().isEmpty()) {
                        this.setText(defaultTitle)
                    } else {
                        this.setText(StringUtils.removeSpace(titleInput?.text.toString()))
                    }
                }
            }
            // Any edit hides the title error immediately. The title is checked again on focus loss
            // or on save.
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    titleError?.gone()
                }

                override fun afterTextChanged(s: Editable?) {
                }
            })
        }
        //Check the title to validate only once the user removes the focus to the input
        titleInput?.onFocusLost {
            validateTitle()
        }
        // Passing false recomputes the indexes from the displayed texts without clearing the days
        // restored by the section binders.
        refreshTimeRange(false)
    }

    /**
     * Adds click listeners to the switch and the textviews which
     * display time values.
     */
    private fun setupClickListeners() {
        // Read before any alert is bound, so the row's initial description reflects the layout's
        // default switch state.
        val isChecked = alwaysOnSwitch?.isChecked
        titleEditIcon?.setViewDescription(resources.getTextArray(R.array.V_DA_023))

        alwaysOnLayout?.apply {
            updateAlwaysOnLabel(isChecked == true)
            // A tap anywhere on the row toggles the switch, so the checked listener below handles
            // both kinds of input.
            setOnClickListener { alwaysOnSwitch?.performClick() }
        }
        alwaysOnSwitch?.apply {
            // Each change recomputes the time range (clearing the selected days), hides or shows
            // the schedule controls, removes a visible always-on error together with its red title
            // separator, and updates the row description. Turning it on also resets separators 1
            // and 2 and hides the time error group.
            setOnCheckedChangeListener { _, isChecked ->
                refreshTimeRange()
                setSectionsVisible(isChecked)
                if (alwaysOnError?.isVisible() == true) {
                    alwaysOnError?.gone()
                    titleSeparator?.setBackgroundColor(this@DriverAlertCreationFragment.resources.getColor(R.color.warm_grey, baseActivity().theme))
                }
                if (isChecked) {
                    separator1?.setBackgroundColor(this@DriverAlertCreationFragment.resources.getColor(R.color.warm_grey, baseActivity().theme))
                    separator2?.setBackgroundColor(this@DriverAlertCreationFragment.resources.getColor(R.color.warm_grey, baseActivity().theme))
                    timeErrorGroup?.gone()
                }
                refreshTimeRange()
                setSectionsVisible(isChecked)
                updateAlwaysOnLabel(isChecked)

            }
        }
        // Both time texts start at the defaults and open the picker, which writes the chosen time
        // back into the tapped view.
        startTimeText?.apply {
            text = defaultStartTime
            setOnClickListener {
                showTimePicker(this)//this shows the time picker
            }
        }
        startLabel?.setViewDescription(resources.getTextArray(R.array.V_DA_027),defaultStartTime)
        endTimeText?.apply {
            text = defaultEndTime
            setOnClickListener {
                showTimePicker(this)
            }
        }
        endLabel?.apply {
            setViewDescription(resources.getTextArray(R.array.V_DA_028),defaultEndTime)
        }
        deleteLabel?.apply {
            // Opens the delete confirmation and tracks an event named with the section in
            // lowercase, for example SPEED gives "speed".
            setOnClickListener {
                showDeleteDialog()
                alertActivity.trackFormattedEvent(DSADF.dsadg("", ""), sections.name.lowercase(Locale.ROOT))
            }
            setViewDescription(resources.getTextArray(R.array.V_DA_029))

        }

        // Sets the initial visibility from the switch before any alert is bound. bindSchedule may
        // change it later.
        setSectionsVisible(alwaysOnSwitch?.isChecked == true)
        //accessibility delegate for the title input
        val accessibilityDelegate = TextAccessibilityDelegate()
        // The title input gets a TextAccessibilityDelegate instance.
        titleInput?.setAccessibilityDelegate(accessibilityDelegate)
    }

    /**
     * Only SPEED and BOUNDARY get a row description. Curfew hides the always-on group in
     * setupCurfewSection.
     */
    private fun updateAlwaysOnLabel(isChecked: Boolean) {
        when (sections) {
            DriverAlertSections.SPEED -> {
                alwaysOnLayout?.setViewDescription(if (isChecked) resources.getTextArray(R.array.V_DA_026) else resources.getTextArray(R.array.V_DA_045))

            }
            DriverAlertSections.BOUNDARY -> {
                alwaysOnLayout?.setViewDescription(if (isChecked) resources.getTextArray(R.array.V_DA_012) else resources.getTextArray(R.array.V_DA_013))

            }
            else -> {

            }
        }
    }

    /**
     * Updates only the start label's accessibility description. The visible time text is set by
     * the picker or bindSchedule.
     */
    private fun updateStartTime(time: String) {

        startLabel?.setViewDescription(resources.getTextArray(R.array.V_DA_027),time)

    }

    /**
     * Counterpart of updateStartTime for the end label.
     */
    fun updateEndTime(time: String) {

        endLabel?.setViewDescription(resources.getTextArray(R.array.V_DA_028),time)

    }

    /**
     * The boundary label's description reflects whether a boundary has been defined, as signalled
     * by boundaryOnOff being enabled.
     */
    private fun updateBoundaryLabel(toggle: Boolean) {
        boundaryLabel?.setViewDescription(if (toggle) resources.getTextArray(R.array.V_DA_032) else resources.getTextArray(R.array.V_DA_046))

    }

    private fun showDeleteDialog() {
        // Only the positive button deletes; the negative one just cancels the dialog.
        val onConfirmPositive = DialogInterface.OnClickListener { _, _ ->
            deleteAlert()
        }
        val onConfirmNegative = DialogInterface.OnClickListener { dialog, _ ->
            dialog.cancel()
        }
        // sendLowercaseRequest is called before the dialog is built.
        baseActivity().sendLowercaseRequest(DSADF.dsadg("", ""))
        showAlertDialog(context = context, dialogHeader = DSADF.dsadg("", ""), dialogMessage = getLocalizedString(DSADF.dsadg("", "")), dialogPositiveButton = getLocalizedString(DSADF.dsadg("", "")), dialogNegativeButton = getLocalizedString(DSADF.dsadg("", "")), positiveButtonClickListener = onConfirmPositive, negativeButtonClickListener = onConfirmNegative, dialogStyle = 0, showLink = true)

    }

    /**
     * Removes the edited alert and frees its slots in the schedule grid, then
     * returns to the previous screen.
     */
    private fun deleteAlert() {
        // The data is marked dirty even for a new alert, where nothing is removed.
        viewModel.setDirty(true)

        // A new alert has nothing stored, so the screen only navigates back.
        if (!isNew) {
            // Throws if the LiveData holds no drive-alerts data. state is the same object whose
            // lists are replaced below.
            val data = viewModel.getDriveAlertsLiveData().value?.data?.driveAlerts!!
            val state = viewModel.getDriveAlertsLiveData().value
            when (sections) {
                DriverAlertSections.SPEED -> {
                    // filterNot builds a new list without the edited identifier. A null list
                    // becomes an empty one.
                    if (data.speed != null) {
                        data.speed =
                            ArrayList(data.speed!!.filterNot {
                                it?.identifier == alertId
                            })
                    } else {
                        data.speed = ArrayList()
                    }
                }
                DriverAlertSections.CURFEW -> {
                    if (data.curfew != null) {
                        data.curfew = ArrayList(data.curfew!!.filterNot { it?.identifier == alertId })
                    } else {
                        data.curfew = ArrayList()
                    }
                }

                DriverAlertSections.BOUNDARY -> {
                    if (data.geofence != null) {
                        data.geofence = ArrayList(data.geofence!!.filterNot { it?.identifier == alertId })
                    } else {
                        data.geofence = ArrayList()
                    }
                }
                DriverAlertSections.VALET -> {
                }
            }

            // Re-posts the mutated state so observers see the removal. postValue delivers
            // asynchronously, after this method returns.
            viewModel.getDriveAlertsLiveData().postValue(state)
            // Only a cloned edit with a bound schedule frees grid slots. The days come from each
            // Schedule's day name through DaysOfWeek.valueOf, which throws for an unknown name.
            // The first timing's indexes are used for every day, with false as the first argument
            // where saveSchedule passes true to occupy them.
            if (schedules.isNotEmpty() && isClone) {
                val sched = when (sections) {
                    DriverAlertSections.SPEED -> {
                        viewModel.getSpeedGrid()
                    }
                    DriverAlertSections.CURFEW -> {
                        viewModel.getCurfewGrid()
                    }
                    DriverAlertSections.BOUNDARY -> {
                        viewModel.getGeofenceGrid()
                    }
                    DriverAlertSections.VALET -> {
                        // For VALET the method returns here and skips the back navigation below.
                        return
                    }
                }
                DriveAlertUtils.fillDaySlots(false,
                    sched,
                    schedules.map { day -> DaysOfWeek.valueOf(day.day) } as MutableList<DaysOfWeek>,
                    schedules[0].timings[0].startIndex,
                    schedules[0].timings[0].endIndex)
            }
        }
        baseActivity().onBackPressed()
    }

    /**
     * Shows the time picker and writes the selected time into [v],
     * unless start and end would become identical.
     */
    fun showTimePicker(v: LocalizedTextView) {

        // The callback stores the picked time in startTime or endTime, chosen by the tapped view's
        // id. It then recomputes both indexes, the other one from its stored string through
        // DriveAlertUtils.normalizeTime, split on ':' and parsed as hour and minute.
        baseActivity().showTimePickerDialog(15,
            callback = { _, hour, minute ->
                var mStr = ""
                if (minute < 10) {
                    mStr = "" + minute
                } else {
                    mStr = "" + minute
                }
                if (v.getId() == R.id.alert_creation_start_time) {
                    if (hour < 10) {
                        startTime = "" + hour + "" + mStr
                    } else {
                        startTime = "" + hour + "" + mStr

                    }
                    startIndex = DriveAlertUtils.slotIndex(hour, minute)
                    endIndex =
                        DriveAlertUtils.slotIndex(DriveAlertUtils.normalizeTime(endTime).split(':')[0].toInt(),
                            DriveAlertUtils.normalizeTime(endTime).split(':')[1].toInt())
                } else{
                    if (hour<10) {
                        endTime = "" + hour + "" + mStr
                    }
                    else{
                        endTime = "" + hour + "" + mStr
                    }
                        endIndex = DriveAlertUtils.slotIndex(hour, minute)
                    startIndex =
                        DriveAlertUtils.slotIndex(DriveAlertUtils.normalizeTime(startTime).split(':')[0].toInt(),
                            DriveAlertUtils.normalizeTime(startTime).split(':')[1].toInt())

                }
                if (startIndex == endIndex) {
                    baseActivity().showMessageDialog(DSADF.dsadg("", ""),
                        getLocalizedString(DSADF.dsadg("", "")),
                        getLocalizedString(DSADF.dsadg("", "")))
                    startTime = startTimeText?.text.toString()
                    endTime = endTimeText?.text.toString()
                } else {
                    // The displayed text is rendered from a Calendar set to the picked hour and
                    // minute, using the device's 12- or 24-hour time format.
                    val cal = Calendar.getInstance()
                    cal.set(Calendar.HOUR_OF_DAY, hour)
                    cal.set(Calendar.MINUTE, minute)
                    v.text =
                        DateFormat.getTimeFormat(context).format(cal.time)
                    // Both accessibility descriptions are refreshed from the stored strings,
                    // whichever side was picked.
                    updateStartTime(startTime)
                    updateEndTime(endTime)
                }

            })
    }

    /**
     * Hides ([visible] `true`) or shows the always-on subgroup, the days selector
     * and the second and third separators, animating the parent.
     */
    private fun setSectionsVisible(visible: Boolean) {
        // Each view starts a transition on its own parent, so hiding or showing the four views
        // animates.
        alwaysOnSubgroup?.goneIf(visible)?.beginTransitionOnParent()
        daysSelector?.goneIf(visible)?.beginTransitionOnParent()
        separator1?.goneIf(visible)?.beginTransitionOnParent()
        separator2?.goneIf(visible)?.beginTransitionOnParent()
    }

    @SuppressLint("")
    fun setupSpeedSection(data: DriveAlerts?) {
        // The threshold mode is used only for vehicles with a navigation head unit whose sdp
        // equals the fixed value. The same flag also picks the speed-limit label text.
        val isVinRegular = navEnabled && appSettings.vehicle.sdp == DSADF.dsadg("", "")

        speedSelector?.isThreshold = isVinRegular
        speedLimitGroup?.show()
        titleLabel?.text = getLocalizedString(DSADF.dsadg("", ""))
        speedSelector?.updateUnits(getUnitSystem())
        speedLimitLabel?.text =
            if(isVinRegular)getLocalizedString(DSADF.dsadg("", "")) else getLocalizedString(DSADF.dsadg("", ""))

        titleEditIcon?.setViewDescription(resources.getTextArray(R.array.V_DA_023))
        alwaysOnLabel?.setViewDescription(if (alwaysOnSwitch?.isChecked == true) resources.getTextArray(R.array.V_DA_026) else resources.getTextArray(R.array.V_DA_045))

        // When editing, `also` passes the found alert, or null if none matches, to bindSpeed,
        // which ignores null. For a new alert, the title is the template filled with the list size
        // plus one; for example, two existing speed alerts give "3".
        val editSpeed : Speed? =
            if (!isNew && data != null) {
                data.speed?.find { it?.identifier == alertId }.also {
                    bindSpeed(it)
                }
            } else {
                titleInput?.setText(StringUtils.getStringfromJson(DSADF.dsadg("", ""),  *arrayOf("${(data?.speed?.size ?: 0) +1}")))

                null
            }

        // Snapshots either the generated title or the bound alert's name, so an emptied title
        // later falls back to it.
        defaultTitle = titleInput?.text.toString()

        if (editSpeed != null) {
            // For an edited alert, DriveAlertUtils.runIfNotMetric decides, from the alert's unit,
            // whether applySpeedUnit runs.
            DriveAlertUtils.runIfNotMetric(this, editSpeed.unitOfMeasure) {
                applySpeedUnit(editSpeed)
            }
        }
    }

    /**
     * Overwrites the alert's unit from the app's unit system and resets its threshold, then
     * rebinds so the form shows the new values.
     */
    fun applySpeedUnit(editSpeed : Speed?){
        if (editSpeed != null) {
            editSpeed.unitOfMeasure = if (unitSystem == UnitPreferences2.System.METRIC) DSADF.dsadg("", "") else DSADF.dsadg("", "")
            // The threshold becomes 5 when navigation is enabled; otherwise it is 65 or 40,
            // depending on which unit was just written.
            editSpeed.thresholdAbsolute = if (navEnabled) 5 else if (editSpeed.unitOfMeasure == DSADF.dsadg("", "")) 65 else 40
        }
        bindSpeed(editSpeed)
    }

    /**
     * The schedule is bound first with auto-select allowed, then the title and the selector value
     * are set from the alert.
     */
    fun bindSpeed( editSpeed : Speed?) {
        editSpeed?.apply {

            bindSchedule(this.schedule, true)
            titleInput?.run {
                this.setText(this@apply.name)
            }
            speedSelector?.applySpeed(this@apply.thresholdAbsolute.toDouble())
        }
    }

    @SuppressLint("")
    fun setupCurfewSection(data: DriveAlerts?) {
        titleLabel?.text = getLocalizedString(DSADF.dsadg("", ""))
        // Curfew never shows the always-on option. refreshTimeRange's always-on branch needs this
        // group visible, and buildDaysList always uses the selected days for CURFEW.
        alwaysOnGroup?.gone()
        // Passing false shows the time and day controls.
        setSectionsVisible(false)
        titleEditIcon?.setViewDescription(resources.getTextArray(R.array.V_DA_023))
        startLabel?.setViewDescription(resources.getTextArray(R.array.V_DA_027),defaultStartTime)
        if (!isNew && data != null) {
            val curfewList = data.curfew
            if (curfewList != null) {
                val editCurfew = curfewList.find { it?.identifier == alertId }
                if (editCurfew != null) {
                    editCurfew.apply {
                        // Binding with mayAutoSelect false leaves the curfew's stored times
                        // unchanged even when it covers every day.
                        bindSchedule(this.schedule, false)
                        titleInput?.run {
                            this.setText(this@apply.name)
                        }
                    }
                }
            }
        }
        else{
            // A new curfew gets the template title filled with the list size plus one, or 1 when
            // the list is null.
            titleInput?.setText(StringUtils.getStringfromJson(DSADF.dsadg("", ""),  *arrayOf("${(data?.curfew?.size ?: 0) +1}")))
        }

    }

    @SuppressLint("")
    fun setupBoundarySection(data: DriveAlerts?) {
        titleLabel?.text = getLocalizedString(DSADF.dsadg("", ""))
        // An edit binds the matching geofence, or nothing if no identifier matches. A new one gets
        // a numbered title: 1 when the list is null, otherwise size plus one. Departure
        // notification is checked by default.
        val editGeofence : Geofence? =
            if (!isNew && data != null) {
                data.geofence?.find { it?.identifier == alertId }.also {
                    bindGeofence(it)
                }
            } else {
                if (data?.geofence == null) {
                    titleInput?.setText(StringUtils.getStringfromJson(DSADF.dsadg("", ""),  *arrayOf(("${1}"))))
                } else {
                    titleInput?.setText(StringUtils.getStringfromJson(DSADF.dsadg("", ""),  *arrayOf(("${data.geofence!!.size + 1}"))))
                }
                departureCheckBox?.isChecked = true
                departureChecked = true
                null
            }
        boundaryOnOff?.show()
        boundaryArrow?.show()
        separator4?.show()
        // A null vehicle year counts as 0. Years after 2019 show the arrival and departure
        // notification choices.
        modelYear = appSettings.vehicle.year ?: 0
        if(modelYear>2019) notificationsLayout?.show()
        boundaryLabel?.apply {
            show()
            // The boundary row opens the map editor. Its result returns through onActivityResult
            // with request code 0.
            setOnClickListener {
                openBoundaryMap()
            }
            setViewDescription(if (boundaryOnOff?.isEnabled == true) resources.getTextArray(R.array.V_DA_032) else resources.getTextArray(R.array.V_DA_046))
        }
        startLabel?.setViewDescription(this.resources.getTextArray(R.array.V_DA_027), defaultStartTime)
        // Only an edited geofence whose shape differs from the fixed value can get the unit
        // defaults, and only when DriveAlertUtils.runIfNotMetric runs the block.
        if (editGeofence != null && editGeofence.shape != DSADF.dsadg("", "")) {
            DriveAlertUtils.runIfNotMetric(this, editGeofence.radiusUnits) {
                applyGeofenceDefaults(editGeofence)
            }
        }

        departureCheckBox?.apply {
            // Unchecking both boxes hides the save button. Unlike setupFooterButtons, this check
            // does not depend on modelYear.
            setOnCheckedChangeListener { _, isChecked ->
                departureChecked=isChecked
                toolbarSave?.goneIf(!departureChecked&&!arrivalChecked)
            }
        }
        arrivalCheckBox?.apply {
            setOnCheckedChangeListener { _, isChecked ->
                arrivalChecked=isChecked
                toolbarSave?.goneIf(!arrivalChecked&&!departureChecked)
            }
        }

    }

    private fun openBoundaryMap() {
        val toBoundaryMap = Intent(baseActivity(), BoundaryMapActivityV2::class.java)
        // The current working geofence is passed to the map as Gson JSON, so an edited boundary
        // opens with its existing shape.
        toBoundaryMap.putExtra(DSADF.dsadg("", ""), Gson().toJson(geofence))
        startActivityForResult(toBoundaryMap, 0)
    }

    fun applyGeofenceDefaults(editGeofence :  Geofence?){
        editGeofence?.apply {

            // Resets the units from the app's unit system and the shape to a fixed value, and sets
            // the radius to 0.5 or 0.25 depending on the chosen units, before rebinding.
            this.radiusUnits = if (unitSystem == UnitPreferences2.System.METRIC) DSADF.dsadg("", "") else DSADF.dsadg("", "")
            this.shape = DSADF.dsadg("", "")
            this.radius =if (this.radiusUnits == DSADF.dsadg("", "")) 0.5 else 0.25

        }
        bindGeofence(editGeofence)
    }

    @SuppressLint("")
    fun bindGeofence(editGeofence : Geofence?) {
        editGeofence?.apply {
            bindSchedule(this.schedule, true)
            geofence = editGeofence
            titleInput?.apply {
                this.setText(editGeofence.name)
            }
            boundaryOnOff?.apply {
                isEnabled = true
                // Marks the boundary as defined, which also switches the label description through
                // updateBoundaryLabel.
                text = getLocalizedString(DSADF.dsadg("", ""))
                updateBoundaryLabel(this.isEnabled)
            }
            // Each flag is true when breachType equals one of two fixed values, and the checkboxes
            // are then set to match. A checkbox change also fires its listener in
            // setupBoundarySection if that listener is already attached.
            departureChecked=breachType ==DSADF.dsadg("", "") || breachType ==DSADF.dsadg("", "")
            arrivalChecked=breachType ==DSADF.dsadg("", "") || breachType ==DSADF.dsadg("", "")
            departureCheckBox?.apply {
                isChecked = departureChecked
            }
            arrivalCheckBox?.apply {
                isChecked = arrivalChecked
            }
        }
    }

    /**
     * Treats a schedule as always-on only when it has one entry per DaysOfWeek value and the first
     * timing's start and end hour parts each match one of three fixed values.
     */
    fun bindSchedule(sch: ArrayList<Schedule>, mayAutoSelect : Boolean) {
        var isAlways = sch.size == DaysOfWeek.values().size
        if (isAlways) {
            val start = sch[0].timings[0].startTime.split(DSADF.dsadg("", ""))[0]
            val end = sch[0].timings[0].endTime.split(DSADF.dsadg("", ""))[0]
            isAlways = (start == DSADF.dsadg("", "") || start == DSADF.dsadg("", "") || start == DSADF.dsadg("", "")) && (end == DSADF.dsadg("", "") || end == DSADF.dsadg("", "") || end == DSADF.dsadg("", ""))
        }
        // Changing the switch fires its listener, which clears the day selection. The selection is
        // restored at the end of this method.
        alwaysOnSwitch?.isChecked = isAlways
        // With auto-select allowed, an always-on schedule hides the time and day controls, and its
        // first timing's start and end strings are overwritten with fixed values in the alert's
        // own Schedule object.
        if(isAlways && mayAutoSelect){
            refreshTimeRange()
            setSectionsVisible(isAlways)
            sch[0].timings[0].startTime = DSADF.dsadg("", "")
            sch[0].timings[0].endTime = DSADF.dsadg("", "")
        }

        schedules=sch


        // Parses the first timing's start: the hour comes from the first part, and the minute from
        // the first piece of the second part, or from a fixed value when that part is blank. The
        // string must contain the separator, or indexing part 1 throws.
        val calendarStart = Calendar.getInstance()
        val fullStart = sch[0].timings[0].startTime
        val elmsStart = fullStart.split(DSADF.dsadg("", ""))
        calendarStart.set(Calendar.HOUR_OF_DAY, elmsStart[0].toInt())
        if (elmsStart[1].isBlank()) calendarStart.set(Calendar.MINUTE, DSADF.dsadg("", "").toInt())
        else calendarStart.set(
            Calendar.MINUTE,
            elmsStart[1].split(DSADF.dsadg("", ""),DSADF.dsadg("", ""),DSADF.dsadg("", ""))[0].toInt())

        // The displayed and stored start use the device's time format, while startIndex is
        // computed from the raw stored string.
        startTimeText?.text = DateFormat.getTimeFormat(context).format(calendarStart.time)
        startTime = startTimeText?.text.toString()
        startIndex= DriveAlertUtils.slotIndex(fullStart)


        val fullEnd = sch[0].timings[0].endTime
        val elmsEnd=fullEnd.split(DSADF.dsadg("", ""))
        val calendarEnd = Calendar.getInstance()
        calendarEnd.set(Calendar.HOUR_OF_DAY, elmsEnd[0].toInt())
        if (elmsEnd[1].isBlank()) calendarEnd.set(Calendar.MINUTE, DSADF.dsadg("", "").toInt())
        else calendarEnd.set(
            Calendar.MINUTE,
            elmsEnd[1].split(DSADF.dsadg("", ""),DSADF.dsadg("", ""),DSADF.dsadg("", ""))[0].toInt())

        // When start and end strings are equal, the displayed end is moved 900,000 ms (15 minutes)
        // later so the two texts differ. endIndex is still computed from the raw end string.
        if(sch[0].timings[0].startTime==fullEnd){
            calendarEnd.timeInMillis+=1000*60*15
        }
        endTimeText?.text = DateFormat.getTimeFormat(context).format(calendarEnd.time)
        endTime = endTimeText?.text.toString()
        endIndex = DriveAlertUtils.slotIndex(fullEnd)


        // Always-on clears the day selection; otherwise the days come from
        // VehicleHelper.getDaysOfWeek for this schedule.
        daysSelector?.setSelectedDays(if (isAlways) ArrayList() else VehicleHelper.getDaysOfWeek(sch))
    }

    override fun onResume() {
        super.onResume()
        // The footer is re-wired on every resume, including the return from the boundary map,
        // because the toolbar views belong to the activity.
        setupFooterButtons()
    }

    /**
     * Shows and wires the toolbar buttons:
     * - **cancel**: asks for confirmation, then navigates back
     * - **save**: validates the title and saves the alert
     * - **back**: hidden
     */
    @SuppressLint("")
    private fun setupFooterButtons() {
        val alertHost = baseActivity() as DriverAlertActivity

        // The toolbar title acts as the cancel action, navigating back only after the confirmation
        // dialog's positive button.
        toolbarTitle?.apply {
            show()
            text = getLocalizedString(DSADF.dsadg("", ""))
            setOnClickListener {
                showConfirmDialog {
                    baseActivity().onBackPressed()
                }
            }
             setViewDescription(resources.getTextArray(R.array.V_DA_021))

        }
        toolbarSave?.apply {
            // The save button is hidden only for vehicles newer than 2019 with neither
            // notification checked. Other sections keep modelYear 0, so they always show it.
            goneIf(!departureChecked&&!arrivalChecked&&modelYear>2019)
            text = getLocalizedString(DSADF.dsadg("", ""))
            // DebouncedClickListener wraps the save handler.
            setOnClickListener(DebouncedClickListener { onSaveClick(it) })
            setViewDescription(resources.getTextArray(R.array.V_DA_022))

        }
        toolbarBackArrow?.gone()?.beginTransitionOnParent()
    }

    private fun onSaveClick(view:View) {
        val vl = titleInput?.text.toString()
        // A title matching alertNameRX goes straight to saveAlert, which runs the remaining
        // checks. Otherwise the title error is shown.
        if (alertNameRX.matches(vl) ) {
            saveAlert()
            return
        }
        validateTitle()
    }


    private fun validateTitle(){
        val vl = titleInput?.text.toString()
        // A non-empty title that fails the pattern gets one message. An empty title is blank, so
        // it gets the second message. A null text leaves the message null.
        if (!alertNameRX.matches(vl) ){
            titleError?.show()
            val highColor = GraphicStyleHelper.getGraphicStyle(DSADF.dsadg("", "")).notificationHighColor
            titleSeparator?.setBackgroundColor(highColor)
            titleError?.setText(
                if (titleInput?.text?.isNotEmpty() == true) getLocalizedString(DSADF.dsadg("", ""))
                else if (titleInput?.text?.isBlank() == true) getLocalizedString(DSADF.dsadg("", ""))
                else null
            )
        }
        else{
            titleError?.gone()
            titleSeparator?.setBackgroundColor(resources.getColor(R.color.warm_grey, baseActivity().theme))
        }
    }

    /**
     * Shows a confirmation dialog; the "OK" button invokes [function].
     */
   public fun showConfirmDialog(function: () -> Unit) {
        // The negative button does nothing beyond the dialog's default dismissal.
        val onConfirm = DialogInterface.OnClickListener { _, _ -> function() }
        val onCancel = DialogInterface.OnClickListener { _, _ ->  }
        baseActivity().sendLowercaseRequest(getLocalizedString(DSADF.dsadg("", "")))
        val dialogHeader = getLocalizedString(DSADF.dsadg("", ""))
        val dialogMessage = getLocalizedString(DSADF.dsadg("", ""))
        val dialogPositiveButton = getLocalizedString(DSADF.dsadg("", ""))
        val dialogNegativeButton = getLocalizedString(DSADF.dsadg("", ""))
         // Unlike showDeleteDialog, this calls show() on the dialog that showAlertDialog returns.
         showAlertDialog(context = context, dialogHeader = dialogHeader, dialogMessage = dialogMessage, dialogPositiveButton = dialogPositiveButton, dialogNegativeButton = dialogNegativeButton, positiveButtonClickListener = onConfirm, negativeButtonClickListener = onCancel, dialogStyle = 0, showLink = true).show()
    }

    /**
     * Validates the form, shows the field errors and, when everything is valid,
     * stores the alert and closes the screen.
     */
    @SuppressLint("")
    private fun saveAlert() {
        // An edit is detected from a non-blank alertId, not from isNew.
        val isEdit = alertId.isNotNullOrBlank()

        // Always-on counts only while the switch is visible, so curfew, whose always-on group is
        // hidden, never takes the always-on error path.
        val alwaysOn = alwaysOnSwitch?.isChecked == true && alwaysOnSwitch?.isVisible() == true

        //build days list for which the alert must be sent
        val daysList = buildDaysList()


        // buildDaysList returns null when the switch or the day selector is missing. The save then
        // stops without any message.
        if ( daysList == null) return

        //the schedule grid is stored in the viewmodel
        val schedGrid = when (sections) {
            DriverAlertSections.SPEED -> {
                viewModel.getSpeedGrid()
            }
            DriverAlertSections.CURFEW -> {
                viewModel.getCurfewGrid()
            }
            DriverAlertSections.BOUNDARY -> {
                viewModel.getGeofenceGrid()
            }
            DriverAlertSections.VALET -> {
                return
            }
        }
        // A cloned edit first frees its previous slots so it does not collide with its own old
        // range. The else branch at the end marks them again when the save fails.
        if (isEdit && isClone){
            DriveAlertUtils.fillScheduleGrid(false,schedGrid, schedules)
        }

        // Only the boundary section needs a drawn shape; the other sections pass this check.
        val isBorder = if (sections == DriverAlertSections.BOUNDARY) hasBoundaryShape() else true
        // A blank title is replaced with the numbered default before uniqueness is checked.
        if (titleInput?.text?.isBlank() == true) updateDefaultTitle()

        // Excludes the edited alert when isEdit is true. It also reports false while the title
        // error is visible.
        val hasName: Boolean = isNameUnique(isEdit)

        val hasDays = hasNonEmptyDaysList(daysList)
        // The range must be free in the section grid on every chosen day between startIndex and
        // endIndex.
        val hasTime = DriveAlertUtils.isRangeFree(schedGrid, daysList, startIndex, endIndex)
        wrapper?.beginDelayedTransition()
        // An occupied range is reported on the always-on row when always-on is active, and
        // otherwise on the time error group with separators 1 to 3 highlighted.
        if (alwaysOn) {
            timeErrorGroup?.gone()
            alwaysOnError?.goneIf(hasTime)
        } else {
            alwaysOnError?.gone()
            timeErrorGroup?.goneIf(hasTime)
            if(timeErrorGroup?.isVisible() == true) {
                val highColor = GraphicStyleHelper.getGraphicStyle(DSADF.dsadg("", "")).notificationHighColor
                separator1?.setBackgroundColor(highColor)
                separator2?.setBackgroundColor(highColor)
                separator3?.setBackgroundColor(highColor)
            }
            else{
                separator1?.setBackgroundColor(this@DriverAlertCreationFragment.resources.getColor(R.color.warm_grey, baseActivity().theme))
                separator2?.setBackgroundColor(this@DriverAlertCreationFragment.resources.getColor(R.color.warm_grey, baseActivity().theme))
                separator3?.setBackgroundColor(this@DriverAlertCreationFragment.resources.getColor(R.color.warm_grey, baseActivity().theme))
            }
        }
        if(alwaysOnError?.isVisible() == true){
            val highColor = GraphicStyleHelper.getGraphicStyle(DSADF.dsadg("", "")).notificationHighColor
            titleSeparator?.setBackgroundColor(highColor)
        }
        else{
            titleSeparator?.setBackgroundColor(this@DriverAlertCreationFragment.resources.getColor(R.color.warm_grey, baseActivity().theme))
        }

        // The boundary error shows only when the boundary has no shape; for other sections
        // isBorder is true, so it stays hidden.
        boundaryError?.let { errorView ->
            errorView.goneIf(isBorder)
            if (errorView.isVisible()){
                val highColor = GraphicStyleHelper.getGraphicStyle(DSADF.dsadg("", "")).notificationHighColor
                separator4?.setBackgroundColor(highColor)
            }
            else{
                separator4?.setBackgroundColor(errorView.resources.getColor(R.color.warm_grey, baseActivity().theme))
            }
        }

        titleError?.let { errorView ->
            if (!hasName) {
                errorView.show()
                errorView.text = getLocalizedString(DSADF.dsadg("", ""))
                val highColor = GraphicStyleHelper.getGraphicStyle(DSADF.dsadg("", "")).notificationHighColor
                titleSeparator?.setBackgroundColor(highColor)
            } else {
                errorView.gone()
                titleSeparator?.setBackgroundColor(errorView.resources.getColor(R.color.warm_grey, baseActivity().theme))
            }
        }
        // The breach key comes from the two checkboxes, with a missing box counting as unchecked.
        val state = buildAlertStateKey(departureCheckBox?.isChecked ?: false, arrivalCheckBox?.isChecked ?: false)

        when {
            // On success the slots are occupied, the alert is replaced or appended, and the screen
            // closes, in that order.
            hasTime && hasName && hasDays && isBorder -> {
                    saveSchedule(schedGrid, daysList)
                   saveAlertByType(alertId, state)
                    finishSave()
            }
            // A schedule error without title or boundary errors offers to save anyway, which then
            // deactivates the overlapping alerts.
            hasOnlyTitleAndBoundaryErrors() -> {
                    showSaveErrorDialog()
            }
            else -> {
            // An empty day selection flags the selector and stops before the generic dialog.
            daysSelector?.let { selector ->
                if (selector.getSelectedDays()?.isEmpty() == true) {
                    daysSelector?.setErrorVisible(true)
                    return
                }
            }
            // The generic error dialog appears only when none of the six error views is visible,
            // and a cloned edit then re-occupies the slots freed before validation.
            if (!hasFieldError()) {
                baseActivity().sendLowercaseRequest(DSADF.dsadg("", ""))
                showAlertDialog(context = context,  dialogMessage = getLocalizedString(DSADF.dsadg("", "")),
                    dialogPositiveButton = getLocalizedString(DSADF.dsadg("", "")))
                if (isEdit && isClone) {
                    DriveAlertUtils.fillScheduleGrid(true, schedGrid, schedules)
                }
            }
        }
        }
    }
    /** Leaves the creation screen once the edited alert has been saved. */
    private fun finishSave() {
        // Closing goes through the activity's back handling, as cancel and delete do.
        baseActivity().onBackPressed()
    }

    /**
     * Maps the four combinations of the two flags to four fixed keys. Both false falls through to
     * the last key.
     */
    fun buildAlertStateKey(hasNotGeofEnter:Boolean , hasNotGeofExit:Boolean) : String{
        if(hasNotGeofEnter && hasNotGeofExit){
            return DSADF.dsadg("", "")
        }
        if(hasNotGeofEnter   && !hasNotGeofExit){
            return DSADF.dsadg("", "")
        }
         if(!hasNotGeofEnter && hasNotGeofExit){
            return DSADF.dsadg("", "")
        }
         return DSADF.dsadg("", "")
    }

    /**
     * The dialog opens when daysError exists and is hidden, or when it is visible with a text
     * other than one specific message. A null daysError, or that message, returns without a
     * dialog.
     */
    private fun showSaveErrorDialog() {
        val daysErrorView = daysError
        if (daysErrorView == null || daysErrorView.isVisible()) {
            if (daysError == null || daysError?.isVisible() != true) {
                return
            }
            if (daysError?.text == getLocalizedString(DSADF.dsadg("", ""))) {
                return
            }
        }
        // Confirming saves despite the overlap, and saveSectionAlerts then deactivates the
        // colliding alerts.
        val onConfirm = DialogInterface.OnClickListener { _, _ -> saveSectionAlerts() }
        val onCancel = DialogInterface.OnClickListener { dialog, _ -> dialog.cancel() }
        showAlertDialog(context = context, dialogHeader = getLocalizedString(DSADF.dsadg("", "")), dialogMessage = getLocalizedString(DSADF.dsadg("", "")), dialogPositiveButton = getLocalizedString(DSADF.dsadg("", "")), dialogNegativeButton = DSADF.dsadg("", ""), positiveButtonClickListener = onConfirm, negativeButtonClickListener = onCancel, dialogStyle = 0, showLink = false).show()
    }

    private fun saveSectionAlerts() {
        val schedGrid = when (sections) {
            DriverAlertSections.SPEED -> {
                viewModel.getSpeedGrid()
            }
            DriverAlertSections.CURFEW -> {
                viewModel.getCurfewGrid()
            }
            DriverAlertSections.BOUNDARY -> {
                viewModel.getGeofenceGrid()
            }
            DriverAlertSections.VALET -> {
                return
            }
        }

        // The slots are occupied without the isRangeFree check, because the overlaps are resolved
        // by disableOverlappingAlerts.
        val daysList = buildDaysList() ?: return
        saveSchedule(schedGrid, daysList)
        // A null breach key makes saveGeofenceAlert fall back to its default. The returned
        // identifier becomes alertId for the activation step.
        alertId = saveAlertByType(alertId, null)

        disableOverlappingAlerts(sections, buildSchedules(), schedGrid, alertId)
        finishSave()
    }

    /**
     * Deactivates the other alerts of [sections] whose schedules collide with [list],
     * then activates the alert [id].
     */
    fun disableOverlappingAlerts(sections: DriverAlertSections, list: ArrayList<Schedule>, schedGrid: Grid<Int>, id: String?) {
        // Builds a grid from the new schedules, then deactivates every alert of the section whose
        // schedule is not free in it. This includes the alert just saved, whose schedule equals
        // the new one, and persistAlert reactivates it afterwards by id.
        val newGrid = DriveAlertUtils.buildScheduleGrid(list)
        val state = viewModel.getDriveAlertsLiveData()
        // Throws if the LiveData holds no value.
        val alerts = state.value!!.data
        val driveAlerts = alerts?.driveAlerts
        if (driveAlerts != null) {
            when (sections) {
                DriverAlertSections.SPEED -> {
                    val updated = ArrayList<Speed?>()
                    driveAlerts.speed?.forEach { speed ->
                        if (speed != null && !DriveAlertUtils.isScheduleFree(newGrid, speed.schedule)) {
                            speed.isActive = false
                            // Each deactivated alert's schedule is passed to fillScheduleGrid with
                            // true on the section grid.
                            DriveAlertUtils.fillScheduleGrid(true, schedGrid, speed.schedule)
                        }
                        updated.add(speed)
                    }
                    // Assigning value, even with the same object, notifies observers of the
                    // updated list.
                    state.value = state.value?.also { it.data?.driveAlerts?.speed = updated }
                }
                DriverAlertSections.CURFEW -> {
                    val updated = ArrayList<Curfew?>()
                    driveAlerts.curfew?.forEach { curfew ->
                        if (curfew != null && !DriveAlertUtils.isScheduleFree(newGrid, curfew.schedule)) {
                            curfew.isActive = false
                            DriveAlertUtils.fillScheduleGrid(true, schedGrid, curfew.schedule)
                        }
                        updated.add(curfew)
                    }
                    state.value = state.value?.also { it.data?.driveAlerts?.curfew = updated }
                }
                DriverAlertSections.BOUNDARY -> {
                    val updated = ArrayList<Geofence?>()
                    driveAlerts.geofence?.forEach { fence ->
                        if (fence != null && !DriveAlertUtils.isScheduleFree(newGrid, fence.schedule)) {
                            fence.isActive = false
                            DriveAlertUtils.fillScheduleGrid(true, schedGrid, fence.schedule)
                        }
                        updated.add(fence)
                    }
                    state.value = state.value?.also { it.data?.driveAlerts?.geofence = updated }
                }
                DriverAlertSections.VALET -> {
                    return
                }
            }
        }
        // Marks the fragment's schedules field in the grid and activates the alert with identifier
        // id.
        persistAlert(id, true, schedules, schedGrid)
    }

    /**
     * Sets isActive on the alert whose identifier equals state and re-emits the LiveData. A null
     * entry in the list throws through `!!`.
     */
    fun setAlertActive(state : String?, state1: Boolean) {
        val data = viewModel.getDriveAlertsLiveData().value!!.data
        data?.driveAlerts?.also { dA ->
            when (sections) {
                DriverAlertSections.SPEED -> {
                    dA.speed?.find { it!!.identifier == state }?.isActive = state1
                    viewModel.getDriveAlertsLiveData().reemit()
                }
                DriverAlertSections.CURFEW -> {
                    dA.curfew?.find { it!!.identifier == state }?.isActive = state1
                    viewModel.getDriveAlertsLiveData().reemit()
                }

                DriverAlertSections.BOUNDARY -> {
                    dA.geofence?.find { it!!.identifier == state }?.isActive = state1
                    viewModel.getDriveAlertsLiveData().reemit()
                }
                DriverAlertSections.VALET -> {
                }
            }
        }
    }

    /**
     * The same flag both fills the grid and becomes the active state.
     */
    fun persistAlert(newSate: String?, isClick: Boolean, schedule: java.util.ArrayList<Schedule>, schedGrid: Grid<Int>){
        DriveAlertUtils.fillScheduleGrid(isClick, schedGrid, schedule)
        setAlertActive(newSate,isClick)
    }

    /**
     * True when any of the six error views is visible, which keeps the generic error dialog from
     * stacking on field errors.
     */
    private fun hasFieldError(): Boolean{
        return titleError?.isVisible() == true || alwaysOnError?.isVisible() == true || startError?.isVisible() == true || endError?.isVisible() == true || daysError?.isVisible() == true || boundaryError?.isVisible() == true
    }

    private fun hasOnlyTitleAndBoundaryErrors(): Boolean{
        // True when a schedule error is visible while the title and boundary errors both report
        // isInvisible.
        return  (alwaysOnError?.isVisible() == true || startError?.isVisible() == true || endError?.isVisible() == true || daysError?.isVisible() == true) && titleError?.isInvisible() == true && boundaryError?.isInvisible() == true
    }
    /**
     * Returns null when the switch is missing. Curfew or an unchecked switch uses the selector's
     * days; otherwise the result is every DaysOfWeek value, so an always-on speed alert covers all
     * days.
     */
    fun buildDaysList(): List<DaysOfWeek>? {
        return alwaysOnSwitch?.run {
            val any=! this.isChecked
            val curfew=sections==DriverAlertSections.CURFEW
            if (any||curfew) daysSelector?.getSelectedDays() else DaysOfWeek.values().toMutableList()
        }
    }

    public fun hasNonEmptyDaysList( daysList: List<DaysOfWeek>?): Boolean{
        // Null and empty both count as no days.
        return !daysList.isNullOrEmpty()
    }
    private fun hasBoundaryShape(): Boolean{
        // The shape is set only by onActivityResult, bindGeofence or applyGeofenceDefaults, so a
        // new boundary without a map result fails this check.
        return geofence.shape.isNotBlank()
    }


    /**
     * Checks that no other alert of the section already uses the title;
     * [isNameUniqueImpl] excludes the edited alert from the comparison.
     */
    public fun isNameUnique( isNameUniqueImpl: Boolean): Boolean{
        // Throws when the data or the section's list is null.
        val uiModel = viewModel.getDriveAlertsLiveData().value?.data!!
        val driveAlerts : DriveAlerts? = uiModel.driveAlerts

        val dAList: List<String?> = when (sections) {
            DriverAlertSections.SPEED -> {
                var speedList: List<Speed?> = driveAlerts?.speed!!
                if (isNameUniqueImpl) speedList = speedList.filter { it!!.identifier != alertId }
                speedList.map { it!!.name }
            }
            DriverAlertSections.CURFEW -> {
                var curfewList: List<Curfew?> = driveAlerts?.curfew!!
                if (isNameUniqueImpl) curfewList = curfewList.filter { it!!.identifier != alertId }
                curfewList.map { it!!.name }
            }
            DriverAlertSections.BOUNDARY -> {
                var geofenceList: List<Geofence?> = driveAlerts?.geofence!!
                if (isNameUniqueImpl) geofenceList = geofenceList.filter { it!!.identifier != alertId }
                geofenceList.map { it!!.name }
            }
            DriverAlertSections.VALET -> {
                return true
            }
        }
        dAList.run {
            forEach {
                // The comparison is exact and case-sensitive against the current title text.
                if (it == titleInput?.text.toString()) return false
            }
        }
        // Even with no duplicate, the name counts as unique only when the title error view exists
        // and is hidden.
        return titleError?.let { !it.isVisible() } ?: false
    }

    public fun saveSchedule( schedGrid: Grid<Int>,daysList: List<DaysOfWeek>){
        // Passes true to occupy each chosen day's slots from startIndex to endIndex in the section
        // grid.
        DriveAlertUtils.fillDaySlots(true, schedGrid, daysList, startIndex, endIndex)
    }

    /**
     * Dispatches to the section's save method. Boundary receives the breach key or a fixed
     * default, and VALET stores nothing and returns null.
     */
    public fun saveAlertByType( iidentifier: String?, risk:String?): String?{
        return when (sections) {
            DriverAlertSections.SPEED -> {
                saveSpeedAlert(iidentifier)
            }
            DriverAlertSections.CURFEW -> {
                saveCurfewAlert(iidentifier)
            }
            DriverAlertSections.BOUNDARY -> {
                saveGeofenceAlert(iidentifier,risk ?:DSADF.dsadg("", ""))
            }
            DriverAlertSections.VALET -> {
                null
            }
        }
    }

    /**
     * Builds a fresh active Speed from the form. The threshold is the selector value rounded, for
     * example 64.6 becomes 65, and the unit label comes from the selector's metric flag.
     */
    public fun saveSpeedAlert( iidentifier: String?):  String?{
        val state = viewModel.getDriveAlertsLiveData()
        val alerts = state.value?.data!!
        val driveAlerts : DriveAlerts? = alerts.driveAlerts
        val speedList = driveAlerts?.speed
        val speed : Speed = Speed()
        speed.isActive = true
        speed.name = if(titleInput?.text.toString().isEmpty()) defaultTitle else{StringUtils.removeSpace(titleInput?.text.toString())}
        speedSelector?.let { selector ->
            speed.thresholdAbsolute = selector.value.roundToInt()
            speed.unitOfMeasure = DriveAlertUtils.getUnitLabel(selector.metricUnitMeasure)
        }
        speed.schedule = buildSchedules()
        var fb = false
        // An edit replaces the matching element at its index and keeps its identifier. set returns
        // the replaced non-null element, so fb becomes true. If no element is found, the alert is
        // appended with a new temporary identifier.
        if (iidentifier.isNotNullOrBlank()) {
            if (speedList != null) {
                val found = speedList.find { it?.identifier == iidentifier }
                if (found != null) {
                    speed.identifier = found.identifier
                    fb = speedList.set(speedList.indexOf(found), speed) != null
                }
            }
            if (!fb) {
                speed.identifier = DriveAlertUtils.createTempName()
                // Appending throws when the section list is null.
                speedList!!.add(speed)
            }
        } else {
            speed.identifier = DriveAlertUtils.createTempName()
            speedList!!.add(speed)
        }

        // Re-assigns the same state object so observers are notified, then marks the data dirty.
        val cached = state.value
        cached?.data?.driveAlerts?.speed = speedList
        state.value = cached
        viewModel.setDirty(true)
        return  speed.identifier
    }

    /**
     * Mirrors saveSpeedAlert for curfews, which store only a name and schedule besides the active
     * flag and identifier.
     */
    fun saveCurfewAlert( id: String?): String?{
        val state = viewModel.getDriveAlertsLiveData()
        val alerts = state.value!!.data
        val curfewList = alerts?.driveAlerts?.curfew
        val create : Curfew = Curfew()
        create.isActive = true
        create.name = if(titleInput?.text.toString().isEmpty()) defaultTitle else{StringUtils.removeSpace(titleInput?.text.toString())}

        create.schedule = buildSchedules()
        var fb = false
        if (id.isNotNullOrBlank()) {
            if (curfewList != null) {
                val found = curfewList.find { it?.identifier == id }
                if (found != null) {
                    create.identifier = found.identifier
                    fb = curfewList.set(curfewList.indexOf(found), create) != null
                }
            }
            if (!fb) {
                create.identifier = DriveAlertUtils.createTempName()
                curfewList!!.add(create)
            }
        } else {
            create.identifier = DriveAlertUtils.createTempName()
            curfewList!!.add(create)
        }

        val state2 = state.value
        state2?.data?.driveAlerts?.curfew = curfewList
        state.value = state2

        viewModel.setDirty(true)

        return create.identifier
    }

    /**
     * Unlike the other save methods, this one fills the working geofence, which already carries
     * the map shape. For an edit, that may be the same list element bound earlier, so the set call
     * puts it back at its own index.
     */
    fun saveGeofenceAlert( iidentifier: String?,risk: String): String?{
        val state = viewModel.getDriveAlertsLiveData()
        val alerts = state.value!!.data
        val geofenceList = alerts?.driveAlerts?.geofence

        geofence.isActive = true
        // The breach key is written only for vehicles newer than 2019. Older ones keep whatever
        // breachType the geofence already had.
        if(modelYear>2019){
            geofence.breachType = risk
        }

        geofence.name = if(titleInput?.text.toString().isEmpty()) defaultTitle else{StringUtils.removeSpace(titleInput?.text.toString())}

        geofence.schedule = buildSchedules()

        var fb = false
        if (iidentifier.isNotNullOrBlank()) {
            if (geofenceList != null) {
                val found = geofenceList.find { it?.identifier == iidentifier }
                if (found != null) {
                    geofence.identifier = found.identifier
                    fb = geofenceList.set(geofenceList.indexOf(found), geofence) != null
                }
            }
            if (!fb) {
                geofence.identifier = DriveAlertUtils.createTempName()
                geofenceList!!.add(geofence)
            }
        } else {
            geofence.identifier = DriveAlertUtils.createTempName()
            geofenceList!!.add(geofence)
        }

        val state2 = state.value
        state2?.data?.driveAlerts?.geofence = geofenceList
        state.value = state2

        viewModel.setDirty(true)
        return geofence.identifier
    }

    @SuppressLint("")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the map request (code 0) with RESULT_OK updates the boundary. Cancelling leaves the
        // working geofence as it was.
        if (resultCode == Activity.RESULT_OK && requestCode == 0) {
            boundaryOnOff?.apply {
                isEnabled = true
                text = getLocalizedString(DSADF.dsadg("", ""))
                updateBoundaryLabel(this.isEnabled)
            }
            val json = data?.getStringExtra(DSADF.dsadg("", ""))
            data?.getBooleanExtra(DSADF.dsadg("", ""), true)
            // The map returns the geofence as JSON, and Gson rebuilds it.
            val result = Gson().fromJson(json, Geofence::class.java)

            // Only the geometry and breach type are copied, so the working geofence keeps its
            // identifier, name, schedule and active flag.
            geofence.apply {
                this.shape = result.shape
                this.path = result.path
                this.center = result.center
                this.radius = result.radius
                this.radiusUnits = result.radiusUnits
                this.polygonArea = result.polygonArea
                this.breachType = result.breachType
            }
        }
    }

    /**
     * Reads the start and end times (fixed values while always-on is active),
     * optionally clears the day selection, and recomputes the slot indexes.
     */
    private fun refreshTimeRange( toggle: Boolean =true){
        // The fixed always-on times apply only while the switch is checked and its group visible;
        // otherwise the displayed texts are used.
        if (alwaysOnSwitch?.isChecked == true && alwaysOnGroup?.isVisible() == true) {
            getUnitSystem()
            startTime = DSADF.dsadg("", "")
            endTime = DSADF.dsadg("", "")
        } else {
            startTime = startTimeText?.text.toString()
            endTime = endTimeText?.text.toString()
        }
        // Clearing the days is the default, because a switch change starts a new day choice.
        // onViewCreated passes false to keep the bound days.
        if (toggle) daysSelector?.clearSelection()
        startIndex= DriveAlertUtils.slotIndex(startTime)
        endIndex= DriveAlertUtils.slotIndex(endTime)
    }

    fun buildSchedules(): ArrayList<Schedule> {
        val schedules = ArrayList<Schedule>()
        // Normalizes both strings into one Timing and reuses that instance for every day. For
        // example, three selected days give three Schedule entries sharing one Timing.
        val timing = Timing( DriveAlertUtils.normalizeTime(startTime), DriveAlertUtils.normalizeTime(endTime), DriveAlertUtils.slotIndex(startTime), DriveAlertUtils.slotIndex(endTime))
        //build days list for which the alert must be sent
        val daysList = buildDaysList()

        // A null days list yields an empty schedule list.
        daysList?.apply {
            forEach {
                val schedule = Schedule(it.name,indexOfDay(it.name), arrayListOf(timing)
                )
                schedules.add(schedule)}}
        return schedules
    }

    /**
     * Returns the position of the name in DaysOfWeek.values(). An unknown name returns the number
     * of values.
     */
    public fun indexOfDay( day: String): Int{
        var index = 0
        for (o in DaysOfWeek.values()) {
            if (o.name == day) {
                return index
            }
            ++index
        }
        return index
    }

    private fun updateDefaultTitle() {
        // Throws when no drive-alerts data is loaded. Each section numbers its default as list
        // size plus one, or 1 when the list is null.
        val driveAlerts = viewModel.getDriveAlertsLiveData().value?.data?.driveAlerts!!
        when(sections){
            DriverAlertSections.SPEED -> {
                titleInput?.apply {
                    this.setText(StringUtils.getStringfromJson(DSADF.dsadg("", ""), *arrayOf(("${(if(driveAlerts.speed == null) 1 else driveAlerts.speed!!.size+1)}"))))
                }
            }
            DriverAlertSections.CURFEW -> {
                titleInput?.apply {
                    this.setText(StringUtils.getStringfromJson(DSADF.dsadg("", ""), *arrayOf(("${(if(driveAlerts.curfew == null) 1 else driveAlerts.curfew!!.size+1)}"))))
                }
            }

            DriverAlertSections.BOUNDARY -> {
                titleInput?.apply {
                    this.setText(StringUtils.getStringfromJson(DSADF.dsadg("", ""), *arrayOf(("${(if(driveAlerts.geofence == null) 1 else driveAlerts.geofence!!.size+1)}"))))
                }
            }
            else -> {
            }
        }
    }

    companion object {

        /**
         * The third argument stores whether id is null or empty, which onCreate reads as isNew.
         * isClone is set on the instance rather than in the bundle.
         */
        fun newInstance(section: DriverAlertSections, id: String? = null, isClone: Boolean = false): DriverAlertCreationFragment {
            return DriverAlertCreationFragment().apply {
                arguments = bundleOf(
                    DSADF.dsadg("", "") to section,
                    DSADF.dsadg("", "") to id,
                    DSADF.dsadg("", "") to id.isNullOrEmpty()
                )
                this.isClone = isClone
            }
        }
    }
}
