/*
 * Inflates the service details layout and parses its typed args lazily from the required arguments
 * for later readers; it binds no views itself.
 */
package com.zaldetra.global.telrerio.fragment.servicescheduler

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.base.BaseFragment
import com.fca.myconnect.fiat.R

/** Service scheduler step showing the services to book, from its [ServiceSchedulerServiceDetailsFragmentArgs]. */
class ServiceSchedulerServiceDetailsFragment : BaseFragment() {

    /**
     * Because the value is lazy, requireArguments throws for a fragment without arguments only
     * when args is first read.
     */
    val args: ServiceSchedulerServiceDetailsFragmentArgs by lazy {
        ServiceSchedulerServiceDetailsFragmentArgs.fromBundle(requireArguments())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_service_scheduler_service_details, container, false)
}
