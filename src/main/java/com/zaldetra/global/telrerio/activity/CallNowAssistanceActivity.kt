/*
 * Shows a call-now assistance screen inflated through view binding, where both the back image and
 * the toolbar title close it through onBackPressed.
 */
package com.zaldetra.global.telrerio.activity

import android.os.Bundle
import androidx.activity.viewModels
import app.ui.base.BaseActivity
import app.vehicle.viewmodel.NotificationViewModel
import com.zaldetra.global.telrerio.databinding.ActivityCallNowAssistanceBinding

class CallNowAssistanceActivity : BaseActivity() {

    private val viewModel: NotificationViewModel by viewModels()
    private lateinit var binding: ActivityCallNowAssistanceBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityCallNowAssistanceBinding.inflate(layoutInflater)
        // With this activity as lifecycle owner, LiveData bound in the layout updates only while
        // the activity is active.
        binding.lifecycleOwner = this
        setContentView(binding.root)

        binding.backImageView.setOnClickListener { onBackPressed() }
        binding.toolbarTitle.setOnClickListener { onBackPressed() }
    }
}
