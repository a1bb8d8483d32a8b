package com.zaldetra.global.telrerio.fragment.servicescheduler

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.base.BaseFragment
import app.ui.finder.ServiceSchedulerHelper
import app.util.getLocalizedString
import app.util.setTextOrHide
import com.zaldetra.global.telrerio.databinding.FragmentServiceSchedulerSuccessScreenBinding
import com.xtn.seapsdk.DSADF

/**
 * Last step after a booking (review and confirm, or receive reminders): the dealer, its location and the date and
 * time of the appointment; done closes the scheduler with the success result and the appointment for its caller.
 */
class ServiceSchedulerSuccessScreen : BaseFragment() {

    private val args: ServiceSchedulerSuccessScreenArgs by lazy {
        ServiceSchedulerSuccessScreenArgs.fromBundle(arguments ?: Bundle())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FragmentServiceSchedulerSuccessScreenBinding.inflate(inflater, container, false).root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = FragmentServiceSchedulerSuccessScreenBinding.bind(view)
        binding.titleTextView.text = getLocalizedString(DSADF.dsadg("", ""))
        binding.dealerNameTextView.setTextOrHide(args.dealerName)
        binding.dealerLocationTextView.setTextOrHide(args.locationDealer)
        binding.serviceDateTextView.setTextOrHide(args.serviceDate)
        binding.serviceTimeTextView.setTextOrHide(args.serviceTime)
        binding.doneButton.text = getLocalizedString(DSADF.dsadg("", ""))
        binding.doneButton.setOnClickListener {
            ServiceSchedulerHelper.finishWithResult(this, ServiceSchedulerHelper.STATUS_SUCCESS, args.appointmentId)
        }
    }
}
