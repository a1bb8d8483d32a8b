/*
 * Shows the screen for authorizing the deletion of a digital key and hands an optional
 * NotificationData from the intent to DeleteKeyViewModel. Both the toolbar back title and the
 * system back button go through onBackPressed, which also calls finish.
 */
package com.zaldetra.global.telrerio.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.widget.LinearLayout
import androidx.activity.viewModels
import app.ui.base.BaseActivity
import app.vehicle.viewmodel.DeleteKeyViewModel
import com.zaldetra.global.telrerio.data.local.NotificationData
import com.zaldetra.global.telrerio.databinding.ActivityDkDeleteKeyAuthorizationBinding
import com.xtn.seapsdk.DSADF

class DkDeleteKeyAuthorizationActivity : BaseActivity() {

    val viewModel: DeleteKeyViewModel by viewModels()
    lateinit var binding: ActivityDkDeleteKeyAuthorizationBinding
    lateinit var toolbarLayout: LinearLayout

    @SuppressLint("")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityDkDeleteKeyAuthorizationBinding.inflate(layoutInflater)
        binding.lifecycleOwner = this
        setContentView(binding.root)
        toolbarLayout = binding.deleteKeyToolbarBackTitle
        toolbarLayout.setOnClickListener { onBackPressed() }
        (intent.extras?.getSerializable(DSADF.dsadg("", "")) as? NotificationData)
            ?.let {
                // Runs only when the extra exists and is a NotificationData. Otherwise the view
                // model is given no notification data.
                viewModel.setNotificationData(it)
            }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }
}
