/*
 * Shows a call-now assistance screen for the notification held in the activity-scoped
 * NotificationViewModel. onCreateView inflates the data binding and hands it the view model and
 * this fragment, so the layout can call callPhone. onViewCreated then observes headerTitle to set
 * the vehicle image, and sets the alert status icon once from the current notification.
 */
package com.zaldetra.global.telrerio.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import app.core.data.GraphicStyleHelper
import app.core.data.openExternalUri
import app.base.BaseFragment
import app.util.getColorCompat
import app.util.isAnyCodeGroup
import app.util.loadImage
import app.util.setStatusIcon
import app.vehicle.viewmodel.NotificationViewModel
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.databinding.FragmentCallNowAssistanceBinding
import com.xtn.seapsdk.DSADF

class CallNowAssistanceFragment : BaseFragment() {

    /**
     * Scoped to the hosting activity, so the notification set elsewhere in that activity is read
     * here.
     */
    val viewModel by activityViewModels<NotificationViewModel>()

    /**
     * Assigned in onCreateView, so any access before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: FragmentCallNowAssistanceBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentCallNowAssistanceBinding.inflate(inflater, container, false)
        binding.viewModel = viewModel
        binding.fragment = this
        // Without a lifecycle owner, LiveData expressions in the layout would not refresh.
        binding.lifecycleOwner = this
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run after binding is assigned, because the observer writes to binding views.
        observeIcon()
        // Use the notification code when it belongs to a known group, otherwise the criticality
        binding.callNowAlertIcon.setStatusIcon(
            if (isAnyCodeGroup(viewModel.notification?.data?.notificationId))
                viewModel.notification?.data?.notificationId
            else
                viewModel.notification?.inApp?.criticality?.uppercase()
        )
    }

    companion object {
        /**
         * The observer is tied to viewLifecycleOwner, so it is removed when the view is destroyed
         * and never updates a stale binding.
         */
        private fun CallNowAssistanceFragment.observeIcon() {
            viewModel.headerTitle.observe(
                viewLifecycleOwner
            ) { updateIcon(this, it) }
        }

        // Shows the tinted default icon when no image is given, otherwise loads the given image
        private fun updateIcon(fragment: CallNowAssistanceFragment, title: String?) {
            if (title == null) {
                val icon = GraphicStyleHelper.resolveDrawable(
                    FcaApplication.brandGraphicEntity.icons[DSADF.dsadg("", "")]
                )?.also {
                    // mutate() keeps the tint from spreading to other drawables that share the
                    // same state.
                    it.mutate().setTint(fragment.context.getColorCompat(R.color.mainColor))
                }
                fragment.binding.callNowVehicleIv.setImageDrawable(icon)
            } else fragment.binding.callNowVehicleIv.loadImage(title)
        }
    }

    fun callPhone() {
        // The phone is null when the notification or its data is missing, and is passed on
        // unchanged.
        openExternalUri(viewModel.notification?.data?.phone)
    }
}
