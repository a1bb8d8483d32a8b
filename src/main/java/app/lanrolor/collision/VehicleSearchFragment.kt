/*
 * Hosts a searchable list of body shops inside the map activity's bottom sheet and passes each
 * result list to the host activity. The host must implement SearchCallback, which is checked in
 * onAttach. Once the view exists, the query box, ViewModel flows and the activity's perform-search
 * button are wired up. Sheet state changes then drive the button's visibility and the
 * accessibility descriptions, until onDestroyView unregisters the sheet callback. Tapping a row
 * swaps in a ShopDetailFragment in the same sheet container.
 */
package app.lanrolor.collision

import android.content.Context
import android.os.Bundle
import android.text.InputFilter
import android.text.Spanned
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseFragment
import app.lanrolor.hours.VehicleSearchViewModel
import app.core.data.collectFlow
import app.util.gone
import app.util.getLocalizedString
import app.util.hide
import app.util.hideKeyboard
import app.util.setViewDescription
import app.util.show
import com.fca.myconnect.fiat.R
import app.ui.finder.VehicleFinderMapActivity2
import com.zaldetra.global.telrerio.view.LocalizedTextView
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.xtn.seapsdk.DSADF
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * Body shop search: the result list, the search box and the map's perform-search button,
 * kept in step with the bottom sheet that hosts this fragment.
 */
class VehicleSearchFragment : BaseFragment(), LanroLorListAdapter.ShopClickListener {

    /** Implemented by the host activity; receives each new result list. */
    interface SearchCallback {
        /**
         * Called inside collectLatest, so if a newer result list arrives while this call is
         * suspended, the call is cancelled.
         */
        suspend fun submitResults(shops: List<LanroLorUiModel>)
    }

    /**
     * Scoped to this fragment, so the query and results outlive view recreation and are read back
     * when the view is rebuilt.
     */
    private val viewModel by viewModels<VehicleSearchViewModel>()
    /**
     * Assigned in onAttach; reading it before attach throws UninitializedPropertyAccessException.
     */
    lateinit var callback: SearchCallback
    private lateinit var adapter: LanroLorListAdapter

    /** Handle of the bottom sheet; its accessibility description follows the sheet state. */
    private var handleView: AppCompatImageView? = null

    /**
     * Throws ClassCastException if the fragment is hosted by any other activity.
     */
    fun requireMapActivity(): VehicleFinderMapActivity2 = requireActivity() as VehicleFinderMapActivity2

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity must receive the results.
        callback = context as? SearchCallback ?: throw RuntimeException(DSADF.dsadg("", ""))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_body_shop, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Passes this fragment as the click listener, so row taps arrive at onShopClick.
        adapter = LanroLorListAdapter(this)

        val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.setHasFixedSize(true)
        recyclerView.adapter = adapter

        val searchTextView = view.findViewById<TextView>(R.id.search_text_view)
        searchTextView.setViewDescription(searchTextView.resources.getTextArray(R.array.V_BS_007))
        // Restores the query held by the ViewModel after the view is recreated.
        searchTextView.text = viewModel.searchText
        searchTextView.hint = getLocalizedString(DSADF.dsadg("", ""))
        // The same view is passed as the query source, the view to clear and the event view, and
        // any editor action is consumed.
        searchTextView.setOnEditorActionListener { v, actionId, event ->
            onSearchEditorAction(searchTextView, searchTextView, v, actionId, event)
        }
        // Input containing any other character is rejected by keeping the current text.
        searchTextView.filters = arrayOf(object : InputFilter {
            // A null return keeps the typed text, and a non-null return replaces it. Returning the
            // span being replaced, dest[dstart, dend), leaves the field unchanged. A pasted chunk
            // with a single disallowed character is therefore dropped as a whole.
            override fun filter(
                source: CharSequence, start: Int, end: Int,
                dest: Spanned?, dstart: Int, dend: Int
            ): CharSequence? {
                // Only the newly inserted range of source is checked, not the text already in the
                // field.
                for (i in start until end) {
                    if (!source[i].isLetterOrDigit()
                        && source[i].toString() != DSADF.dsadg("", "")
                        && source[i].toString() != DSADF.dsadg("", "")
                    ) {
                        return dest?.subSequence(dstart, dend) ?: ""
                    }
                }
                return null
            }
        })

        val closeButton = view.findViewById<AppCompatImageView>(R.id.close_button)
        closeButton.setOnClickListener { onCloseClicked(searchTextView, it) }

        // Kept in a field so sheetCallback can update its description on later state changes.
        handleView = view.findViewById<AppCompatImageView>(R.id.body_shop_handle)

        // Show each result list and pass it on to the host.
        viewLifecycleOwner.lifecycleScope.launch {
            // The adapter is updated before the host, so the list is already current when the host
            // reacts.
            viewModel.results.collectLatest { results ->
                adapter.submitList(results)
                callback.submitResults(results)
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.loading.collectLatest {
                if (it) showLoader() else hideLoader()
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            collectFlow(viewModel.errors) { }
        }

        val mapActivity = requireMapActivity()
        // The sheet belongs to the activity and outlives this view, so the callback is removed
        // again in onDestroyView. If sendNGoSheet is null, no callback is registered.
        mapActivity.sendNGoSheet?.addBottomSheetCallback(sheetCallback)
        // The button is in the activity layout, not this fragment's view, so it may be absent.
        val button = mapActivity.findViewById<LocalizedTextView>(R.id.perform_search_btn)
        button?.let {
            it.setViewDescription(it.resources.getTextArray(R.array.V_BS_019))
            it.setOnClickListener { onSearchButtonClicked(searchTextView, it) }
        }
    }

    /** Submits the query through the ViewModel, dismisses the keyboard, then blanks the
     * text view and restores its hint. */
    private fun onSearchEditorAction(
        searchText: TextView, hintView: TextView, otherView: TextView,
        actionId: Int, event: KeyEvent?
    ): Boolean {
        // Reads the text before it is blanked below, so the ViewModel receives the typed query.
        viewModel.submitQuery(searchText.text.toString())
        requireBaseActivity().hideKeyboard()
        hintView.text = DSADF.dsadg("", "")
        hintView.hint = getLocalizedString(DSADF.dsadg("", ""))
        // Returning true tells the TextView the action was handled.
        return true
    }

    private fun onCloseClicked(searchText: TextView, view: View) {
        // Only clears the box; no new query is submitted.
        searchText.text = DSADF.dsadg("", "")
    }

    /** Runs a search at the map's current camera position and hides the perform-search button. */
    private fun onSearchButtonClicked(searchText: TextView, view: View) {
        // Searches at the camera target; in collapsed and other states, sheetCallback compares
        // that target with viewModel.searchCenter.
        viewModel.searchNear(requireMapActivity().cameraTarget)
        // Hides the button so it does not offer the same search again.
        requireMapActivity().findViewById<LocalizedTextView>(R.id.perform_search_btn)?.hide()
        searchText.hint = getLocalizedString(DSADF.dsadg("", ""))
    }

    /** Keeps the perform-search button and the accessibility descriptions in step with the sheet state. */
    private val sheetCallback = object : BottomSheetBehavior.BottomSheetCallback() {
        override fun onSlide(bottomSheet: View, slideOffset: Float) { /* unused */ }
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            val button = requireBaseActivity().findViewById<LocalizedTextView>(R.id.perform_search_btn)
            // Expanded hides the button; half-expanded exposes the map layout to accessibility.
            // All other states, such as collapsed, dragging or settling, decide the button's
            // visibility by position.
            when (newState) {
                BottomSheetBehavior.STATE_EXPANDED -> {
                    button.hide()
                    handleView?.let {
                        it.setViewDescription(button.resources.getTextArray(R.array.V_BS_012))
                    }
                }
                BottomSheetBehavior.STATE_HALF_EXPANDED -> {
                    val constraint = requireMapActivity().findViewById<ConstraintLayout>(R.id.finder_map_constraint)
                    constraint?.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
                    handleView?.let {
                        it.setViewDescription(button.resources.getTextArray(R.array.V_BS_011))
                    }
                }
                else -> {
                    // LatLng equality compares latitude and longitude exactly. Any camera move
                    // away from the searched centre shows the button, and returning to exactly
                    // that point hides it.
                    if (viewModel.searchCenter != requireMapActivity().cameraTarget) {
                        button.show()
                    } else {
                        button.hide()
                    }
                }
            }
        }
    }

    /** Opens the detail sheet for the tapped shop. */
    override fun onShopClick(shop: LanroLorUiModel) {
        showResultSheet(shop)
    }

    /** Hides the search bar and shows the shop's detail sheet, replacing a detail sheet already shown. */
    private fun showResultSheet(shop: LanroLorUiModel) {
        val mapActivity = requireMapActivity()
        // gone also removes the search bar from layout, so the detail sheet can take its space.
        mapActivity.findViewById<LinearLayout>(R.id.sheet_search_bar)?.gone()
        val existing = mapActivity.supportFragmentManager.findFragmentById(R.id.sheet_fragment_container)
        // Pops the top back-stack entry at once, so the new detail sheet replaces the old one
        // instead of stacking on it.
        if (existing is ShopDetailFragment) {
            mapActivity.supportFragmentManager.popBackStackImmediate()
        }
        mapActivity.replaceFragment(
            ShopDetailFragment.newInstance(shop),
            R.id.sheet_fragment_container
        )
    }

    override fun onDestroyView() {
        // Unregistered before the view is torn down, so later sheet changes no longer reach this
        // fragment.
        requireMapActivity().sendNGoSheet?.removeBottomSheetCallback(sheetCallback)
        super.onDestroyView()
    }

    companion object {
        fun newInstance(lng: LatLng) = VehicleSearchFragment().apply {
            // LatLng is Parcelable, so it can be stored directly in the arguments bundle.
            arguments = bundleOf(DSADF.dsadg("", "") to lng)
        }
    }
}
