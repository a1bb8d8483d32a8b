/*
 * Inflates the service schedule details item layout and parses its typed args lazily from the
 * required arguments; it binds no views itself.
 */
package com.zaldetra.global.telrerio.fragment.serviceandmaintenance

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.base.BaseFragment
import com.fca.myconnect.fiat.R

/** Shows the details of the services listed in its [ServiceAndMaintenanceServiceDetailFragmentArgs]. */
class ServiceAndMaintenanceServiceDetailFragment : BaseFragment() {

    /**
     * Because the value is lazy, requireArguments throws for a fragment without arguments only
     * when args is first read.
     */
    val args: ServiceAndMaintenanceServiceDetailFragmentArgs by lazy {
        ServiceAndMaintenanceServiceDetailFragmentArgs.fromBundle(requireArguments())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.maintenance_service_schedule_details_item_view, container, false)
}
