/*
 * Shows a charging-station filter screen whose sections and toggle buttons vary with the
 * CslProvider passed in the intent, fills them from the CslFilter stored in preferences, and
 * stores a new CslFilter when the user applies. onCreate inflates each section, then
 * initButtonTags finds the toggles, tags each with its model enum value and groups them into
 * arrays held in fields. bindListeners wires those arrays to per-section counters. bindFilter
 * checks each button whose tag is in the filter's lists, and saveFilter reads the tags of checked
 * buttons back into lists. The order initButtonTags, bindListeners, bindFilter is required,
 * because each step reads what the previous one set.
 */
package com.zaldetra.global.telrerio.activity

import android.annotation.SuppressLint
import android.content.SharedPreferences
import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.core.view.children
import androidx.databinding.DataBindingUtil
import app.core.data.GraphicStyleHelper
import app.core.data.PrefsHelper
import app.vehicle.viewmodel.MarketplaceViewModel
import app.ui.finder.adjustFilterCount
import app.ui.base.BaseActivity
import app.ui.finder.inflateFilterView
import app.ui.finder.setFilterCount
import app.util.getLocalizedString
import app.util.gone
import app.util.setCheckedIfChanged
import app.util.setVisible
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.databinding.ActivityCslFilterBinding
import com.zaldetra.global.telrerio.model.csl.ChargeStationLocatorModel.AcceptablePayment
import com.zaldetra.global.telrerio.model.csl.ChargeStationLocatorModel.Access
import com.zaldetra.global.telrerio.model.csl.ChargeStationLocatorModel.AccessType
import com.zaldetra.global.telrerio.model.csl.ChargeStationLocatorModel.ConnectorType
import com.zaldetra.global.telrerio.model.csl.ChargeStationLocatorModel.PowerType
import com.zaldetra.global.telrerio.model.csl.ChargeStationLocatorModel.SpecialRestriction
import com.zaldetra.global.telrerio.model.csl.CslFilter
import com.zaldetra.global.telrerio.model.csl.CslProvider
import com.zaldetra.global.telrerio.view.LocalizedImageView
import com.zaldetra.global.telrerio.view.LocalizedTextView
import com.zaldetra.global.telrerio.view.LocalizedToggleButton
import com.xtn.seapsdk.DSADF

class CslFilterActivity : BaseActivity() {

    /**
     * Built once on first use and shared by the reset button, the preference fallback and
     * saveFilter. NONE skips locking, which holds while every read happens on the main thread, as
     * all callers here are UI callbacks.
     */
    val defaultFilter by lazy(LazyThreadSafetyMode.NONE) { CslFilter.default }
    lateinit var binding: ActivityCslFilterBinding

    /**
     * Used only in the fallback provider branch, where its partnerFilterVisible LiveData drives
     * the partner row.
     */
    val viewModel by viewModels<MarketplaceViewModel>()

    @SuppressLint("")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_csl_filter)
        // Null when the extra is missing or is not a CslProvider; a null provider takes the else
        // branches throughout, the same as any provider other than F2M and BOSCH.
        val cslProvider = intent.extras?.getSerializable(DSADF.dsadg("", "")) as? CslProvider
        val graphicStyleHelper = GraphicStyleHelper
        // The toolbar takes the navigation bar colour of the graphic style looked up here.
        graphicStyleHelper.getGraphicStyle(DSADF.dsadg("", "")).let {
            val navigationBarColor = it.navigationBarColor
            binding.toolbar.setBackgroundColor(navigationBarColor)
        }
        // The section title depends on the provider. The returned content view is kept in a field
        // so that initButtonTags can find its toggles later.
        powerAndPlugContentView = binding.powerAndPlugFilter.inflateFilterView(
            when (cslProvider) {
                CslProvider.F2M -> getLocalizedString(DSADF.dsadg("", ""))
                CslProvider.BOSCH -> getLocalizedString(DSADF.dsadg("", ""))
                else -> getLocalizedString(DSADF.dsadg("", ""))
            },
            R.layout.widget_csl_power_and_plug_content
        )
        accessTypesContentView = binding.accessTypesFilter.inflateFilterView(
            getLocalizedString(DSADF.dsadg("", "")),
            R.layout.widget_csl_access_types_content
        )
        acceptablePaymentsContentView = binding.acceptablePaymentsFilter.inflateFilterView(
            getLocalizedString(DSADF.dsadg("", "")),
            R.layout.widget_csl_acceptable_payments_content
        )
        specialRestrictionsContentView = binding.specialRestrictionsFilter.inflateFilterView(
            getLocalizedString(DSADF.dsadg("", "")),
            R.layout.widget_csl_special_restrictions_content
        )
        // Its content view is not kept, because the plus and minus controls are found later by id
        // through the activity.
        binding.minimumAvailableFilter.inflateFilterView(
            getLocalizedString(DSADF.dsadg("", "")),
            R.layout.widget_csl_minimum_available_content
        )
        // Counters start at zero because the checked-change listener only adds or subtracts one
        // per change. Any later total comes from the toggles that bindFilter switches on.
        binding.powerAndPlugFilter.setFilterCount(0)
        binding.acceptablePaymentsFilter.setFilterCount(0)
        binding.specialRestrictionsFilter.setFilterCount(0)

        connectorTypeContentView = binding.connectorTypeFilter.inflateFilterView(
            getLocalizedString(DSADF.dsadg("", "")),
            R.layout.widget_csl_connector_type_content
        )
        accessContentView = binding.accessFilter.inflateFilterView(
            getLocalizedString(DSADF.dsadg("", "")),
            R.layout.widget_csl_access_content
        )
        othersContentView = binding.othersFilter.inflateFilterView(
            getLocalizedString(DSADF.dsadg("", "")),
            R.layout.widget_csl_others_content
        )
        binding.connectorTypeFilter.setFilterCount(0)
        binding.accessFilter.setFilterCount(0)
        binding.othersFilter.setFilterCount(0)
        // While "compatible only" is on, the power and plug section is hidden. The listener in
        // bindListeners keeps this in step afterwards.
        binding.powerAndPlugFilter.setVisible(!binding.compatibleCslFilterSwitch.isChecked)

        // Must run before bindListeners and bindFilter, which read the lateinit button arrays that
        // this call assigns.
        initButtonTags()

        when (cslProvider) {
            CslProvider.F2M -> {

                // For F2M, only the power row of the power and plug section stays, minus its
                // slow-charge toggle. Every other child row, such as the connector rows, is
                // hidden.
                findViewById<LinearLayout>(R.id.power_and_plug_filter_content)?.let { for (view in it.children) {
                    when (view.id) {
                        R.id.power_filter_layout -> {
                            view.findViewById<LocalizedToggleButton>(R.id.slow_charge_btn)?.gone()
                        }
                        else   -> view.gone()

                    } }
                }

                findViewById<LinearLayout>(R.id.access_filter_content)?.let {

                    it.findViewById<LocalizedToggleButton>(R.id.access_plug_and_charge_btn)?.gone()
                }

                findViewById<LinearLayout>(R.id.others_filter_content)?.let {
                    it.findViewById<LocalizedToggleButton>(R.id.renewable_energy_btn)?.gone()
                }

                        // F2M shows only power and plug, connector type, access and the others
                        // section. The section groups and switches that belong to the other
                        // providers are hidden.
                        binding.accessTypesFilter.gone()
                        binding.acceptablePaymentsFilter.gone()
                        binding.specialRestrictionsFilter.gone()
                        binding.minimumAvailableFilter.gone()
                        binding.partnerFilterDivider.gone()
                        binding.partnerFilterLayout.gone()
                        binding.compatibleCslFilter.gone()
                        binding.compatibleFilterDivider.gone()
                        binding.openCslFilter.gone()
                        binding.openFilterDivider.gone()
                        binding.boschShowAvailableFilterLayout.gone()
                        binding.boschShowAvailableFilterDivider.gone()

            }
            CslProvider.BOSCH -> {
                // BOSCH has no household connector toggle, which matches boschConnectorTypeButtons
                // leaving that button out.
                findViewById<LinearLayout>(R.id.connector_type_filter_content)?.let {
                    it.findViewById<LocalizedToggleButton>(R.id.household_universal_connector_type_btn)?.gone()
                }



                // The empty branch keeps the power row, including slow charge, since
                // boschPowerTypeButtons contains all three power toggles. Every other child of the
                // section is hidden.
                findViewById<LinearLayout>(R.id.power_and_plug_filter_content)?.let {
                    for (view in it.children) {
                        when (view.id){
                            R.id.power_filter_layout -> {
                                // the power row stays fully visible
                            }
                            else   -> view.gone()
                        }
                    }
                }
                findViewById<LinearLayout>(R.id.access_filter_content)?.let {

                    it.findViewById<LocalizedToggleButton>(R.id.access_plug_and_charge_btn)?.gone()
                }

                findViewById<LinearLayout>(R.id.access_filter_content)?.let {

                    it.findViewById<LocalizedToggleButton>(R.id.access_no_authentication_btn)?.gone()
                }

                // The whole first "others" row is hidden along with the indoor toggle. Of the flag
                // buttons, only open-24-hours and renewable energy stay visible, as in
                // boschFlagButtons.
                findViewById<LinearLayout>(R.id.others_filter_content)?.let {

                    it.findViewById<LinearLayout>(R.id.others_filter_first_row)?.gone()
                    it.findViewById<LinearLayout>(R.id.others_filter_second_row)
                        ?.findViewById<LocalizedToggleButton>(R.id.indoor_btn)?.gone()
                }

                binding.accessTypesFilter.gone()
                binding.acceptablePaymentsFilter.gone()
                binding.specialRestrictionsFilter.gone()
                binding.minimumAvailableFilter.gone()
                binding.partnerFilterLayout.gone()
                binding.partnerFilterDivider.gone()
                binding.compatibleCslFilter.gone()
                binding.compatibleFilterDivider.gone()
                binding.openCslFilter.gone()
                binding.openFilterDivider.gone()
            }
            else                 -> {
                // The compatible-only switch is offered only when the selected vehicle reports a
                // connector type.
                binding.compatibleCslFilter.setVisible(cacheManager.selectedVehicle().connectorType != null)

                // This branch reaches the slow-charge toggle through the power row, so slow charge
                // is hidden for every provider except BOSCH.
                findViewById<LinearLayout>(R.id.power_and_plug_filter_content)
                    ?.findViewById<LinearLayout>(R.id.power_filter_layout)
                    ?.findViewById<LocalizedToggleButton>(R.id.slow_charge_btn)?.gone()

                binding.connectorTypeFilter.gone()
                binding.accessFilter.gone()
                binding.othersFilter.gone()

                // Partner row and divider follow the ViewModel flag for as long as this activity's
                // lifecycle is active.
                viewModel.partnerFilterVisible.observe(this) { visible ->
                    binding.partnerFilterLayout.setVisible(visible!!)
                    binding.partnerFilterDivider.setVisible(visible)
                }

                binding.boschShowAvailableFilterLayout.gone()
                binding.boschShowAvailableFilterDivider.gone()
            }
        }
        // Listeners go on before bindFilter runs, so the counters and the power-section visibility
        // react to the stored filter being loaded.
        bindListeners(cslProvider)

        // The stored filter is read and applied only on a fresh start. When the activity is
        // recreated, this method does not bind it again.
        if (savedInstanceState == null) {
            // Falls back to the default filter both through the getValue default argument and when
            // getValue returns null.
            val filter = PrefsHelper.getValue(preferences, DSADF.dsadg("", ""), defaultFilter) ?: defaultFilter
            bindFilter(filter, cslProvider)
        }
    }

    fun bindListeners(provider: CslProvider?) {
        binding.cancelBtn.setOnClickListener { finish() }
        // Reset only rebinds the default filter into the views. Nothing is stored until Apply
        // calls saveFilter.
        binding.resetBtn.setOnClickListener { bindFilter(defaultFilter, provider) }
        binding.applyBtn.setOnClickListener {
            // saveFilter runs before finish so that any RESULT_OK it sets is delivered to the
            // caller.
            saveFilter(provider)
            finish()
        }
        // The minus and plus controls step the minimum-available value through
        // adjustMinimumAvailable.
        findViewById<LinearLayout>(R.id.indicator_widget)?.let { indicator ->
            indicator.findViewById<LocalizedImageView>(R.id.minus_btn)?.setOnClickListener { adjustMinimumAvailable(false) }
            indicator.findViewById<LocalizedImageView>(R.id.plus_btn)?.setOnClickListener { adjustMinimumAvailable(true) }
        }
        binding.compatibleCslFilterSwitch.setOnCheckedChangeListener { _, isChecked ->
            binding.powerAndPlugFilter.setVisible(!isChecked)
        }

        // Updates the counter of the section that owns the toggled button
        val onFilterButtonChecked = CompoundButton.OnCheckedChangeListener { buttonView, isChecked ->
            when {
                specialRestrictionButtons.any { it.tag == buttonView.tag }     -> binding.specialRestrictionsFilter.adjustFilterCount(isChecked)
                acceptablePaymentButtons.any { it.tag == buttonView.tag }      -> binding.acceptablePaymentsFilter.adjustFilterCount(isChecked)
                accessTypeButtons.any { it.tag == buttonView.tag }             -> binding.accessTypesFilter.adjustFilterCount(isChecked)
                connectorTypeF2mButtons.any { it.tag == buttonView.tag }       -> binding.connectorTypeFilter.adjustFilterCount(isChecked)
                boschConnectorTypeButtons.any { it.tag == buttonView.tag }       -> binding.connectorTypeFilter.adjustFilterCount(isChecked)
                accessButtons.any { it.tag == buttonView.tag }                 -> binding.accessFilter.adjustFilterCount(isChecked)
                boschAccessButtons.any { it.tag == buttonView.tag }                 -> binding.accessFilter.adjustFilterCount(isChecked)
                connectorTypeButtons.any { it.tag == buttonView.tag } || powerTypeButtons.any { it.tag == buttonView.tag }-> binding.powerAndPlugFilter.adjustFilterCount(isChecked)
                boschPowerTypeButtons.any { it.tag == buttonView.tag } -> binding.powerAndPlugFilter.adjustFilterCount(isChecked)
                else                                                                    -> binding.othersFilter.adjustFilterCount(isChecked)
            }
        }

        // These four arrays are wired for every provider. The remaining arrays are wired per
        // provider below.
        specialRestrictionButtons.forEach { it.setOnCheckedChangeListener(onFilterButtonChecked) }
        acceptablePaymentButtons.forEach { it.setOnCheckedChangeListener(onFilterButtonChecked) }
        connectorTypeButtons.forEach { it.setOnCheckedChangeListener(onFilterButtonChecked) }
        accessTypeButtons.forEach { it.setOnCheckedChangeListener(onFilterButtonChecked) }

        when (provider) {
            CslProvider.BOSCH -> {
                boschConnectorTypeButtons.forEach { it.setOnCheckedChangeListener(onFilterButtonChecked) }
                boschPowerTypeButtons.forEach { it.setOnCheckedChangeListener(onFilterButtonChecked) }
                boschAccessButtons.forEach { it.setOnCheckedChangeListener(onFilterButtonChecked) }
                // Flag arrays may hold nulls when the others view is missing, hence the safe call.
                boschFlagButtons.forEach {  it?.setOnCheckedChangeListener(onFilterButtonChecked) }

            }
            else -> {
                // Every provider except BOSCH, including null, gets the F2M style arrays.
                connectorTypeF2mButtons.forEach { it.setOnCheckedChangeListener(onFilterButtonChecked) }
                powerTypeButtons.forEach { it.setOnCheckedChangeListener(onFilterButtonChecked) }
                accessButtons.forEach { it.setOnCheckedChangeListener(onFilterButtonChecked) }
                flagButtons.forEach {  it?.setOnCheckedChangeListener(onFilterButtonChecked) }

            }
        }

        // Tapping anywhere on the row marks the switch as pressed and flips it to the opposite of
        // its current state.
        binding.boschShowAvailableFilterLayout.setOnClickListener {
            binding.boschShowAvailableFilterSwitch.isPressed = true
            binding.boschShowAvailableFilterSwitch.setCheckedIfChanged(!binding.boschShowAvailableFilterSwitch.isChecked)
        }
    }

    /**
     * Each button's tag becomes the enum value it stands for. bindFilter compares tags with the
     * filter's lists, and the getChecked methods cast tags back to their enum types. Each array is
     * assigned only inside the let block of its content view, so a null content view leaves that
     * lateinit array unset and a later read throws.
     */
    private fun initButtonTags() {

        lateinit var authorizedPersonnelOnlyButton: CompoundButton
        lateinit var employeesOnlyButton: CompoundButton
        lateinit var genericRestrictionButton: CompoundButton
        lateinit var membersOnlyButton: CompoundButton
        lateinit var noRestrictionButton: CompoundButton
        lateinit var residentsOnlyButton: CompoundButton
        lateinit var unspecifiedRestrictionButton: CompoundButton
        specialRestrictionsContentView?.let { view ->
            authorizedPersonnelOnlyButton = view.findViewById<LocalizedToggleButton>(R.id.authorized_personnel_only_btn)
            employeesOnlyButton = view.findViewById<LocalizedToggleButton>(R.id.employees_only_btn)
            genericRestrictionButton = view.findViewById<LocalizedToggleButton>(R.id.generic_restriction_btn)
            membersOnlyButton = view.findViewById<LocalizedToggleButton>(R.id.members_only_btn)
            noRestrictionButton = view.findViewById<LocalizedToggleButton>(R.id.no_restriction_btn)
            residentsOnlyButton = view.findViewById<LocalizedToggleButton>(R.id.residents_only_btn)
            unspecifiedRestrictionButton = view.findViewById<LocalizedToggleButton>(R.id.unspecified_restriction_btn)
            // The array order is the order in which getCheckedSpecialRestrictions lists the
            // checked values.
            specialRestrictionButtons = arrayOf(
                authorizedPersonnelOnlyButton,
                employeesOnlyButton,
                genericRestrictionButton,
                membersOnlyButton,
                noRestrictionButton,
                residentsOnlyButton,
                unspecifiedRestrictionButton
            )
            authorizedPersonnelOnlyButton.tag = SpecialRestriction.AUTHORIZED_PERSONNEL_ONLY
            employeesOnlyButton.tag = SpecialRestriction.EMPLOYEES_ONLY
            genericRestrictionButton.tag = SpecialRestriction.GENERIC_RESTRICTION
            membersOnlyButton.tag = SpecialRestriction.MEMBERS_ONLY
            noRestrictionButton.tag = SpecialRestriction.NO_RESTRICTION
            residentsOnlyButton.tag = SpecialRestriction.RESIDENTS_ONLY
            unspecifiedRestrictionButton.tag = SpecialRestriction.UNSPECIFIED
        }
        acceptablePaymentsContentView?.let { view ->
            lateinit var cashButton: CompoundButton
            lateinit var coinsOnlyOrExactChangeButton: CompoundButton
            lateinit var creditCardButton: CompoundButton
            lateinit var debitCardButton: CompoundButton
            lateinit var electronicPurseButton: CompoundButton
            lateinit var electronicTollCollectionButton: CompoundButton
            lateinit var fuelCardButton: CompoundButton
            lateinit var noPaymentButton: CompoundButton
            lateinit var serviceProviderPaymentMethodButton: CompoundButton
            lateinit var variableButton: CompoundButton

            cashButton = view.findViewById<LocalizedToggleButton>(R.id.cash_btn)
            coinsOnlyOrExactChangeButton = view.findViewById<LocalizedToggleButton>(R.id.coins_only_or_exact_change_btn)
            creditCardButton = view.findViewById<LocalizedToggleButton>(R.id.credit_card_btn)
            debitCardButton = view.findViewById<LocalizedToggleButton>(R.id.debit_card_btn)
            electronicPurseButton = view.findViewById<LocalizedToggleButton>(R.id.electronic_purse_btn)
            electronicTollCollectionButton = view.findViewById<LocalizedToggleButton>(R.id.electronic_toll_collection_btn)
            fuelCardButton = view.findViewById<LocalizedToggleButton>(R.id.fuel_card_btn)
            noPaymentButton = view.findViewById<LocalizedToggleButton>(R.id.no_payment_btn)
            serviceProviderPaymentMethodButton = view.findViewById<LocalizedToggleButton>(R.id.service_provider_payment_method_btn)
            variableButton = view.findViewById<LocalizedToggleButton>(R.id.variable_btn)
            acceptablePaymentButtons = arrayOf(
                cashButton,
                coinsOnlyOrExactChangeButton,
                creditCardButton,
                debitCardButton,
                electronicPurseButton,
                electronicTollCollectionButton,
                fuelCardButton,
                noPaymentButton,
                serviceProviderPaymentMethodButton,
                variableButton
            )
            cashButton.tag = AcceptablePayment.CASH
            coinsOnlyOrExactChangeButton.tag = AcceptablePayment.COINS_ONLY_OR_EXACT_CHANGE
            creditCardButton.tag = AcceptablePayment.CREDIT_CARD
            // The debit-card button maps to the broader BANK_OR_DEBIT_CARD value.
            debitCardButton.tag = AcceptablePayment.BANK_OR_DEBIT_CARD
            electronicPurseButton.tag = AcceptablePayment.ELECTRONIC_PURSE
            electronicTollCollectionButton.tag = AcceptablePayment.ELECTRONIC_TOLL_COLLECTION
            fuelCardButton.tag = AcceptablePayment.FUEL_CARD
            noPaymentButton.tag = AcceptablePayment.NO_PAYMENT
            serviceProviderPaymentMethodButton.tag = AcceptablePayment.SERVICE_PROVIDER_PAYMENT_METHOD
            variableButton.tag = AcceptablePayment.VARIABLE
        }
        powerAndPlugContentView?.let { view ->
            lateinit var chademoPlugTypeButton: CompoundButton
            lateinit var gbtPart2Button: CompoundButton
            lateinit var gbtPart3Button: CompoundButton
            lateinit var householdUniversalConnectorTypeButton: CompoundButton
            lateinit var industrialBlue: CompoundButton
            lateinit var industrialRed: CompoundButton
            lateinit var industrialWhite: CompoundButton
            lateinit var nema520AmpereButton: CompoundButton
            lateinit var type1CcsCombo1Button: CompoundButton
            lateinit var type1YazakiButton: CompoundButton
            lateinit var type2CcsButton: CompoundButton
            lateinit var type2MennekesButton: CompoundButton
            lateinit var slowChargeButton: CompoundButton
            lateinit var regularChargeButton: CompoundButton
            lateinit var fastChargeButton: CompoundButton

            chademoPlugTypeButton = view.findViewById<LocalizedToggleButton>(R.id.chademo_btn)
            gbtPart2Button = view.findViewById<LocalizedToggleButton>(R.id.china_part2_gbt_part2_btn)
            gbtPart3Button = view.findViewById<LocalizedToggleButton>(R.id.china_part3_gbt_part3_btn)
            householdUniversalConnectorTypeButton = view.findViewById<LocalizedToggleButton>(R.id.domestic_plug_generic_btn)
            industrialBlue = view.findViewById<LocalizedToggleButton>(R.id.industrial_blue_btn)
            industrialRed = view.findViewById<LocalizedToggleButton>(R.id.industrial_red_btn)
            industrialWhite = view.findViewById<LocalizedToggleButton>(R.id.industrial_white_btn)
            nema520AmpereButton = view.findViewById<LocalizedToggleButton>(R.id.nema520_ampere_btn)
            type1CcsCombo1Button = view.findViewById<LocalizedToggleButton>(R.id.type1_dc_css_combo1_btn)
            type1YazakiButton = view.findViewById<LocalizedToggleButton>(R.id.type1_yazaki_btn)
            type2CcsButton = view.findViewById<LocalizedToggleButton>(R.id.type2_css_btn)
            type2MennekesButton = view.findViewById<LocalizedToggleButton>(R.id.type2_mennekes_btn)
            slowChargeButton = view.findViewById<LocalizedToggleButton>(R.id.slow_charge_btn)
            regularChargeButton = view.findViewById<LocalizedToggleButton>(R.id.regular_charge_btn)
            fastChargeButton = view.findViewById<LocalizedToggleButton>(R.id.fast_charge_btn)

            // Holds the twelve plug toggles of the power and plug section. Slow, regular and fast
            // charge are grouped separately below.
            connectorTypeButtons = arrayOf(
                chademoPlugTypeButton,
                gbtPart2Button,
                gbtPart3Button,
                householdUniversalConnectorTypeButton,
                industrialBlue,
                industrialRed,
                industrialWhite,
                nema520AmpereButton,
                type1CcsCombo1Button,
                type1YazakiButton,
                type2CcsButton,
                type2MennekesButton
            )
            chademoPlugTypeButton.tag = ConnectorType.CHADEMO
            gbtPart2Button.tag = ConnectorType.GBT_PART_2
            gbtPart3Button.tag = ConnectorType.GBT_PART_3
            householdUniversalConnectorTypeButton.tag = ConnectorType.DOMESTIC_PLUG_GENERIC
            industrialBlue.tag = ConnectorType.INDUSTRIAL_BLUE
            industrialRed.tag = ConnectorType.INDUSTRIAL_RED
            industrialWhite.tag = ConnectorType.INDUSTRIAL_WHITE
            nema520AmpereButton.tag = ConnectorType.NEMA_5_20
            type1CcsCombo1Button.tag = ConnectorType.TYPE_1_CCS
            type1YazakiButton.tag = ConnectorType.TYPE_1_YAZAKI
            type2CcsButton.tag = ConnectorType.TYPE_2_CCS
            type2MennekesButton.tag = ConnectorType.TYPE_2_MENNEKES

            // Slow charge is only in the three-button array. Both non-BOSCH branches in onCreate
            // hide its toggle, so the two-button array covers what those providers show.
            powerTypeButtons = arrayOf(regularChargeButton, fastChargeButton)
            boschPowerTypeButtons = arrayOf(slowChargeButton, regularChargeButton, fastChargeButton)
            slowChargeButton.tag = PowerType.SLOW_CHARGE
            regularChargeButton.tag = PowerType.REGULAR_CHARGE
            fastChargeButton.tag = PowerType.FAST_CHARGE
        }
        accessTypesContentView?.let { view ->
            lateinit var publicAccessButton: CompoundButton
            lateinit var privateAccessButton: CompoundButton
            lateinit var residentialButton: CompoundButton
            publicAccessButton = view.findViewById<LocalizedToggleButton>(R.id.public_access_btn)
            privateAccessButton = view.findViewById<LocalizedToggleButton>(R.id.private_access_btn)
            residentialButton = view.findViewById<LocalizedToggleButton>(R.id.residential_access_btn)
            accessTypeButtons = arrayOf(publicAccessButton, privateAccessButton, residentialButton)
            publicAccessButton.tag = AccessType.PUBLIC
            privateAccessButton.tag = AccessType.PRIVATE
            residentialButton.tag = AccessType.RESIDENTIAL
        }
        // The three connector-type toggles reuse ConnectorType values that the power and plug
        // section also uses, such as TYPE_2_CCS and TYPE_2_MENNEKES. The counter listener
        // therefore resolves them by branch order.
        connectorTypeContentView?.let { view ->
            lateinit var cssConnectorTypeButton: CompoundButton
            lateinit var householdUniversalConnectorTypeButton: CompoundButton
            lateinit var type2ConnectorTypeButton: CompoundButton
            cssConnectorTypeButton = view.findViewById<LocalizedToggleButton>(R.id.css_connector_type_btn)
            householdUniversalConnectorTypeButton = view.findViewById<LocalizedToggleButton>(R.id.household_universal_connector_type_btn)
            type2ConnectorTypeButton = view.findViewById<LocalizedToggleButton>(R.id.type2_connector_type_btn)
            connectorTypeF2mButtons = arrayOf(
                cssConnectorTypeButton,
                householdUniversalConnectorTypeButton,
                type2ConnectorTypeButton
            )

            // Leaves out the household button, which the BOSCH branch in onCreate also hides.
            boschConnectorTypeButtons = arrayOf(
                cssConnectorTypeButton,
                type2ConnectorTypeButton
            )
            cssConnectorTypeButton.tag = ConnectorType.TYPE_2_CCS
            householdUniversalConnectorTypeButton.tag = ConnectorType.DOMESTIC_PLUG_GENERIC
            type2ConnectorTypeButton.tag = ConnectorType.TYPE_2_MENNEKES
        }
        // The plug-and-charge toggle is found but is never placed in an array or tagged, so it
        // adds nothing to any counter or stored filter.
        accessContentView?.let { view ->
            lateinit var accessAppButton: CompoundButton
            lateinit var accessChargingCardButton: CompoundButton
            lateinit var accessNoAuthenticationButton: CompoundButton
            var accessPlugAndChargeButton: CompoundButton?
            accessAppButton = view.findViewById<LocalizedToggleButton>(R.id.access_app_btn)
            accessChargingCardButton = view.findViewById<LocalizedToggleButton>(R.id.access_charging_card_btn)
            accessNoAuthenticationButton = view.findViewById<LocalizedToggleButton>(R.id.access_no_authentication_btn)
            accessPlugAndChargeButton = view.findViewById<LocalizedToggleButton>(R.id.access_plug_and_charge_btn)

            accessButtons = arrayOf(
                accessAppButton,
                accessChargingCardButton,
                accessNoAuthenticationButton
            )
            // Leaves out the no-authentication button, which the BOSCH branch hides.
            boschAccessButtons = arrayOf(
                accessAppButton,
                accessChargingCardButton
            )
            accessAppButton.tag = Access.APP
            accessChargingCardButton.tag = Access.CHARGING_CARD
            accessNoAuthenticationButton.tag = Access.NO_AUTHENTICATION
        }
        // Unlike the blocks above, this runs even when othersContentView is null. The five fields
        // then stay null, and both flag arrays hold only nulls.
        with(othersContentView) {
            chargingCableAttachedButton = this?.findViewById<LocalizedToggleButton>(R.id.charging_cable_attached_btn)
            freeButton = this?.findViewById<LocalizedToggleButton>(R.id.free_btn)
            indoorButton = this?.findViewById<LocalizedToggleButton>(R.id.indoor_btn)
            open24HoursButton = this?.findViewById<LocalizedToggleButton>(R.id.open_24_hours_btn)
            renewableEnergyButton = this?.findViewById<LocalizedToggleButton>(R.id.renewable_energy_btn)
            // The flag arrays are used only to attach the counter listener. The filter values are
            // read and written through the individual fields.
            flagButtons = arrayOf(chargingCableAttachedButton, freeButton, indoorButton, open24HoursButton)
            boschFlagButtons = arrayOf(open24HoursButton, renewableEnergyButton)
        }
    }

    /**
     * Writes a filter into every control. It runs at startup and on reset, and because listeners
     * are already attached, each toggle that changes state also moves its section counter.
     */
    fun bindFilter(
        filter: CslFilter,
        provider: CslProvider?
    ) {
        binding.openCslFilterSwitch.isChecked = filter.openOnly
        binding.partnerFilterSwitch.isChecked = filter.partnerOnly
        // Setting this switch also runs its listener, which shows or hides the power and plug
        // section.
        binding.compatibleCslFilterSwitch.isChecked = filter.compatibleOnly
        findViewById<LinearLayout>(R.id.indicator_widget)?.let {
            it.findViewById<LocalizedTextView>(R.id.indicator_tv)?.text = filter.minimumAvailable.toString()
        }
        // The minimum-available value is shown both in the indicator text and as the section's
        // counter.
        binding.minimumAvailableFilter.setFilterCount(filter.minimumAvailable)
        // Null buttons are skipped, leaving the stored flag untouched in the UI.
        chargingCableAttachedButton?.isChecked = filter.chargingCableAttached
        freeButton?.isChecked = filter.free
        indoorButton?.isChecked = filter.indoor
        open24HoursButton?.isChecked = filter.open24Hours
        renewableEnergyButton?.isChecked = filter.renewableEnergy
        binding.boschShowAvailableFilterSwitch.isChecked = filter.onlyAvailable

        // After this loop, each plug toggle is checked exactly when its tag is in connectorTypes.
        // The assignment just before it is overwritten.
        connectorTypeButtons.forEach {
            it.isChecked = filter.plugTypesF2M.contains(it.tag)
            it.isChecked = filter.connectorTypes.contains(it.tag)
        }
        specialRestrictionButtons.forEach { it.isChecked = filter.specialRestrictions.contains(it.tag) }
        acceptablePaymentButtons.forEach { it.isChecked = filter.acceptablePayments.contains(it.tag) }
        accessTypeButtons.forEach { it.isChecked = filter.accessTypes.contains(it.tag) }
        // Provider-specific lists are bound only into the arrays of that provider. Any provider
        // other than BOSCH, including null, uses the F2M style lists.
        when (provider) {
            CslProvider.BOSCH -> {
                boschConnectorTypeButtons.forEach { it.isChecked = filter.plugTypesBosch.contains(it.tag) }
                boschPowerTypeButtons.forEach { it.isChecked = filter.powerTypesBosch.contains(it.tag) }
                boschAccessButtons.forEach { it.isChecked = filter.accesses.contains(it.tag) }
            }
            else -> {
                connectorTypeF2mButtons.forEach { it.isChecked = filter.plugTypesF2M.contains(it.tag) }
                powerTypeButtons.forEach { it.isChecked = filter.powerTypes.contains(it.tag) }
                accessButtons.forEach { it.isChecked = filter.accesses.contains(it.tag) }
            }
        }

    }



    /**
     * Builds a complete CslFilter from the current controls. Values that this provider's screen
     * does not show are taken from the stored filter, so they survive a save. It writes to
     * preferences and sets RESULT_OK only when the new filter differs from the stored one;
     * otherwise the result stays whatever the activity had already set.
     */
    fun saveFilter(provider: CslProvider?) {
        val open = binding.openCslFilterSwitch.isChecked
        val partner = binding.partnerFilterSwitch.isChecked
        val compatible = binding.compatibleCslFilterSwitch.isChecked
        // Becomes 0 when the indicator is missing, its text is not a String, or the text is not a
        // whole number.
        val minAvailable = (findViewById<LinearLayout>(R.id.indicator_widget)
            ?.findViewById<LocalizedTextView>(R.id.indicator_tv)?.text as? String)?.toIntOrNull() ?: 0
        val showOnlyAvailable = binding.boschShowAvailableFilterSwitch.isChecked
        val currentFilter: CslFilter = PrefsHelper.getValue(preferences, DSADF.dsadg("", ""), defaultFilter) ?: defaultFilter
        val accesseTypes = getCheckedAccessTypes()
        val connectorTypes = getCheckedConnectorTypes()
        val acceptablePayments = getCheckedAcceptablePayments()
        val specialRestrictions = getCheckedSpecialRestrictions()
        // The plain power types always come from the two-button array, while the BOSCH power list
        // always comes from the three-button array, whatever the provider.
        val powerTypes = getCheckedPowerTypes(powerTypeButtons)
        // Only the provider being edited has its plug list rebuilt; the other provider's plug list
        // is copied from the stored filter.
        val connectorTypesF2M = if (provider == CslProvider.F2M) getCheckedConnectorTypesFrom(connectorTypeF2mButtons) else currentFilter.plugTypesF2M

        val connectorTypesBosch = if (provider == CslProvider.BOSCH) getCheckedConnectorTypesFrom(boschConnectorTypeButtons) else currentFilter.plugTypesBosch

        // Only F2M reads the three-button access array. BOSCH, null and any other provider read
        // the two-button array.
        val accesses = if (provider == CslProvider.F2M) getCheckedAccesses(accessButtons) else getCheckedAccesses(boschAccessButtons)
        // A missing button keeps the stored value instead of forcing false.
        val chargingCableAttached = chargingCableAttachedButton?.isChecked ?: currentFilter.chargingCableAttached
        val free = freeButton?.isChecked ?: currentFilter.free
        val indoor = indoorButton?.isChecked ?: currentFilter.indoor
        val open24Hours = open24HoursButton?.isChecked ?: currentFilter.open24Hours
        val boschpowerTypes = getCheckedPowerTypes(boschPowerTypeButtons)
        val renewableEnergy = renewableEnergyButton?.isChecked ?: currentFilter.renewableEnergy
        // The arguments are positional, so their order must match the CslFilter constructor's
        // parameter order.
        val newFilter = CslFilter(
            open,
            partner,
            minAvailable,
            compatible,
            accesseTypes,
            connectorTypes,
            acceptablePayments,
            specialRestrictions,
            powerTypes,
            accesses,
            open24Hours,
            connectorTypesF2M,
            chargingCableAttached,
            free,
            indoor,
            connectorTypesBosch,
            boschpowerTypes,
            renewableEnergy,
            showOnlyAvailable
        )
        // Comparison uses CslFilter's equals. An unchanged filter is neither written nor reported,
        // so the caller sees no RESULT_OK.
        if (currentFilter != newFilter) {
            PrefsHelper.putValue(preferences, DSADF.dsadg("", ""), newFilter)
            setResult(RESULT_OK)
        }
    }

    /**
     * Returns the tags of the checked buttons in array order. The cast throws if a checked
     * button's tag is not a PowerType, so only arrays tagged by initButtonTags should be passed.
     */
    fun getCheckedPowerTypes(buttons: Array<CompoundButton>): List<PowerType> {
        val list = mutableListOf<PowerType>()
        buttons.forEach { button ->
            if (button.isChecked) {
                list.add(button.tag as PowerType)
            }
        }
        return list
    }

    /**
     * Collects the checked access-type toggles, in array order, as AccessType values.
     */
    fun getCheckedAccessTypes(): List<AccessType> {
        val list = mutableListOf<AccessType>()
        accessTypeButtons.forEach { button ->
            if (button.isChecked) {
                list.add(button.tag as AccessType)
            }
        }
        return list
    }

    /**
     * Reads only the twelve power and plug toggles, not the separate connector-type section.
     */
    fun getCheckedConnectorTypes(): List<ConnectorType> {
        val list = mutableListOf<ConnectorType>()
        connectorTypeButtons.forEach { button ->
            if (button.isChecked) {
                list.add(button.tag as ConnectorType)
            }
        }
        return list
    }

    /**
     * Collects the checked payment toggles, in array order, as AcceptablePayment values.
     */
    fun getCheckedAcceptablePayments(): List<AcceptablePayment> {
        val list = mutableListOf<AcceptablePayment>()
        acceptablePaymentButtons.forEach { button ->
            if (button.isChecked) {
                list.add(button.tag as AcceptablePayment)
            }
        }
        return list
    }

    /**
     * Collects the checked restriction toggles, in array order, as SpecialRestriction values.
     */
    fun getCheckedSpecialRestrictions(): List<SpecialRestriction> {
        val list = mutableListOf<SpecialRestriction>()
        specialRestrictionButtons.forEach { button ->
            if (button.isChecked) {
                list.add(button.tag as SpecialRestriction)
            }
        }
        return list
    }

    /**
     * Takes the array as a parameter so the same code serves both the F2M and the BOSCH
     * connector-type arrays.
     */
    fun getCheckedConnectorTypesFrom(buttons: Array<CompoundButton>): List<ConnectorType> {
        val list = mutableListOf<ConnectorType>()
        buttons.forEach { button ->
            if (button.isChecked) {
                list.add(button.tag as ConnectorType)
            }
        }
        return list
    }

    /**
     * Takes the array as a parameter so the same code serves both the three-button and the
     * two-button access arrays.
     */
    fun getCheckedAccesses(buttons: Array<CompoundButton>): List<Access> {
        val list = mutableListOf<Access>()
        buttons.forEach { button ->
            if (button.isChecked) {
                list.add(button.tag as Access)
            }
        }
        return list
    }

    /**
     * Steps the minimum-available value by one, clamped to 0..10. The current value comes from the
     * section's counter text, which is 0 if that text is not a whole number. For example, 3 with
     * plus gives 4; 10 with plus stays 10; 0 with minus stays 0. The result is written to both the
     * indicator and the counter.
     */
    fun adjustMinimumAvailable(plus: Boolean) {
        val view = binding.minimumAvailableFilter.findViewById<TextView>(R.id.csl_filter_count)
        var value = (view.text as? String)?.toIntOrNull() ?: 0
        if (plus && value < 10) value++ else if (!plus && value > 0) value--
        findViewById<LinearLayout>(R.id.indicator_widget)?.let {
            it.findViewById<LocalizedTextView>(R.id.indicator_tv)?.text = value.toString()
        }
        view.text = value.toString()

        // A zero value hides the counter, matching an inactive filter.
        view.setVisible(value > 0)
    }

    /**
     * These stay null when the others content view is missing. The bind and save code then skips
     * them or falls back to the stored filter.
     */
    var chargingCableAttachedButton: CompoundButton? = null
    var freeButton: CompoundButton? = null
    var indoorButton: CompoundButton? = null
    var open24HoursButton: CompoundButton? = null
    var renewableEnergyButton: CompoundButton? = null
    /**
     * Assigned only by initButtonTags, and read by the listener setup, bindFilter and saveFilter.
     */
    lateinit var specialRestrictionButtons: Array<CompoundButton>
    lateinit var acceptablePaymentButtons: Array<CompoundButton>
    lateinit var connectorTypeButtons: Array<CompoundButton>
    lateinit var accessTypeButtons: Array<CompoundButton>
    lateinit var powerTypeButtons: Array<CompoundButton>
    lateinit var connectorTypeF2mButtons: Array<CompoundButton>
    lateinit var accessButtons: Array<CompoundButton>
    /**
     * Elements may be null, because they come from the nullable flag-button fields.
     */
    lateinit var flagButtons: Array<CompoundButton?>

    /**
     * These are subsets of other arrays sharing the same button instances, so a button can appear
     * in more than one array.
     */
    lateinit var boschAccessButtons: Array<CompoundButton>
    lateinit var boschConnectorTypeButtons: Array<CompoundButton>
    lateinit var boschPowerTypeButtons: Array<CompoundButton>
    lateinit var boschFlagButtons: Array<CompoundButton?>

    /**
     * Set in onCreate from inflateFilterView and read by initButtonTags to find each section's
     * toggles.
     */
    var powerAndPlugContentView: View? = null
    var accessTypesContentView: View? = null
    var acceptablePaymentsContentView: View? = null
    var specialRestrictionsContentView: View? = null
    var connectorTypeContentView: View? = null
    var accessContentView: View? = null
    var othersContentView: View? = null
}
