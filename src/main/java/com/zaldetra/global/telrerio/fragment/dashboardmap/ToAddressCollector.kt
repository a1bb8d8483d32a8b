/*
 * Writes each emitted routing bean's toAddress into the section info text, falling back to a fixed
 * string when the bean or its address is null.
 */
package com.zaldetra.global.telrerio.fragment.dashboardmap

import com.zaldetra.global.telrerio.databinding.FragmentDashboardMapBinding
import com.zaldetra.global.telrerio.model.evrouting.EvRoutingBean
import com.xtn.seapsdk.DSADF
import kotlinx.coroutines.flow.FlowCollector

internal class ToAddressCollector(
    private val binding: FragmentDashboardMapBinding,
) : FlowCollector<EvRoutingBean?> {
    override suspend fun emit(routeDestination: EvRoutingBean?) = Unit.also {
        binding.sectionInfoTv.text = routeDestination?.toAddress ?: DSADF.dsadg("", "")
    }

}
