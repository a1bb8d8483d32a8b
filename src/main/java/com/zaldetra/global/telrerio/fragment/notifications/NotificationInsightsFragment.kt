/*
 * Fills its views from the notification data carried in the navigation arguments, preferring the
 * in-app content whenever it exists. The binding is nullable and is cleared in onDestroyView. It
 * may therefore be read only between onCreateView and onDestroyView.
 */
package com.zaldetra.global.telrerio.fragment.notifications

import android.os.Bundle
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.base.BaseFragment
import app.util.goneIf
import com.zaldetra.global.telrerio.databinding.FragmentNotificationInsightsBinding

/**
 * First screen of the notification insights activity: the notification it was opened with, its
 * title, subtitle, time and message.
 */
class NotificationInsightsFragment : BaseFragment() {

    private var _binding: FragmentNotificationInsightsBinding? = null
    /**
     * Throws if read outside the view's lifetime.
     */
    private val binding get() = _binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentNotificationInsightsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // requireArguments throws when the fragment was created without arguments.
        val notification = NotificationInsightsFragmentArgs.fromBundle(requireArguments()).notificationData
        val inApp = notification.notification?.inApp
        // The title falls back from the in-app title to the notification title, then to the event
        // name, and finally to no text.
        binding.insightsTitle.text = inApp?.title ?: notification.title ?: notification.eventName.orEmpty()
        binding.insightsSubtitle.text = inApp?.subtitle.orEmpty()
        // goneIf receives true when the in-app subtitle is null or empty.
        binding.insightsSubtitle.goneIf(inApp?.subtitle.isNullOrEmpty())
        // A timestamp of zero or less counts as missing and shows no date; otherwise DateUtils
        // gives a span relative to the current time.
        binding.insightsDate.text =
            if (notification.timestamp > 0L) DateUtils.getRelativeTimeSpanString(notification.timestamp) else ""
        // The body uses the in-app body, else the wearNotifMessage of the notification data, else
        // no text.
        binding.insightsBody.text = inApp?.body ?: notification.notification?.data?.wearNotifMessage.orEmpty()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
