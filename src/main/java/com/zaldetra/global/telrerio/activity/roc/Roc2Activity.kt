/*
 * Hosts a navigation-graph flow under a shared title, subtitle and close button. Close first pops
 * the navigation back stack and finishes the activity with a slide-down exit only when nothing is
 * left to pop. The back key uses the same exit animation. A received PIN is passed to the list or
 * HVAC fragment that asked for it, and any other case goes to the base class.
 */
package com.zaldetra.global.telrerio.activity.roc

import android.os.Bundle
import android.view.View
import androidx.navigation.NavController
import androidx.navigation.findNavController
import app.core.data.Logger
import app.ui.base.BaseActivity
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.fragment.roc.Roc2HvacFragment
import com.zaldetra.global.telrerio.fragment.roc.Roc2ListFragment
import com.zaldetra.global.telrerio.view.LocalizedTextView

class Roc2Activity : BaseActivity() {

    private lateinit var navController : NavController

    /**
     * Both getters look the view up again on every access instead of caching it.
     */
    val subtitleView: LocalizedTextView
        get() {
            return findViewById(R.id.roc2_subtitle_tv)
        }
    val titleView: LocalizedTextView
        get() {
            return findViewById(R.id.roc2_title_tv)
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_roc2)
        // This must follow setContentView, because the nav host fragment lives in that layout.
        navController = findNavController(R.id.nav_host_fragment)
        setupCloseButton()
    }

    private fun setupCloseButton() {
        // The safe call leaves the button unwired when the layout has no close_btn.
        findViewById<View?>(R.id.close_btn)?.setOnClickListener(this::onCloseClick)
    }

    fun onCloseClick(v: View?) {
        // popBackStack returns false when the graph is already at its start destination.
        val popped = navController.popBackStack()
        if (!popped) {
            finish()
            // overridePendingTransition is called after finish so the slide-down replaces the
            // default exit transition.
            exitWithAnimation()
        }
    }

    private fun exitWithAnimation() {
        overridePendingTransition(R.anim.no_animation, R.anim.slide_out_down)
    }

    override fun onBackPressed() {
        // The animation is applied after super, which may already have finished the activity.
        super.onBackPressed()
        exitWithAnimation()
    }

    override fun onPinReceived2(pin: String, fragmentName: String?) {
        // Fall back to the current fragment when no fragment is found by name
        val currentFragment = fragmentName?.let { findFragmentByName(it) } ?: getCurrentFragment()

        // Only these two fragment types receive the PIN directly; any other fragment, or none, is
        // handled by the base implementation.
        when (currentFragment) {
            is Roc2ListFragment -> {
                Logger.log(
                    "Pin Authenticate flow: " + this::class.java.simpleName +
                    "  : onPinReceived() - Roc2ListFragment - Roc2Activity"
                )
                currentFragment.performRemoteOpOnPinReceived(pin)
            }

            is Roc2HvacFragment -> {
                Logger.log(
                    "Pin Authenticate flow: " + this::class.java.simpleName +
                    "  : onPinReceived() - Roc2HvacFragment - Roc2Activity"
                )
                currentFragment.performRemoteOpOnPinReceived(pin)
            }

            else -> {
                Logger.log(
                    "Pin Authenticate flow: " + this::class.java.simpleName +
                    "  : onPinReceived() - Roc2Activity"
                )
                super.onPinReceived2(pin, fragmentName)
            }
        }
    }
}
