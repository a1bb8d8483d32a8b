/*
 * Provides creation extras for an activity-scoped view model lookup, preferring the caller's own
 * producer.
 */
package com.zaldetra.global.telrerio.fragment

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

class ScheduleV3DetailFragmentExtrasProducer(
    private val extrasProducer: (() -> CreationExtras)?,
    private val fragment: Fragment
) : () -> CreationExtras {
    /**
     * When extrasProducer is null, the hosting activity's default extras are used, so
     * requireActivity must succeed.
     */
    override fun invoke(): CreationExtras = extrasProducer?.invoke() ?:
      fragment.requireActivity().defaultViewModelCreationExtras
}
