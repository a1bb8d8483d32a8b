/*
 * Shows a list of remote-start settings from ClimateViewModel, opens a ClimateBottomSheetFragment
 * when an item is picked, and on click either sends an HVAC-on request behind PIN entry or closes
 * with a success banner. onViewCreated requests a temperature refresh, then wires the adapter and
 * the observers. The item list and the loading state are collected only while the view is STARTED.
 * The dialog field links the item callback, the loading observer, the notification observer and
 * click handling, and each reaches it through a safe call, so none has any effect before a sheet
 * is opened.
 */
package app.climate.dialog

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.banner.showBanner
import app.base.BaseFragment
import app.core.data.AnalyticsTracker
import app.core.data.handleActivityResult
import app.core.data.observeLiveData
import app.util.combinePair
import climate.viewmodel.ClimateViewModel
import com.zaldetra.global.telrerio.activity.PinEntryPoint
import com.zaldetra.global.telrerio.databinding.FragmentRemoteStartSettingsBinding
import com.zaldetra.global.telrerio.fragment.BannerType
import com.zaldetra.global.telrerio.model.roc2.Roc2Op
import com.xtn.seapsdk.DSADF
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

// =====================================================================
// RemoteStartSettingsFragment
// =====================================================================
class RemoteStartSettingsFragment :
    BaseFragment(),
    RemoteStartSettingsAdapter.ItemClickListener,
    View.OnClickListener
{
    // viewModels() scopes this view model to the fragment, so its state survives configuration
    // changes but not the fragment's destruction.
    private val viewModel: ClimateViewModel by viewModels()
    lateinit var binding: FragmentRemoteStartSettingsBinding

    // Latest sheet opened by onItemSelected; null until the first selection, and a new selection
    // overwrites the reference without dismissing the earlier sheet.
    private var dialog: ClimateBottomSheetFragment? = null
    // Only read when PIN entry is requested and never reassigned here, so it stays DEFAULT.
    private var pinEntryPoint = PinEntryPoint.DEFAULT

    // ---------------------------------------------------------------
    // Factory
    // ---------------------------------------------------------------
    companion object {
        fun create() = RemoteStartSettingsFragment()
    }

    // ---------------------------------------------------------------
    // Lifecycle
    // ---------------------------------------------------------------

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentRemoteStartSettingsBinding.inflate(inflater, container, false)
        // Using the view's lifecycle owner lets data-binding observers stop when the view is
        // destroyed, even while the fragment instance lives on the back stack.
        binding.lifecycleOwner = viewLifecycleOwner
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs on every view creation, including a return from the back stack.
        viewModel.refreshTemperature()
        setupAdapter()
        observeState()
        observeDismiss()
    }

    // ---------------------------------------------------------------
    // Observers
    // ---------------------------------------------------------------

    private fun observeState() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection is cancelled below STARTED and restarted above it, so the loader is not
            // toggled while the screen is stopped.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.loadingState.collectLatest { isLoading ->
                    if (isLoading) showLoader() else hideLoader()
                }
            }
        }

        // A null source counts as false, so the sheet loads when either value is true; for
        // example, null with pendingWork true gives true.
        combinePair(
            hostActivity.appState.remoteStartEnabled,
            viewModel.pendingWork
        ) { remoteStart, pendingWork ->
            remoteStart == true || pendingWork == true
        }.observe(viewLifecycleOwner) { updateSheet(it!!) }
    }

    private fun updateSheet(enabled: Boolean) {
        dialog?.setLoading(enabled)
    }

    private fun setupAdapter() {
        val adapter = RemoteStartSettingsAdapter(this)
        binding.adapter = adapter

        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // collectLatest drops an unfinished submission when a newer list arrives.
                viewModel.itemsFlow.collectLatest { adapter.submitList(it) }
            }
        }
    }

    private fun observeDismiss() {
        // Each notification closes the open sheet and requests a fresh temperature.
        observeLiveData(viewModel.notificationEvents, viewLifecycleOwner) { _: Unit ->
            dialog?.dismiss()
            viewModel.refreshTemperature()
        }
    }

    // ---------------------------------------------------------------
    // Adapter callback
    // ---------------------------------------------------------------

    override fun onItemSelected(uiModel: RemoteStartSettingsUiModel) {
        viewModel.syncDisplayFromCurrent()
        dialog = ClimateBottomSheetFragment(
            loadOnCreate = true,
            updateListener = this
        )
        dialog?.show(hostActivity.supportFragmentManager, DSADF.dsadg("", ""))
    }

    // ---------------------------------------------------------------
    // Click handling
    // ---------------------------------------------------------------

    override fun onClick(v: View?) {
        // A command is sent only when the view model reports changes; otherwise nothing is sent, a
        // success banner appears and the sheet closes.
        if (viewModel.isChanged()) sendHvacOn() else {
            showBanner(BannerType.SUCCESS)
            dialog?.dismiss()
        }
    }

    fun showBanner(type: BannerType) {
        showBanner(hostActivity.supportFragmentManager, viewModel.buildBanner(type))
    }

    fun onTextChanged(temperature: String) {
        // The text goes to the view model unparsed.
        viewModel.sendHvacCommand(temperature)
    }

    private fun sendHvacOn() {
        hostActivity.showPinEntry(pinEntryPoint, this)
        // This is tracked when PIN entry is requested, before any PIN result arrives.
        AnalyticsTracker.trackRocOperation(hostActivity, Roc2Op.HvacOn)
    }

    // ---------------------------------------------------------------
    // PIN result
    // ---------------------------------------------------------------

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // The PIN result is handed on to the host activity; this fragment does not check the
        // request or result codes itself.
        hostActivity.handleActivityResult(requestCode, resultCode, data)
    }
}
