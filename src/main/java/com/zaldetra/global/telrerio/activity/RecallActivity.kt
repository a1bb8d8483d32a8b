/*
 * Displays one recall's details in a fragment, under a toolbar whose title works as a back button,
 * and can overlay a call-center dialog in a second container. The RecallDetail arrives as a
 * serialized intent extra read in onCreate.
 */
package com.zaldetra.global.telrerio.activity

import android.os.Bundle
import android.view.View
import app.core.data.GraphicStyleHelper
import app.callcenter.ui.CallCenterDialog
import app.recall.adapter.RecallDetailFragment
import app.ui.base.BaseActivity
import app.util.gone
import app.util.show
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.databinding.ActivityRecallBinding
import com.zaldetra.global.telrerio.model.RecallDetail
import com.zaldetra.global.telrerio.utils.StringUtils
import com.xtn.seapsdk.DSADF

class  RecallActivity : BaseActivity() {
    lateinit var binding: ActivityRecallBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityRecallBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // A missing or differently typed extra makes this cast throw, so onCreate fails.
        val recall = intent.getSerializableExtra(DSADF.dsadg("", ""))
                as RecallDetail
        // containerId is set to the same container the detail fragment is shown in.
        containerId = R.id.fragment_container_recall
        showFragment(RecallDetailFragment.create(recall), R.id.fragment_container_recall)
        setSupportActionBar(binding.toolbar.toolbarMain)
        binding.toolbar.root.setBackgroundColor(GraphicStyleHelper.getGraphicStyle(DSADF.dsadg("", "")).navigationBarColor)
        binding.toolbar.apply {
            toolbarGarageTitleArrow.gone()
            toolbarIcMenu.gone()
            toolbarTitle.text = StringUtils.getStringfromJson(DSADF.dsadg("", ""))
            toolbarTitle.show()
            // Tapping the title goes through onBackPressed, the same as the system back.
            toolbarTitle.setOnClickListener { onBackClicked(this@RecallActivity, it) }
        }
    }
    fun showDialogFragment(fragment: CallCenterDialog) {
        // Added on top of the detail without replacing it and put on the back stack, so back
        // removes the dialog before leaving the screen.
        showFragment(
            fragment,
            R.id.fragment_container_dialog,
            addToBackStack = true,
            replace = false
        )
        binding.fragmentContainerDialog.show()
    }

    companion object {
        @JvmStatic
        fun onBackClicked(activity: RecallActivity, v: View) {
            activity.onBackPressed()
        }
    }
}
