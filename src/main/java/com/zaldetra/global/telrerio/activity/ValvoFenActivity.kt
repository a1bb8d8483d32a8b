/*
 * Hosts a navigation-host screen with a back button and a title view that other code sets through
 * setTitle2.
 */
package com.zaldetra.global.telrerio.activity

import android.os.Bundle
import android.view.View
import androidx.navigation.NavController
import androidx.navigation.findNavController
import app.ui.base.BaseActivity
import app.util.getLocalizedString
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.view.LocalizedTextView

class ValvoFenActivity : BaseActivity() {

    private lateinit var navController: NavController
    var titleTextView: LocalizedTextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_company_car)

        // This stays null if the layout has no title_text_view, and setTitle2 then does nothing.
        titleTextView = findViewById(R.id.title_text_view)

        navController = findNavController(R.id.nav_host_company_car_fragment)
        setupBackButton()
    }

    private fun setupBackButton() {
        findViewById<View>(R.id.back_btn)?.apply {
            setOnClickListener {
                onBackPressed()
            }
        }
    }

    /**
     * titleRes is a key resolved by getLocalizedString, not text shown as given.
     */
    fun setTitle2(titleRes: String) {
        titleTextView?.setText(getLocalizedString(titleRes))
    }
}
