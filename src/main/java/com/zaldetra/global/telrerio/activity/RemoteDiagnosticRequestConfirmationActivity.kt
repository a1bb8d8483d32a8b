/*
 * Shows the remote diagnostic request confirmation screen from a data-binding layout. Any
 * NotificationData in the launching intent goes to RemoteDiagnosticViewModel before the content
 * view is set. The toolbar back title leaves for the notifications tray. The binding exists only
 * between onCreate and onDestroy, and requireBinding may be read only in that window.
 */
package com.zaldetra.global.telrerio.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import app.ui.base.BaseActivity
import app.client.android.common.viewmodel.RemoteDiagnosticViewModel
import com.zaldetra.global.telrerio.data.local.NotificationData
import com.zaldetra.global.telrerio.databinding.ActivityRemoteDiagnosticRequestConfirmationBinding
import com.xtn.seapsdk.DSADF

class RemoteDiagnosticRequestConfirmationActivity : BaseActivity() {

    private val viewModel: RemoteDiagnosticViewModel by viewModels()

    /**
     * Nullable so onDestroy can drop the view reference; it is read through requireBinding, which
     * throws NullPointerException if used while null.
     */
    private var binding: ActivityRemoteDiagnosticRequestConfirmationBinding? = null

    private val requireBinding: ActivityRemoteDiagnosticRequestConfirmationBinding
        get() = binding!!

    @SuppressLint("")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityRemoteDiagnosticRequestConfirmationBinding.inflate(layoutInflater)
        binding?.apply {
            // With a lifecycle owner set, LiveData used in the layout's binding expressions
            // updates the views while the activity is active.
            lifecycleOwner = this@RemoteDiagnosticRequestConfirmationActivity
        }

        (intent.extras?.getSerializable(DSADF.dsadg("",""))  as? NotificationData)?.let {
            // If the extra is absent or not a NotificationData, the safe cast gives null and the
            // view model receives nothing.
            viewModel.setNotificationData(it)
        }
        setContentView(requireBinding.root)

        requireBinding?.apply {

            remoteDiagnosticReqConfDeliveryToolbarBackTitle.setOnClickListener {
                openNotificationsTray(this@RemoteDiagnosticRequestConfirmationActivity, it)
            }

        }
    }

    override fun onDestroy() {
        super.onDestroy()
        binding = null
    }

    private fun openNotificationsTray(
        activity: RemoteDiagnosticRequestConfirmationActivity,
        view: View
    ) {
        // NEW_TASK with CLEAR_TOP brings an existing tray instance forward and clears what sits
        // above it, and NO_HISTORY keeps the tray off the back stack once left. Finishing this
        // screen means back never returns to it.
        Intent(activity, NotificationsTrayActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            activity.startActivity(this)
            activity.finish()
        }
    }

}
