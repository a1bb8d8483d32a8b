/*
 * Shows the remote vehicle operations from Roc2ViewModel in a list and starts PIN entry when the
 * user picks one. onCreateView binds the layout to the view model. onViewCreated sets up the
 * adapter, the dividers and drag reordering, then watches opItems and pinEntryPoint.
 * handleOperation stores the chosen operation on the view model before any dialog or PIN screen
 * opens. Activity results that reach this fragment are passed on to the host.
 */
package app.climate.dialog

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.asFlow
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ItemTouchHelper
import app.core.data.AnalyticsTracker
import app.core.data.handleActivityResult
import app.base.BaseFragment
import app.util.submitListAwait
import climate.viewmodel.Roc2ViewModel
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.activity.PinEntryPoint
import com.zaldetra.global.telrerio.databinding.FragmentRemoteOperationV2Binding
import com.zaldetra.global.telrerio.model.roc2.Roc2Op
import com.google.firebase.Firebase
import com.google.firebase.remoteconfig.remoteConfig
import com.xtn.seapsdk.DSADF
import kotlinx.coroutines.launch
import kotlin.math.roundToInt

class RemoteOperationFragment(): BaseFragment() {

    private val viewModel: Roc2ViewModel by viewModels()

    private lateinit var binding: FragmentRemoteOperationV2Binding

    private lateinit var adapter: RemoteOperationAdapter
    /**
     * Stays PinEntryPoint.DEFAULT until pinEntryPoint emits; handleOperation uses whichever value
     * is current.
     */
    private var entryPoint: PinEntryPoint = PinEntryPoint.DEFAULT

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentRemoteOperationV2Binding.inflate(inflater, container, false)
        // With the view's lifecycle owner set, LiveData bound in the layout updates only while the
        // view exists.
        binding.lifecycleOwner = viewLifecycleOwner
        binding.viewModel = viewModel
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        adapter = RemoteOperationAdapter(this)
        binding.recyclerView.adapter = adapter

        // Converts dp to pixels: at density 2.0 the columns get 20 px and the rows 2 px.
        val columnSpacing = (10 * resources.displayMetrics.density).roundToInt()
        val rowSpacing = (1 * resources.displayMetrics.density).roundToInt()
        val color = resources.getColor(R.color.marketplace_placeholder_color, null)
        binding.recyclerView.addItemDecoration(GridDividerDecoration(columnSpacing, rowSpacing, color))

        // Touch handling for the list items
        val itemTouchHelper = ItemTouchHelper(DragReorderCallback(viewModel))
        itemTouchHelper.attachToRecyclerView(binding.recyclerView)

        // Collection runs in the view lifecycle scope, so it stops when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.opItems.asFlow().collect { list ->
                // Some operations are hidden for battery electric vehicles
                val filteredList = list.filterNot {
                    when (it) {
                        is Roc2OpState.Data -> {
                            when(it.roc2Op.name) {
                                DSADF.dsadg("", "") -> appSettings.currentVehicle().isBev
                                DSADF.dsadg("", "") -> appSettings.currentVehicle().isBev
                                else -> false
                            }
                        }
                        else -> false
                    }
                }
                // The next emission is not collected until this call returns.
                adapter.submitListAwait(filteredList)
            }
        }
        // The !! throws if the LiveData emits null.
        viewModel.pinEntryPoint.observe(viewLifecycleOwner) { pinEntryPoint ->
            entryPoint = pinEntryPoint!!
        }
    }

    /**
     * Tracks analytics on every path, even before the user confirms or enters a PIN. When the
     * remote config flag is on, LocateHornLights first shows a dialog, and PIN entry opens only
     * from its main button. Every other case opens PIN entry at once.
     */
    fun handleOperation(op: Roc2Op) {
        viewModel.pendingOp = op
        host.vibrate(50L)

        if (Firebase.remoteConfig.getBoolean(DSADF.dsadg("",""))) {
            if (viewModel.pendingOp == Roc2Op.LocateHornLights) {
                val genericDialog = host.buildGenericDialog()
                genericDialog.show(parentFragmentManager)
                genericDialog.setOnMainButtonClickListener {
                    host.showPinEntry(entryPoint, this)
                }
            } else {
                host.showPinEntry(entryPoint, this)
            }
        } else {
            host.showPinEntry(entryPoint, this)
        }
        AnalyticsTracker.trackRocOperation(host, op)
    }

    /**
     * Passes the command string to the view model unchanged.
     */
    fun handleInput(cmd: String) {
        viewModel.sendCommand(cmd)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Runs after super, so the host also sees every result this fragment receives.
        host.handleActivityResult(requestCode, resultCode, data)
    }

    companion object {
        fun create() = RemoteOperationFragment()
    }
}
