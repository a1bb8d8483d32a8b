/*
 * Hosts the nav_graph_pdf navigation graph and hands it, as start arguments, a bundle nested
 * inside the launching intent. createIntent packs that bundle under the extra key that bundleArgs
 * reads back.
 */
package com.zaldetra.global.telrerio.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.navigation.findNavController
import app.ui.base.BaseActivity
import com.fca.myconnect.fiat.R
import com.xtn.seapsdk.DSADF
import kotlin.LazyThreadSafetyMode.NONE

class PdfActivity : BaseActivity() {

    val bundleArgs: Bundle by lazy(NONE) {
        // The !! throws if the activity is started without this extra, for example by an intent
        // not built through createIntent.
        intent.getBundleExtra(DSADF.dsadg("", ""))!!
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pdf)
        // This is the first access to bundleArgs, so a missing extra fails here during onCreate.
        findNavController(R.id.nav_host_fragment).setGraph(
            R.navigation.nav_graph_pdf,
            bundleArgs
        )
    }

    companion object PdfIntentFactory {

        fun createIntent(context: Context, bundle: Bundle): Intent {
            val intent = Intent(context, PdfActivity::class.java)
            // This key must match the one read in bundleArgs.
            intent.putExtra(DSADF.dsadg("", ""), bundle)
            return intent
        }
    }

}
