/*
 * Starts the QR-code login to a vehicle. A button opens the VIN scanner in QR authorization mode.
 * When the camera permission is not already held, it is requested first. The permission callback
 * either goes on to the scanner or shows the camera-permission-denied screen, and both scanner
 * paths end in openScan.
 */
package com.zaldetra.global.telrerio.fragment.cpa.loggingVehicleQR

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import app.accountflow.directions.CallAgentFragment
import app.util.getLocalizedString
import app.vin.navigation.AddVinDirections
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.view.LocalizedButton
import com.zaldetra.global.telrerio.view.LocalizedTextView
import com.xtn.seapsdk.DSADF

/** Logs the driver's profile into a vehicle: the QR code that the vehicle's screen shows is scanned. */
class LogIntoVehicleUsingQRFragment : CallAgentFragment() {

    /**
     * Registered as a field because the Activity Result API requires registration before the
     * fragment is created, so it cannot be moved into the click listener.
     */
    private val cameraPermission = registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        if (granted) openScan() else navController.navigate(AddVinDirections.toCameraPermissionDenied())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_log_into_vehicle_using_qr, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<LocalizedTextView>(R.id.description_textView).text = getLocalizedString(DSADF.dsadg("", ""))
        view.findViewById<LocalizedButton>(R.id.scan_qr_button).apply {
            text = getLocalizedString(DSADF.dsadg("", ""))
            setOnClickListener {
                // A permission that is already held skips the system prompt and opens the scanner
                // at once.
                if (requireContext().checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    openScan()
                } else {
                    cameraPermission.launch(Manifest.permission.CAMERA)
                }
            }
        }
    }

    private fun openScan() {
        navController.navigate(AddVinDirections.toScanVin(isQrcodeAuthFlow = true))
    }
}
