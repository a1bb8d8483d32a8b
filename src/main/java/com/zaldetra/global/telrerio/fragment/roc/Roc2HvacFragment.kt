/*
 * Lets the user pick a cabin temperature and start the Roc2Op.PreCondOn remote op. onViewCreated
 * sets the host's titles, then sets up a NumberPicker whose range follows the unit system and
 * whose changes are copied to a label and to the shared view model as the pending value. The
 * perform button hands off to ActivityLauncher, and the result returns through onActivityResult.
 * performRemoteOpOnPinReceived then enqueues the op with the token and pops back.
 */
package com.zaldetra.global.telrerio.fragment.roc

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.NumberPicker
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import app.base.BaseFragment
import app.core.data.ActivityLauncher
import app.core.data.getUnitSystem
import app.format.UnitPreferences2
import app.util.getLocalizedString
import app.vehicle.viewmodel2.RemoteOpsViewModel
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.activity.roc.Roc2Activity
import com.zaldetra.global.telrerio.model.roc2.Roc2Op
import com.zaldetra.global.telrerio.view.LocalizedTextView

class Roc2HvacFragment : BaseFragment() {

    /**
     * Used by both the picker's display and the label, so both show the same text; for example, 22
     * becomes "22°".
     */
    private val formatter = { v: Int -> "$v°" }

    /**
     * Scoped to the host activity, so every fragment in that activity shares this pending value
     * and op queue.
     */
    val viewModel: RemoteOpsViewModel by activityViewModels()

    //*************************************************************************************************
    // Lifecycle
    //*************************************************************************************************

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_roc2_hvac, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Set the title
        (requireActivity() as? Roc2Activity)?.apply {
            subtitleView.text = getLocalizedString("RC2_64")
            titleView.text = getLocalizedString("RC2_63")
        }

        setupTemperaturePicker()
        setupPerformButton()
    }

    fun setupPerformButton() {
        view?.apply {
            with(findViewById<View>(R.id.perform_btn)) {
                if (this != null) {
                    setOnClickListener {
                        // The outcome of this launch comes back through onActivityResult below.
                        ActivityLauncher.launch(hostActivity(), this@Roc2HvacFragment)
                    }
                }
            }
        }
    }

    fun setupTemperaturePicker() {
        view?.apply {
            with(findViewById<NumberPicker>(R.id.temperature_picker)) {
                if (this != null) {
                    this.setFormatter { value -> formatter(value) }

                    // Fires on user changes and keeps the label and the pending value in step with
                    // the wheel.
                    this.setOnValueChangedListener { picker, oldVal, newVal ->
                        with(view?.findViewById<LocalizedTextView>(R.id.temperature_tv)) {
                            this?.text = formatter(newVal)
                        }

                        viewModel.setPendingValueChecked(newVal)
                    }

                    // Any system other than METRIC gets the 60–84 range.
                    when (getUnitSystem()) {
                        UnitPreferences2.System.METRIC -> {
                            minValue = 16
                            maxValue = 28
                        }
                        else -> {
                            minValue = 60
                            maxValue = 84
                        }
                    }


                    (view?.findViewById<LocalizedTextView>(R.id.temperature_tv))?.text = formatter(value)

                    // Setting the range clamps the current value without calling the listener, so
                    // the label above and this pending value are synced once by hand; for example,
                    // a value of 0 under METRIC becomes 16 and shows "16°".
                    viewModel.setPendingValueChecked(value)
                }
            }
        }
    }

    //*************************************************************************************************
    // Interface

    fun performRemoteOpOnPinReceived(pinToken: String) {
        // Only the token and the op are passed here; the chosen temperature reached the view model
        // earlier through setPendingValueChecked.
        viewModel.enqueueOp(pinToken, Roc2Op.PreCondOn)

        findNavController().popBackStack()
    }

    //*************************************************************************************************
    // BaseFragment
    //*************************************************************************************************

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        ActivityLauncher.onActivityResult(hostActivity(), requestCode, resultCode, data)
    }
}
