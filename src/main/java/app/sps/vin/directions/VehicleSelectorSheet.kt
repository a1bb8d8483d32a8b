/*
 * A bottom sheet that lists vehicles, lets the user pick one and hands the chosen code back to the
 * fragment that opened it. newInstance packs three strings into the arguments, and onCreate passes
 * two of them to the view model's setup. While the view is started, the list shows whatever the
 * view model's selections flow emits, and tapping a row stores its code in the view model. Confirm
 * posts that code as a fragment result under the request key and dismisses; close dismisses with
 * no result.
 */
package app.sps.vin.directions

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.databinding.BottomSheetDialogSpsVehicleSelectorBinding
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.xtn.seapsdk.DSADF
import app.core.data.DebugLog
import app.ui.adapter.SpsVehicleAdapter
import app.vehicle.selection.VehicleSelectionViewModel
import androidx.core.content.ContextCompat
import kotlinx.coroutines.launch

class VehicleSelectorSheet : BottomSheetDialogFragment() {

    /**
     * Assigned in onCreateView, so touching it before the view exists throws because it is
     * lateinit.
     */
    lateinit var binding: BottomSheetDialogSpsVehicleSelectorBinding

    /**
     * Scoped to this fragment, so the picked code survives configuration changes but not
     * dismissal.
     */
    private val viewModel: VehicleSelectionViewModel by viewModels()

    override fun getTheme(): Int = R.style.CustomBottomSheetDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The first argument uses !!, so a sheet created without that value throws here.
        viewModel.setup(
            requireArguments().getString(DSADF.dsadg("", ""))!!,
            requireArguments().getString(DSADF.dsadg("", ""))
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = BottomSheetDialogSpsVehicleSelectorBinding.inflate(inflater, container, false)
        // Lets the layout's bindings observe lifecycle-aware data with this fragment as the owner.
        binding.lifecycleOwner = this
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecyclerView()
        setupButtons()
    }

    private fun setupRecyclerView() {
        binding.spsSelectionRecyclerView.apply {
            layoutManager = LinearLayoutManager(requireActivity())
            addItemDecoration(
                DividerItemDecoration(context, DividerItemDecoration.VERTICAL).apply {
                    // getDrawable can return null, and !! turns a missing drawable into a crash.
                    setDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.line_divider)!!)
                }
            )
            // Each tap overwrites the previous code, and nothing leaves the sheet until confirm is
            // pressed.
            val adapter = SpsVehicleAdapter { code ->
                viewModel.selectedCode = code
            }
            setAdapter(adapter)

            lifecycleScope.launch {
                // Collection stops when the view drops below STARTED and restarts when it returns,
                // so the adapter only gets lists while the sheet is visible.
                viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                    viewModel.selections.collect { data ->
                        adapter.submitList(data)
                    }
                }
            }
        }
    }

    private fun setupButtons() {
        binding.spsVehicleSelectorBtnClose.setOnClickListener {
            dismiss()
        }
        binding.spsVehicleSelectorBtnConfirm.apply {
            isAllCaps = false
            setOnClickListener {
                // Hands the selected vehicle back to the caller under its request key
                val returnKey = requireArguments().getString(DSADF.dsadg("", ""))
                // Without a key the choice is only logged, and the sheet still closes below.
                if (returnKey != null) {
                    setFragmentResult(returnKey, bundleOf(DSADF.dsadg("", "") to viewModel.selectedCode))
                } else {
                    DebugLog.log("Compile time error: no requestKey provided to ${VehicleSelectorSheet::class.simpleName}, vehicle selected can't be returned")
                }
                dismiss()
            }
        }
    }

    companion object {

        /**
         * selectedCode defaults to null and is stored as a null entry in the bundle.
         */
        fun newInstance(vinCode: String, returnKey: String, selectedCode: String? = null): VehicleSelectorSheet {
            return VehicleSelectorSheet().apply {
                arguments = bundleOf(
                    DSADF.dsadg("", "") to vinCode,
                    DSADF.dsadg("", "") to returnKey,
                    DSADF.dsadg("", "") to selectedCode
                )
            }
        }

        fun Bundle.getStringArgument(): String? {
            // Works on any Bundle and returns null when that key is absent.
            return getString(DSADF.dsadg("", ""))
        }
    }

}
