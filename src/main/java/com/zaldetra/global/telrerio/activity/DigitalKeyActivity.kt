/*
 * Shows the digital key screen for an optional key id taken from the intent and tells the base
 * activity which container to use. Back navigation, from the arrow or the system, leaves with a
 * slide-out-right animation.
 */
package com.zaldetra.global.telrerio.activity

import android.os.Bundle
import androidx.activity.viewModels
import app.ui.base.BaseActivity
import app.vehicle.viewmodel.DigitalKeyViewModel
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.databinding.ActivityDigitalKeyBinding
import com.xtn.seapsdk.DSADF

class DigitalKeyActivity : BaseActivity() {
    val viewModel: DigitalKeyViewModel by viewModels()
    lateinit var binding: ActivityDigitalKeyBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.setKeyId(
            intent.extras?.let {
                if (it.containsKey(DSADF.dsadg("", ""))) {
                    intent.getStringExtra(DSADF.dsadg("", ""))
                } else {
                    null
                }
            },
        )
        binding =
            ActivityDigitalKeyBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupBackArrow()
        containerId = R.id.fragment_dk_container
    }

    private fun setupBackArrow() {
        binding.dkBackArrow.setOnClickListener { onBackPressed() }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.no_animation, R.anim.anim_slide_out_right)
    }
}
