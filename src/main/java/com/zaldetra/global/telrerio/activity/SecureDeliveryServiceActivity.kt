/*
 * Shows a delivery notification screen. onCreate inflates the binding with this activity as its
 * lifecycle owner, wires the back title to return to the notifications tray, and passes any
 * Notification found in the intent extras to the view model.
 */
package com.zaldetra.global.telrerio.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.activity.viewModels
import app.ui.base.BaseActivity
import app.vehicle.viewmodel.SecureDeliveryViewModel
import com.zaldetra.global.telrerio.data.local.Notification
import com.zaldetra.global.telrerio.databinding.ActivitySecureDeliveryServiceBinding
import com.xtn.seapsdk.DSADF

/**
 * Shows the secure delivery service for a [Notification] passed in the intent extras.
 */
class SecureDeliveryServiceActivity : BaseActivity() {


    lateinit var binding : ActivitySecureDeliveryServiceBinding
    lateinit var backTitleLayout : LinearLayout

    private val viewModel by viewModels<SecureDeliveryViewModel>()


    @SuppressLint("")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivitySecureDeliveryServiceBinding.inflate(layoutInflater).apply {
            // The lifecycle owner lets observable data bound in the layout update the views while
            // this activity is active.
            lifecycleOwner = this@SecureDeliveryServiceActivity
        }

        setContentView(binding.root)

        // Set Back
        backTitleLayout = binding.secureDeliveryToolbarBackTitle
        backTitleLayout.setOnClickListener { onBackClick(this, it) }

        // The safe cast gives null when there are no extras or the value is not a Notification. In
        // that case nothing is posted to the view model.
        val data = intent.extras?.getSerializable(DSADF.dsadg("", "")) as? Notification

        data?.let { viewModel.postNotification(it) }
    }

    private fun onBackClick(activity: SecureDeliveryServiceActivity, view: View) {
        // Opens the notifications tray explicitly instead of popping the back stack. CLEAR_TOP
        // reuses a tray already in the task, and NO_HISTORY keeps the tray out of history once it
        // is left.
        val intent = Intent(activity, NotificationsTrayActivity::class.java);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY or
                Intent.FLAG_ACTIVITY_NEW_TASK or
                Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        activity.finish()
    }

}
