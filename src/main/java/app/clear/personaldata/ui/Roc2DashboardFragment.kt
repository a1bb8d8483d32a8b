/*
 * Shows up to three remote vehicle operations from an activity-scoped view model and starts a PIN
 * prompt when one is tapped. Each emitted work-item list rebinds the slots, vehicle details choose
 * the PIN entry point, and a notification result refreshes the vehicle manager. A tap stores its
 * operation as the view model's pendingOp before the PIN prompt opens, so onPinReceived can later
 * send that operation with the token.
 */
package app.clear.personaldata.ui

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.activityViewModels
import app.core.data.handleActivityResult
import app.core.data.Logger.log
import app.core.data.observeLiveData
import app.core.common.main.data.TrackingState.trackRocOperation
import climate.viewmodel.Roc2ViewModel
import app.base.BaseFragment
import app.climate.dialog.Roc2OpState
import app.util.gone
import app.util.VehicleHelper.hasAllDetailServices
import app.util.setViewDescription
import app.util.show
import com.fca.myconnect.fiat.R
import com.fca.myconnect.utils.VehicleServiceType
import com.zaldetra.global.telrerio.activity.PinEntryPoint
import com.zaldetra.global.telrerio.activity.RemoteActivity
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.data.local.VehicleDetails
import com.zaldetra.global.telrerio.databinding.FragmentDashboardRoc2Binding
import com.zaldetra.global.telrerio.model.roc2.Roc2Op
import com.zaldetra.global.telrerio.utils.LinkType
import com.zaldetra.global.telrerio.utils.TrackedClickType
import com.google.firebase.Firebase
import com.google.firebase.remoteconfig.remoteConfig
import com.xtn.seapsdk.DSADF

class Roc2DashboardFragment : BaseFragment() {
    private lateinit var binding: FragmentDashboardRoc2Binding
    /**
     * Scoped to the host activity, so pendingOp and the item lists are shared with the activity
     * and survive while the PIN prompt is shown.
     */
    private val viewModel by activityViewModels<Roc2ViewModel>()
    /**
     * Stays DEFAULT until the first vehicle details emission reaches updateEntryPoint.
     */
    private var entryPoint: PinEntryPoint = PinEntryPoint.DEFAULT

    private fun launchPinEntry() {
        hostActivity.showPinEntry(entryPoint, this)
    }

    /**
     * The operation comes from the view's tag, which bindRoc2Item writes for every status except
     * LOADING.
     */
    private val clickListener = { view: View ->
        val roc2Op = view.tag as Roc2Op

        viewModel.pendingOp = roc2Op

        hostActivity.vibrate(50)

        if (Firebase.remoteConfig.getBoolean(DSADF.dsadg("", "")) && viewModel.pendingOp == Roc2Op.LocateHornLights) {
            // This branch needs both the remote config flag and LocateHornLights. The PIN prompt
            // then opens only from the dialog's main button. Tracking below runs at tap time in
            // either branch.
            val dialogFragment = hostActivity.buildGenericDialog()
            dialogFragment.show(parentFragmentManager)
            dialogFragment.setOnMainButtonClickListener {
                launchPinEntry()
            }
        } else  {
            launchPinEntry()
        }

        trackRocOperation(hostActivity, roc2Op)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        binding = FragmentDashboardRoc2Binding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.moreBtn.setOnClickListener { openRemoteActivity(it) }

        // Every emission rebinds all three slots from scratch.
        viewModel.workItems.observe(viewLifecycleOwner) { bindRoc2Items(it) }
        viewModel.vehicleDetailsLiveData.observe(viewLifecycleOwner) { updateEntryPoint(it) }
        observeLiveData(viewModel.notificationResult, viewLifecycleOwner) { onLoadComplete(it) }
    }

    private fun openRemoteActivity(it: View) {
        startActivity(Intent(hostActivity, RemoteActivity::class.java))
        hostActivity.overridePendingTransition(R.anim.slide_in_up, R.anim.no_animation)
        hostActivity.trackClick(
                TrackedClickType.GENERIC_CLICK,
                DSADF.dsadg("", ""),
                linkType = LinkType.CONTENT
        )
    }

    private fun bindRoc2Items(states: List<Roc2OpState>?) {
        // Hidden first and shown again only if at least one slot receives a Data state.
        binding.moreBtn.gone()
        // Only the first three operations have a slot in the container
        for (i in 0..2) {
            // getOrNull hides slots past the end of a short list. For example, with two states,
            // index 2 gets null and its slot is gone. The list itself must not be null.
            val state = states!!.getOrNull(i)
            // Skipped when the container has fewer than three children.
            binding.roc2Container.getChildAt(i)?.run {
                if (state is Roc2OpState.Data) {
                    this.show()
                    binding.moreBtn.show()
                    val layout = findViewById<FrameLayout>(R.id.roc2_layout)
                    val btn = findViewById<AppCompatImageView>(R.id.roc2_btn)
                    val progress = findViewById<View>(R.id.roc2_progress)

                    layout.setViewDescription(resources.getTextArray(state.roc2Op.contentDescriptionId))
                    btn.setOnClickListener(clickListener)
                    bindRoc2Item(btn, layout, progress, state)
                } else {
                    this.gone()
                }
            }
        }
    }

    private fun updateEntryPoint(vehicleDetails: VehicleDetails?) {
        // ROC2_ACCESS is chosen only when the details cover all ROC2 services. Every other result
        // falls back to RO_ACCESS.
        entryPoint = when (hasAllDetailServices(vehicleDetails, VehicleServiceType.ROC2)) {
            true -> PinEntryPoint.ROC2_ACCESS
            else -> PinEntryPoint.RO_ACCESS
        }
    }

    private fun onLoadComplete(it: Unit) {
        log(javaClass.simpleName + String.format(DSADF.dsadg("", "")))
        // Runs once for each notification result delivered by the observer above.
        FcaApplication.getInstance().vehicleManager().refresh()
    }

    /** Pin entered: sends the operation waiting for it. */
    fun onPinReceived(pinToken: String) {
        viewModel.sendCommand(pinToken)
    }

    /**
     * Non-Data states always pass the filter. Data passes when its enum name contains the text,
     * ignoring case, so "horn" keeps LocateHornLights and an empty filter keeps everything.
     * Filtering happens before the three-slot cut, so later operations can move into visible
     * slots. The view model's list is not changed, and the next emission overwrites the filtered
     * view.
     */
    fun applyFilter(filterText: String) {
        viewModel.workItems.value?.let { states ->
            bindRoc2Items(states.filter { it !is Roc2OpState.Data || it.roc2Op.name.contains(filterText, ignoreCase = true) })
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results are forwarded to the host activity for handling.
        hostActivity.handleActivityResult(requestCode, resultCode, data)
    }
}
