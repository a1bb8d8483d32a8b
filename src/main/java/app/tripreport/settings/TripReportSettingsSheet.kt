/*
 * A bottom sheet for editing trip report settings: fuel and energy cost, currency, and two
 * switches. It keeps its own SettingsViewModel and shares TripReportViewModel with the host
 * activity. onViewCreated wires every listener and observer first and only then calls
 * loadSettings, so the first values land in bound views. Costs move from the view model into the
 * text fields through applyCostToField, converted when metric. The Update button sends them back
 * through sendCost with the opposite conversion and then calls submitUpdate. Result states arrive
 * in onBannerTypeChanged, which tracks them, shows banners and forwards successes to the shared
 * view model.
 */
package app.tripreport.settings

import android.app.Dialog
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.core_layer.data_layer.model.tripreport.TripCurrency
import com.zaldetra.global.telrerio.core_layer.data_layer.model.tripreport.TripReportModel
import com.zaldetra.global.telrerio.databinding.TripReportSettingsBottomSheetBinding
import com.zaldetra.global.telrerio.fragment.BannerType
import com.zaldetra.global.telrerio.utils.LinkType
import com.zaldetra.global.telrerio.utils.TrackedClickType
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.xtn.seapsdk.DSADF
import java.util.Locale
import app.ui.adapter.ListSpinnerAdapter
import app.ui.base.BaseActivity
import app.core.data.createDecimalFilters
import app.core.data.observeLiveData
import app.core.data.formatNumber
import app.core.data.getUnitSystem
import app.core.data.litersToGallons
import app.core.data.gallonsToLiters
import app.mobile.android.client.extensions.trackScreenView
import app.banner.showNotificationBanner
import app.util.getLocalizedString
import app.util.normalizeDecimalSeparator
import app.util.setViewDescription
import app.util.setVisible
import app.util.goneIf
import app.util.gone
import app.util.setCheckedIfChanged
import app.util.setAutoCompleteTextIfChanged
import app.util.applyAutoCompleteStyle
import app.mobile.android.client.viewmodel.tripreport.SettingsViewModel
import app.mobile.android.client.viewmodel.tripreport.TripReportViewModel
import app.format.UnitPreferences2

/**
 * Whether reportKey is null picks the tracking names, banner messages, switch descriptions and
 * whether the currency selector may appear. settings is passed unchanged to loadSettings.
 */
class TripReportSettingsSheet(val reportKey: String?, val settings: TripReportModel.TripReportV2Settings) : BottomSheetDialogFragment() {

    /**
     * Scoped to the activity, so this instance is shared with anything else in the same activity;
     * viewModel below is scoped to this sheet only.
     */
    val tripReportViewModel: TripReportViewModel by activityViewModels()
    val viewModel: SettingsViewModel by viewModels()
    /**
     * Assigned in onCreateView; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var binding: TripReportSettingsBottomSheetBinding
    /**
     * Created on the first currency list with more than one entry and reused for later lists.
     */
    var currencyAdapter: ListSpinnerAdapter<String>? = null

    override fun getTheme(): Int = R.style.TripReportBottomSheetDialogTheme

    /**
     * Read from the application's user profile on each access; when true, the currency selector
     * stays hidden even with several currencies.
     */
    private val isBusinessPilot: Boolean
        get() = FcaApplication.userProfile.isBrimeNo

    /**
     * Tracked on every resume, not just the first, and skipped when the host is not a
     * BaseActivity.
     */
    override fun onResume() {
        super.onResume()
        (activity as? BaseActivity)?.let { baseActivity ->
            trackScreenView(baseActivity, this, if (reportKey == null) DSADF.dsadg("", "") else DSADF.dsadg("", ""))
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Giving the binding the view's lifecycle owner lets data-binding expressions observe
        // LiveData only while the view exists.
        binding = TripReportSettingsBottomSheetBinding.inflate(inflater, container, false).apply {
            lifecycleOwner = viewLifecycleOwner
            viewModel = this@TripReportSettingsSheet.viewModel
        }
        return binding.root
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        val contentView = View.inflate(context, R.layout.trip_report_settings_bottom_sheet, null)
        dialog.setContentView(contentView)
        // The behavior belongs to the container BottomSheetDialog wraps around the content.
        // Starting expanded with skipCollapsed set means a downward drag goes straight to hidden
        // rather than stopping half-open.
        val bottomSheetBehavior: BottomSheetBehavior<*> = BottomSheetBehavior.from(contentView.parent as View)
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED)
        bottomSheetBehavior.skipCollapsed = true
        return dialog
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        bindCostUnits()
        bindCostFilters()
        bindCloseAndUpdateButtons()
        observeBannerState()
        observeLoader()
        bindBusinessToggle()
        bindFavoriteToggle()
        bindCurrencyList()

        // Called last, so every observer above is already attached when the loaded values are
        // emitted.
        viewModel.loadSettings(reportKey, settings)
    }

    private fun bindCostUnits() {
        binding.tripReportSettingsFuelCostTv.text = if (getUnitSystem() == UnitPreferences2.System.METRIC) {
            getLocalizedString(DSADF.dsadg("", ""))
        } else {
            getLocalizedString(DSADF.dsadg("", ""))
        }
        binding.tripReportSettingsFuelCostLayout.setViewDescription(resources.getTextArray(R.array.V_TR_008))
        binding.tripReportSettingsCurrencyLayout.setViewDescription(resources.getTextArray(R.array.V_TR_049))

        // Tapping the layout opens the dropdown only if it is not already showing.
        binding.tripReportSettingsCurrencyLayout.setOnClickListener {
            if (!binding.tripReportSettingsCurrencyAutocomplete.isPopupShowing) {
                binding.tripReportSettingsCurrencyAutocomplete.showDropDown()
            }
        }
        binding.tripReportSettingsCurrencyAutocomplete.apply {
            // With TYPE_NULL no keyboard appears, so the field works only as a picker.
            inputType = InputType.TYPE_NULL
            applyAutoCompleteStyle(DSADF.dsadg("", ""))
            // position is used as an index into viewModel.currencies. That matches the adapter
            // only while both lists have the same length and order, which needs every currency to
            // have a stringSelector.
            onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
                viewModel.currencies.value?.get(position)?.let { currency ->
                    viewModel.selectCurrency(currency)
                    (activity as? BaseActivity)?.sendCommandRequest(if (reportKey == null) DSADF.dsadg("", "") else DSADF.dsadg("", ""))
                }
            }
        }
    }

    private fun bindCostFilters() {
        // One filter array is shared by both cost fields, so both accept the same decimal input.
        val costFilters = createDecimalFilters()
        binding.tripReportSettingsFuelCostEt.filters = costFilters
        binding.tripReportSettingsEnergyCostEt.filters = costFilters

        // Losing focus only sends a command request; the typed value is stored only when Update is
        // pressed.
        binding.tripReportSettingsFuelCostEt.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                (activity as? BaseActivity)?.sendCommandRequest(DSADF.dsadg("", ""))
            }
        }

        // Each emission rewrites the field's text and puts the cursor at the end, replacing
        // whatever the user had typed.
        viewModel.fuelCost.observe(viewLifecycleOwner) { updateFuelCost(it) }
        viewModel.energyCost.observe(viewLifecycleOwner) { updateEnergyCost(it) }
    }

    private fun updateFuelCost(value: Double) {
        // In metric the view model value goes through gallonsToLiters before display; the Update
        // button applies litersToGallons to undo it.
        applyCostToField(value, binding.tripReportSettingsFuelCostEt, ::gallonsToLiters)
    }

    private fun updateEnergyCost(value: Double) {
        // keepEnergyCost returns its input, so energy cost looks the same in either unit system.
        applyCostToField(value, binding.tripReportSettingsEnergyCostEt, ::keepEnergyCost)
    }

    private fun bindCloseAndUpdateButtons() {
        binding.tripReportSettingsCloseBtn.setOnClickListener {
            dismiss()
        }
        binding.tripReportSettingsUpdateBtn.setOnClickListener {
            sendCost(binding.tripReportSettingsFuelCostEt.text?.toString()?.normalizeDecimalSeparator()?.toDoubleOrNull(), ::litersToGallons, ::storeFuelCost)
            sendCost(binding.tripReportSettingsEnergyCostEt.text?.toString()?.normalizeDecimalSeparator()?.toDoubleOrNull(), ::keepEnergyCost, ::storeEnergyCost)

            if (reportKey == null) {
                (activity as? BaseActivity)?.trackClick(
                    TrackedClickType.GENERIC_CLICK,
                    DSADF.dsadg("", ""),
                    linkType = LinkType.CTA
                )
            } else {
                (activity as? BaseActivity)?.trackClick(
                    TrackedClickType.GENERIC_CLICK,
                    DSADF.dsadg("", ""),
                    linkType = LinkType.CTA
                )
            }
            // Runs after both costs are stored, so the update sees the new values.
            viewModel.submitUpdate()
        }
    }

    private fun storeFuelCost(cost: Double?) {
        // A Double becomes its Kotlin string form, e.g. 1.5 gives "1.5"; null stays null.
        viewModel.setFuelCost(cost?.toString())
    }

    private fun storeEnergyCost(cost: Double?) {
        viewModel.setEnergyCost(cost?.toString())
    }

    private fun keepEnergyCost(value: Double) = value

    private fun observeBannerState() {
        // bannerState is forwarded to the shared view model's updateReport, while
        // tripReportUpdates drives the banners below.
        viewModel.bannerState.observeLiveData(viewLifecycleOwner) { tripReportViewModel.updateReport(it) }
        viewModel.tripReportUpdates.observeLiveData(viewLifecycleOwner, ::onBannerTypeChanged)
    }

    private fun onBannerTypeChanged(type: BannerType) {
        // Both are vals assigned exactly once in every branch of the when, which Kotlin checks
        // before they are read.
        val title: String
        val message: String
        when (type) {
            BannerType.SUCCESS -> {
                title = getLocalizedString(DSADF.dsadg("", ""))
                message = if (reportKey == null) {
                    getLocalizedString(DSADF.dsadg("", ""))
                } else {
                    getLocalizedString(DSADF.dsadg("", ""))
                }
                (activity as? BaseActivity)?.trackBannerImpression(
                    screenName = DSADF.dsadg("", ""),
                    bannerId = DSADF.dsadg("", "")
                )
                // Only the success branch hands the banner to the shared view model; the other
                // branches show it from here.
                tripReportViewModel.showBanner(title, message)
            }
            BannerType.ALERT -> {
                title = getLocalizedString(DSADF.dsadg("", ""))
                message = if (reportKey == null) {
                    getLocalizedString(DSADF.dsadg("", ""))
                } else {
                    getLocalizedString(DSADF.dsadg("", ""))
                }
                (activity as? BaseActivity)?.trackBannerImpression(
                    screenName = DSADF.dsadg("", ""),
                    bannerId = DSADF.dsadg("", "")
                )
            }
            else -> {
                title = getLocalizedString(DSADF.dsadg("", ""))
                message = if (reportKey == null) {
                    getLocalizedString(DSADF.dsadg("", ""))
                } else {
                    getLocalizedString(DSADF.dsadg("", ""))
                }
                (activity as? BaseActivity)?.trackBannerImpression(
                    screenName = DSADF.dsadg("", ""),
                    bannerId = DSADF.dsadg("", "")
                )
            }
        }
        (activity as? BaseActivity)?.sendCommandRequest(if (reportKey == null) DSADF.dsadg("", "") else DSADF.dsadg("", ""))
        // A successful update is shown by the trip report screen itself
        if (type != BannerType.SUCCESS) {
            // If the activity is not a BaseActivity, a null fragment manager is passed.
            showNotificationBanner((activity as? BaseActivity)?.supportFragmentManager, type, title, message)
        }
    }

    private fun observeLoader() {
        viewModel.loading.observe(viewLifecycleOwner) { onLoadingChanged(it) }
    }

    private fun onLoadingChanged(isLoading: Boolean) {
        // The loader and the settings layout are always shown opposite each other.
        binding.tripReportSettingsLoader.setVisible(isLoading)
        binding.tripReportSettingsLayout.goneIf(isLoading)
    }

    private fun bindBusinessToggle() {
        binding.tripReportSettingsBusinessLayout.setOnClickListener {
            binding.tripReportSettingsBusinessSwitch.apply {
                // Marking the switch pressed lets the checked-change listener treat this toggle as
                // a user action.
                isPressed = true
                setCheckedIfChanged(!isChecked)
            }
        }

        viewModel.businessToggle.observe(viewLifecycleOwner) { updateBusinessSwitchState(it) }

        // Changes made by observers through setChecked also fire this listener, but they are
        // ignored unless the switch is pressed, so values from the view model are not echoed back.
        binding.tripReportSettingsBusinessSwitch.setOnCheckedChangeListener { buttonView, isChecked ->
            if (buttonView.isPressed) {
                viewModel.businessToggle.value = isChecked
                // Clearing focus fires the fuel field's focus listener if that field had focus.
                binding.tripReportSettingsFuelCostEt.clearFocus()
                (activity as? BaseActivity)?.requestVehicleSettings(isChecked, reportKey == null)
            }
        }
    }

    private fun updateBusinessSwitchState(isChecked: Boolean) {
        binding.tripReportSettingsBusinessSwitch.setChecked(isChecked)
        updateBusinessLabel(isChecked)
    }

    /**
     * Four descriptions are chosen by reportKey and state. For example, a null reportKey with the
     * switch checked uses V_TR_033, and a set reportKey with it unchecked uses V_TR_007.
     */
    fun updateBusinessLabel(isChecked: Boolean) {
        binding.tripReportSettingsBusinessLayout.setViewDescription(
            resources.getTextArray(
                if (reportKey == null) {
                    if (isChecked) R.array.V_TR_033 else R.array.V_TR_034
                } else {
                    if (isChecked) R.array.V_TR_006 else R.array.V_TR_007
                }
            )
        )
    }

    private fun bindFavoriteToggle() {
        binding.tripReportSettingsFavoriteLayout.setOnClickListener {
            binding.tripReportSettingsFavoriteSwitch.apply {
                isPressed = true
                setCheckedIfChanged(!isChecked)
            }
        }
        viewModel.favoriteToggle.observe(viewLifecycleOwner) { updateFavoriteSwitchState(it) }

        binding.tripReportSettingsFavoriteSwitch.setOnCheckedChangeListener { buttonView, isChecked ->
            if (buttonView.isPressed) {
                // Same pattern as the business switch, but the request sent is requestVehicleLock
                // with the new state.
                viewModel.favoriteToggle.value = isChecked
                binding.tripReportSettingsFuelCostEt.clearFocus()
                (activity as? BaseActivity)?.requestVehicleLock(isChecked)
            }
        }
    }

    private fun updateFavoriteSwitchState(isChecked: Boolean) {
        binding.tripReportSettingsFavoriteSwitch.isChecked = isChecked
        updateFavoriteLabel(isChecked)
    }

    private fun updateFavoriteLabel(isChecked: Boolean) {
        binding.tripReportSettingsFavoriteLayout.setViewDescription(
            resources.getTextArray(if (isChecked) R.array.V_TR_016 else R.array.V_TR_017)
        )
    }

    private fun bindCurrencyList() {
        viewModel.currencies.observe(viewLifecycleOwner) { updateCurrencies(it) }
        viewModel.selectedCurrency.observe(viewLifecycleOwner) { updateSelectedCurrency(it) }
    }

    private fun updateCurrencies(currencies: List<TripCurrency>?) {
        // mapNotNull drops currencies with no stringSelector, so this list can be shorter than
        // currencies.
        val currenciesStringSelectors: List<String>? = currencies?.mapNotNull { it.stringSelector }
        // Shown only with at least two selectors and a null reportKey. For example, one currency,
        // or three currencies with a reportKey set, hides the layout.
        if (currenciesStringSelectors != null && currenciesStringSelectors.size > 1 && reportKey == null) {
            binding.tripReportSettingsCurrencyLayout.setVisible(!isBusinessPilot)
            // An existing adapter has its items replaced; otherwise one is created and attached
            // once.
            currencyAdapter?.replaceItems(ArrayList(currenciesStringSelectors)) ?: run {
                currencyAdapter = ListSpinnerAdapter(requireContext(), currenciesStringSelectors)
                binding.tripReportSettingsCurrencyAutocomplete.setAdapter(currencyAdapter)
            }
        } else {
            binding.tripReportSettingsCurrencyLayout.gone()
        }
    }

    private fun updateSelectedCurrency(currency: TripCurrency?) {
        // A null currency or symbol leaves both cost icons unchanged.
        currency?.symbol?.let { symbol ->
            binding.tripReportSettingsFuelCostIc.setText(symbol)
            binding.tripReportSettingsEnergyCostIc.setText(symbol)
        }
        // The title and dropdown text are updated only while the currency layout is visible, which
        // updateCurrencies decides.
        if (binding.tripReportSettingsCurrencyLayout.isVisible) {
            binding.tripReportSettingsCostTitleTv.visibility = View.VISIBLE
            // indexOf relies on TripCurrency equality; a missing list or a currency not in it
            // skips the text update.
            val index = viewModel.currencies.value?.indexOf(currency)
            if (index != null && index != -1) {
                binding.tripReportSettingsCurrencyAutocomplete.setAutoCompleteTextIfChanged(viewModel.currencies.value?.get(index)?.stringSelector, false)
            }
        }
    }

    // The transform is only applied when the metric unit system is active
    fun applyCostToField(value: Double, editText: AppCompatEditText, transform: (Double) -> Double) {
        // NaN or infinite values are shown as 0.0, e.g. a cost computed as 0.0/0.0. The result is
        // formatted with the device's default locale.
        val safeValue = if (value.isInfinite() || value.isNaN()) 0.0 else value
        val currentValue = if (getUnitSystem() == UnitPreferences2.System.METRIC) transform(safeValue) else safeValue
        val formatted = currentValue.formatNumber(Locale.getDefault())
        editText.setText(formatted, TextView.BufferType.EDITABLE)
        editText.setSelection(editText.length())
    }

    /**
     * A null cost stays null in both unit systems; transform runs only in metric.
     */
    fun sendCost(cost: Double?, transform: (Double) -> Double, storeCost: (Double?) -> Unit) {
        val safeCost = cost
        val value = if (getUnitSystem() == UnitPreferences2.System.METRIC) {
            safeCost?.let(transform)
        } else {
            safeCost
        }
        storeCost(value)
    }
}
