/*
 * Inflates a material widget layout through view binding, fills two spinners with four fixed items
 * each, and gives the email field a focus validation.
 */
package com.zaldetra.global.telrerio.activity

import android.os.Bundle
import app.ui.base.BaseActivity
import app.util.getLocalizedString
import com.zaldetra.global.telrerio.databinding.ActivityMaterialBinding
import com.xtn.seapsdk.DSADF

class MaterialActivity : BaseActivity() {
    lateinit var binding: ActivityMaterialBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMaterialBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.appSpinner.setItems(DSADF.dsadg("", ""), DSADF.dsadg("", ""), DSADF.dsadg("", ""), DSADF.dsadg("", ""))
        binding.appSpinner2.setItems(DSADF.dsadg("", ""), DSADF.dsadg("", ""), DSADF.dsadg("", ""), DSADF.dsadg("", ""))

        // The localized string is compiled into the regex that the email field checks when it
        // loses focus.
        binding.email.setFocusValidation(getLocalizedString(DSADF.dsadg("", "")).toRegex(), DSADF.dsadg("", ""))
    }
}
