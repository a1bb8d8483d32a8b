/*
 * Shows a vehicle certificate screen with the vehicle's image, brand, model, VIN and odometer
 * reading, plus a button that opens the NFT browser. Once the view exists, onViewCreated colours
 * and titles the toolbar, then runs the four setup methods. The image comes from
 * PritarexViewModel's vehicleHeader, and the text fields and odometer come from OdometerViewModel.
 * All of them are observed with viewLifecycleOwner, so each new value rewrites the matching views
 * only while the view is alive. The navController is assigned in onViewCreated, and the back and
 * create click listeners read it only when tapped.
 */
package com.zaldetra.global.telrerio.fragment.nft

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.activityViewModels
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import app.core.data.GraphicStyleHelper
import app.core.data.convertValueUnit
import app.core.data.getUnitSystem
import app.base.BaseFragment
import app.nav.nftbrowser.OpenNftBrowserDirections
import app.util.getLocalizedString
import app.util.setDefaultIcon
import app.util.setViewDescription
import app.pritarex.viewmodel.PritarexViewModel
import app.odometer.OdometerViewModel
import app.format.UnitPreferences2
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.data.local.Odometer
import com.zaldetra.global.telrerio.view.LocalizedTextView

class NftCertificateFragment : BaseFragment() {
    lateinit var navController: NavController
    /**
     * Both view models are obtained with activityViewModels, so this screen shares the same
     * instances as other fragments of the hosting activity.
     */
    private val viewModel by activityViewModels<OdometerViewModel>()
    private val digitalPritaRexViewModel by activityViewModels<PritarexViewModel>()
    var isFirstTimeUser: Boolean = false
    var isUserEligible: Boolean = false
    /**
     * The lazy value is fixed on first access and kept for the fragment's lifetime, so a later
     * change of unit system is not reflected here. Any system other than METRIC yields "Mi".
     */
    val units: String by lazy {
        if (getUnitSystem() == UnitPreferences2.System.METRIC) "Km" else "Mi"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_nft_certificate, container, false)
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val toolbar = view.findViewById<View>(R.id.toolbar)
        toolbar.setBackgroundColor(GraphicStyleHelper.getGraphicStyle("component_color").navigationBarColor)
        // This must be assigned before any tap reaches the listeners set in setupNavigation or
        // setupNftButtons, because both call navController.
        navController = findNavController()
        val titleTextView: LocalizedTextView = toolbar.findViewById(R.id.toolbar_title_tv)
        titleTextView.text = getLocalizedString("DGB_72")
        setViewDescription(view.findViewById(R.id.arrow_iv), toolbar.resources.getTextArray(R.array.V_DGB_001))

        setupNavigation()
        setupVehicleImage()
        setupVehicleDetails()
        setupNftButtons()
    }

    private fun setupNavigation() {
        val backButton = view?.findViewById<View>(R.id.arrow_iv)
        backButton?.setOnClickListener { navController.popBackStack() }
    }

    private fun setupVehicleImage() {
        // The vehicleHeader pair is unpacked into its first and second values for setDefaultIcon.
        // The lookup is null-safe, so a value arriving after the view is gone does nothing.
        digitalPritaRexViewModel.vehicleHeader.observe(viewLifecycleOwner) { vehicleHeader ->
            view?.findViewById<AppCompatImageView>(R.id.nft_vehicle_iv)?.apply {
                setDefaultIcon(vehicleHeader.first, vehicleHeader.second)
            }
        }
    }

    fun setupVehicleDetails() {
        viewModel.vehicleDetailsLiveData.observe(viewLifecycleOwner) { vehicleDetails ->
            val brand = vehicleDetails?.vehicle?.subMakeOrMake ?: "--"
            val model = vehicleDetails?.vehicle?.modelDescription ?: "--"
            val vin = vehicleDetails?.vehicle?.vin ?: "--"

            view?.findViewById<LocalizedTextView>(R.id.nft_brand)?.text = brand
            view?.findViewById<LocalizedTextView>(R.id.nft_model)?.text = model
            view?.findViewById<LocalizedTextView>(R.id.nft_vin)?.text = vin
        }

        viewModel.getOdometer().observe(viewLifecycleOwner) { odometer ->
            bindOdometer(odometer)
        }
    }

    fun setupNftButtons() {
        view?.findViewById<View>(R.id.nft_create_button)?.setOnClickListener {
            val direction = OpenNftBrowserDirections.actionToOpenNftBrowser()
            navController.navigate(direction)
        }
    }


    @SuppressLint("SetTextI18n")
    fun bindOdometer(odometer: Odometer?) {
        val currentOdoMeter = odometer?.odometer?.value
        val currentDistanceUnit = odometer?.odometer?.unit
        // A blank value and the literal text "null" are both treated as missing, and either one
        // shows "--".
        val odoMeterValue = if (currentOdoMeter.isNullOrBlank() || currentOdoMeter == "null") "--" else {
            currentOdoMeter.let { odomMeter ->
                var odoValue = ""
                val odoMeterData = convertValueUnit(odomMeter.toDouble(), currentDistanceUnit, patrern = "#,###,###")
                // The label follows the cached units, not currentDistanceUnit. For example, "Km"
                // matches "km" when case is ignored and picks VI_24, while "Mi" picks VI_23.
                val distanceUnit = if (units.equals("km", true)) {
                    getLocalizedString("VI_24")
                } else {
                    getLocalizedString("VI_23")
                }
                // If convertValueUnit returns null, the string template renders the value part as
                // "null".
                odoValue = "${odoMeterData?.value} $distanceUnit"
                odoValue
            }
        }
        view?.findViewById<LocalizedTextView>(R.id.nft_odometer)?.text = odoMeterValue
    }
}
