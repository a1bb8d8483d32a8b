/*
 * Shows a vehicle's charge state and its first charge schedule, and lets the user pick immediate
 * or deferred charging. In onViewCreated, three LiveData observers drive the screen. Vehicle
 * reports pass battery data to the view model. Battery updates become a charge status that
 * restyles the icon, the label and the plugged layout. The schedule list decides whether the add
 * layout or the edit layout shows. The chargeStatus field is written by the battery observer and
 * read by the deferred click handler. selectChargeOption keeps both radio buttons and the view
 * model's immediate flag in step.
 */
package app.brimeno.chargeoverview

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import app.base.BaseFragment
import app.core.data.GraphicStyleHelper
import app.ev.schedule.EvChargeViewModel
import app.util.gone
import app.util.getLocalizedString
import app.util.setViewDescription
import app.util.setVisible
import app.util.show
import app.util.VehicleHelper
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.databinding.FragmentBrimenoChargeOverviewBinding
import com.zaldetra.global.telrerio.fragment.GenericDialogFragment
import com.zaldetra.global.telrerio.model.EvScheduleModel.BpChargeStatus
import com.zaldetra.global.telrerio.model.EvScheduleModel.BpChargeStatus.CHARGED_100
import com.zaldetra.global.telrerio.model.EvScheduleModel.BpChargeStatus.CHARGING
import com.zaldetra.global.telrerio.model.EvScheduleModel.BpChargeStatus.PLUGGED
import com.zaldetra.global.telrerio.model.EvScheduleModel.BpChargeStatus.UNPLUGGED
import com.zaldetra.global.telrerio.model.EvScheduleModel.BrimenoChargeType
import com.zaldetra.global.telrerio.model.EvScheduleModel.ScheduleTypeV2
import com.zaldetra.global.telrerio.model.ScheduleWrapperV3
import com.zaldetra.global.telrerio.model.ev.BevCase
import com.zaldetra.global.telrerio.view.LocalizedButton
import com.xtn.seapsdk.DSADF

/**
 * Charge Schedule overview fragment
 * This is used to display the info of the vehicle in Schedule overview of Charge hub for brimeno
 *
 */
class BrimenoChargeOverviewFragment : BaseFragment() {

    private var _binding: FragmentBrimenoChargeOverviewBinding? = null

    /**
     * Non-null accessor over _binding; it throws if read before onCreateView assigns the inflated
     * binding.
     */
    private val binding get() = _binding!!

    private val mViewModel: EvChargeViewModel by viewModels()

    /**
     * Starts as UNPLUGGED until the first battery emission; the deferred click handler reads it to
     * decide whether to show the stop-charge dialog.
     */
    private var chargeStatus: BpChargeStatus = BpChargeStatus.UNPLUGGED

    companion object {
        fun create() = BrimenoChargeOverviewFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding =  FragmentBrimenoChargeOverviewBinding.inflate(inflater, container, false)
        return binding.root
    }


    @SuppressLint("")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.brimenoChargeAddClick.setViewDescription(resources.getTextArray(R.array.V_EVS_005))
        binding.brimenoChargeAddClick.setOnClickListener {
            navigateToSchedule(scheduleType = ScheduleTypeV2.CHARGE)
        }

        mViewModel.batteryLiveData.observe(viewLifecycleOwner) {

            val charge = VehicleHelper.getBevCase(it)

            // The BevCase-to-status conversion runs with the view model as receiver; the result is
            // kept in the field for later click handling.
            chargeStatus = with(mViewModel) { charge.toChargeStatus() }
            updateChargeStatus(chargeStatus)
            // The whole charge-state block is hidden when the BevCase is SignalNotAvailable, even
            // though the status above was still computed.
            binding.brimenoChargeStateLayout.setVisible(charge != BevCase.SignalNotAvailable)
        }

        mViewModel.getSchedules().observe(viewLifecycleOwner) { schedules ->

            val chargeScheduleWrapper = schedules.filter {
                it.scheduleType == ScheduleTypeV2.CHARGE
            }.firstOrNull()

            // A null wrapper means no CHARGE schedule exists, so the add layout shows and the edit
            // layout hides.
            updateScheduleVisibility(chargeScheduleWrapper != null)

            bindSchedule(chargeScheduleWrapper)
        }

        mViewModel.vehicleReports.observe(viewLifecycleOwner) {
            // Only the first report is used; an empty list or a missing phevInfo or battery hands
            // null to updateBattery.
            mViewModel.updateBattery(it.firstOrNull()?.phevInfo?.battery)
        }
    }

    private fun updateChargeStatus(chargeStatus: BpChargeStatus) {
        binding.brimenoChargeStateIcon.setColorFilter(
            GraphicStyleHelper.getColorByName(
                if (chargeStatus == UNPLUGGED) {
                    DSADF.dsadg("", "")
                } else {
                    DSADF.dsadg("", "")
                }
            )
        )
        // The explicit == true check treats a null immediate flag the same as false, so null or
        // false selects the deferred button.
        selectChargeOption(if (mViewModel.immediate == true) {
            R.id.brimeno_charge_immediate_rb
        } else {
            R.id.brimeno_charge_deferred_rb
        })
        binding.brimenoChargeState.text = when (chargeStatus) {
            UNPLUGGED -> getLocalizedString(DSADF.dsadg("", ""))
            PLUGGED -> getLocalizedString(DSADF.dsadg("", ""))
            CHARGING -> getLocalizedString(DSADF.dsadg("", ""))
            CHARGED_100 -> getLocalizedString(DSADF.dsadg("", ""))
        }
        // The label, icon and layout are refreshed on every battery emission, not only when the
        // status changes.
        updatePluggedLayout(chargeStatus)
    }

    /**
     * Unplugged shows the plug hint, hides both charge options and indents the edit layout by 12dp
     * on the left; any other status reverses all four settings.
     */
    private fun updatePluggedLayout(chargeStatus: BpChargeStatus) {
        when (chargeStatus) {
            UNPLUGGED -> {
                binding.brimenoChargePulgInformation.show()
                binding.brimenoChargeDeferredSelectionGroup.gone()
                binding.brimenoChargeImmediateCard.gone()
                binding.brimenoClimateEditLayout.setPadding(
                    GraphicStyleHelper.dpToPxFloat(12).toInt(), 0, 0, 0
                )
            }
            else -> {
                binding.brimenoChargePulgInformation.gone()
                binding.brimenoChargeDeferredSelectionGroup.show()
                binding.brimenoChargeImmediateCard.show()
                binding.brimenoClimateEditLayout.setPadding(0, 0, 0, 0)
            }
        }
    }

    private fun updateScheduleVisibility(isScheduleVisible: Boolean) {
        // The add controls and the edit layout are mutually exclusive: exactly one side is visible
        // for any schedule result.
        binding.brimenoClimateAddNewLayout.setVisible(!isScheduleVisible)
        binding.brimenoChargeAddClick.setVisible(!isScheduleVisible)
        binding.brimenoClimateEditLayout.setVisible(isScheduleVisible)
    }

    @SuppressLint("")
    private fun bindSchedule(schedule: ScheduleWrapperV3?) {
        // With no schedule, a fallback string replaces the start time.
        binding.brimenoChargeStart.text = schedule?.startTime ?: DSADF.dsadg("", "")
        binding.brimenoChargeEdit.setViewDescription(
            resources.getTextArray(R.array.V_EVS_008),
            getLocalizedString(DSADF.dsadg("", ""))
        )
        binding.brimenoChargeEdit.setOnClickListener {
            // elemPos is null when no schedule is bound, which the navigation helper passes on as
            // the entry id.
            navigateToSchedule(scheduleType = ScheduleTypeV2.CHARGE, elemPos = schedule?.elemPos)
        }
        // Android fires this listener for programmatic isChecked changes too. Calls to
        // selectChargeOption from the battery observer or card clicks can therefore reach this
        // save when the state flips. Unchecking and an unbound schedule are ignored.
        binding.brimenoChargeDeferredRb.setOnCheckedChangeListener{ _, isChecked ->
            if (schedule != null && isChecked) {
                mViewModel.setScheduleEnabled(schedule.elemPos, true)
                // The flag is true when the current charge type is not DEFERRED, or when
                // hasModifiedSchedules() returns exactly true. A null result counts as false.
                val isDeferredChangedToDeferred = mViewModel.chargeType != BrimenoChargeType.DEFERRED || mViewModel.hasModifiedSchedules() == true
                mViewModel.saveSchedules(isDeferredChangedToDeferred)
            }
        }

        binding.brimenoChargeImmediateRb.setOnCheckedChangeListener{ _, isChecked ->
            if (schedule != null && isChecked) {
                mViewModel.setScheduleEnabled(schedule.elemPos, false)
                // Unlike the deferred branch, the flag here depends only on whether schedules were
                // modified.
                mViewModel.saveSchedules(mViewModel.hasModifiedSchedules())
            }
        }
        binding.brimenoChargeDeferredClick.setOnClickListener {
            // While charging, tapping deferred opens a dialog instead of switching options
            // directly.
            if (chargeStatus == CHARGING) {
                showStopChargeDialog()
            } else {
                selectChargeOption(R.id.brimeno_charge_deferred_rb)
            }
        }

        binding.brimenoChargeImmediateCard.setOnClickListener {
            selectChargeOption(R.id.brimeno_charge_immediate_rb)
        }
        binding.brimenoChargeDeferredClick.setViewDescription(resources.getTextArray(R.array.V_EVS_052))
        binding.brimenoChargeImmediateCard.setViewDescription(resources.getTextArray(R.array.V_EVS_050))
    }

    private fun showStopChargeDialog() {
        // The main and close buttons only dismiss the dialog. The secondary button selects
        // deferred, and this code does not dismiss the dialog in that case.
        val dialogFragment = GenericDialogFragment.newInstance(
            getLocalizedString(DSADF.dsadg("", "")),
            DSADF.dsadg("", ""),
            getLocalizedString(DSADF.dsadg("", "")),
            DSADF.dsadg("", ""),
            mainText = getLocalizedString(DSADF.dsadg("", "")),
            mainStyle = LocalizedButton.Style.BLACK,
            secondText = getLocalizedString(DSADF.dsadg("", "")),
            secondStyle = LocalizedButton.Style.TRANSPARENT,
            mainTextContentDesc = resources.getTextArray(R.array.V_EVS_051),
            secondTextContentDesc = resources.getTextArray(R.array.V_EVS_053),
            closeIconContentDesc = resources.getTextArray(R.array.V_EVS_000)
        )
        dialogFragment.setOnMainButtonClickListener {
            dialogFragment.dismiss()
        }
        dialogFragment.setOnSecondaryButtonClickListener {
            selectChargeOption(R.id.brimeno_charge_deferred_rb)
        }
        dialogFragment.setOnCloseButtonClickListener {
            dialogFragment.dismiss()
        }

        // It is shown on the child fragment manager, so the dialog is tied to this fragment.
        dialogFragment.show(childFragmentManager)
    }

    private fun navigateToSchedule(elemPos: Int? = null, scheduleType: ScheduleTypeV2) {
        // The entry position and type are stored in the view model before navigating; the add
        // button passes no position, so entryId is null.
        mViewModel.saveSchedule(entryId = elemPos, type = scheduleType)
        findNavController().navigate(BrimenoEvScheduleDirections.goToBrimenoEvScheduleDetail())
    }

    /**
     * Selects charge option.
     */
    private fun selectChargeOption(id: Int) {
        // The view model flag and both buttons are set together, so exactly one option ends up
        // checked. For example, the immediate id sets immediate to true, checks immediate and
        // unchecks deferred. Any other id changes nothing.
        with(binding) {
            when(id) {
                R.id.brimeno_charge_immediate_rb -> {
                    mViewModel.immediate = true
                    brimenoChargeImmediateRb.isChecked = true
                    brimenoChargeDeferredRb.isChecked = false
                }
                R.id.brimeno_charge_deferred_rb -> {
                    mViewModel.immediate = false
                    brimenoChargeDeferredRb.isChecked = true
                    brimenoChargeImmediateRb.isChecked = false
                }
                else -> {}
            }
        }
    }
}
