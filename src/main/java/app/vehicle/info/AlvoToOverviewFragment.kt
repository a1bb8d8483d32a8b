/*
 * Shows a panel inside the host map activity's bottom sheet that lists apps from
 * AlvoToAppsViewModel, with back, overview and info buttons. When the view is created, it expands
 * the host sheet, hides the host's search controls and registers a sheet callback that hides them
 * again after every state change. When the view is destroyed, it restores the sheet layout and
 * removes that callback. The view model's loading flag drives the host loader, its app list feeds
 * the adapter, and tapping an app passes it to the view model's openAppStore.
 */
package app.vehicle.info

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.banner.showOptionsDialog
import app.base.BaseFragment
import app.alvoto.viewmodel.AlvoToAppsViewModel
import app.ui.adapter.AlvoToAdapter
import app.util.VehicleHelper
import app.util.getLocalizedString
import app.util.gone
import app.util.goneIf
import app.util.setViewDescription
import app.util.setVisible
import com.fca.myconnect.fiat.R
import com.fca.myconnect.utils.VehicleServiceType
import app.ui.finder.VehicleFinderMapActivity2
import com.zaldetra.global.telrerio.databinding.FragmentAlvoToOverviewBinding
import com.zaldetra.global.telrerio.model.alvoto.AlvoToApp
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.xtn.seapsdk.DSADF

class AlvoToOverviewFragment : BaseFragment() {

    companion object {
        fun create(): AlvoToOverviewFragment = AlvoToOverviewFragment()
    }

    private lateinit var binding: FragmentAlvoToOverviewBinding
    private val viewModel: AlvoToAppsViewModel by viewModels()

    private val trailAdapter = AlvoToAdapter(context) { onTrailAppSelected(it) }

    /**
     * Casts again on every access, so the fragment must be hosted by VehicleFinderMapActivity2;
     * any other host throws a ClassCastException here.
     */
    private val mapActivity get() = baseActivity as VehicleFinderMapActivity2

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentAlvoToOverviewBinding.inflate(inflater, container, false)
        // Ties binding expressions to the view's lifecycle rather than the fragment's, so they
        // stop updating once the view is destroyed.
        binding.lifecycleOwner = viewLifecycleOwner
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        with(mapActivity) {
            // Called with false while this panel is shown and with true in onDestroyView, so the
            // two calls must stay paired.
            updateSheetLayout(false)
            sendNGoSheet?.state = BottomSheetBehavior.STATE_EXPANDED

            // hide sheet views we don't want
            findViewById<View>(R.id.perform_search_btn).gone()
            findViewById<View>(R.id.search_bar_container).gone()
            findViewById<View>(R.id.sheet_search_bar).gone()

            // add bottom sheet callback
            sendNGoSheet?.addBottomSheetCallback(bottomSheetCallback)
        }

        // add loading observer
        viewModel.loading.observe(viewLifecycleOwner, Observer { isLoading ->
            if (isLoading) showLoader() else hideLoader()
        })

        bindTitle()
        bindButtons()
        setupTrailList()
        observeTrailApps()
    }

    override fun onDestroyView() {
        with(mapActivity) {
            updateSheetLayout(true)
            sendNGoSheet?.removeBottomSheetCallback(bottomSheetCallback)
        }
        super.onDestroyView()
    }

    /**
     * Reruns the layout update and hides the three search views after every sheet state change, so
     * the controls stay hidden however the sheet moves; slide events are ignored.
     */
    private val bottomSheetCallback = object: BottomSheetBehavior.BottomSheetCallback() {
        override fun onStateChanged(bottomSheet: View, newState: Int) { updateSearchToggleVisibility() }
        override fun onSlide(bottomSheet: View, slideOffset: Float) {}
    }

    private fun updateSearchToggleVisibility() = with (mapActivity) {
        updateSheetLayout(false)

        findViewById<View>(R.id.perform_search_btn).gone()
        findViewById<View>(R.id.search_bar_container).gone()
        findViewById<View>(R.id.sheet_search_bar).gone()
    }

    private fun bindTitle(){
        binding.trailGuidesTitle.text = getLocalizedString(DSADF.dsadg("", ""))
    }

    private fun bindButtons() = binding.apply {
        jtBackBtn.setOnClickListener { onBackClicked(it) }

        jtOverviewBtnAlvoTo.apply {
            // The overview button is visible only when the current vehicle has all the response
            // services for TRAILS.
            val showOverview = VehicleHelper.hasAllResponseServices(appSettings.currentVehicle(), VehicleServiceType.TRAILS)
            setVisible(showOverview)
            setViewDescription(resources.getTextArray(R.array.V_JTG_003))
            setOnClickListener { onOverviewClicked(it) }
        }

        trailGuidesInfoBtn.setOnClickListener { showTrailsInfo(it) }
    }
    private fun onBackClicked(view: View) { mapActivity.onBackPressed() }
    private fun onOverviewClicked(view: View) { showLocationSheet() }

    /**
     * Shows a dialog whose items come from the V_JTG_002 string array, with a localized title and
     * message.
     */
    private fun showTrailsInfo(view: View){
        val infoItems = resources.getTextArray(R.array.V_JTG_002)
        showOptionsDialog(context, getLocalizedString(DSADF.dsadg("", "")),
            getLocalizedString(DSADF.dsadg("", "")), items = infoItems)
    }

    private fun setupTrailList() {
        with(binding.trailsAppRv) {
            layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
            adapter = trailAdapter
        }
    }

    private fun observeTrailApps() {
        // Starts loading before observing, using the host activity; the observer receives the
        // current value as soon as it is registered.
        viewModel.loadApps(mapActivity)
        viewModel.apps.observe(viewLifecycleOwner, Observer { trails ->
            binding.jtOverviewTrailAppsLayout.goneIf(!viewModel.isAlvoTo2)
            // Null or empty lists are skipped, so the adapter keeps the last non-empty list it was
            // given.
            if (!trails.isNullOrEmpty()) trailAdapter.submitList(trails)
        })
    }

    private fun onTrailAppSelected(app: AlvoToApp) {
        viewModel.openAppStore(context, app)
    }

    private fun showLocationSheet() {
        // Without a camera target, the tap does nothing; otherwise the location sheet is shown for
        // that target in the sheet container.
        mapActivity.cameraTarget?.let {
            val fragment = LocationSheetFragment.create(it)
            mapActivity.showFragment(fragment, R.id.sheet_fragment_container, true, true)
        }
    }
}
