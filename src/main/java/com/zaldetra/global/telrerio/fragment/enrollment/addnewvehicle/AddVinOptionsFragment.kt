/*
 * Offers the two ways to enter a VIN: scanning it with the camera or typing it. Scanning first
 * checks the camera permission. If it is already held, navigation goes straight to the scanner.
 * Otherwise the system request runs, and its callback picks either the scanner or the denied page.
 * args.isTopolino is passed on to the scanner and also decides which manual-entry page opens.
 */
package com.zaldetra.global.telrerio.fragment.enrollment.addnewvehicle

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.navigation.fragment.navArgs
import app.accountflow.directions.CallAgentFragment
import app.util.getLocalizedString
import app.vin.navigation.AddVinDirections
import com.zaldetra.global.telrerio.databinding.FragmentAddVinOptionsBinding
import com.xtn.seapsdk.DSADF

/** First step of adding a vehicle: scan its VIN or type it in. */
class AddVinOptionsFragment : CallAgentFragment() {

    val args: AddVinOptionsFragmentArgs by navArgs()
    private lateinit var binding: FragmentAddVinOptionsBinding

    /**
     * Registered as a field initializer because registerForActivityResult must be called before
     * the fragment is created; launching it later from the click is then allowed.
     */
    private val cameraPermission = registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        navController.navigate(
            if (granted) AddVinDirections.toScanVin(isTopolino = args.isTopolino) else AddVinDirections.toCameraPermissionDenied()
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentAddVinOptionsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.titleTextView.text = getLocalizedString(DSADF.dsadg("", ""))
        binding.scanVinButton.text = getLocalizedString(DSADF.dsadg("", ""))
        binding.addVinManuallyButton.text = getLocalizedString(DSADF.dsadg("", ""))
        binding.scanVinButton.setOnClickListener {
            // Skips the system dialog when the permission is already granted; both paths reach the
            // same scanner destination with the same isTopolino flag.
            if (requireContext().checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                navController.navigate(AddVinDirections.toScanVin(isTopolino = args.isTopolino))
            } else {
                cameraPermission.launch(Manifest.permission.CAMERA)
            }
        }
        binding.addVinManuallyButton.setOnClickListener {
            // The Topolino flag picks between two separate manual-entry destinations.
            navController.navigate(
                if (args.isTopolino) AddVinDirections.toAddTopolinoVinManually() else AddVinDirections.toAddVinManually()
            )
        }
    }
}
