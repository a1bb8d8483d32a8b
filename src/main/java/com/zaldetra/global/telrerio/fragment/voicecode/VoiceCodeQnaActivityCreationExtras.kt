/*
 * Provides CreationExtras for an activity-scoped view model, using the caller's producer when one
 * is given and the host activity's defaults otherwise.
 */
package com.zaldetra.global.telrerio.fragment.voicecode

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

class VoiceCodeQnaActivityCreationExtras(
    private val extrasProducer: (() -> CreationExtras)?, private val fragment: Fragment
) : () -> CreationExtras {

    override fun invoke(): CreationExtras {
        return extrasProducer?.invoke() ?: fragment.requireActivity().defaultViewModelCreationExtras
    }

}
