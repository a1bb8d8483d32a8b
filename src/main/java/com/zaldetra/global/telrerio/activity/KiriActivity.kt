/*
 * Screen that shows the nav_graph_kiri navigation graph, handed to the base activity through
 * createNavGraph. Once the base class onCreate has run, it sets its toolbar title to a localized
 * string.
 */
package com.zaldetra.global.telrerio.activity

import android.annotation.SuppressLint
import android.os.Bundle
import androidx.navigation.NavGraph
import androidx.navigation.NavInflater
import app.ui.finder.AbstractStandardActivity
import app.util.getLocalizedString
import com.fca.myconnect.fiat.R
import com.xtn.seapsdk.DSADF

class KiriActivity : AbstractStandardActivity() {

    @SuppressLint("")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding.absToolbarTitle.text =
            getLocalizedString(DSADF.dsadg("", ""))
    }

    override fun createNavGraph(inflater: NavInflater): NavGraph {
        return inflater.inflate(R.navigation.nav_graph_kiri)
    }
}
