package app.climate.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.util.getLocalizedString
import app.util.gone
import app.util.goneIf
import app.util.setVisible
import app.util.show
import climate.viewmodel.ClimateViewModel
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.databinding.ClimateBottomSheetBinding
import com.zaldetra.global.telrerio.view.ClimateSlider
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.xtn.seapsdk.DSADF
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * Bottom sheet that shows a climate slider and temperature readout, backed by the activity-scoped
 * ClimateViewModel. The host decides through loadOnCreate whether the slider and temperature
 * display are wired up, and supplies the click handler for the update button.
 */
class ClimateBottomSheetFragment(private val loadOnCreate: Boolean = true, private val updateListener: View.OnClickListener) : BottomSheetDialogFragment(),
    ClimateSlider.OnClimateSliderChangeListener {
    /**
     * Scoped to the host activity, so the sheet reads and writes the same view model instance as
     * the activity and its other fragments, and that state outlives this sheet.
     */
    private val viewModel by activityViewModels<ClimateViewModel>()

    override fun getTheme() = R.style.ClimateBottomSheetDialogTheme

    /**
     * Assigned in onCreateView, so any method touching it, including the public setLoading, must
     * run after the view exists or the lateinit access throws.
     */
    private lateinit var binding: ClimateBottomSheetBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        ClimateBottomSheetBinding.inflate(inflater, container, false).also {
            // The binding is stored before the root is returned, so onViewCreated and the
            // collectors can use it.
            binding = it
            binding.lifecycleOwner = this
        }.root

    /**
     * The info text and the close and update clicks are wired on every creation; the slider and
     * temperature collector are wired only when loadOnCreate is true.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeInfo()
        if (loadOnCreate) {
            bindSlider()
            observeTemperature()
        }
        binding.closeButton.setOnClickListener { dismiss() }
        bindUpdateClick()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        (super.onCreateDialog(savedInstanceState) as BottomSheetDialog).apply {
            val view = View.inflate(this@ClimateBottomSheetFragment.context, R.layout.climate_bottom_sheet, null)
            setContentView(view)
            // Open fully expanded and go straight to hidden when dragged down
            val behavior = BottomSheetBehavior.from(view.parent as View)
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
            behavior.skipCollapsed = true
        }

    /**
     * Runs for every dismissal path (close button, drag down or back), so the view model is synced
     * from its current value whichever way the sheet closes.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        viewModel.syncDisplayFromCurrent()
    }

    private fun bindSlider() {
        // When convertMeasure returns null, the slider is neither set up nor given this listener,
        // so onValueChanged never fires for this sheet.
        viewModel.convertMeasure(viewModel.displayMeasure.value)?.let {
            binding.climateSlider.setup(viewModel.presets, it.toDouble())
            binding.climateSlider.setOnClimateSliderChangeListener(this)
        }
    }

    /**
     * Null values are ignored; a non-null value goes to the view model and makes the update button
     * visible.
     */
    override fun onValueChanged(value: Double?) {
        value?.let {
            viewModel.updateDisplayValue(it)
            setUpdateButtonEnabled(true)
        }
    }

    /**
     * repeatOnLifecycle stops collecting when the view drops below STARTED and restarts on return;
     * collectLatest drops any update still being applied when a newer value arrives.
     */
    private fun observeInfo() = viewLifecycleOwner.lifecycleScope.launch {
        viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
            viewModel.changed.collectLatest {
                binding.infoString.text = if (it) {
                    getLocalizedString(DSADF.dsadg("", ""))
                } else {
                    getLocalizedString(DSADF.dsadg("", ""))
                }
            }
        }
    }

    @SuppressLint("")
    private fun observeTemperature() = viewLifecycleOwner.lifecycleScope.launch {
        viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
            viewModel.displayMeasure.collectLatest { measure ->
                viewModel.convertMeasure(measure)?.let { temperature ->
                    when (temperature) {
                        // The when compares the converted value for equality with minTemp and
                        // maxTemp. At either limit, a fixed label is shown and the unit view is
                        // hidden.
                        viewModel.minTemp -> {
                            binding.temperatureValue.show()
                            binding.temperatureValue.text = getLocalizedString(DSADF.dsadg("", ""))
                            binding.temperatureUom.gone()
                        }
                        viewModel.maxTemp -> {
                            binding.temperatureValue.show()
                            binding.temperatureValue.text = getLocalizedString(DSADF.dsadg("", ""))
                            binding.temperatureUom.gone()
                        }
                        else -> {
                            binding.temperatureValue.show()
                            binding.temperatureValue.text = getLocalizedString(
                                DSADF.dsadg("", ""),
                                if (viewModel.metric) temperature else temperature.toInt()
                            )
                            binding.temperatureUom.text = if (viewModel.metric) {
                                getLocalizedString(DSADF.dsadg("", ""))
                            } else {
                                getLocalizedString(DSADF.dsadg("", ""))
                            }
                            binding.temperatureUom.show()
                        }
                    }
                } ?: run {
                    // A measure that cannot be converted hides both the value and its unit.
                    binding.temperatureValue.gone()
                    binding.temperatureUom.gone()
                }
            }
        }
    }

    /**
     * Acts on the button's visibility through setVisible.
     */
    private fun setUpdateButtonEnabled(enabled: Boolean = true) = binding.climateUpdateBtn.setVisible(enabled)

    private fun bindUpdateClick() = binding.climateUpdateBtn.setOnClickListener(updateListener)

    /**
     * While loading, the loader is shown and the slider layout and update button are hidden.
     * Passing false reverses all three.
     */
    fun setLoading(loading: Boolean) {
        binding.climateUpdateLoader.setVisible(loading)
        binding.climateSliderLayout.goneIf(loading)
        setUpdateButtonEnabled(!loading)
    }
}
