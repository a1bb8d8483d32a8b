/*
 * Hosts a call-center screen with a centered toolbar whose title follows whichever fragment sits
 * in the fragment container. onCreate restarts the app when the cached user id matches a value
 * from DSADF.dsadg or the cache reports a logged-out state. It then binds the title, sets up and
 * colors the toolbar, and registers a back-stack listener that recomputes the title. showStartCall
 * adds a dialog fragment to a separate container and first turns off accessibility for the toolbar
 * and scroll content.
 */
package com.zaldetra.global.telrerio.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import app.core.data.GraphicStyleHelper
import app.callcenter.ui.CallCenterDialog
import app.lanrolor.collision.CollisionRepairDetailFragment
import app.ui.base.BaseActivity
import app.util.NavUtils
import app.util.forEachView
import app.util.getLocalizedString
import app.util.gone
import app.util.setViewDescription
import app.util.setAccessibilityMode
import app.util.show
import com.fca.myconnect.fiat.R
import com.xtn.seapsdk.DSADF

class CallCenterListActivity : BaseActivity() {

    private lateinit var titleTextView: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_call_center_list)

        if (cacheManager.getUserId() == DSADF.dsadg("", "") || cacheManager.isLoggedOut()) {
            NavUtils.restartApp(this)
        }
        
        // This must be assigned before setupToolbar runs, because setupToolbar writes to this
        // lateinit property and reading it earlier would throw.
        titleTextView = findViewById(R.id.toolbar_title_center)
        
        setupToolbar()

        findViewById<View>(R.id.toolbar)?.setBackgroundColor (
            GraphicStyleHelper.getGraphicStyle(DSADF.dsadg("", "")).navigationBarColor
        )

        // The listener fires after every push or pop, so the title always matches the fragment now
        // on top.
        supportFragmentManager.addOnBackStackChangedListener {
            updateTitle()
        }
    }

    @SuppressLint("")
    private fun setupToolbar() {
        setSupportActionBar(findViewById(R.id.toolbar_main))

        findViewById<ConstraintLayout>(R.id.toolbar_center_layout)?.show()
        findViewById<ConstraintLayout>(R.id.toolbar_layout)?.gone()

        titleTextView.text = getLocalizedString(DSADF.dsadg("", ""))

        // The arrow calls onBackPressed rather than finish so that the slide-out-right transition
        // still applies.
        findViewById<AppCompatImageView>(R.id.toolbar_center_back_arrow).apply {
            setViewDescription(resources.getTextArray(R.array.V_M_005))
            setOnClickListener {
                onBackPressed()
            }
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(
            R.anim.no_animation,
            R.anim.anim_slide_out_right
        )
    }

    private fun updateTitle() {
        // An empty container gives null here, which is not a CollisionRepairDetailFragment, so the
        // else branch supplies the title.
        titleTextView.text = if (supportFragmentManager.findFragmentById(R.id.fragment_container) is CollisionRepairDetailFragment) {
            getLocalizedString(DSADF.dsadg("", ""))
        } else {
            getLocalizedString(DSADF.dsadg("", ""))
        }
    }

    fun showStartCall(dialog: CallCenterDialog) {
        setToolbarVisible(false)
        showFragment(dialog, R.id.start_call_container, true, false)
        findViewById<FrameLayout>(R.id.start_call_container)?.show()
    }

    /**
     * The flag goes unchanged to the title, the back arrow and every view visited under
     * scroll_view, so false hides all of them from accessibility together.
     */
    fun setToolbarVisible(flag: Boolean) {
        findViewById<View>(R.id.toolbar_title_center).setAccessibilityMode(flag)
        findViewById<View>(R.id.toolbar_center_back_arrow).setAccessibilityMode(flag)
        findViewById<View>(R.id.scroll_view).forEachView {
            it.setAccessibilityMode(flag)
        }
    }
}
