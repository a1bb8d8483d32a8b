/*
 * Hosts the voice-code screens: it picks the navigation graph's start fragment from the voice PIN
 * status held by VoiceCodeViewModel, then mirrors the view model's flows onto a header shared by
 * all fragments. The loading flow starts and stops the base activity's primary loader. The
 * destination flow sets the title text and alignment, the step bar and the close button's
 * visibility. Callers build the launch Intent through createIntent, which attaches the status
 * response as an extra.
 */
package com.zaldetra.global.telrerio.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.NavHostFragment
import app.ui.base.BaseActivity
import app.util.getLocalizedString
import app.util.setVisible
import app.util.setViewDescription
import app.voicecode.viewmodel.VoiceCodeViewModel
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.model.voicecode.VoiceCodeStatusResponse
import com.zaldetra.global.telrerio.model.voicecode.VoicePinStatus
import com.zaldetra.global.telrerio.view.StepBar
import com.xtn.seapsdk.DSADF
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

@Suppress()
class VoiceCodeActivity : BaseActivity() {

    private val viewModel: VoiceCodeViewModel by viewModels()

    companion object {
        // Stores the status response in the Intent under a key produced by DSADF.dsadg, so the
        // activity receives it as an extra when launched.
        fun createIntent(context: Context, response: VoiceCodeStatusResponse): Intent {
            val intent = Intent(context, VoiceCodeActivity::class.java)
            intent.putExtra(DSADF.dsadg("", ""), response)
            return intent
        }
    }

    @SuppressLint("")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_voice_code)
        // This starts before the status check, so the loader collection is already running even
        // when the activity leaves early below.
        observeToggle()

        // Without a PIN status no start fragment can be chosen, so the screen backs out and
        // returns before touching the nav host. The non-null assertions further down depend on
        // this check.
        if (viewModel.voiceCodeStatus?.voicePinStatus == null) {
            onBackPressed()
            return
        }

        // The graph is inflated here rather than taken from the layout, so its start destination
        // can be changed before it is attached.
        val navHost = supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        val navController = navHost.navController
        val navInflater = navController.navInflater
        val navGraph = navInflater.inflate(R.navigation.nav_graph_voice_code)

        // The first screen depends on the current voice PIN status
        when (viewModel.voiceCodeStatus!!.voicePinStatus!!) {
            // A set PIN opens on the status fragment, while locked and missing PINs share the
            // not-set fragment.
            VoicePinStatus.VOICE_PIN_IS_SET -> navGraph.setStartDestination(R.id.voiceCodeStatusFragment)
            VoicePinStatus.VOICE_PIN_IS_LOCKED,
            VoicePinStatus.VOICE_PIN_DOES_NOT_EXISTS -> navGraph.setStartDestination(R.id.voiceCodeNotSetFragment)
        }

        // Assigning the graph only after setStartDestination is what makes the chosen fragment the
        // first one shown.
        navController.graph = navGraph

        val butBack = findViewById<View>(R.id.back_button).apply {
            setViewDescription(this, resources.getTextArray(R.array.V_HV_001))
            setOnClickListener(::onBackClicked)
        }
        val butClose = findViewById<View>(R.id.close_button).apply {
            setViewDescription(this, resources.getTextArray(R.array.V_HV_011))
            setOnClickListener(::onCloseClicked)
        }

        val tvTitle: TextView = findViewById(R.id.title_text_view)
        val stepBar: StepBar = findViewById(R.id.stepBar)

        // lifecycleScope ends this collection when the activity is destroyed. collectLatest drops
        // an unfinished block when a newer destination arrives.
        lifecycleScope.launch {
            viewModel.destination.collectLatest {
                when (it) {
                    // stepNumber is the total count of steps and selectedIndex is zero-based. The
                    // update flow has two steps, so UPDATE_STEP_BAR_2 gives 2 and 1, the second of
                    // two.
                    VoiceCodeViewModel.Destination.UPDATE_STEP_BAR_1 -> {
                        tvTitle.text = getLocalizedString(DSADF.dsadg("", ""))
                        tvTitle.textAlignment = View.TEXT_ALIGNMENT_CENTER

                        stepBar.setVisible(true)
                        butClose.setVisible(true)

                        stepBar.stepNumber = 2
                        stepBar.selectedIndex = 0
                    }
                    VoiceCodeViewModel.Destination.UPDATE_STEP_BAR_2 -> {
                        tvTitle.text = getLocalizedString(DSADF.dsadg("", ""))
                        tvTitle.textAlignment = View.TEXT_ALIGNMENT_CENTER

                        stepBar.setVisible(true)
                        butClose.setVisible(true)

                        stepBar.stepNumber = 2
                        stepBar.selectedIndex = 1
                    }
                    // The forgot flow has three steps. FORGOT_STEP_BAR_3 sets index 2, which is
                    // the last of the three.
                    VoiceCodeViewModel.Destination.FORGOT_STEP_BAR_1 -> {
                        tvTitle.text = getLocalizedString(DSADF.dsadg("", ""))
                        tvTitle.textAlignment = View.TEXT_ALIGNMENT_CENTER

                        stepBar.setVisible(true)
                        butClose.setVisible(true)

                        stepBar.stepNumber = 3
                        stepBar.selectedIndex = 0
                    }
                    VoiceCodeViewModel.Destination.FORGOT_STEP_BAR_2 -> {
                        tvTitle.text = getLocalizedString(DSADF.dsadg("", ""))
                        tvTitle.textAlignment = View.TEXT_ALIGNMENT_CENTER

                        stepBar.setVisible(true)
                        butClose.setVisible(true)

                        stepBar.stepNumber = 3
                        stepBar.selectedIndex = 1
                    }
                    VoiceCodeViewModel.Destination.FORGOT_STEP_BAR_3 -> {
                        tvTitle.text = getLocalizedString(DSADF.dsadg("", ""))
                        tvTitle.textAlignment = View.TEXT_ALIGNMENT_CENTER

                        stepBar.setVisible(true)
                        butClose.setVisible(true)

                        stepBar.stepNumber = 3
                        stepBar.selectedIndex = 2
                    }
                    // Both cases hide the step bar and the close button and align the title to the
                    // text start. Only the title string differs between them.
                    VoiceCodeViewModel.Destination.UPDATE,
                    VoiceCodeViewModel.Destination.NO_STEP_BAR -> {
                        tvTitle.text = if (it == VoiceCodeViewModel.Destination.NO_STEP_BAR) {
                            getLocalizedString(DSADF.dsadg("", ""))
                        } else {
                            getLocalizedString(DSADF.dsadg("", ""))
                        }
                        tvTitle.textAlignment = View.TEXT_ALIGNMENT_TEXT_START

                        stepBar.setVisible(false)
                        butClose.setVisible(false)
                    }
                }
            }
        }
    }

    /**
     * Maps the loading flag onto the base class loader: true starts it and false stops it.
     */
    @Suppress()
    private fun observeToggle() {
        lifecycleScope.launch {
            viewModel.loading.collectLatest {
                if (it) {
                    startPrimaryLoader()
                } else {
                    stopPrimaryLoader()
                }
            }
        }
    }

    /**
     * Close finishes the whole activity at once, whichever fragment is on top.
     */
    private fun onCloseClicked(view: View) {
        finish()
    }

    /**
     * Back goes through onBackPressed, so it follows the same path as the system back key.
     */
    private fun onBackClicked(view: View) {
        onBackPressed()
    }
}
