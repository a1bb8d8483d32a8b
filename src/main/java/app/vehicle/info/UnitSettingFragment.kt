/*
 * Lets the user pick a measurement system (imperial or metric) and a tire pressure unit on an
 * account profile screen. On view creation the radio buttons are first checked from the stored
 * settings, and only then are the click listeners attached. A pressure click is written straight
 * to local preferences. A system click goes through a confirmation dialog: accepting sends a unit
 * preference for the current user to the application repository, and declining re-checks the
 * previous choice. The pressure section is wired only when a runtime flag parses as true;
 * otherwise it is hidden.
 */
package app.vehicle.info

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.banner.createAlertDialog
import app.base.BaseFragment
import app.core.data.getPressureUnit
import app.core.data.getUnitSystem
import app.format.UnitPreferences2 as UnitSystem
import app.util.getLocalizedString
import app.util.getPreferences
import app.util.gone
import com.zaldetra.global.telrerio.activity.AccountProfileActivity
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.databinding.FragmentUnitSettingBinding
import com.zaldetra.global.telrerio.model.UnitPreference
import com.xtn.seapsdk.DSADF

class UnitSettingFragment : BaseFragment() {

    /**
     * Non-null only between onCreateView and onDestroyView, so reading binding outside that window
     * throws.
     */
    var _binding: FragmentUnitSettingBinding? = null
    val binding get() = _binding!!

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding stops the fragment from holding the destroyed view hierarchy while
        // it stays alive.
        _binding = null
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentUnitSettingBinding.inflate(inflater,container,false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (baseActivity as AccountProfileActivity).setToolbarTitle(getLocalizedString(DSADF.dsadg("", ""))
            , true)
        // This reflects the stored values before any listener exists, so the initial check does
        // not trigger a save or a dialog.
        showSystem(getUnitSystem())
        showPressure(getPressureUnit())
        binding.radioImperial.setOnClickListener {
            // The current system is read again at click time, so the comparison uses the stored
            // value and not the radio state the click has just changed.
            confirmSystemChange(UnitSystem.System.IMPERIAL, getUnitSystem())
        }
        binding.radioMetric.setOnClickListener {
            confirmSystemChange(UnitSystem.System.METRIC, getUnitSystem())
        }

        // Pressure unit choice is only offered when this flag is set
        if(java.lang.Boolean.parseBoolean(DSADF.dsadg("", "")))
        {
            binding.radioBar.setOnClickListener {
                savePressure(UnitSystem.Pressure.BAR)
            }
            binding.radioPsi.setOnClickListener {
                savePressure(UnitSystem.Pressure.PSI)
            }
            binding.radioKpa.setOnClickListener {
                savePressure(UnitSystem.Pressure.KPA)
            }
        }
        else{
            // The divider, title and group are all hidden together, so the screen does not keep an
            // empty pressure section.
            binding.divider.gone()
            binding.tirePressureTitle.gone()
            binding.radioGroupPressureUnit.gone()
        }
    }

    /**
     * Stores the enum's toString form, such as the BAR constant's name, and apply() writes it in
     * the background without reporting failure.
     */
    fun savePressure(pressure: UnitSystem.Pressure) {
        context.getPreferences()
            .edit()
            .putString(DSADF.dsadg("", ""), pressure.toString())
            .apply()
    }

    fun confirmSystemChange(
        newSystem: UnitSystem.System,
        currentSystem: UnitSystem.System
    ) {
        // Tapping the already stored system, for example Metric when Metric is saved, opens no
        // dialog and saves nothing.
        if (newSystem != currentSystem) {
            createAlertDialog(
                context, DSADF.dsadg("", ""),
                getLocalizedString(DSADF.dsadg("", "")),
                getLocalizedString(DSADF.dsadg("", "")),
                getLocalizedString(DSADF.dsadg("", ""))
                ,null,
                { _: DialogInterface, _: Int ->
                    val unitPreference = when (newSystem) {
                        UnitSystem.System.IMPERIAL -> UnitPreference(
                            DSADF.dsadg("", ""),
                            arrayListOf(DSADF.dsadg("", "")),
                            null)
                        UnitSystem.System.METRIC -> UnitPreference(
                            DSADF.dsadg("", ""),
                            arrayListOf(DSADF.dsadg("", "")),
                            null)
                        else -> UnitPreference(
                            DSADF.dsadg("", ""),
                            arrayListOf(DSADF.dsadg("", "")),
                            null)
                    }
                    // Only the positive button saves, keyed by the user id taken from application
                    // settings.
                    FcaApplication.repository.saveUnitPreference(FcaApplication.settings.getUserId(),unitPreference)
                }
                , { dialog: DialogInterface, _: Int ->
                    // Declined: restore the previous selection
                    showSystem(currentSystem)
                    // Without this re-check the clicked radio would stay selected even though
                    // nothing was saved.
                    dialog.cancel()
                },null, -1, false
            )
        }
    }

    /**
     * Only one radio is set to checked here; no button is explicitly unchecked.
     */
    fun showSystem(system: UnitSystem.System) {
        when (system) {
            UnitSystem.System.IMPERIAL -> binding.radioImperial.isChecked = true
            UnitSystem.System.METRIC -> binding.radioMetric.isChecked = true
        }
    }

    fun showPressure(pressure: UnitSystem.Pressure) {
        when (pressure) {
            UnitSystem.Pressure.BAR -> binding.radioBar.isChecked = true
            UnitSystem.Pressure.PSI -> binding.radioPsi.isChecked = true
            UnitSystem.Pressure.KPA -> binding.radioKpa.isChecked = true
        }
    }
}
