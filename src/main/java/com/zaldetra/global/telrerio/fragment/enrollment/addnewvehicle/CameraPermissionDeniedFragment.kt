/*
 * Shows a screen saying the camera permission is denied, with a button that opens this app's page
 * in the system settings. Each time the fragment resumes, it checks the camera permission and pops
 * itself off the back stack once the permission is granted. So a user who grants it in settings
 * and comes back leaves this screen without pressing anything.
 */
package com.zaldetra.global.telrerio.fragment.enrollment.addnewvehicle

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.accountflow.directions.CallAgentFragment
import com.fca.myconnect.fiat.R

class CameraPermissionDeniedFragment : CallAgentFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_camera_permission_denied, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupOpenSettingsButton()
    }

    fun setupOpenSettingsButton() {
        // Called from onViewCreated, where the inflated layout is already attached, so the button
        // can be found.
        view?.findViewById<View>(R.id.open_settings_button)?.setOnClickListener {
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                // The package-scheme URI points the settings intent at this app's own details
                // page.
                data = Uri.fromParts("package", requireContext().packageName, null)
            }
            startActivity(intent)
        }
    }

    override fun onResume() {
        super.onResume()
        // Leave this screen once the user has granted the camera permission in the settings
        if (requireContext().checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            navController.popBackStack()
        }
    }
}
