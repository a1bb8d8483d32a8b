/*
 * Shows the alerts of one driver-alert section (speed, curfew, boundary or valet), chosen by the
 * fragment argument, and lets the user toggle, open and add them or, for valet, edit one switch
 * and radius. onViewCreated reads the section, sets the texts and starts an observer on the host
 * activity's shared view model LiveData, which rebuilds the list adapter on each emission.
 * Toggling an alert goes through saveAlerts, which checks the section's schedule grid in the view
 * model for overlaps and asks for confirmation on a conflict. It then writes the grid and the
 * active flag and re-emits the LiveData. Once a toggle sets isSaving, the list observer skips
 * rebuilds until the conflict dialog is answered or a detail screen is opened, and the toolbar
 * switches between back and save modes for valet edits.
 */
package app.vehicle.info

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import app.base.BaseFragment
import app.core.data.Grid
import app.core.data.createGridFromAlerts
import app.core.data.fillScheduleGrid
import app.core.data.isScheduleFree
import app.core.data.runIfNotMetric
import app.core.data.unitSystem
import app.core.data.updateValet
import app.ui.finder.DriverAlertViewModel
import app.banner.createAlertDialog
import app.banner.showTooltip
import app.util.beginTransitionOnParent
import app.util.getLocalizedString
import app.util.gone
import app.util.reemit
import app.util.setViewDescription
import app.util.show
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.activity.DriverAlertActivity
import com.zaldetra.global.telrerio.activity.DriverAlertSections
import com.zaldetra.global.telrerio.data.local.Curfew
import com.zaldetra.global.telrerio.data.local.Geofence
import com.zaldetra.global.telrerio.data.local.Schedule
import com.zaldetra.global.telrerio.data.local.Speed
import com.zaldetra.global.telrerio.databinding.FragmentDriverAlertsDetailBinding
import com.zaldetra.global.telrerio.view.LocalizedImageView
import com.zaldetra.global.telrerio.view.LocalizedTextView
import com.xtn.seapsdk.DSADF

class DriverAlertDetailFragment : BaseFragment() {

    companion object {
        /**
         * Stores the section in the arguments under the same key that onViewCreated reads back;
         * DriverAlertSections is an enum, so bundleOf stores it as a Serializable.
         */
        fun newInstance(item: DriverAlertSections): DriverAlertDetailFragment {
            return DriverAlertDetailFragment().apply {
                arguments = bundleOf(DSADF.dsadg("", "") to item)
            }
        }
    }

    private lateinit var binding: FragmentDriverAlertsDetailBinding
    private lateinit var viewModel: DriverAlertViewModel
    /**
     * The cast runs on first access and throws ClassCastException if the fragment is hosted by any
     * other activity.
     */
    private val driverActivity: DriverAlertActivity by lazy { host as DriverAlertActivity }
    private lateinit var driverDetail: DriverAlertSections

    /**
     * Checked first in the list observer; while true, LiveData emissions do not rebuild the
     * adapter.
     */
    private var isSaving: Boolean = false

    /**
     * Only a true value reaches the view model; passing false clears the local flag but leaves the
     * valet dirty flag as it was.
     */
    private fun setSaving(savingValue: Boolean) {
        isSaving = savingValue
        if (savingValue) {
            viewModel.setValetDirty(savingValue)
        }
    }
    /**
     * valetLoaded becomes true after the first valet emission; valetEnabled keeps the active state
     * from that first emission as the baseline for the dirty check.
     */
    private var valetLoaded: Boolean = false
    private var valetEnabled: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Taken from the host so this fragment, the activity and the creation fragment all read
        // and write the same alert data and grids.
        viewModel = (host as DriverAlertActivity).viewModel
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return FragmentDriverAlertsDetailBinding.inflate(inflater, container, false).also {
            binding = it
        }.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The key must match the one used in newInstance; a missing or differently typed value
        // makes the cast throw.
        driverDetail = requireArguments().get(DSADF.dsadg("", "")) as DriverAlertSections

        val (title, subtitle) = when (driverDetail) {
            DriverAlertSections.SPEED ->
                DSADF.dsadg("", "") to DSADF.dsadg("", "")
            DriverAlertSections.CURFEW ->
                DSADF.dsadg("", "") to DSADF.dsadg("", "")
            DriverAlertSections.BOUNDARY ->
                DSADF.dsadg("", "") to DSADF.dsadg("", "")
            // Valet registers its own observer and hides the shared list layout before the title
            // is set.
            DriverAlertSections.VALET -> {
                setupValetSection()
                DSADF.dsadg("", "") to DSADF.dsadg("", "")
            }
        }
        binding.driverDetailTitle.text = getLocalizedString(title)
        binding.driverDetailSubtitle.text = getLocalizedString(subtitle)

        binding.tooltipInfo.apply {
            setOnClickListener {
                host.showTooltip(getLocalizedString(DSADF.dsadg("", "")), true)
            }
            setViewDescription(resources.getTextArray(R.array.V_DA_018))
        }

        // The layout manager is attached before the observer can assign the first adapter.
        setupRecyclerView()

        observeViewModel()

        (host as DriverAlertActivity).setProgressVisible(false)
    }

    /**This function will navigate to the details fragment of the driver alert feature
     *  @param identifier the identifier of the driver alert
     * */
    private fun openDetail(identifier: String? = null, isEditOperation: Boolean) {
        // Clears isSaving so the list can rebuild again when the user comes back from the detail
        // screen.
        setSaving(false)
        host.showFragment(DriverAlertCreationFragment.newInstance(
            driverDetail, identifier, isEditOperation))
    }

    @SuppressLint("NotifyDataSetChanged", "")
    private fun observeViewModel() {
        viewModel.driveAlertsLiveData.observe(viewLifecycleOwner) { result ->

            if (isSaving) return@observe

            // A null result or missing driveAlerts leaves the current list and labels untouched.
            val alerts = result?.data?.driveAlerts ?: return@observe
            // A val assigned in every branch that does not return, so the compiler knows it is set
            // before the limit check.
            val cnt: Int
            var canAdd = true

            binding.driverDetailList.adapter = when (driverDetail) {
                DriverAlertSections.SPEED -> {
                    // The empty list is written into the LiveData model itself, so the later `!!`
                    // holds and setItemActive finds a list.
                    if (alerts.speed == null) {
                        alerts.speed = ArrayList()
                    }

                    // Marks saving, reports the toggle to the activity, then runs the grid check
                    // in saveAlerts.
                    val saveListener: (String?, Boolean, ArrayList<Schedule>) -> Unit = { id, isActive, schedule ->
                        setSaving(true)
                        (host as DriverAlertActivity).trackSection(driverDetail, isActive)
                        saveAlerts(schedule, isActive, id)
                    }

                    // Opens the alert for editing and passes its current active flag from the
                    // LiveData.
                    val detailListener: (String?) -> Unit = { id ->
                        openDetail(id, isItemActive(id))
                        driverActivity.trackFormattedEvent(
                            DSADF.dsadg("", ""),
                            driverDetail.name.lowercase()
                        )
                    }

                    // Counts null entries too, while the adapter only gets non-null ones: a list
                    // of [a, null] gives cnt 2 and one row.
                    cnt = alerts.speed?.size?:0
                    // filterNotNull().toMutableList() builds a new list, so the adapter never
                    // holds the LiveData's own list.
                    SpeedAlertAdapter(alerts.speed!!.filterNotNull().toMutableList(), saveListener, detailListener, binding.driverDetailList.context)
                }
                DriverAlertSections.CURFEW -> {
                    if (alerts.curfew == null) {
                        alerts.curfew = ArrayList()
                    }

                    val saveListener = { id: String?, isActive: Boolean, schedule: ArrayList<Schedule> ->
                        setSaving(true)
                        (host as DriverAlertActivity).trackSection(driverDetail, isActive)
                        saveAlerts(schedule, isActive, id)
                    }
                    val detailListener: (String?) -> Unit = {
                        openDetail(it, isItemActive(it))
                        driverActivity.trackFormattedEvent(
                            DSADF.dsadg("", ""),
                            driverDetail.name.lowercase())
                    }

                    cnt = alerts.curfew?.size?:0
                    CurfewAdapter(alerts.curfew!!.filterNotNull().toMutableList(), saveListener, detailListener)
                }
                DriverAlertSections.BOUNDARY -> {
                    if (alerts.geofence == null) {
                        alerts.geofence = ArrayList()
                    }
                    val saveListener = { id: String?, isActive: Boolean, schedule: ArrayList<Schedule> ->
                        setSaving(true)
                        (host as DriverAlertActivity).trackSection(driverDetail, isActive)
                        saveAlerts(schedule, isActive, id)
                    }
                    val detailListener: (String?) -> Unit = { it ->
                        openDetail(it, isItemActive(it))
                        driverActivity.trackFormattedEvent(
                            DSADF.dsadg("", ""),
                            driverDetail.name.lowercase()
                        )
                    }

                    cnt = alerts.geofence?.size?:0

                    // The vehicle's model year goes to the adapter, or 0 when it is unknown.
                    GeofenceAlertAdapter(
                        alerts.geofence!!.filterNotNull().toMutableList(),
                        saveListener,
                        detailListener,
                        appSettings.currentVehicle().year ?: 0
                    )
                }
                // Valet has no list; its own observer in setupValetSection handles emissions.
                DriverAlertSections.VALET -> return@observe
            }
            binding.driverDetailList.adapter?.notifyDataSetChanged()
            // Each section allows at most five alerts: with 4 the add row shows, with 5 it is
            // hidden.
            canAdd = cnt < 5
            if (!canAdd) {
                binding.driverDetailSeparator1.gone()
                binding.driverDetailAddnewLabel.gone()
                binding.driverDetailAddnewImage.gone()
            } else {
                binding.driverDetailSeparator1.show()
                binding.driverDetailAddnewLabel.show()
                binding.driverDetailAddnewImage.show()
            }
            // The counter text is the localized string formatted with cnt.
            binding.driverDetailCounterLabel.text = getLocalizedString(DSADF.dsadg("", ""), cnt)
            binding.driverDetailAddnewLabel.apply {
                setOnClickListener {
                    // The click listener is attached anew on each emission and closes over that
                    // emission's canAdd.
                    if (!canAdd) {
                        return@setOnClickListener
                    }
                    // A null identifier with isEditOperation false opens the creation screen for a
                    // new alert.
                    openDetail(null, false)
                    driverActivity.trackFormattedEvent(
                        DSADF.dsadg("", ""),
                        driverDetail.name.lowercase()
                    )
                }
                setViewDescription(resources.getTextArray(R.array.V_DA_019))
            }
        }
    }

    /**
     * Looks up the alert by identifier in the current LiveData value; a null identifier, a missing
     * item or a null active flag all give false.
     */
    private fun isItemActive(identifier: String?): Boolean{
        if(identifier == null){
            return false
        }
        return when(driverDetail){
            DriverAlertSections.SPEED -> {
                viewModel.driveAlertsLiveData
                    .value?.data?.driveAlerts?.speed
                    ?.find { it?.identifier == identifier }?.active?:false
            }
            DriverAlertSections.CURFEW -> {
                viewModel.driveAlertsLiveData
                    .value?.data?.driveAlerts?.curfew
                    ?.find { it?.identifier == identifier }?.active?:false
            }
            DriverAlertSections.BOUNDARY -> {
                viewModel.driveAlertsLiveData
                    .value?.data?.driveAlerts?.geofence
                    ?.find { it?.identifier == identifier }?.active?:false
            }
            DriverAlertSections.VALET -> {
                false
            }
        }
    }

    /**Applies the activation change of an alert to the schedule grid of its section
     *  @param schedule collection of schedules values that are going to be written into the grid of schedules
     *  @param isActive flag indicating if the selected schedule should be active or not
     * */
    private fun saveAlerts(schedule: ArrayList<Schedule>, isActive: Boolean, identifier:String?) {
        // Each grid in the view model records the schedule slots used by the active alerts of its
        // section.
        val mainGrid = when (driverDetail) {
            DriverAlertSections.SPEED -> viewModel.speedGrid
            DriverAlertSections.CURFEW -> viewModel.curfewGrid
            DriverAlertSections.BOUNDARY -> viewModel.geofenceGrid
            DriverAlertSections.VALET -> return
        }
        // Deactivating frees slots and cannot conflict, so it is committed without a check.
        if (!isActive) {
            commitSchedules(identifier, isActive, schedule, mainGrid)
            return
        }
        // Activation commits at once only when none of the schedule's slots are taken; otherwise
        // the user must confirm.
        if (isScheduleFree(mainGrid, schedule)) {
            commitSchedules(identifier, isActive, schedule, mainGrid)
        } else {
            showConfirmDialog { isAccept ->
                setSaving(false)
                if (isAccept) {
                    // Accepting switches off every conflicting alert of the section before this
                    // one is activated.
                    updateSectionAlerts(driverDetail, schedule, mainGrid, isActive, identifier)
                } else {
                    // Declining writes the opposite of the requested state and re-emits, so the
                    // list redraws with the switch back where it was.
                    setItemActive(identifier, !isActive)
                }
            }

        }
    }

    /**
     * The grid is updated first, then the active flag is set and the LiveData re-emitted.
     */
    private fun commitSchedules(identifier: String?, isActive: Boolean, schedules: ArrayList<Schedule>, mainGrid: Grid<Int>){
        fillScheduleGrid(isActive, mainGrid, schedules)
        setItemActive(identifier, isActive)
    }

    private fun updateSectionAlerts(section: DriverAlertSections, schedule: ArrayList<Schedule>, gridOfSections: Grid<Int>, isActive: Boolean, identifier: String?) {
        // This grid holds only the new alert's slots and is used to test each existing alert for
        // overlap.
        val alertGrid = createGridFromAlerts(schedule)
        viewModel.driveAlertsLiveData.value!!.data?.driveAlerts?.apply {
            val valAlerts = when (section) {
                DriverAlertSections.SPEED -> {
                    val speedList = ArrayList<Speed?>()
                    // Each overlapping alert is deactivated and its slots are removed from the
                    // section grid; the others and any null entries are copied unchanged. If the
                    // toggled alert itself is caught here, commitSchedules below sets it active
                    // again.
                    this.speed?.forEach { it ->
                        it?.run {
                            if (!isScheduleFree(alertGrid, this.schedule)) {
                                this.active = false
                                fillScheduleGrid(false, gridOfSections, this.schedule)
                            }
                        }
                        speedList.add(it)
                    }
                    this.speed = speedList
                    viewModel.driveAlertsLiveData.value
                }
                DriverAlertSections.CURFEW -> {
                    val curfewList = ArrayList<Curfew?>()
                    this.curfew?.forEach { it ->
                        it?.run {
                            if (!isScheduleFree(alertGrid, this.schedule)) {
                                this.active = false
                                fillScheduleGrid(false, gridOfSections, this.schedule)
                            }
                        }
                        curfewList.add(it)
                    }
                    this.curfew = curfewList
                    viewModel.driveAlertsLiveData.value
                }
                DriverAlertSections.BOUNDARY -> {
                    val geoList = ArrayList<Geofence?>()
                    this.geofence?.forEach {
                        it?.run {
                            if (!isScheduleFree(
                                    alertGrid,
                                    this.schedule
                                )
                            ) {
                                this.active = false
                                fillScheduleGrid(false, gridOfSections, this.schedule)
                            }
                        }
                        geoList.add(it)
                    }
                    this.geofence = geoList
                    viewModel.driveAlertsLiveData.value
                }
                DriverAlertSections.VALET -> return
            }
            // Assigns the same value object back to trigger observers; setValue must run on the
            // main thread, as it does here from a dialog callback.
            viewModel.driveAlertsLiveData.value =valAlerts
        }
        // Runs after the conflicting alerts are cleared, so their slots are free when the new
        // schedule is filled in.
        commitSchedules(identifier, isActive, schedule, gridOfSections)
    }

    /**
     * Changes the flag in place on the LiveData's objects and re-emits it so observers redraw.
     */
    private fun setItemActive(identifier: String?, isActive: Boolean) {
        val valAlerts = viewModel.driveAlertsLiveData.value!!.data?.driveAlerts ?: return
        when (driverDetail) {
            DriverAlertSections.SPEED -> {
                valAlerts.speed?.find { it!!.identifier == identifier }?.active =
                    isActive
                viewModel.driveAlertsLiveData.reemit()
            }
            DriverAlertSections.CURFEW -> {
                valAlerts.curfew?.find { it!!.identifier == identifier }?.active =
                    isActive
                viewModel.driveAlertsLiveData.reemit()
            }
            DriverAlertSections.BOUNDARY -> {
                valAlerts.geofence?.find { it!!.identifier == identifier }?.apply {
                    this.active = isActive
                    // Only one geometry is kept: when the shape equals the compared constant, the
                    // radius, units and centre are cleared; otherwise the path and area are.
                    if (shape == DSADF.dsadg("", "")){
                        this.radius = null
                        this.radiusUnits = null
                        this.center = null
                    } else {
                        this.path = null
                        this.polygonArea = null
                    }
                }
                viewModel.driveAlertsLiveData.reemit()
            }
            DriverAlertSections.VALET -> {}
        }
    }

    /**
     * Sends a localized text through the host first, then shows a dialog whose positive button
     * calls back with true and whose negative button calls back with false.
     */
    private fun showConfirmDialog(uppercaseCallback: (Boolean) -> Unit) {
        host.sendLowercaseRequest(getLocalizedString(DSADF.dsadg("", "")))
        createAlertDialog(
            context,
            getLocalizedString(DSADF.dsadg("", "")),
            getLocalizedString(DSADF.dsadg("", "")),
            getLocalizedString(DSADF.dsadg("", "")),
            getLocalizedString(DSADF.dsadg("", "")),
            null,
            { _, _ -> uppercaseCallback(true) },
            { _, _ -> uppercaseCallback(false) },
            null,
            0,
            false
        ).show()
    }

    private fun setupRecyclerView() {
        binding.driverDetailList.layoutManager =
            LinearLayoutManager(binding.driverDetailList.context)
    }

    /**
     * Only the first emission sets the baseline, so later re-emits do not change what counts as
     * unchanged.
     */
    private fun updateValetEnabledOnLoad(remoteState: Boolean) {
        if(!valetLoaded) {
            valetEnabled = remoteState
        }
    }

    private fun setupValetSection() {
        binding.driverDetailValetGroup.show()
        binding.driverDetailCommonlayoutGroup.gone()
        binding.driverDetailAddnewLabel.gone()
        binding.driverDetailAddnewImage.gone()
        binding.tooltipInfo.gone()

        val unitSys = unitSystem()
        viewModel.driveAlertsLiveData.observe(viewLifecycleOwner) {
            val valet = it.data?.driveAlerts?.valet ?: return@observe

            // Must run before valetLoaded is set, or the first value would never be recorded.
            updateValetEnabledOnLoad(valet.active == true)
            valetLoaded = true

            // On first load the baseline was just set from the same flag, so if this fires the
            // switch listener, it computes dirty as false.
            binding.driverDetailEnableSwitch.isChecked = valet.active == true

            binding.driverDetailRadiusSelector.updateUnits(unitSys, valet.radius)

            // A positive radius is handed to runIfNotMetric with its units; when the block runs,
            // the valet is marked dirty and the selector is reset.
            if (valet.radius != null && valet.radius!! > 0.0) {
                runIfNotMetric(this@DriverAlertDetailFragment, valet.radiusUnits) {
                    viewModel.setValetDirty(true)
                    binding.driverDetailRadiusSelector.reset()
                }
            }
        }
        // Uses valetEnabled as it stands during setup, before the observer has delivered a value.
        updateEnableLabel(valetEnabled)

        binding.driverDetailEnableSwitch.setOnCheckedChangeListener { _, isChecked ->
            (host as DriverAlertActivity).trackSection(DriverAlertSections.VALET, isChecked)
            // Dirty means the switch differs from the loaded state: loaded on and switched off is
            // dirty, and switching back on clears it.
            viewModel.setValetDirty(isChecked != valetEnabled)
            updateToolbar(viewModel.isValetDirty())
            updateEnableLabel(isChecked)
        }

        binding.driverDetailRadiusSelector.apply {
            // The first value change marks the valet dirty and removes this listener, so later
            // changes do nothing further and the dirty flag stays set.
            setOnValueChangeListener { _ ->
                viewModel.setValetDirty(true)
                setOnValueChangeListener(null)
                updateToolbar(true)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Every resume restores the plain back toolbar and drops the save action.
        updateToolbar()
    }

    @SuppressLint("")
    private fun updateToolbar(isSave: Boolean = false) {
        val toolbar = (host as DriverAlertActivity).findViewById<Toolbar>(R.id.toolbar)
        val toolbarLayout = toolbar?.findViewById<ConstraintLayout>(R.id.toolbar_layout)
        val backSS = toolbarLayout?.findViewById<LocalizedTextView>(R.id.toolbar_save)
        val titleLayout = toolbarLayout?.findViewById<ConstraintLayout>(R.id.toolbar_title_layout)
        val backTSS = titleLayout?.findViewById<LocalizedTextView>(R.id.toolbar_title)
        val backAS = titleLayout?.findViewById<LocalizedImageView>(R.id.toolbar_back_arrow)

        if (isSave) {
            backSS?.let { save ->
                save.show().beginTransitionOnParent()
                save.text = getLocalizedString(DSADF.dsadg("", ""))
                save.setOnClickListener {
                    when (driverDetail){
                        // Only valet applies changes before leaving; the other sections just go
                        // back.
                        DriverAlertSections.VALET -> applyValetSettings()
                        else -> {}
                    }
                    goBack()
                }
                save.setViewDescription(save.resources.getTextArray(R.array.V_DA_022))
            }
            backTSS?.run {
                text = getLocalizedString(DSADF.dsadg("", ""))
                // In save mode, tapping the title leaves without applying the valet changes.
                setOnClickListener { goBack() }
                setViewDescription(resources.getTextArray(R.array.V_DA_021))
            }
            backAS?.gone()
        } else {
            backSS?.gone()
            backTSS?.apply {
                text = getLocalizedString(DSADF.dsadg("", ""))
                // The normal mode hands back navigation to the activity rather than to goBack.
                setOnClickListener { host.onBackPressed() }
                setViewDescription(resources.getTextArray(R.array.V_DA_001))
            }
            backAS?.apply {
                show()
                setOnClickListener { host.onBackPressed() }
            }
        }
    }

    /**
     * Builds a new valet from the switch and the radius selector through updateValet and posts the
     * whole value; postValue delivers it later on the main thread, and the value is posted even
     * when driveAlerts is null.
     */
    private fun applyValetSettings() {
        viewModel.driveAlertsLiveData.also { liveData ->
            val value = liveData.value
            value?.data?.driveAlerts?.let { driveAlerts ->
                val valet = value.data?.driveAlerts?.valet
                driveAlerts.valet = updateValet(
                    valet,
                    binding.driverDetailEnableSwitch.isChecked,
                    binding.driverDetailRadiusSelector.value
                )
            }
            liveData.postValue(value)
        }
    }

    /**
     * Tapping the label sets the switch to the opposite of the state the label was built with. The
     * switch listener then calls this again with the new state, so the next tap flips it back.
     */
    private fun updateEnableLabel(isLabelEnabled:Boolean) {
        binding.driverDetailEnableLabel.apply {
            setOnClickListener {
                binding.driverDetailEnableSwitch.isChecked = !isLabelEnabled
            }
            setViewDescription(
                resources.getTextArray(if (isLabelEnabled) R.array.V_DA_007 else R.array.V_DA_011)
            )
        }
    }
}
