/*
 * Gives a view model lookup its creation extras, using the supplied producer first and the
 * activity's defaults otherwise.
 */
package com.zaldetra.global.telrerio.fragment.drivingReports

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

class Eco2UserProfileFragmentExtrasProducer(
    private val extrasProducer: (() -> CreationExtras)?,
    private val fragment: Fragment
) : () -> CreationExtras {
    /**
     * A null extrasProducer falls through to requireActivity, which throws when detached.
     */
    override fun invoke(): CreationExtras = extrasProducer?.invoke() ?:
      fragment.requireActivity().defaultViewModelCreationExtras
}
