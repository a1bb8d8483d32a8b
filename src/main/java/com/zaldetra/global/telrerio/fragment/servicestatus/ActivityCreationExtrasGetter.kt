/*
 * Supplies CreationExtras for a ViewModel, using the caller's producer when it yields a value and
 * otherwise the host activity's default extras.
 */
package com.zaldetra.global.telrerio.fragment.servicestatus

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

class ActivityCreationExtrasGetter(
    private val extrasProducer: (() -> CreationExtras?)?,
    private val fragment: Fragment
) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        // Both a missing producer and a producer that returns null lead to the activity fallback.
        if (extrasProducer != null) {
            val extrasResult = extrasProducer.invoke()
            if (extrasResult != null) {
                return extrasResult
            }
        }
        // requireActivity throws IllegalStateException if the fragment is not attached to an
        // activity.
        return fragment.requireActivity().defaultViewModelCreationExtras
    }
}
