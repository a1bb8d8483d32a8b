/*
 * Shows a web page inside a fragment, under a toolbar that displays the page title and also acts
 * as a back button. Callers build the launch intent with createIntent, which stores the URL and
 * title as extras. onCreate reads them back and hands them to the fragment declared in the layout
 * as its arguments.
 */
package com.zaldetra.global.telrerio.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.os.bundleOf
import app.ui.base.BaseActivity
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.databinding.ActivityWebViewBinding
import com.xtn.seapsdk.DSADF
import kotlin.LazyThreadSafetyMode

class WebViewActivity : BaseActivity() {

    private lateinit var binding: ActivityWebViewBinding

    /**
     * Read once on first use; a missing extra falls back to a default value instead of null.
     */
    private val urlExtra by lazy(LazyThreadSafetyMode.NONE) { intent.getStringExtra(DSADF.dsadg("", "")) ?: DSADF.dsadg("", "") }
    private val titleExtra by lazy(LazyThreadSafetyMode.NONE) { intent.getStringExtra(DSADF.dsadg("", "")) ?: DSADF.dsadg("", "") }

    private fun getPageUrl(): String = urlExtra
    private fun getPageTitle(): String = titleExtra

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityWebViewBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.backImageView.setOnClickListener { onBackPressedDispatcher.onBackPressed() }

        binding.toolbarTitle.apply {
            setOnClickListener { onBackPressedDispatcher.onBackPressed() }
            text = getPageTitle()
        }

        // Arguments are set only on a fresh start, since after recreation the fragment manager
        // restores the fragment with the arguments it already had.
        if (savedInstanceState == null) {
            val fragment = supportFragmentManager.findFragmentById(R.id.votWebViewFragment)
            fragment?.arguments = bundleOf(
                DSADF.dsadg("", "") to getPageUrl(),
                DSADF.dsadg("", "") to getPageTitle()
            )
        }
    }

    companion object IntentBuilder {
        fun createIntent(context: Context, url: String, title: String): Intent =
            Intent(context, WebViewActivity::class.java).apply {
                putExtra(DSADF.dsadg("", ""), url)
                putExtra(DSADF.dsadg("", ""), title)
            }
    }
}
